-- Schema of the asset database main_new_20201119.db.
PRAGMA user_version = 3;
PRAGMA journal_mode = DELETE;

CREATE TABLE products (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT NOT NULL,
  nameNo TEXT, nameDk TEXT, nameSe TEXT, nameEs TEXT, nameRu TEXT,
  name_dietitian TEXT,
  brand TEXT,
  category TEXT,
  categoryId INTEGER,
  subCategory TEXT,
  subCategoryId INTEGER,
  calories REAL, carbons REAL, fats REAL, proteins REAL, fiber REAL, greens REAL, pufa REAL, sugars REAL,
  mono_disacchar TEXT,
  small_weight REAL, medium_weight REAL,
  large_weight INTEGER,
  unit_weight REAL,
  measurement TEXT,
  munitId INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT 1,
  pyramidNr INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT 0,
  priority INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT 0,
  source TEXT NOT NULL DEFAULT '',
  feature1 TEXT, feature2 TEXT, feature3 TEXT, feature4 TEXT,
  field1 TEXT,
  opensCount INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT 0,
  lastTimeOpened TEXT, createdDate TEXT, updatedDate TEXT,
  userProduct INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX products_name_idx ON products(name);

-- 16 columns in the order of the SELECT in Products.saveUserProduct
CREATE VIRTUAL TABLE products_searchable USING fts4(
  id, name, nameDk, nameEs, nameNo, nameRu, nameSe, brand, category, subCategory,
  categoryDk, categoryNo, categorySe, subCategoryDk, subCategoryNo, subCategorySe
);

CREATE TABLE productCategories (id INTEGER PRIMARY KEY, name TEXT, nameNo TEXT, nameDk TEXT, nameSe TEXT, nameEs TEXT, nameRu TEXT);
CREATE TABLE productSubCategories (id INTEGER PRIMARY KEY, name TEXT, nameNo TEXT, nameDk TEXT, nameSe TEXT, nameEs TEXT, nameRu TEXT);

CREATE TABLE productMunits (
  id INTEGER PRIMARY KEY,
  default_unit TEXT NOT NULL, picker REAL NOT NULL DEFAULT 0,
  "1st_icon_name" TEXT NOT NULL, "1st_icon_value" REAL NOT NULL DEFAULT 0,
  "2nd_icon_name" TEXT NOT NULL, "2nd_icon_value" REAL NOT NULL DEFAULT 0,
  "3rd_icon_name" TEXT NOT NULL, "3rd_icon_value" REAL NOT NULL DEFAULT 0,
  us_picker REAL NOT NULL DEFAULT 0,
  us_1st_icon_name TEXT NOT NULL, us_1st_icon_value REAL NOT NULL DEFAULT 0,
  us_2nd_icon_name TEXT NOT NULL, us_2nd_icon_value REAL NOT NULL DEFAULT 0,
  us_3rd_icon_name TEXT NOT NULL, us_3rd_icon_value REAL NOT NULL DEFAULT 0
);

CREATE TABLE products_synonims (
  id INTEGER PRIMARY KEY, lang_id INTEGER NOT NULL,
  sin1 TEXT NOT NULL DEFAULT '', sin2 TEXT NOT NULL DEFAULT '', sin3 TEXT NOT NULL DEFAULT ''
);

CREATE TABLE productList (id INTEGER PRIMARY KEY);
-- amount is in the product's default unit as the menu rows show it (grams for g/units products, dl for dl, slices for slices)
CREATE TABLE hasProductsInProductList (
  entryId INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER NOT NULL, date TEXT NOT NULL,
  mealTime INTEGER NOT NULL, amount REAL NOT NULL DEFAULT 0
);

-- day-menu targets per surgery time index 1..5 (calories in kcal, the rest in grams)
CREATE TABLE dayMenuTargets (
  timeIndex INTEGER PRIMARY KEY,
  minCalories REAL, maxCalories REAL, targetCalories REAL,
  minProteins REAL, maxProteins REAL, targetProteins REAL,
  minFats REAL, maxFats REAL, targetFats REAL,
  minCarbs REAL, maxCarbs REAL, targetCarbs REAL,
  minGreens REAL, maxGreens REAL, targetGreens REAL
);

CREATE TABLE iqMessages (
  id INTEGER PRIMARY KEY,
  operationDays INTEGER NOT NULL,
  operator TEXT NOT NULL CHECK (operator IN ('<', '>', '>=', '<=', '<>')),
  appWhereClause TEXT NOT NULL,
  messageType INTEGER NOT NULL DEFAULT 0,
  replaceCondition INTEGER NOT NULL DEFAULT 0,
  countProducts INTEGER NOT NULL DEFAULT 0,
  messageEn TEXT NOT NULL,
  messageNo TEXT NOT NULL DEFAULT '', messageDk TEXT NOT NULL DEFAULT '', messageSe TEXT NOT NULL DEFAULT '',
  messageEs TEXT NOT NULL DEFAULT '', messageRu TEXT NOT NULL DEFAULT ''
);

CREATE TABLE dietPlanRecommendations (
  id INTEGER PRIMARY KEY, factorId INTEGER NOT NULL, timeIndex INTEGER NOT NULL,
  rangeStart REAL, rangeEnd REAL, rangeStartF REAL, rangeEndF REAL,
  recomendation TEXT, recomendationNo TEXT, recomendationDk TEXT, recomendationSe TEXT, recomendationEs TEXT, recomendationRu TEXT
);

CREATE TABLE ideaPeriod (id INTEGER PRIMARY KEY, periodName TEXT, periodNameNo TEXT, periodNameDk TEXT,
  periodNameSe TEXT, periodNameEs TEXT, periodNameRu TEXT);
CREATE TABLE menuIdea (id INTEGER PRIMARY KEY, ideaPeriodId INTEGER NOT NULL, name TEXT, nameNo TEXT, nameDk TEXT,
  nameSe TEXT, nameEs TEXT, nameRu TEXT, totalKcal REAL NOT NULL DEFAULT 0, totalProtein REAL NOT NULL DEFAULT 0);
CREATE TABLE menuIdeaProduct (id INTEGER PRIMARY KEY, ideaId INTEGER NOT NULL,
  mealTime INTEGER NOT NULL CHECK (mealTime BETWEEN 1 AND 5),
  name TEXT, nameNo TEXT, nameDk TEXT, nameSe TEXT, nameEs TEXT, nameRu TEXT, nameUs TEXT);

CREATE TABLE nCategory (id INTEGER PRIMARY KEY, name TEXT, nameNo TEXT, nameDk TEXT, nameSe TEXT, nameEs TEXT, nameRu TEXT,
  scheduleCount INTEGER NOT NULL DEFAULT 0, timeInterval INTEGER NOT NULL DEFAULT 0, isSelected INTEGER NOT NULL DEFAULT 0);
