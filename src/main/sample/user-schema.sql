-- Tables of user.db, the user's own rows, kept across language changes.

-- The user's state for recipes: favourite (saved), synced to the account, own rating, cooked
-- count, shopping list flag and preparation video.
CREATE TABLE recipe_user (
    recipe_id INTEGER PRIMARY KEY,
    name TEXT,
    image_name TEXT,
    favourite INTEGER NOT NULL DEFAULT 0,
    cloud_favourite INTEGER NOT NULL DEFAULT 0,
    user_rating INTEGER NOT NULL DEFAULT 0,
    cooked_count INTEGER NOT NULL DEFAULT 0,
    in_shopping_list INTEGER NOT NULL DEFAULT 0,
    video_url TEXT
);

CREATE TABLE recent_recipe (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    recipe_id INTEGER NOT NULL,
    viewed_at INTEGER NOT NULL
);

CREATE TABLE search_history (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    term TEXT NOT NULL,
    searched_at INTEGER NOT NULL
);

-- category is the ingredient type the grouped list collects rows by.
CREATE TABLE shopping_item (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    recipe_id INTEGER NOT NULL,
    recipe_name TEXT,
    ingredient_id INTEGER NOT NULL,
    ingredient_name TEXT,
    quantity TEXT,
    measure_type INTEGER NOT NULL DEFAULT 0,
    unit TEXT,
    base_ingredient_id INTEGER NOT NULL DEFAULT 0,
    category TEXT,
    category_image TEXT,
    purchased INTEGER NOT NULL DEFAULT 0
);

-- recipe_ids holds the planned recipe ids joined by "|".
CREATE TABLE menu_plan (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    recipe_ids TEXT,
    meal_type INTEGER NOT NULL DEFAULT 0,
    note TEXT,
    start_time INTEGER NOT NULL DEFAULT 0,
    end_time INTEGER NOT NULL DEFAULT 0,
    day INTEGER NOT NULL DEFAULT 0,
    month INTEGER NOT NULL DEFAULT 0,
    year INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE review (
    entity_id INTEGER NOT NULL,
    user_id TEXT NOT NULL,
    base_user_id TEXT,
    user_name TEXT,
    user_image_url TEXT,
    user_rate REAL NOT NULL DEFAULT 0,
    user_review TEXT,
    time_stamp INTEGER NOT NULL DEFAULT 0,
    base_time_stamp INTEGER NOT NULL DEFAULT 0,
    liked INTEGER NOT NULL DEFAULT 0,
    recipe_image_url TEXT,
    entity_image TEXT,
    app_id TEXT,
    app_name TEXT,
    table_name TEXT,
    PRIMARY KEY (entity_id, user_id)
);

CREATE TABLE entity_feedback (
    entity_id INTEGER NOT NULL,
    user_id TEXT,
    time_stamp INTEGER NOT NULL DEFAULT 0,
    like_status INTEGER NOT NULL DEFAULT 0,
    report_status INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE entity_like (
    entity_id TEXT,
    user_id TEXT,
    like_status INTEGER NOT NULL DEFAULT 0,
    report_status INTEGER NOT NULL DEFAULT 0,
    time_stamp INTEGER,
    entity_type INTEGER NOT NULL DEFAULT 0,
    entity_name TEXT,
    app_id TEXT,
    table_name TEXT
);

CREATE TABLE article_like (
    article_id INTEGER PRIMARY KEY,
    like_status INTEGER NOT NULL
);

CREATE TABLE reported_user (
    user_id TEXT PRIMARY KEY,
    report_status INTEGER NOT NULL,
    time_stamp INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE blocked_user (
    user_id TEXT PRIMARY KEY,
    status INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE cross_app (
    id INTEGER PRIMARY KEY,
    name TEXT,
    link TEXT,
    icon_url TEXT,
    flyer_url TEXT,
    priority INTEGER NOT NULL DEFAULT 0,
    frequency INTEGER NOT NULL DEFAULT 0,
    featured INTEGER NOT NULL DEFAULT 0,
    flyer INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE cross_app_used (
    app_id INTEGER PRIMARY KEY,
    name TEXT,
    link TEXT,
    used_at INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE menu_feature (
    id INTEGER PRIMARY KEY,
    name TEXT,
    query TEXT,
    icon_url TEXT,
    start_date TEXT,
    end_date TEXT,
    status INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE diet_preference (
    diet_id INTEGER PRIMARY KEY,
    count INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE frequent_activity (
    activity_name TEXT PRIMARY KEY,
    count INTEGER NOT NULL DEFAULT 0,
    last_time INTEGER NOT NULL DEFAULT 0
);

-- A recipe the user wrote, kept as the JSON of the form until it is sent.
CREATE TABLE contributed_recipe (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    data TEXT NOT NULL,
    created_at INTEGER NOT NULL
);

-- Changes made offline, waiting to be sent to the account.
CREATE TABLE pending_sync (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    entity_id INTEGER NOT NULL,
    sync_key TEXT,
    action TEXT NOT NULL
);

CREATE TABLE liked_post (
    post_id TEXT,
    channel_id TEXT,
    user_id TEXT,
    time_stamp TEXT
);

CREATE TABLE reported_comment (
    comment_id TEXT,
    post_id TEXT,
    user_id TEXT,
    type INTEGER NOT NULL DEFAULT 0
);
