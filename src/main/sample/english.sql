-- English texts of the sample language module.

INSERT INTO recipe (id, name, description, image_name, servings, cooking_time, rating, view_count, favourite_count,
                    is_free, appliances, method, keto_phase) VALUES
(1, 'Turmeric Oat Porridge', 'Creamy oats warmed with turmeric and cinnamon.', 'turmeric_oat_porridge.jpg', 2, 15, '4.5', 120, 14, 1, '',
'1. Bring the milk to a gentle simmer.
2. Stir in the oats, turmeric and cinnamon and cook for 8 minutes, stirring often.
3. Serve topped with sliced banana and a drizzle of honey.', 0),
(2, 'Green Ginger Smoothie', 'Spinach, banana and ginger blended with almond milk.', 'green_ginger_smoothie.jpg', 2, 5, '4.2', 95, 9, 1, 'Blender',
'1. Put all the ingredients in the blender.
2. Blend until smooth and serve cold.', 0),
(3, 'Red Lentil Soup', 'A warming soup of lentils, tomato and spices.', 'red_lentil_soup.jpg', 4, 35, '4.7', 210, 31, 1, 'Pressure cooker',
'1. Heat the oil and soften the onion, garlic and ginger.
2. Add the turmeric, tomatoes and rinsed lentils with 4 cups of water.
3. Pressure cook for 3 whistles, then whisk until smooth and season.', 0),
(4, 'Tomato Basil Soup', 'Roasted tomatoes blended with fresh basil.', 'tomato_basil_soup.jpg', 4, 30, '4.3', 80, 7, 1, 'Blender',
'1. Cook the onion and garlic in the oil until soft.
2. Add the chopped tomatoes and simmer for 15 minutes.
3. Blend with the basil and season to taste.', 0),
(5, 'Grilled Salmon with Greens', 'Lemon and garlic salmon on wilted spinach.', 'grilled_salmon_greens.jpg', 2, 25, '4.8', 150, 22, 1, 'Grill pan',
'1. Rub the salmon with oil, garlic and lemon juice.
2. Grill for 4 minutes on each side.
3. Wilt the spinach in the hot pan and serve with the salmon.', 1),
(6, 'Chickpea Coconut Curry', 'Chickpeas simmered in a turmeric coconut sauce.', 'chickpea_coconut_curry.jpg', 4, 40, '4.6', 175, 25, 1, '',
'1. Fry the onion, garlic and ginger until golden.
2. Add the turmeric and tomatoes and cook for 5 minutes.
3. Stir in the chickpeas and coconut milk and simmer for 20 minutes.', 0),
(7, 'Zucchini Noodles with Walnut Pesto', 'Light zucchini noodles with a basil walnut pesto.', 'zucchini_walnut_pesto.jpg', 2, 15, '4.4', 64, 11, 1, 'Blender',
'1. Blend the basil, walnuts, garlic, parmesan and oil into a pesto.
2. Cut the zucchini into noodles.
3. Toss the noodles with the pesto and serve at once.', 2),
(8, 'Black Bean Tacos', 'Corn tortillas filled with beans, avocado and salsa.', 'black_bean_tacos.jpg', 4, 20, '4.1', 88, 6, 1, '',
'1. Warm @#@2 cups of beans with a pinch of salt.
2. Mix the tomato, onion and lemon juice into a salsa.
3. Fill the warm tortillas with beans, avocado and salsa. Tortillas: @#@8', 0),
(9, 'Baked Cinnamon Apples', 'Apples baked with oats, walnuts and honey.', 'baked_cinnamon_apples.jpg', 4, 40, '4.5', 70, 12, 0, 'Oven',
'1. Heat the oven to 180 C and core the apples.
2. Fill them with oats, walnuts, cinnamon and honey.
3. Bake for 30 minutes until soft.', 0),
(10, 'Avocado Chocolate Mousse', 'A rich mousse of avocado and cocoa.', 'avocado_chocolate_mousse.jpg', 4, 10, '4.6', 130, 19, 0, 'Blender',
'1. Blend the avocado, cocoa, honey, almond milk and cinnamon until smooth.
2. Chill for 30 minutes before serving.', 3);

INSERT INTO ingredient (id, name, type, image_name, base_ingredient_id, richness) VALUES
(101, 'Oats', 'Grains', 'oats.png', 101, 'Fibre'),
(102, 'Turmeric', 'Spices', 'turmeric.png', 102, 'Curcumin'),
(103, 'Milk', 'Dairy', 'milk.png', 103, 'Calcium'),
(104, 'Banana', 'Fruits', 'banana.png', 104, 'Potassium'),
(105, 'Spinach', 'Vegetables', 'spinach.png', 105, 'Vitamin A'),
(106, 'Almond milk', 'Dairy', 'almond_milk.png', 106, 'Calcium'),
(107, 'Red lentils', 'Pulses', 'red_lentils.png', 107, 'Protein'),
(108, 'Onion', 'Vegetables', 'onion.png', 108, 'Quercetin'),
(109, 'Tomato', 'Vegetables', 'tomato.png', 109, 'Lycopene'),
(110, 'Basil', 'Herbs', 'basil.png', 110, 'Vitamin K'),
(111, 'Salmon', 'Fish', 'salmon.png', 111, 'Omega-3'),
(112, 'Olive oil', 'Oils', 'olive_oil.png', 112, 'Healthy fats'),
(113, 'Chickpeas', 'Pulses', 'chickpeas.png', 113, 'Protein'),
(114, 'Coconut milk', 'Dairy', 'coconut_milk.png', 114, 'Healthy fats'),
(115, 'Zucchini', 'Vegetables', 'zucchini.png', 115, 'Vitamin C'),
(116, 'Walnuts', 'Nuts', 'walnuts.png', 116, 'Omega-3'),
(117, 'Black beans', 'Pulses', 'black_beans.png', 117, 'Fibre'),
(118, 'Corn tortilla', 'Grains', 'corn_tortilla.png', 118, 'Fibre'),
(119, 'Apple', 'Fruits', 'apple.png', 119, 'Fibre'),
(120, 'Cinnamon', 'Spices', 'cinnamon.png', 120, 'Antioxidants'),
(121, 'Avocado', 'Fruits', 'avocado.png', 121, 'Healthy fats'),
(122, 'Cocoa powder', 'Others', 'cocoa_powder.png', 122, 'Iron'),
(123, 'Garlic', 'Vegetables', 'garlic.png', 123, 'Allicin'),
(124, 'Ginger', 'Spices', 'ginger.png', 124, 'Gingerol'),
(125, 'Lemon juice', 'Fruits', 'lemon.png', 125, 'Vitamin C'),
(126, 'Honey', 'Others', 'honey.png', 126, 'Antioxidants'),
(127, 'Parmesan', 'Dairy', 'parmesan.png', 127, 'Calcium');

INSERT INTO nutrient (code, label, unit, daily_value, sort_order) VALUES
('calories', 'Calories', 'kcal', '2000', 1), ('Protein_g', 'Protein', 'g', '50', 2), ('Fat_g', 'Fat', 'g', '78', 3),
('Saturated_fat_g', 'Saturated fat', 'g', '20', 4), ('Carbohydrate_g', 'Carbohydrate', 'g', '275', 5),
('Sugars_g', 'Sugars', 'g', '50', 6), ('Cholesterol_mg', 'Cholesterol', 'mg', '300', 7),
('Calcium_mg', 'Calcium', 'mg', '1300', 8), ('Iron_mg', 'Iron', 'mg', '18', 9),
('Potassium_mg', 'Potassium', 'mg', '4700', 10), ('Sodium_mg', 'Sodium', 'mg', '2300', 11),
('Vitamin_c_mg', 'Vitamin C', 'mg', '90', 12), ('Vitamin_A_mcg', 'Vitamin A', 'mcg', '900', 13);

INSERT INTO ingredient_benefit (ingredient_id, sort_order, text, image_name) VALUES
(102, 1, 'Turmeric holds curcumin, which helps calm inflammation.', 'default_benefit.png'),
(102, 2, 'A pinch of black pepper helps the body take up curcumin.', 'default_benefit.png'),
(105, 1, 'Spinach is rich in vitamin A and iron.', 'default_benefit.png'),
(111, 1, 'Salmon gives omega-3 fats that support the heart.', 'default_benefit.png'),
(116, 1, 'Walnuts are a plant source of omega-3 fats.', 'default_benefit.png'),
(124, 1, 'Ginger can ease an upset stomach.', 'default_benefit.png');

INSERT INTO tag (id, tag_key, name, summary, image, sort_order, featured) VALUES
(11, 'course', 'Breakfast', 'Start the day well', 'breakfast.png', 1, 1),
(12, 'course', 'Soups', 'Warm bowls', 'soups.png', 2, 1),
(13, 'course', 'Main course', 'Lunch and dinner', 'main_course.png', 3, 1),
(14, 'course', 'Desserts', 'Something sweet', 'desserts.png', 4, 1),
(15, 'course', 'Snacks', 'Small bites', 'snacks.png', 5, 0),
(16, 'course', 'Salads', 'Fresh plates', 'salads.png', 6, 0),
(21, 'ethnicity', 'Indian', NULL, 'indian.png', 1, 1),
(22, 'ethnicity', 'Italian', NULL, 'italian.png', 2, 1),
(23, 'ethnicity', 'Mexican', NULL, 'mexican.png', 3, 1),
(24, 'ethnicity', 'Mediterranean', NULL, 'mediterranean.png', 4, 1),
(31, 'type_of_diet', 'Vegetarian', NULL, 'vegetarian.png', 1, 1),
(32, 'type_of_diet', 'Vegan', NULL, 'vegan.png', 2, 1),
(33, 'type_of_diet', 'Keto', NULL, 'keto.png', 3, 1),
(34, 'type_of_diet', 'Gluten free', NULL, 'gluten_free.png', 4, 1),
(8, 'food_type', 'Dairy', 'Contains milk products', 'dairy.png', 1, 0),
(52, 'food_type', 'Nuts', 'Contains tree nuts', 'nuts.png', 2, 0),
(43, 'food_type', 'Gluten', 'Contains gluten', 'gluten.png', 3, 0),
(6, 'food_type', 'Fish', 'Contains fish', 'fish.png', 4, 0),
(51, 'action', 'Baked', NULL, 'baked.png', 1, 0),
(56, 'action', 'Boiled', NULL, 'boiled.png', 2, 0),
(53, 'action', 'Grilled', NULL, 'grilled.png', 3, 0),
(54, 'action', 'No cooking', NULL, 'no_cooking.png', 4, 0),
(55, 'action', 'Sauteed', NULL, 'sauteed.png', 5, 0),
(61, 'appliance', 'Oven', NULL, 'oven.png', 1, 0),
(62, 'appliance', 'Blender', NULL, 'blender.png', 2, 0),
(63, 'appliance', 'Pressure cooker', NULL, 'pressure_cooker.png', 3, 0),
(64, 'appliance', 'Grill pan', NULL, 'grill_pan.png', 4, 0),
(71, 'taste_bud', 'Spicy', NULL, 'spicy.png', 1, 0),
(72, 'taste_bud', 'Sweet', NULL, 'sweet.png', 2, 0),
(73, 'taste_bud', 'Tangy', NULL, 'tangy.png', 3, 0),
(81, 'eating_time', 'Morning', NULL, 'morning.png', 1, 0),
(82, 'eating_time', 'Lunch', NULL, 'lunch.png', 2, 0),
(83, 'eating_time', 'Dinner', NULL, 'dinner.png', 3, 0);

INSERT INTO festival (id, name, detail, image_name, start_date, end_date) VALUES
(1, 'Harvest Festival', 'Hearty dishes for the harvest season.', 'harvest.jpg', 1759276800000, 1764460800000),
(2, 'Spring Feast', 'Fresh and light dishes for spring.', 'spring.jpg', 1774224000000, 1777507200000),
(3, 'New Year', 'Festive plates to welcome the year.', 'new_year.jpg', 1767052800000, 1767398400000);

INSERT INTO article (id, category, title, description, image_name, article_date, veg, vegan) VALUES
(1, 'anti-inflammatory', 'Foods that calm inflammation', 'How turmeric, ginger and pulses help your body.', 'article_1.jpg', '2025-01-15', 1, 0),
(2, 'anti-inflammatory', 'Omega-3 on your plate', 'Fish and nuts that bring healthy fats.', 'article_2.jpg', '2025-03-02', 0, 0),
(3, 'anti-inflammatory', 'Sweet treats without refined sugar', 'Desserts sweetened with fruit and honey.', 'article_3.jpg', '2025-05-20', 1, 1);

INSERT INTO tip (id, title, detail, image_name, sort_order) VALUES
(1, 'Add black pepper to turmeric', 'Pepper helps the body take up curcumin.', 'tip_1.png', 1),
(2, 'Choose whole grains', 'Oats and brown rice keep blood sugar steady.', 'tip_2.png', 2),
(3, 'Eat fish twice a week', 'Oily fish brings omega-3 fats.', 'tip_3.png', 3);

INSERT INTO yoga (name, description, yoga_type, video_id, activity_type, activity_group) VALUES
('Mountain pose', 'Stand tall and breathe slowly for one minute.', 'Sunrise yoga', 'yogaSample1', 'yoga', 1),
('Child pose', 'Rest the forehead on the mat and relax the back.', 'Bedtime yoga', NULL, 'yoga', 1),
('Cat cow', 'Move the spine gently with each breath.', 'Sunrise yoga', NULL, 'yoga', 2);
