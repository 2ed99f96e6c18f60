-- Seed of the asset database main_new_20201119.db. Nutrients are per 100 g (drinks per 100 ml).
BEGIN TRANSACTION;

INSERT INTO productCategories (id, name, nameNo, nameDk, nameSe, nameEs, nameRu) VALUES
 (1, 'Dairy', 'Meieriprodukter', 'Mejeriprodukter', 'Mejeriprodukter', 'Lácteos', 'Молочные продукты'),
 (2, 'Cereals', 'Kornprodukter', 'Kornprodukter', 'Spannmålsprodukter', 'Cereales', 'Зерновые продукты'),
 (3, 'Vegetables', 'Grønnsaker', 'Grøntsager', 'Grönsaker', 'Verduras', 'Овощи'),
 (4, 'Drinks', 'Drikke', 'Drikkevarer', 'Drycker', 'Bebidas', 'Напитки'),
 (5, 'Fruit', 'Frukt', 'Frugt', 'Frukt', 'Fruta', 'Фрукты'),
 (6, 'Meat, fish and eggs', 'Kjøtt, fisk og egg', 'Kød, fisk og æg', 'Kött, fisk och ägg', 'Carne, pescado y huevos', 'Мясо, рыба и яйца'),
 (7, 'Sweets', 'Søtsaker', 'Slik', 'Godis', 'Dulces', 'Сладости'),
 (99, 'My products', 'Mine produkter', 'Mine produkter', 'Mina produkter', 'Mis productos', 'Мои продукты');

INSERT INTO productSubCategories (id, name, nameNo, nameDk, nameSe, nameEs, nameRu) VALUES
 (1, 'Milk', 'Melk', 'Mælk', 'Mjölk', 'Leche', 'Молоко'),
 (2, 'Pasta', 'Pasta', 'Pasta', 'Pasta', 'Pasta', 'Макароны'),
 (3, 'Bread', 'Brød', 'Brød', 'Bröd', 'Pan', 'Хлеб'),
 (4, 'Caffeinated drinks', 'Koffeinholdige drikker', 'Koffeinholdige drikke', 'Koffeinhaltiga drycker', 'Bebidas con cafeína', 'Напитки с кофеином'),
 (5, 'Leaf vegetables', 'Bladgrønnsaker', 'Bladgrøntsager', 'Bladgrönsaker', 'Verduras de hoja', 'Листовые овощи'),
 (6, 'Yoghurt', 'Yoghurt', 'Yoghurt', 'Yoghurt', 'Yogur', 'Йогурт'),
 (7, 'Fruit', 'Frukt', 'Frugt', 'Frukt', 'Fruta', 'Фрукты'),
 (8, 'Eggs', 'Egg', 'Æg', 'Ägg', 'Huevos', 'Яйца'),
 (9, 'Fish', 'Fisk', 'Fisk', 'Fisk', 'Pescado', 'Рыба'),
 (10, 'Rice', 'Ris', 'Ris', 'Ris', 'Arroz', 'Рис'),
 (11, 'Chocolate', 'Sjokolade', 'Chokolade', 'Choklad', 'Chocolate', 'Шоколад'),
 (12, 'Cheese', 'Ost', 'Ost', 'Ost', 'Queso', 'Сыр'),
 (13, 'Other vegetables', 'Andre grønnsaker', 'Andre grøntsager', 'Andra grönsaker', 'Otras verduras', 'Другие овощи'),
 (14, 'Cereals', 'Gryn', 'Gryn', 'Gryn', 'Cereales', 'Крупы'),
 (15, 'Water', 'Vann', 'Vand', 'Vatten', 'Agua', 'Вода'),
 (99, 'My products', 'Mine produkter', 'Mine produkter', 'Mina produkter', 'Mis productos', 'Мои продукты');

-- 1 grams, 2 dl, 3 units, 4 slices, 5 serving, 6 small/medium/large (medium_weight > 0), 7 ml
INSERT INTO productMunits (id, default_unit, picker, "1st_icon_name", "1st_icon_value", "2nd_icon_name", "2nd_icon_value", "3rd_icon_name", "3rd_icon_value",
 us_picker, us_1st_icon_name, us_1st_icon_value, us_2nd_icon_name, us_2nd_icon_value, us_3rd_icon_name, us_3rd_icon_value) VALUES
 (1, 'g', 100, 'g', 50, 'g', 100, 'g', 200, 3.5, 'oz', 2, 'oz', 3.5, 'oz', 7),
 (2, 'dl', 1, 'dl', 1, 'dl', 2, 'dl', 3, 3.4, 'oz', 3.4, 'oz', 6.8, 'cup', 1),
 (3, 'units', 1, 'unit', 1, 'units', 2, 'units', 3, 1, 'unit', 1, 'units', 2, 'units', 3),
 (4, 'slices', 1, 'slice', 1, 'slices', 2, 'slices', 3, 1, 'slice', 1, 'slices', 2, 'slices', 3),
 (5, 'g', 60, 'serving (60 g)', 1, 'g', 60, 'g', 100, 2, 'serving (2 oz)', 1, 'oz', 2, 'oz', 3.5),
 (6, 'g', 120, 'small', 1, 'medium', 1, 'large', 1, 4, 'small', 1, 'medium', 1, 'large', 1),
 (7, 'ml', 200, 'ml', 100, 'ml', 200, 'ml', 300, 6.8, 'oz', 3.4, 'oz', 6.8, 'cup', 1);

INSERT INTO products (id, name, nameNo, nameDk, nameSe, nameEs, nameRu, brand, category, categoryId, subCategory, subCategoryId,
 calories, proteins, fats, carbons, sugars, fiber, greens, small_weight, medium_weight, large_weight, unit_weight,
 munitId, pyramidNr, priority, source, feature1) VALUES
 (581, 'Low fat milk', 'Lettmelk', 'Letmælk', 'Lättmjölk', 'Leche semidesnatada', 'Молоко нежирное', 'Tine', 'Dairy', 1, 'Milk', 1, 42, 3.5, 1, 4.5, 4.5, 0, 0, 0, 0, 0, 0, 2, 2, 10, 'NO DB', NULL),
 (5018, 'Spaghetti', 'Spagetti', 'Spaghetti', 'Spagetti', 'Espaguetis', 'Спагетти', NULL, 'Cereals', 2, 'Pasta', 2, 150, 5.5, 0.9, 30, 0.6, 1.8, 0, 0, 0, 0, 0, 1, 4, 10, 'SE DB', NULL),
 (4709, 'Whole grain bread', 'Grovbrød', 'Fuldkornsbrød', 'Fullkornsbröd', 'Pan integral', 'Хлеб цельнозерновой', NULL, 'Cereals', 2, 'Bread', 3, 240, 9, 3.5, 41, 3, 7, 0, 0, 0, 0, 35, 4, 3, 10, 'DK DB', NULL),
 (5073, 'Coffee', 'Kaffe', 'Kaffe', 'Kaffe', 'Café', 'Кофе', NULL, 'Drinks', 4, 'Caffeinated drinks', 4, 2, 0.1, 0, 0.3, 0, 0, 0, 0, 0, 0, 0, 2, 0, 10, 'NO DB', NULL),
 (708, 'Spinach', 'Spinat', 'Spinat', 'Spenat', 'Espinacas', 'Шпинат', NULL, 'Vegetables', 3, 'Leaf vegetables', 5, 23, 2.9, 0.4, 1.4, 0.4, 2.2, 100, 0, 0, 0, 0, 1, 1, 10, 'USDA', 'Green'),
 (101, 'Whole milk', 'Helmelk', 'Sødmælk', 'Standardmjölk', 'Leche entera', 'Молоко цельное', 'Tine', 'Dairy', 1, 'Milk', 1, 64, 3.4, 3.9, 4.6, 4.6, 0, 0, 0, 0, 0, 0, 2, 3, 8, 'NO DB', NULL),
 (102, 'Skimmed milk', 'Skummet melk', 'Skummetmælk', 'Skummjölk', 'Leche desnatada', 'Молоко обезжиренное', NULL, 'Dairy', 1, 'Milk', 1, 34, 3.5, 0.1, 4.8, 4.8, 0, 0, 0, 0, 0, 0, 7, 2, 8, 'DK DB', NULL),
 (103, 'Chocolate milk', 'Sjokolademelk', 'Kakaomælk', 'Chokladmjölk', 'Batido de chocolate', 'Шоколадное молоко', NULL, 'Dairy', 1, 'Milk', 1, 70, 3.3, 1.5, 10.5, 10, 0.5, 0, 0, 0, 0, 0, 2, 5, 6, 'SE DB', NULL),
 (104, 'Milk chocolate', 'Melkesjokolade', 'Mælkechokolade', 'Mjölkchoklad', 'Chocolate con leche', 'Молочный шоколад', NULL, 'Sweets', 7, 'Chocolate', 11, 540, 7.5, 31, 57, 55, 2, 0, 0, 0, 0, 0, 1, 5, 6, 'Producer', NULL),
 (105, 'Oat porridge with milk', 'Havregrøt med melk', 'Havregrød med mælk', 'Havregrynsgröt med mjölk', 'Gachas de avena con leche', 'Овсяная каша на молоке', NULL, 'Cereals', 2, 'Cereals', 14, 95, 4.2, 2.6, 13.5, 3, 1.4, 0, 0, 0, 0, 0, 5, 3, 7, 'NO DB', NULL),
 (106, 'Lactose free milk', 'Laktosefri melk', 'Laktosefri mælk', 'Laktosfri mjölk', 'Leche sin lactosa', 'Молоко безлактозное', NULL, 'Dairy', 1, 'Milk', 1, 42, 3.5, 1, 4.4, 4.4, 0, 0, 0, 0, 0, 0, 2, 2, 7, 'SE DB', NULL),
 (107, 'Egg', 'Egg', 'Æg', 'Ägg', 'Huevo', 'Яйцо', NULL, 'Meat, fish and eggs', 6, 'Eggs', 8, 143, 12.6, 9.9, 0.7, 0.4, 0, 0, 0, 0, 0, 60, 3, 2, 8, 'DK DB', NULL),
 (108, 'Banana', 'Banan', 'Banan', 'Banan', 'Plátano', 'Банан', NULL, 'Fruit', 5, 'Fruit', 7, 89, 1.1, 0.3, 20, 12, 2.6, 0, 90, 120, 150, 0, 6, 2, 7, 'SE DB', NULL),
 (109, 'Apple', 'Eple', 'Æble', 'Äpple', 'Manzana', 'Яблоко', NULL, 'Fruit', 5, 'Fruit', 7, 52, 0.3, 0.2, 12, 10, 2.4, 0, 100, 150, 200, 0, 6, 2, 7, 'NO DB', NULL),
 (110, 'Natural yoghurt', 'Yoghurt naturell', 'Yoghurt naturel', 'Naturell yoghurt', 'Yogur natural', 'Йогурт натуральный', NULL, 'Dairy', 1, 'Yoghurt', 6, 61, 3.5, 3.3, 4.7, 4.7, 0, 0, 0, 0, 0, 0, 1, 2, 7, 'DK DB', NULL),
 (111, 'Cottage cheese', 'Cottage cheese', 'Hytteost', 'Keso', 'Requesón', 'Творог зернёный', NULL, 'Dairy', 1, 'Cheese', 12, 98, 11, 4.3, 3.4, 2.7, 0, 0, 0, 0, 0, 0, 1, 2, 7, 'NO DB', NULL),
 (112, 'Salmon', 'Laks', 'Laks', 'Lax', 'Salmón', 'Лосось', NULL, 'Meat, fish and eggs', 6, 'Fish', 9, 208, 20, 13, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 8, 'NO DB', NULL),
 (113, 'Rice, cooked', 'Ris, kokt', 'Ris, kogt', 'Ris, kokt', 'Arroz cocido', 'Рис отварной', NULL, 'Cereals', 2, 'Rice', 10, 130, 2.7, 0.3, 28, 0.1, 0.4, 0, 0, 0, 0, 0, 1, 4, 7, 'SE DB', NULL),
 (114, 'Broccoli', 'Brokkoli', 'Broccoli', 'Broccoli', 'Brócoli', 'Брокколи', NULL, 'Vegetables', 3, 'Other vegetables', 13, 34, 2.8, 0.4, 7, 1.7, 2.6, 100, 0, 0, 0, 0, 1, 1, 7, 'DK DB', 'Green'),
 (115, 'Tomato', 'Tomat', 'Tomat', 'Tomat', 'Tomate', 'Помидор', NULL, 'Vegetables', 3, 'Other vegetables', 13, 18, 0.9, 0.2, 3.9, 2.6, 1.2, 100, 0, 0, 0, 0, 1, 1, 7, 'SE DB', 'Red'),
 (116, 'Carrot', 'Gulrot', 'Gulerod', 'Morot', 'Zanahoria', 'Морковь', NULL, 'Vegetables', 3, 'Other vegetables', 13, 41, 0.9, 0.2, 9.6, 4.7, 2.8, 100, 0, 0, 0, 70, 3, 1, 7, 'NO DB', 'Yellow'),
 (117, 'Cola', 'Cola', 'Cola', 'Cola', 'Refresco de cola', 'Кола', NULL, 'Drinks', 4, 'Caffeinated drinks', 4, 42, 0, 0, 10.6, 10.6, 0, 0, 0, 0, 0, 0, 2, 5, 5, 'Producer', NULL),
 (118, 'Crispbread', 'Knekkebrød', 'Knækbrød', 'Knäckebröd', 'Pan crujiente', 'Хлебцы', NULL, 'Cereals', 2, 'Bread', 3, 335, 9, 1.7, 60, 2, 17, 0, 0, 0, 0, 12, 4, 3, 6, 'SE DB', NULL),
 (119, 'Water', 'Vann', 'Vand', 'Vatten', 'Agua', 'Вода', NULL, 'Drinks', 4, 'Water', 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 'NO DB', NULL);

-- the same SELECT as Products.saveUserProduct, for all products
INSERT INTO products_searchable SELECT real_list.id AS id ,name, real_list.nameDk AS nameDk, real_list.nameEs AS nameEs, real_list.nameNo AS nameNo, real_list.nameRu AS nameRu,
 real_list.nameSe AS nameSe, brand, category, subCategory, category_list.nameDk AS categoryDk, category_list.nameNo AS categoryNo, category_list.nameSe AS categorySe,
 subCategory_list.nameDk AS subCategoryDk, subCategory_list.nameNo AS subCategoryNo, subCategory_list.nameSe AS subCategorySe FROM products AS real_list
 INNER JOIN (SELECT id, nameDk, nameNo, nameSe FROM productCategories) AS category_list ON real_list.categoryId = category_list.id
 INNER JOIN (SELECT id, nameDk, nameNo, nameSe FROM productSubCategories) AS subCategory_list ON real_list.subCategoryId = subCategory_list.id;

INSERT INTO products_synonims (lang_id, sin1, sin2, sin3) VALUES
 (1, 'pasta', 'spaghetti', ''),
 (1, 'yogurt', 'yoghurt', ''),
 (2, 'pasta', 'spagetti', '');

INSERT INTO productList (id) VALUES (1);

INSERT INTO dayMenuTargets (timeIndex, minCalories, maxCalories, targetCalories, minProteins, maxProteins, targetProteins,
 minFats, maxFats, targetFats, minCarbs, maxCarbs, targetCarbs, minGreens, maxGreens, targetGreens) VALUES
 (1, 500, 900, 700, 50, 80, 60, 10, 30, 20, 50, 110, 80, 0, 100, 50),
 (2, 600, 1000, 800, 60, 80, 70, 15, 35, 25, 60, 120, 85, 50, 150, 100),
 (3, 800, 1200, 1000, 60, 90, 75, 20, 40, 30, 80, 140, 110, 100, 250, 150),
 (4, 1000, 1400, 1200, 70, 100, 85, 30, 50, 40, 100, 170, 135, 150, 300, 200),
 (5, 1200, 1800, 1500, 70, 110, 90, 40, 65, 50, 130, 220, 175, 200, 400, 300);

-- operator/operationDays are compared with the days since surgery; ids 1, 2, 38, 39 are day-menu only,
-- 7, 32, 33 get fixed clauses for a single product (IQMessageManager.getDietMessagesWithProduct)
INSERT INTO iqMessages (id, operationDays, operator, appWhereClause, messageType, replaceCondition, countProducts,
 messageEn, messageNo, messageDk, messageSe, messageEs, messageRu) VALUES
 (1, 0, '>=', '"count(*)" >= 2', 1, 2, 0,
  'You added this food more than once to the same meal. Eat small portions and stop when you feel full.',
  'Du har lagt til denne maten flere ganger i samme måltid. Spis små porsjoner og stopp når du er mett.',
  'Du har tilføjet denne mad flere gange til samme måltid. Spis små portioner, og stop, når du er mæt.',
  'Du har lagt till den här maten flera gånger i samma måltid. Ät små portioner och sluta när du är mätt.',
  'Has añadido este alimento más de una vez a la misma comida. Come porciones pequeñas y para cuando te sientas lleno.',
  'Вы добавили этот продукт несколько раз в один приём пищи. Ешьте маленькими порциями и остановитесь, когда почувствуете сытость.'),
 (2, 0, '>=', 'mealTime IN (2, 4) AND pyramidNr >= 4', 1, 1, 0,
  'Choose fruit, vegetables or dairy products for snacks.',
  'Velg frukt, grønnsaker eller meieriprodukter som mellommåltid.',
  'Vælg frugt, grøntsager eller mejeriprodukter som mellemmåltid.',
  'Välj frukt, grönsaker eller mejeriprodukter som mellanmål.',
  'Elige fruta, verduras o lácteos para picar entre horas.',
  'Для перекуса выбирайте фрукты, овощи или молочные продукты.'),
 (7, 30, '<', 'subCategory = ''Caffeinated drinks''', 1, 1, 0,
  'Avoid caffeine during the first month after surgery.',
  'Unngå koffein den første måneden etter operasjonen.',
  'Undgå koffein den første måned efter operationen.',
  'Undvik koffein den första månaden efter operationen.',
  'Evita la cafeína durante el primer mes después de la operación.',
  'Избегайте кофеина в первый месяц после операции.'),
 (32, 180, '<', 'subCategory = ''Noodles'' OR subCategory = ''Pasta'' OR subCategory = ''Rice''', 1, 0, 0,
  'Pasta, rice and noodles swell in the stomach. Eat only small amounts during the first six months.',
  'Pasta, ris og nudler sveller i magen. Spis bare små mengder de første seks månedene.',
  'Pasta, ris og nudler svulmer op i maven. Spis kun små mængder de første seks måneder.',
  'Pasta, ris och nudlar sväller i magen. Ät bara små mängder de första sex månaderna.',
  'La pasta, el arroz y los fideos se hinchan en el estómago. Come solo pequeñas cantidades los primeros seis meses.',
  'Макароны, рис и лапша набухают в желудке. Первые шесть месяцев ешьте их понемногу.'),
 (33, 0, '>=', 'subCategory = ''Cereals'' OR subCategory = ''Bread''', 1, 0, 0,
  'Fresh bread can form a lump in the stomach. Toasted bread or crispbread is easier to eat.',
  'Ferskt brød kan danne en klump i magen. Ristet brød eller knekkebrød er lettere å spise.',
  'Frisk brød kan danne en klump i maven. Ristet brød eller knækbrød er lettere at spise.',
  'Färskt bröd kan bilda en klump i magen. Rostat bröd eller knäckebröd är lättare att äta.',
  'El pan fresco puede formar una bola en el estómago. El pan tostado o el pan crujiente es más fácil de comer.',
  'Свежий хлеб может образовать комок в желудке. Подсушенный хлеб или хлебцы есть легче.'),
 (38, 0, '>=', 'userProduct = 1', 1, 2, 0,
  'Check the nutrition values of the products you created.',
  'Kontroller næringsverdiene for produktene du har laget.',
  'Kontrollér næringsindholdet i de produkter, du har oprettet.',
  'Kontrollera näringsvärdena för produkterna du har skapat.',
  'Revisa los valores nutricionales de los productos que has creado.',
  'Проверьте пищевую ценность продуктов, которые вы создали.'),
 (39, 0, '>=', 'mealTime IN (1, 3, 5) AND category = ''Drinks''', 1, 2, 0,
  'Do not drink with meals. Wait 30 minutes after eating before you drink.',
  'Ikke drikk til måltidene. Vent 30 minutter etter at du har spist, før du drikker.',
  'Drik ikke til måltiderne. Vent 30 minutter efter maden, før du drikker.',
  'Drick inte till måltiderna. Vänta 30 minuter efter maten innan du dricker.',
  'No bebas durante las comidas. Espera 30 minutos después de comer antes de beber.',
  'Не пейте во время еды. После еды подождите 30 минут, прежде чем пить.'),
 (40, 0, '>=', 'pyramidNr = 1 AND feature1 IN (''Green'', ''Yellow'', ''Red'')', 1, 2, 1,
  'Eat vegetables of several colours every day.',
  'Spis grønnsaker i flere farger hver dag.',
  'Spis grøntsager i flere farver hver dag.',
  'Ät grönsaker i flera färger varje dag.',
  'Come verduras de varios colores cada día.',
  'Ешьте овощи разных цветов каждый день.'),
 (41, 0, '>=', 'pyramidNr = 5', 1, 1, 0,
  'Sweet foods and drinks give many calories and little protein.',
  'Søt mat og drikke gir mange kalorier og lite protein.',
  'Søde madvarer og drikke giver mange kalorier og lidt protein.',
  'Söt mat och dryck ger många kalorier och lite protein.',
  'Los alimentos y bebidas dulces aportan muchas calorías y poca proteína.',
  'Сладкие продукты и напитки дают много калорий и мало белка.');

-- factorId 1 fat, 2 protein (% of the day's target), 3 muscle loss above expected (%),
-- 4 muscle share of the weight loss (%), 5 protein above target (%); texts of timeIndex 3 are reused below
INSERT INTO dietPlanRecommendations (id, factorId, timeIndex, rangeStart, rangeEnd, rangeStartF, rangeEndF,
 recomendation, recomendationNo, recomendationDk, recomendationSe, recomendationEs, recomendationRu) VALUES
 (1, 1, 3, 120, 10000, 110, 10000,
  'You eat more fat than recommended. Choose lean meat, fish and low fat dairy products.',
  'Du spiser mer fett enn anbefalt. Velg magert kjøtt, fisk og magre meieriprodukter.',
  'Du spiser mere fedt end anbefalet. Vælg magert kød, fisk og magre mejeriprodukter.',
  'Du äter mer fett än rekommenderat. Välj magert kött, fisk och magra mejeriprodukter.',
  'Comes más grasa de la recomendada. Elige carne magra, pescado y lácteos desnatados.',
  'Вы едите больше жира, чем рекомендуется. Выбирайте нежирное мясо, рыбу и нежирные молочные продукты.'),
 (2, 2, 3, 0, 80, 0, 75,
  'You eat too little protein. Eat the protein part of each meal first.',
  'Du spiser for lite protein. Spis proteindelen av hvert måltid først.',
  'Du spiser for lidt protein. Spis proteindelen af hvert måltid først.',
  'Du äter för lite protein. Ät proteindelen av varje måltid först.',
  'Comes poca proteína. Come primero la parte proteica de cada comida.',
  'Вы едите слишком мало белка. В каждом приёме пищи сначала ешьте белковую часть.'),
 (3, 3, 3, 15, 100, 12, 100,
  'You are losing more muscle than expected. Eat more protein and add strength training.',
  'Du mister mer muskler enn forventet. Spis mer protein og tren styrke.',
  'Du taber mere muskelmasse end forventet. Spis mere protein, og dyrk styrketræning.',
  'Du förlorar mer muskler än väntat. Ät mer protein och styrketräna.',
  'Pierdes más músculo de lo esperado. Come más proteína y haz ejercicios de fuerza.',
  'Вы теряете больше мышц, чем ожидалось. Ешьте больше белка и добавьте силовые тренировки.'),
 (4, 4, 3, 30, 100, 25, 100,
  'Your muscle loss is high. Talk to your clinic about protein and exercise.',
  'Muskeltapet ditt er stort. Snakk med klinikken om protein og trening.',
  'Dit muskeltab er stort. Tal med klinikken om protein og motion.',
  'Din muskelförlust är stor. Prata med kliniken om protein och träning.',
  'Tu pérdida de músculo es alta. Habla con tu clínica sobre proteína y ejercicio.',
  'Вы теряете много мышечной массы. Обсудите белок и физическую нагрузку с вашей клиникой.'),
 (5, 5, 3, 160, 10000, 150, 10000,
  'You eat more protein than you need. Add vegetables and whole grains instead.',
  'Du spiser mer protein enn du trenger. Spis heller grønnsaker og grove kornprodukter.',
  'Du spiser mere protein, end du har brug for. Spis hellere grøntsager og fuldkorn.',
  'Du äter mer protein än du behöver. Ät hellre grönsaker och fullkorn.',
  'Comes más proteína de la que necesitas. Añade verduras y cereales integrales en su lugar.',
  'Вы едите больше белка, чем нужно. Лучше добавьте овощи и цельнозерновые продукты.');

-- the other time indexes (1 and 2 only use factors 1 and 2)
INSERT INTO dietPlanRecommendations (factorId, timeIndex, rangeStart, rangeEnd, rangeStartF, rangeEndF,
 recomendation, recomendationNo, recomendationDk, recomendationSe, recomendationEs, recomendationRu)
 SELECT r.column1, r.column2, r.column3, r.column4, r.column5, r.column6,
  d.recomendation, d.recomendationNo, d.recomendationDk, d.recomendationSe, d.recomendationEs, d.recomendationRu
 FROM (VALUES (1, 1, 130, 10000, 120, 10000), (2, 1, 0, 70, 0, 65),
  (1, 2, 125, 10000, 115, 10000), (2, 2, 0, 75, 0, 70),
  (1, 4, 115, 10000, 110, 10000), (2, 4, 0, 85, 0, 80), (3, 4, 10, 100, 8, 100), (4, 4, 25, 100, 20, 100), (5, 4, 150, 10000, 140, 10000),
  (1, 5, 115, 10000, 105, 10000), (2, 5, 0, 90, 0, 85), (3, 5, 5, 100, 4, 100), (4, 5, 20, 100, 15, 100), (5, 5, 150, 10000, 140, 10000)) AS r
 INNER JOIN dietPlanRecommendations AS d ON d.factorId = r.column1 AND d.timeIndex = 3;

INSERT INTO ideaPeriod (id, periodName, periodNameNo, periodNameDk, periodNameSe, periodNameEs, periodNameRu) VALUES
 (0, 'Before surgery', 'Før operasjonen', 'Før operationen', 'Före operationen', 'Antes de la operación', 'До операции'),
 (1, 'Months 1-3', 'Måned 1-3', 'Måned 1-3', 'Månad 1-3', 'Meses 1-3', 'Месяцы 1-3');

INSERT INTO menuIdea (id, ideaPeriodId, name, nameNo, nameDk, nameSe, nameEs, nameRu, totalKcal, totalProtein) VALUES
 (1, 0, 'Low calorie day', 'Lavkaloridag', 'Lavkaloriedag', 'Lågkaloridag', 'Día bajo en calorías', 'Низкокалорийный день', 850, 75),
 (2, 1, 'Soft food day', 'Dag med myk mat', 'Dag med blød mad', 'Dag med mjuk mat', 'Día de comida blanda', 'День мягкой пищи', 900, 70),
 (3, 1, 'Quick day', 'Rask dag', 'Hurtig dag', 'Snabb dag', 'Día rápido', 'Быстрый день', 950, 80);

-- idea 2 has no meal time 2 (morning snack), idea 3 no meal time 4 (afternoon snack)
INSERT INTO menuIdeaProduct (ideaId, mealTime, name, nameNo, nameDk, nameSe, nameEs, nameRu, nameUs) VALUES
 (1, 1, '2 dl low fat milk', '2 dl lettmelk', '2 dl letmælk', '2 dl lättmjölk', '2 dl de leche semidesnatada', '2 дл нежирного молока', '7 oz low fat milk'),
 (1, 1, '1 crispbread with cottage cheese', '1 knekkebrød med cottage cheese', '1 knækbrød med hytteost', '1 knäckebröd med keso', '1 pan crujiente con requesón', '1 хлебец с творогом', '1 crispbread with cottage cheese'),
 (1, 2, '1 apple', '1 eple', '1 æble', '1 äpple', '1 manzana', '1 яблоко', '1 apple'),
 (1, 3, '100 g salmon with broccoli', '100 g laks med brokkoli', '100 g laks med broccoli', '100 g lax med broccoli', '100 g de salmón con brócoli', '100 г лосося с брокколи', '3.5 oz salmon with broccoli'),
 (1, 4, '150 g natural yoghurt', '150 g yoghurt naturell', '150 g yoghurt naturel', '150 g naturell yoghurt', '150 g de yogur natural', '150 г натурального йогурта', '5 oz natural yogurt'),
 (1, 5, '2 eggs with spinach', '2 egg med spinat', '2 æg med spinat', '2 ägg med spenat', '2 huevos con espinacas', '2 яйца со шпинатом', '2 eggs with spinach'),
 (2, 1, 'Oat porridge with milk', 'Havregrøt med melk', 'Havregrød med mælk', 'Havregrynsgröt med mjölk', 'Gachas de avena con leche', 'Овсяная каша на молоке', 'Oat porridge with milk'),
 (2, 3, 'Fish soup', 'Fiskesuppe', 'Fiskesuppe', 'Fisksoppa', 'Sopa de pescado', 'Рыбный суп', 'Fish soup'),
 (2, 4, '1 banana', '1 banan', '1 banan', '1 banan', '1 plátano', '1 банан', '1 banana'),
 (2, 5, 'Omelette with tomato', 'Omelett med tomat', 'Omelet med tomat', 'Omelett med tomat', 'Tortilla con tomate', 'Омлет с помидором', 'Omelet with tomato'),
 (3, 1, '1 slice whole grain bread with egg', '1 skive grovbrød med egg', '1 skive fuldkornsbrød med æg', '1 skiva fullkornsbröd med ägg', '1 rebanada de pan integral con huevo', '1 ломтик цельнозернового хлеба с яйцом', '1 slice whole grain bread with egg'),
 (3, 2, '100 g cottage cheese', '100 g cottage cheese', '100 g hytteost', '100 g keso', '100 g de requesón', '100 г творога', '3.5 oz cottage cheese'),
 (3, 3, 'Tuna salad', 'Tunfisksalat', 'Tunsalat', 'Tonfisksallad', 'Ensalada de atún', 'Салат с тунцом', 'Tuna salad'),
 (3, 5, 'Salmon with rice and carrots', 'Laks med ris og gulrøtter', 'Laks med ris og gulerødder', 'Lax med ris och morötter', 'Salmón con arroz y zanahorias', 'Лосось с рисом и морковью', 'Salmon with rice and carrots');

INSERT INTO nCategory (id, name, nameNo, nameDk, nameSe, nameEs, nameRu, scheduleCount, timeInterval, isSelected) VALUES
 (1, 'Exercise', 'Trening', 'Motion', 'Träning', 'Ejercicio', 'Физическая активность', 3, 24, 1),
 (2, 'Drink water', 'Drikk vann', 'Drik vand', 'Drick vatten', 'Bebe agua', 'Пейте воду', 6, 2, 1),
 (3, 'Vitamins', 'Vitaminer', 'Vitaminer', 'Vitaminer', 'Vitaminas', 'Витамины', 1, 24, 0);

COMMIT;
