-- Rows of the language module that are the same in every language: what each recipe is made of,
-- its tags, nutrient amounts and unit weights. Loaded after the language's own file.

INSERT INTO recipe_ingredient (recipe_id, sort_order, ingredient_id, quantity, quantity_value, unit) VALUES
(1, 1, 101, '1', 80, 'cup'), (1, 2, 103, '2', 480, 'cup'), (1, 3, 102, '1/2', 1.5, 'tsp'),
(1, 4, 104, '1', 120, 'piece'), (1, 5, 126, '1', 21, 'tbsp'), (1, 6, 120, '1/4', 0.7, 'tsp'),
(2, 1, 105, '2', 60, 'cup'), (2, 2, 104, '1', 120, 'piece'), (2, 3, 106, '1', 240, 'cup'),
(2, 4, 124, '1', 5, 'tsp'), (2, 5, 125, '1', 15, 'tbsp'),
(3, 1, 107, '1', 190, 'cup'), (3, 2, 108, '1', 110, 'piece'), (3, 3, 109, '2', 240, 'piece'),
(3, 4, 123, '3', 9, 'clove'), (3, 5, 102, '1', 3, 'tsp'), (3, 6, 124, '1', 6, 'tbsp'),
(3, 7, 112, '1', 13.5, 'tbsp'),
(4, 1, 109, '6', 720, 'piece'), (4, 2, 108, '1', 110, 'piece'), (4, 3, 123, '2', 6, 'clove'),
(4, 4, 110, '1/2', 12, 'cup'), (4, 5, 112, '2', 27, 'tbsp'),
(5, 1, 111, '2', 300, 'fillet'), (5, 2, 105, '3', 90, 'cup'), (5, 3, 112, '1', 13.5, 'tbsp'),
(5, 4, 125, '2', 30, 'tbsp'), (5, 5, 123, '2', 6, 'clove'),
(6, 1, 113, '2', 330, 'cup'), (6, 2, 114, '1', 240, 'cup'), (6, 3, 109, '2', 240, 'piece'),
(6, 4, 108, '1', 110, 'piece'), (6, 5, 124, '1', 6, 'tbsp'), (6, 6, 102, '1', 3, 'tsp'),
(6, 7, 123, '3', 9, 'clove'),
(7, 1, 115, '3', 600, 'piece'), (7, 2, 110, '1', 24, 'cup'), (7, 3, 116, '1/4', 30, 'cup'),
(7, 4, 112, '3', 40, 'tbsp'), (7, 5, 127, '1/4', 25, 'cup'), (7, 6, 123, '1', 3, 'clove'),
(8, 1, 117, '2', 344, 'cup'), (8, 2, 118, '8', 208, 'piece'), (8, 3, 121, '1', 150, 'piece'),
(8, 4, 109, '1', 120, 'piece'), (8, 5, 108, '1/2', 55, 'piece'), (8, 6, 125, '1', 15, 'tbsp'),
(9, 1, 119, '4', 720, 'piece'), (9, 2, 120, '1', 2.6, 'tsp'), (9, 3, 116, '1/4', 30, 'cup'),
(9, 4, 126, '2', 42, 'tbsp'), (9, 5, 101, '1/4', 20, 'cup'),
(10, 1, 121, '2', 300, 'piece'), (10, 2, 122, '1/4', 22, 'cup'), (10, 3, 126, '3', 63, 'tbsp'),
(10, 4, 106, '1/4', 60, 'cup'), (10, 5, 120, '1/4', 0.7, 'tsp');

-- Tag ids: course 11-16, ethnicity 21-24, type_of_diet 31-34, food_type 8 (dairy), 52 (nuts), 43,
-- 6 (fish) (the ids the food preference page asks for), action 51 and 53-56,
-- appliance 61-64, taste_bud 71-73, eating_time 81-83.
INSERT INTO recipe_tag (recipe_id, tag_id) VALUES
(1, 11), (1, 21), (1, 31), (1, 8), (1, 43), (1, 56), (1, 72), (1, 81),
(2, 11), (2, 15), (2, 31), (2, 32), (2, 34), (2, 54), (2, 62), (2, 72), (2, 81),
(3, 12), (3, 21), (3, 31), (3, 32), (3, 34), (3, 56), (3, 63), (3, 71), (3, 82), (3, 83),
(4, 12), (4, 22), (4, 31), (4, 34), (4, 56), (4, 62), (4, 73), (4, 83),
(5, 13), (5, 16), (5, 24), (5, 33), (5, 34), (5, 6), (5, 53), (5, 64), (5, 73), (5, 83),
(6, 13), (6, 21), (6, 31), (6, 32), (6, 34), (6, 55), (6, 71), (6, 82),
(7, 13), (7, 22), (7, 31), (7, 33), (7, 34), (7, 8), (7, 52), (7, 54), (7, 62), (7, 82),
(8, 13), (8, 15), (8, 23), (8, 31), (8, 34), (8, 55), (8, 71), (8, 82),
(9, 14), (9, 24), (9, 31), (9, 52), (9, 43), (9, 51), (9, 61), (9, 72), (9, 83),
(10, 14), (10, 15), (10, 31), (10, 32), (10, 33), (10, 34), (10, 54), (10, 62), (10, 72);

-- Per 100 g: calories (kcal), protein, fat, saturated fat, carbohydrate, sugars (g), cholesterol,
-- calcium, iron, potassium, sodium, vitamin C (mg), vitamin A (mcg).
CREATE TEMP TABLE per100 (id INTEGER, kcal REAL, protein REAL, fat REAL, sat REAL, carb REAL, sugar REAL,
    chol REAL, ca REAL, fe REAL, k REAL, na REAL, vc REAL, va REAL);
INSERT INTO per100 VALUES
(101, 389, 16.9, 6.9, 1.2, 66.3, 1.0, 0, 54, 4.7, 429, 2, 0, 0),
(102, 312, 9.7, 3.3, 1.8, 67.1, 3.2, 0, 168, 55, 2080, 27, 0.7, 0),
(103, 61, 3.2, 3.3, 1.9, 4.8, 5.1, 10, 113, 0.03, 132, 43, 0, 46),
(104, 89, 1.1, 0.3, 0.1, 22.8, 12.2, 0, 5, 0.26, 358, 1, 8.7, 3),
(105, 23, 2.9, 0.4, 0.06, 3.6, 0.4, 0, 99, 2.7, 558, 79, 28.1, 469),
(106, 15, 0.6, 1.2, 0.1, 0.6, 0, 0, 184, 0.3, 67, 72, 0, 0),
(107, 358, 24.6, 2.2, 0.4, 63.1, 1.6, 0, 48, 7.4, 578, 7, 1.7, 2),
(108, 40, 1.1, 0.1, 0.04, 9.3, 4.2, 0, 23, 0.2, 146, 4, 7.4, 0),
(109, 18, 0.9, 0.2, 0.03, 3.9, 2.6, 0, 10, 0.3, 237, 5, 13.7, 42),
(110, 23, 3.2, 0.6, 0.04, 2.7, 0.3, 0, 177, 3.2, 295, 4, 18, 264),
(111, 208, 20.4, 13.4, 3.1, 0, 0, 55, 9, 0.3, 363, 59, 0, 58),
(112, 884, 0, 100, 13.8, 0, 0, 0, 1, 0.56, 1, 2, 0, 0),
(113, 164, 8.9, 2.6, 0.27, 27.4, 4.8, 0, 49, 2.9, 291, 7, 1.3, 1),
(114, 230, 2.3, 23.8, 21.1, 5.5, 3.3, 0, 16, 1.6, 263, 15, 2.8, 0),
(115, 17, 1.2, 0.3, 0.08, 3.1, 2.5, 0, 16, 0.37, 261, 8, 17.9, 10),
(116, 654, 15.2, 65.2, 6.1, 13.7, 2.6, 0, 98, 2.9, 441, 2, 1.3, 1),
(117, 132, 8.9, 0.5, 0.1, 23.7, 0.3, 0, 27, 2.1, 355, 1, 0, 0),
(118, 218, 5.7, 2.9, 0.4, 44.6, 0.9, 0, 81, 1.2, 186, 45, 0, 0),
(119, 52, 0.3, 0.2, 0.03, 13.8, 10.4, 0, 6, 0.12, 107, 1, 4.6, 3),
(120, 247, 4, 1.2, 0.35, 80.6, 2.2, 0, 1002, 8.3, 431, 10, 3.8, 15),
(121, 160, 2, 14.7, 2.1, 8.5, 0.7, 0, 12, 0.55, 485, 7, 10, 7),
(122, 228, 19.6, 13.7, 8.1, 57.9, 1.8, 0, 128, 13.9, 1524, 21, 0, 0),
(123, 149, 6.4, 0.5, 0.09, 33.1, 1, 0, 181, 1.7, 401, 17, 31.2, 0),
(124, 80, 1.8, 0.8, 0.2, 17.8, 1.7, 0, 16, 0.6, 415, 13, 5, 0),
(125, 22, 0.35, 0.24, 0.04, 6.9, 2.5, 0, 6, 0.08, 103, 1, 38.7, 1),
(126, 304, 0.3, 0, 0, 82.4, 82.1, 0, 6, 0.42, 52, 4, 0.5, 0),
(127, 431, 38.5, 28.6, 17.3, 4.1, 0.9, 88, 1184, 0.82, 92, 1529, 0, 207);
INSERT INTO ingredient_nutrient (ingredient_id, code, value)
    SELECT id, 'calories', kcal FROM per100 UNION ALL
    SELECT id, 'Protein_g', protein FROM per100 UNION ALL
    SELECT id, 'Fat_g', fat FROM per100 UNION ALL
    SELECT id, 'Saturated_fat_g', sat FROM per100 UNION ALL
    SELECT id, 'Carbohydrate_g', carb FROM per100 UNION ALL
    SELECT id, 'Sugars_g', sugar FROM per100 UNION ALL
    SELECT id, 'Cholesterol_mg', chol FROM per100 UNION ALL
    SELECT id, 'Calcium_mg', ca FROM per100 UNION ALL
    SELECT id, 'Iron_mg', fe FROM per100 UNION ALL
    SELECT id, 'Potassium_mg', k FROM per100 UNION ALL
    SELECT id, 'Sodium_mg', na FROM per100 UNION ALL
    SELECT id, 'Vitamin_c_mg', vc FROM per100 UNION ALL
    SELECT id, 'Vitamin_A_mcg', va FROM per100;
DROP TABLE per100;

-- Calories per serving follow from the ingredients.
UPDATE recipe SET calories = ROUND((SELECT SUM(n.value * ri.quantity_value / 100)
    FROM recipe_ingredient ri JOIN ingredient i ON i.id = ri.ingredient_id
    JOIN ingredient_nutrient n ON n.ingredient_id = i.base_ingredient_id AND n.code = 'calories'
    WHERE ri.recipe_id = recipe.id) / servings, 1);

-- One recipe has a preparation video (a YouTube video id).
UPDATE recipe SET video_id = 'salmonPrep01' WHERE id = 5;

INSERT INTO unit_conversion (unit, weight, base_unit) VALUES
('cup', 240, 'g'), ('tbsp', 15, 'g'), ('tsp', 5, 'g'), ('piece', 120, 'g'), ('clove', 3, 'g'),
('fillet', 150, 'g'), ('g', 1, 'g'), ('kg', 1000, 'g'), ('ml', 1, 'g'), ('l', 1000, 'g');

INSERT INTO festival_recipe (festival_id, recipe_id) VALUES (1, 3), (1, 6), (2, 4), (2, 9), (3, 5), (3, 10);

INSERT INTO article_recipe (article_id, recipe_id, sort_order) VALUES
(1, 1, 1), (1, 3, 2), (1, 6, 3), (2, 5, 1), (2, 7, 2), (3, 9, 1), (3, 10, 2);

UPDATE tag SET recipe_count = (SELECT COUNT(*) FROM recipe_tag rt WHERE rt.tag_id = tag.id);
