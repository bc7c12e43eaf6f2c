-- Tables of the language module chefchili.db (one database per language; ids are shared).

CREATE TABLE recipe (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    image_name TEXT,
    video_id TEXT,
    video_url TEXT,
    servings INTEGER NOT NULL DEFAULT 1,
    cooking_time INTEGER NOT NULL DEFAULT 0,
    calories REAL NOT NULL DEFAULT 0,
    rating TEXT,
    view_count INTEGER NOT NULL DEFAULT 0,
    favourite_count INTEGER NOT NULL DEFAULT 0,
    is_free INTEGER NOT NULL DEFAULT 1,
    has_alcohol INTEGER NOT NULL DEFAULT 0,
    appliances TEXT,
    method TEXT,
    keto_phase INTEGER NOT NULL DEFAULT 0,
    home_visible INTEGER NOT NULL DEFAULT 1
);

-- Ingredients as named in recipes; base_ingredient_id points at the plain food whose nutrients and
-- benefits apply (itself for plain foods).
CREATE TABLE ingredient (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    type TEXT,
    image_name TEXT,
    base_ingredient_id INTEGER,
    richness TEXT
);

-- quantity is the text shown, quantity_value the weight in grams that nutrients are computed from.
CREATE TABLE recipe_ingredient (
    recipe_id INTEGER NOT NULL,
    sort_order INTEGER NOT NULL,
    ingredient_id INTEGER NOT NULL,
    quantity TEXT,
    quantity_value REAL NOT NULL DEFAULT 0,
    unit TEXT,
    note TEXT,
    ingredient_group TEXT,
    PRIMARY KEY (recipe_id, sort_order)
);

CREATE TABLE nutrient (
    code TEXT PRIMARY KEY,
    label TEXT NOT NULL,
    unit TEXT NOT NULL,
    daily_value TEXT,
    sort_order INTEGER NOT NULL
);

-- Amount of a nutrient in 100 g of the ingredient.
CREATE TABLE ingredient_nutrient (
    ingredient_id INTEGER NOT NULL,
    code TEXT NOT NULL,
    value REAL NOT NULL,
    PRIMARY KEY (ingredient_id, code)
);

CREATE TABLE ingredient_benefit (
    ingredient_id INTEGER NOT NULL,
    sort_order INTEGER NOT NULL,
    text TEXT NOT NULL,
    image_name TEXT,
    PRIMARY KEY (ingredient_id, sort_order)
);

-- Tag values by key: course, ethnicity (cuisine), type_of_diet, food_type (allergy), action
-- (cooking type), appliance, taste_bud, eating_time.
CREATE TABLE tag (
    id INTEGER PRIMARY KEY,
    tag_key TEXT NOT NULL,
    name TEXT NOT NULL,
    summary TEXT,
    image TEXT,
    sort_order INTEGER NOT NULL DEFAULT 0,
    featured INTEGER NOT NULL DEFAULT 0,
    visible INTEGER NOT NULL DEFAULT 1,
    recipe_count INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE recipe_tag (
    recipe_id INTEGER NOT NULL,
    tag_id INTEGER NOT NULL,
    PRIMARY KEY (recipe_id, tag_id)
);

-- Weight in grams of one unit, for adding up amounts given in different units.
CREATE TABLE unit_conversion (
    unit TEXT PRIMARY KEY,
    weight REAL NOT NULL,
    base_unit TEXT NOT NULL,
    name TEXT
);

-- kind 'measure' translates quantity units, kind 'nutrient' nutrient units.
CREATE TABLE unit_translation (
    kind TEXT NOT NULL,
    unit TEXT NOT NULL,
    translation TEXT NOT NULL,
    PRIMARY KEY (kind, unit)
);

CREATE TABLE festival (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    detail TEXT,
    image_name TEXT,
    start_date INTEGER NOT NULL DEFAULT 0,
    end_date INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE festival_recipe (
    festival_id INTEGER NOT NULL,
    recipe_id INTEGER NOT NULL,
    PRIMARY KEY (festival_id, recipe_id)
);

CREATE TABLE article (
    id INTEGER PRIMARY KEY,
    category TEXT NOT NULL,
    title TEXT NOT NULL,
    description TEXT,
    image_name TEXT,
    article_date TEXT,
    veg INTEGER NOT NULL DEFAULT 0,
    vegan INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE article_recipe (
    article_id INTEGER NOT NULL,
    recipe_id INTEGER NOT NULL,
    sort_order INTEGER NOT NULL,
    PRIMARY KEY (article_id, recipe_id)
);

CREATE TABLE tip (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    detail TEXT,
    image_name TEXT,
    sort_order INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE yoga (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL UNIQUE,
    description TEXT,
    yoga_type TEXT,
    video_id TEXT,
    activity_type TEXT,
    activity_group INTEGER NOT NULL DEFAULT 0
);

-- Channel names and post texts translated into the module's language.
CREATE TABLE channel_translation (
    user_id TEXT NOT NULL,
    language TEXT NOT NULL,
    channel_name TEXT,
    description TEXT,
    PRIMARY KEY (user_id, language)
);

CREATE TABLE channel_post_translation (
    post_id TEXT NOT NULL,
    user_id TEXT NOT NULL,
    language TEXT NOT NULL,
    description TEXT,
    PRIMARY KEY (post_id, language)
);
