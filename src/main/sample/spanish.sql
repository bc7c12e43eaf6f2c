-- Spanish texts of the sample language module.

INSERT INTO recipe (id, name, description, image_name, servings, cooking_time, rating, view_count, favourite_count,
                    is_free, appliances, method, keto_phase) VALUES
(1, 'Gachas de avena con cúrcuma', 'Avena cremosa con cúrcuma y canela.', 'turmeric_oat_porridge.jpg', 2, 15, '4.5', 120, 14, 1, '',
'1. Calienta la leche a fuego suave.
2. Añade la avena, la cúrcuma y la canela y cocina 8 minutos, removiendo a menudo.
3. Sirve con plátano en rodajas y un hilo de miel.', 0),
(2, 'Batido verde de jengibre', 'Espinaca, plátano y jengibre batidos con leche de almendra.', 'green_ginger_smoothie.jpg', 2, 5, '4.2', 95, 9, 1, 'Batidora',
'1. Pon todos los ingredientes en la batidora.
2. Bate hasta que quede fino y sirve frío.', 0),
(3, 'Sopa de lentejas rojas', 'Una sopa reconfortante de lentejas, tomate y especias.', 'red_lentil_soup.jpg', 4, 35, '4.7', 210, 31, 1, 'Olla a presión',
'1. Calienta el aceite y sofríe la cebolla, el ajo y el jengibre.
2. Añade la cúrcuma, los tomates y las lentejas lavadas con 4 tazas de agua.
3. Cocina en la olla a presión, bate hasta que quede fina y sazona.', 0),
(4, 'Sopa de tomate y albahaca', 'Tomates asados batidos con albahaca fresca.', 'tomato_basil_soup.jpg', 4, 30, '4.3', 80, 7, 1, 'Batidora',
'1. Cocina la cebolla y el ajo en el aceite hasta que estén blandos.
2. Añade los tomates troceados y cuece 15 minutos.
3. Bate con la albahaca y sazona al gusto.', 0),
(5, 'Salmón a la plancha con verduras', 'Salmón con limón y ajo sobre espinacas salteadas.', 'grilled_salmon_greens.jpg', 2, 25, '4.8', 150, 22, 1, 'Plancha',
'1. Unta el salmón con aceite, ajo y zumo de limón.
2. Ásalo 4 minutos por cada lado.
3. Saltea la espinaca en la sartén caliente y sírvela con el salmón.', 1),
(6, 'Curry de garbanzos y coco', 'Garbanzos cocidos en una salsa de coco y cúrcuma.', 'chickpea_coconut_curry.jpg', 4, 40, '4.6', 175, 25, 1, '',
'1. Dora la cebolla, el ajo y el jengibre.
2. Añade la cúrcuma y los tomates y cocina 5 minutos.
3. Incorpora los garbanzos y la leche de coco y cuece 20 minutos.', 0),
(7, 'Fideos de calabacín con pesto de nueces', 'Fideos ligeros de calabacín con pesto de albahaca y nueces.', 'zucchini_walnut_pesto.jpg', 2, 15, '4.4', 64, 11, 1, 'Batidora',
'1. Tritura la albahaca, las nueces, el ajo, el parmesano y el aceite hasta hacer un pesto.
2. Corta el calabacín en fideos.
3. Mezcla los fideos con el pesto y sirve enseguida.', 2),
(8, 'Tacos de frijoles negros', 'Tortillas de maíz con frijoles, aguacate y salsa.', 'black_bean_tacos.jpg', 4, 20, '4.1', 88, 6, 1, '',
'1. Calienta @#@2 tazas de frijoles con una pizca de sal.
2. Mezcla el tomate, la cebolla y el zumo de limón para la salsa.
3. Rellena las tortillas calientes con frijoles, aguacate y salsa. Tortillas: @#@8', 0),
(9, 'Manzanas asadas con canela', 'Manzanas al horno con avena, nueces y miel.', 'baked_cinnamon_apples.jpg', 4, 40, '4.5', 70, 12, 0, 'Horno',
'1. Calienta el horno a 180 C y quita el corazón a las manzanas.
2. Rellénalas con avena, nueces, canela y miel.
3. Hornea 30 minutos hasta que estén tiernas.', 0),
(10, 'Mousse de aguacate y chocolate', 'Una mousse intensa de aguacate y cacao.', 'avocado_chocolate_mousse.jpg', 4, 10, '4.6', 130, 19, 0, 'Batidora',
'1. Bate el aguacate, el cacao, la miel, la leche de almendra y la canela hasta que quede fino.
2. Enfría 30 minutos antes de servir.', 3);

INSERT INTO ingredient (id, name, type, image_name, base_ingredient_id, richness) VALUES
(101, 'Avena', 'Cereales', 'oats.png', 101, 'Fibra'),
(102, 'Cúrcuma', 'Especias', 'turmeric.png', 102, 'Curcumina'),
(103, 'Leche', 'Lácteos', 'milk.png', 103, 'Calcio'),
(104, 'Plátano', 'Frutas', 'banana.png', 104, 'Potasio'),
(105, 'Espinaca', 'Verduras', 'spinach.png', 105, 'Vitamina A'),
(106, 'Leche de almendra', 'Lácteos', 'almond_milk.png', 106, 'Calcio'),
(107, 'Lentejas rojas', 'Legumbres', 'red_lentils.png', 107, 'Proteína'),
(108, 'Cebolla', 'Verduras', 'onion.png', 108, 'Quercetina'),
(109, 'Tomate', 'Verduras', 'tomato.png', 109, 'Licopeno'),
(110, 'Albahaca', 'Hierbas', 'basil.png', 110, 'Vitamina K'),
(111, 'Salmón', 'Pescado', 'salmon.png', 111, 'Omega-3'),
(112, 'Aceite de oliva', 'Aceites', 'olive_oil.png', 112, 'Grasas sanas'),
(113, 'Garbanzos', 'Legumbres', 'chickpeas.png', 113, 'Proteína'),
(114, 'Leche de coco', 'Lácteos', 'coconut_milk.png', 114, 'Grasas sanas'),
(115, 'Calabacín', 'Verduras', 'zucchini.png', 115, 'Vitamina C'),
(116, 'Nueces', 'Frutos secos', 'walnuts.png', 116, 'Omega-3'),
(117, 'Frijoles negros', 'Legumbres', 'black_beans.png', 117, 'Fibra'),
(118, 'Tortilla de maíz', 'Cereales', 'corn_tortilla.png', 118, 'Fibra'),
(119, 'Manzana', 'Frutas', 'apple.png', 119, 'Fibra'),
(120, 'Canela', 'Especias', 'cinnamon.png', 120, 'Antioxidantes'),
(121, 'Aguacate', 'Frutas', 'avocado.png', 121, 'Grasas sanas'),
(122, 'Cacao en polvo', 'Otros', 'cocoa_powder.png', 122, 'Hierro'),
(123, 'Ajo', 'Verduras', 'garlic.png', 123, 'Alicina'),
(124, 'Jengibre', 'Especias', 'ginger.png', 124, 'Gingerol'),
(125, 'Zumo de limón', 'Frutas', 'lemon.png', 125, 'Vitamina C'),
(126, 'Miel', 'Otros', 'honey.png', 126, 'Antioxidantes'),
(127, 'Parmesano', 'Lácteos', 'parmesan.png', 127, 'Calcio');

INSERT INTO nutrient (code, label, unit, daily_value, sort_order) VALUES
('calories', 'Calorías', 'kcal', '2000', 1), ('Protein_g', 'Proteínas', 'g', '50', 2), ('Fat_g', 'Grasas', 'g', '78', 3),
('Saturated_fat_g', 'Grasas saturadas', 'g', '20', 4), ('Carbohydrate_g', 'Hidratos de carbono', 'g', '275', 5),
('Sugars_g', 'Azúcares', 'g', '50', 6), ('Cholesterol_mg', 'Colesterol', 'mg', '300', 7),
('Calcium_mg', 'Calcio', 'mg', '1300', 8), ('Iron_mg', 'Hierro', 'mg', '18', 9),
('Potassium_mg', 'Potasio', 'mg', '4700', 10), ('Sodium_mg', 'Sodio', 'mg', '2300', 11),
('Vitamin_c_mg', 'Vitamina C', 'mg', '90', 12), ('Vitamin_A_mcg', 'Vitamina A', 'mcg', '900', 13);

INSERT INTO ingredient_benefit (ingredient_id, sort_order, text, image_name) VALUES
(102, 1, 'La cúrcuma contiene curcumina, que ayuda a calmar la inflamación.', 'default_benefit.png'),
(102, 2, 'Una pizca de pimienta negra ayuda a absorber la curcumina.', 'default_benefit.png'),
(105, 1, 'La espinaca es rica en vitamina A y hierro.', 'default_benefit.png'),
(111, 1, 'El salmón aporta grasas omega-3 que cuidan el corazón.', 'default_benefit.png'),
(116, 1, 'Las nueces son una fuente vegetal de omega-3.', 'default_benefit.png'),
(124, 1, 'El jengibre puede aliviar el estómago.', 'default_benefit.png');

INSERT INTO tag (id, tag_key, name, summary, image, sort_order, featured) VALUES
(11, 'course', 'Desayuno', 'Empieza bien el día', 'breakfast.png', 1, 1),
(12, 'course', 'Sopas', 'Platos calientes', 'soups.png', 2, 1),
(13, 'course', 'Plato principal', 'Comida y cena', 'main_course.png', 3, 1),
(14, 'course', 'Postres', 'Algo dulce', 'desserts.png', 4, 1),
(15, 'course', 'Aperitivos', 'Bocados pequeños', 'snacks.png', 5, 0),
(16, 'course', 'Ensaladas', 'Platos frescos', 'salads.png', 6, 0),
(21, 'ethnicity', 'India', NULL, 'indian.png', 1, 1),
(22, 'ethnicity', 'Italiana', NULL, 'italian.png', 2, 1),
(23, 'ethnicity', 'Mexicana', NULL, 'mexican.png', 3, 1),
(24, 'ethnicity', 'Mediterránea', NULL, 'mediterranean.png', 4, 1),
(31, 'type_of_diet', 'Vegetariana', NULL, 'vegetarian.png', 1, 1),
(32, 'type_of_diet', 'Vegana', NULL, 'vegan.png', 2, 1),
(33, 'type_of_diet', 'Keto', NULL, 'keto.png', 3, 1),
(34, 'type_of_diet', 'Sin gluten', NULL, 'gluten_free.png', 4, 1),
(8, 'food_type', 'Lácteos', 'Contiene lácteos', 'dairy.png', 1, 0),
(52, 'food_type', 'Frutos secos', 'Contiene frutos secos', 'nuts.png', 2, 0),
(43, 'food_type', 'Gluten', 'Contiene gluten', 'gluten.png', 3, 0),
(6, 'food_type', 'Pescado', 'Contiene pescado', 'fish.png', 4, 0),
(51, 'action', 'Al horno', NULL, 'baked.png', 1, 0),
(56, 'action', 'Hervido', NULL, 'boiled.png', 2, 0),
(53, 'action', 'A la plancha', NULL, 'grilled.png', 3, 0),
(54, 'action', 'Sin cocción', NULL, 'no_cooking.png', 4, 0),
(55, 'action', 'Salteado', NULL, 'sauteed.png', 5, 0),
(61, 'appliance', 'Horno', NULL, 'oven.png', 1, 0),
(62, 'appliance', 'Batidora', NULL, 'blender.png', 2, 0),
(63, 'appliance', 'Olla a presión', NULL, 'pressure_cooker.png', 3, 0),
(64, 'appliance', 'Plancha', NULL, 'grill_pan.png', 4, 0),
(71, 'taste_bud', 'Picante', NULL, 'spicy.png', 1, 0),
(72, 'taste_bud', 'Dulce', NULL, 'sweet.png', 2, 0),
(73, 'taste_bud', 'Ácido', NULL, 'tangy.png', 3, 0),
(81, 'eating_time', 'Mañana', NULL, 'morning.png', 1, 0),
(82, 'eating_time', 'Comida', NULL, 'lunch.png', 2, 0),
(83, 'eating_time', 'Cena', NULL, 'dinner.png', 3, 0);

INSERT INTO unit_translation (kind, unit, translation) VALUES
('measure', 'cup', 'taza'), ('measure', 'tbsp', 'cda'), ('measure', 'tsp', 'cdta'), ('measure', 'piece', 'pieza'),
('measure', 'clove', 'diente'), ('measure', 'fillet', 'filete'),
('nutrient', 'g', 'g'), ('nutrient', 'mg', 'mg'), ('nutrient', 'mcg', 'mcg'), ('nutrient', 'kcal', 'kcal');

INSERT INTO festival (id, name, detail, image_name, start_date, end_date) VALUES
(1, 'Fiesta de la cosecha', 'Platos sustanciosos para la temporada de cosecha.', 'harvest.jpg', 1759276800000, 1764460800000),
(2, 'Fiesta de primavera', 'Platos frescos y ligeros para la primavera.', 'spring.jpg', 1774224000000, 1777507200000),
(3, 'Año Nuevo', 'Platos festivos para recibir el año.', 'new_year.jpg', 1767052800000, 1767398400000);

INSERT INTO article (id, category, title, description, image_name, article_date, veg, vegan) VALUES
(1, 'anti-inflammatory', 'Alimentos que calman la inflamación', 'Cómo ayudan la cúrcuma, el jengibre y las legumbres.', 'article_1.jpg', '2025-01-15', 1, 0),
(2, 'anti-inflammatory', 'Omega-3 en tu plato', 'Pescados y frutos secos con grasas sanas.', 'article_2.jpg', '2025-03-02', 0, 0),
(3, 'anti-inflammatory', 'Dulces sin azúcar refinado', 'Postres endulzados con fruta y miel.', 'article_3.jpg', '2025-05-20', 1, 1);

INSERT INTO tip (id, title, detail, image_name, sort_order) VALUES
(1, 'Añade pimienta negra a la cúrcuma', 'La pimienta ayuda a absorber la curcumina.', 'tip_1.png', 1),
(2, 'Elige cereales integrales', 'La avena y el arroz integral mantienen estable el azúcar.', 'tip_2.png', 2),
(3, 'Come pescado dos veces por semana', 'El pescado azul aporta omega-3.', 'tip_3.png', 3);

INSERT INTO yoga (name, description, yoga_type, video_id, activity_type, activity_group) VALUES
('Postura de la montaña', 'Quédate erguido y respira despacio durante un minuto.', 'Sunrise yoga', 'yogaSample1', 'yoga', 1),
('Postura del niño', 'Apoya la frente en la esterilla y relaja la espalda.', 'Bedtime yoga', NULL, 'yoga', 1),
('Gato y vaca', 'Mueve la columna suavemente con cada respiración.', 'Sunrise yoga', NULL, 'yoga', 2);
