/*
 * Holds one row of the products table as a mutable object, filled either by id through DBHelper or
 * from a cursor the caller has already positioned. Both paths go through initDataFromCursor, which
 * maps the column-name constants onto the public fields through the setters. Unit display data
 * from productMunits is a separate second load, keyed by munitId, that setMunits performs and
 * isServing triggers on demand. saveUserProduct goes the other way: it writes the fields as a new
 * row, reads the new id back by name, then copies that row into products_searchable.
 * getUserProductJson exports a subset of the fields, including menuAmount and mealTime, as a JSON
 * object.
 */
package com.ixretix.bariatriciq.Model;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class Products implements Serializable {

    /**
     * Column names of the products table, shared by the cursor reads in initDataFromCursor and the
     * INSERT in saveUserProduct, so renaming one affects both. The mealTime constant is only read,
     * and only when the cursor has that column; field1 is read but never written back.
     */
    static final String PRODUCTS_BRAND_COLUMN = "brand";
    static final String PRODUCTS_CALORIES_COLUMN = "calories";
    static final String PRODUCTS_CARBONS_COLUMN = "carbons";
    static final String PRODUCTS_CATEGORY_COLUMN = "category";
    static final String PRODUCTS_CATEGORY_ID_COLUMN = "categoryId";
    static final String PRODUCTS_CREATED_DATE_COLUMN = "createdDate";
    static final String PRODUCTS_FATS_COLUMN = "fats";
    static final String PRODUCTS_FEATURE1_COLUMN = "feature1";
    static final String PRODUCTS_FEATURE2_COLUMN = "feature2";
    static final String PRODUCTS_FEATURE3_COLUMN = "feature3";
    static final String PRODUCTS_FEATURE4_COLUMN = "feature4";
    static final String PRODUCTS_FIBER_COLUMN = "fiber";
    static final String PRODUCTS_FIELD1_COLUMN = "field1";
    static final String PRODUCTS_GREENS_COLUMN = "greens";
    static final String PRODUCTS_ID_COLUMN = "id";
    static final String PRODUCTS_LARGE_WEIGHT_COLUMN = "large_weight";
    static final String PRODUCTS_LAST_TIME_OPENED_COLUMN = "lastTimeOpened";
    static final String PRODUCTS_MEALTIME_COLUMN = "mealTime";
    static final String PRODUCTS_MEASUREMENT_COLUMN = "measurement";
    static final String PRODUCTS_MEDIUM_WEIGHT_COLUMN = "medium_weight";
    static final String PRODUCTS_MONO_DISACCHAR_COLUMN = "mono_disacchar";
    static final String PRODUCTS_MUNIT_ID_COLUMN = "munitId";
    static final String PRODUCTS_NAMEDK_COLUMN = "nameDk";
    static final String PRODUCTS_NAMEES_COLUMN = "nameEs";
    static final String PRODUCTS_NAMENO_COLUMN = "nameNo";
    static final String PRODUCTS_NAMERU_COLUMN = "nameRu";
    static final String PRODUCTS_NAMESE_COLUMN = "nameSe";
    static final String PRODUCTS_NAME_COLUMN = "name";
    static final String PRODUCTS_NAME_DIETITIAN_COLUMN = "name_dietitian";
    static final String PRODUCTS_OPENS_COUNT_COLUMN = "opensCount";
    static final String PRODUCTS_PRIORITY_COLUMN = "priority";
    static final String PRODUCTS_PROTEINS_COLUMN = "proteins";
    static final String PRODUCTS_PUFA_COLUMN = "pufa";
    static final String PRODUCTS_PYRAMID_NR_COLUMN = "pyramidNr";
    static final String PRODUCTS_SMALL_WEIGHT_COLUMN = "small_weight";
    static final String PRODUCTS_SOURCE_COLUMN = "source";
    static final String PRODUCTS_SUB_CATEGORY_COLUMN = "subCategory";
    static final String PRODUCTS_SUB_CATEGORY_ID_COLUMN = "subCategoryId";
    static final String PRODUCTS_SUGARS_COLUMN = "sugars";
    static final String PRODUCTS_UNIT_WEIGHT_COLUMN = "unit_weight";
    static final String PRODUCTS_UPDATED_DATE_COLUMN = "updatedDate";
    static final String PRODUCTS_USER_PRODUCT = "userProduct";


    /**
     * Row fields, one per constant above. The boxed types stay null on an object made with the
     * no-argument constructor or read from an empty cursor.
     */
    public String brand;
    public Float calories;
    public Float carbons;
    public String category;
    public Integer categoryId;
    public String createdDate;
    public Float fats;
    public String feature1;
    public String feature2;
    public String feature3;
    public String feature4;
    public Float fiber;
    public String field1;
    public Float greens;
    /**
     * Stays 0 until a row is loaded; saveUserProduct sets it to the id of the row it stored.
     */
    public int id;
    public Integer largeWeight;
    public String lastTimeOpened;
    public String measurement;
    public Float mediumWeight;
    public String monoDisacchar;
    public Integer munitId;
    public String name;
    public String nameDietitian;
    public String nameDk;
    public String nameEs;
    public String nameNo;
    public String nameRu;
    public String nameSe;
    public Integer opensCount;
    public Integer priority;
    public Float proteins;
    public Float pufa;
    public Integer pyramidNr;
    public Float smallWeight;
    public String source;
    public String subCategory;
    public Integer subCategoryId;
    public Float sugars;
    public Float unitWeight;
    public String updatedDate;
    /**
     * Read from the row, but saveUserProduct ignores it and always stores 1.
     */
    public int userProduct;

    /**
     * Unit display values, null or 0 until setMunits copies them from the productMunits row whose
     * id equals munitId. The plain fields come from the unprefixed columns and the US fields from
     * the us_ prefixed ones.
     */
    public String defaultMunit;
    public float pickerValue;
    public String firstIconName;
    public float firstIconValue;
    public String secondIconName;
    public float secondIconValue;
    public String thirdIconName;
    public float thirdIconValue;
    public float pickerValueUS;
    public String firstIconNameUS;
    public float firstIconValueUS;
    public String secondIconNameUS;
    public float secondIconValueUS;
    public String thirdIconNameUS;
    public float thirdIconValueUS;

    /**
     * count and mealTime are not among the columns saveUserProduct writes. count is set only
     * through setCount; mealTime comes only from a cursor that carries a mealTime column or from
     * setMealTime. Both go into getUserProductJson.
     */
    public int count;
    public int mealTime;

    /**
     * Exported under the key amount by getUserProductJson.
     */
    public float menuAmount;

    /**
     * Separate from menuAmount; getUserProductJson does not read it.
     */
    public float amount;

    /**
     * Set only by the id constructor; the other two constructors leave it null.
     */
    Context context;



    /**
     * Loads the row with the given id. Because id is an int, the query text can only contain a
     * number. If no row matches, the cursor is empty, initDataFromCursor does nothing, and every
     * row field keeps its default.
     */
    public Products(Context ctx, int id){
        DBHelper dbh = DBHelper.getInstance();
        context = ctx;
        Cursor cursor = dbh.getValuesWithQuery("SELECT * FROM products where " + PRODUCTS_ID_COLUMN +" = " + id);
        // initDataFromCursor reads the current row, so the cursor has to be moved onto the first
        // row before the call.
        cursor.moveToFirst();
        initDataFromCursor(cursor);
        // Closed here because this constructor opened the cursor; the Cursor constructor leaves
        // closing to its caller.
        cursor.close();
    }

    /**
     * Empty product for the caller to fill through setters, for example before calling
     * saveUserProduct.
     */
    public Products(){
    }

    /**
     * Reads whatever row the cursor points at, without moving or closing it, so a caller can loop
     * over a result set and build one object per row.
     */
    public Products(Cursor cursor){
        initDataFromCursor(cursor);
    }


    /**
     * Copies the current row into the fields by column name, so the query may select its columns
     * in any order. Every column named here except mealTime must be present in the result.
     */
    private void initDataFromCursor(Cursor cursor){
            /* Check if the cursor contains elements */
        if(cursor.getCount() != 0) {
                /* Assign all properties from cursor into object */
            setBrand(cursor.getString(cursor.getColumnIndex(PRODUCTS_BRAND_COLUMN)));
            setCalories(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_CALORIES_COLUMN)));
            setCarbons(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_CARBONS_COLUMN)));
            setCategory(cursor.getString(cursor.getColumnIndex(PRODUCTS_CATEGORY_COLUMN)));
            // getInt and getFloat return primitives that are boxed on their way into the setters,
            // so after a load the Integer and Float fields hold numbers rather than null.
            setCategoryId(cursor.getInt(cursor.getColumnIndex(PRODUCTS_CATEGORY_ID_COLUMN)));
            setCreatedDate(cursor.getString(cursor.getColumnIndex(PRODUCTS_CREATED_DATE_COLUMN)));
            setFats(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_FATS_COLUMN)));
            setFeature1(cursor.getString(cursor.getColumnIndex(PRODUCTS_FEATURE1_COLUMN)));
            setFeature2(cursor.getString(cursor.getColumnIndex(PRODUCTS_FEATURE2_COLUMN)));
            setFeature3(cursor.getString(cursor.getColumnIndex(PRODUCTS_FEATURE3_COLUMN)));
            setFeature4(cursor.getString(cursor.getColumnIndex(PRODUCTS_FEATURE4_COLUMN)));
            setFiber(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_FIBER_COLUMN)));
            setField1(cursor.getString(cursor.getColumnIndex(PRODUCTS_FIELD1_COLUMN)));
            setGreens(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_GREENS_COLUMN)));
            setId(cursor.getInt(cursor.getColumnIndex(PRODUCTS_ID_COLUMN)));
            setLargeWeight(cursor.getInt(cursor.getColumnIndex(PRODUCTS_LARGE_WEIGHT_COLUMN)));
            setLastTimeOpened(cursor.getString(cursor.getColumnIndex(PRODUCTS_LAST_TIME_OPENED_COLUMN)));
            setMeasurement(cursor.getString(cursor.getColumnIndex(PRODUCTS_MEASUREMENT_COLUMN)));
            setMediumWeight(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_MEDIUM_WEIGHT_COLUMN)));
            setMonoDisacchar(cursor.getString(cursor.getColumnIndex(PRODUCTS_MONO_DISACCHAR_COLUMN)));
            setMunitId(cursor.getInt(cursor.getColumnIndex(PRODUCTS_MUNIT_ID_COLUMN)));
            setName(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAME_COLUMN)));
            setNameDietitian(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAME_DIETITIAN_COLUMN)));
            setNameDk(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAMEDK_COLUMN)));
            setNameEs(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAMEES_COLUMN)));
            setNameNo(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAMENO_COLUMN)));
            setNameRu(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAMERU_COLUMN)));
            setNameSe(cursor.getString(cursor.getColumnIndex(PRODUCTS_NAMESE_COLUMN)));
            setOpensCount(cursor.getInt(cursor.getColumnIndex(PRODUCTS_OPENS_COUNT_COLUMN)));
            setPriority(cursor.getInt(cursor.getColumnIndex(PRODUCTS_PRIORITY_COLUMN)));
            setProteins(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_PROTEINS_COLUMN)));
            setPufa(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_PUFA_COLUMN)));
            setPyramidNr(cursor.getInt(cursor.getColumnIndex(PRODUCTS_PYRAMID_NR_COLUMN)));
            setSmallWeight(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_SMALL_WEIGHT_COLUMN)));
            setSource(cursor.getString(cursor.getColumnIndex(PRODUCTS_SOURCE_COLUMN)));
            setSubCategory(cursor.getString(cursor.getColumnIndex(PRODUCTS_SUB_CATEGORY_COLUMN)));
            setSubCategoryId(cursor.getInt(cursor.getColumnIndex(PRODUCTS_SUB_CATEGORY_ID_COLUMN)));
            setSugars(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_SUGARS_COLUMN)));
            setUnitWeight(cursor.getFloat(cursor.getColumnIndex(PRODUCTS_UNIT_WEIGHT_COLUMN)));
            setUpdatedDate(cursor.getString(cursor.getColumnIndex(PRODUCTS_UPDATED_DATE_COLUMN)));
            setUserProduct(cursor.getInt(cursor.getColumnIndex(PRODUCTS_USER_PRODUCT)));
            // getColumnIndex returns -1 for a column the query did not select, which makes
            // mealTime optional. A plain products query leaves it at 0, while a query that selects
            // mealTime fills it.
            if(cursor.getColumnIndex(PRODUCTS_MEALTIME_COLUMN) != -1){
                setMealTime(cursor.getInt(cursor.getColumnIndex(PRODUCTS_MEALTIME_COLUMN)));
            }
        }

    }



    /**
     * Fetches the productMunits row keyed by munitId and copies its picker and icon columns into
     * the unit fields. If munitId is null, the query compares id with null, which matches no row
     * in SQL, and the fields stay as they were. The same happens for an id that has no row.
     */
    public void setMunits(){
        String munitsQuery = "SELECT * from productMunits where id = " + this.munitId;
        DBHelper dbh = DBHelper.getInstance();
        Cursor munitsCursor = dbh.getValuesWithQuery(munitsQuery);
        munitsCursor.moveToFirst();

        if ( munitsCursor.moveToFirst() ) {
            // Each row overwrites the same fields, so if several rows matched, the last one read
            // would win.
            while ( !munitsCursor.isAfterLast() ){
                this.defaultMunit= munitsCursor.getString(munitsCursor.getColumnIndex("default_unit"));
                this.pickerValue= munitsCursor.getFloat(munitsCursor.getColumnIndex("picker"));
                this.firstIconName= munitsCursor.getString(munitsCursor.getColumnIndex("1st_icon_name"));
                this.firstIconValue= munitsCursor.getFloat(munitsCursor.getColumnIndex("1st_icon_value"));
                this.secondIconName= munitsCursor.getString(munitsCursor.getColumnIndex("2nd_icon_name"));
                this.secondIconValue= munitsCursor.getFloat(munitsCursor.getColumnIndex("2nd_icon_value"));
                this.thirdIconName= munitsCursor.getString(munitsCursor.getColumnIndex("3rd_icon_name"));
                this.thirdIconValue= munitsCursor.getFloat(munitsCursor.getColumnIndex("3rd_icon_value"));
                this.pickerValueUS= munitsCursor.getFloat(munitsCursor.getColumnIndex("us_picker"));
                this.firstIconNameUS= munitsCursor.getString(munitsCursor.getColumnIndex("us_1st_icon_name"));
                this.firstIconValueUS= munitsCursor.getFloat(munitsCursor.getColumnIndex("us_1st_icon_value"));
                this.secondIconNameUS= munitsCursor.getString(munitsCursor.getColumnIndex("us_2nd_icon_name"));
                this.secondIconValueUS= munitsCursor.getFloat(munitsCursor.getColumnIndex("us_2nd_icon_value"));
                this.thirdIconNameUS= munitsCursor.getString(munitsCursor.getColumnIndex("us_3rd_icon_name"));
                this.thirdIconValueUS= munitsCursor.getFloat(munitsCursor.getColumnIndex("us_3rd_icon_value"));


                munitsCursor.moveToNext();
            }
        }
        // Reached on every path, including when no row matched, so the cursor is always closed.
        munitsCursor.close();
    }

    /**
     * The unit data is loaded lazily, on the first call while firstIconName is null. The result is
     * true only for the two exact labels, one metric and one US. The comparison is case- and
     * space-sensitive. A product with no unit row, or no first icon name in it, is no serving.
     */
    public boolean isServing(){
        // A non-null name means the units were already loaded or were set through
        // setFirstIconName, so no query runs.
        if(this.firstIconName == null){
            setMunits();
            if (this.firstIconName == null) {
                return false;
            }
        }
        // Example: a first icon name of serving (2 oz) gives true, while Serving (2 oz) or serving
        // (2oz) gives false.
        return this.firstIconName.equals("serving (60 g)") || this.firstIconName.equals("serving (2 oz)");
    }



    /**
     * Maps a language name spelled in English to the matching name field. The match is exact, so
     * norwegian or any unknown language falls through to name. A null lang throws
     * NullPointerException, because a switch on a null String throws. A language whose field is
     * null returns null instead of falling back to name.
     */
    public String getLocalizedName(String lang){
        switch(lang) {
            case "Norwegian":
                return this.nameNo;
            case "Danish":
                return this.nameDk;
            case "Swedish":
                return this.nameSe;
            case "Spanish":
                return this.nameEs;
            case "Russian":
                return this.nameRu;
            default:
                return this.name;
        }
    }

    /* Doubles single quotes so the value can sit inside an SQL string literal; null stays "null" */
    private static String sqlEscape(String value){
        // Example: Baker's becomes Baker''s, which SQL reads back as Baker's inside quotes.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Inserts this object as a new products row, then sets this.id from the stored row and adds a
     * matching products_searchable row. The name should be set, since it is the lookup key for the
     * read-back. categoryId and subCategoryId should match rows in productCategories and
     * productSubCategories, or the searchable copy is not made.
     */
    public void saveUserProduct(){
        StringBuilder query = new StringBuilder();
        // The column list and the VALUES below are kept in the same order, 39 entries each. A
        // column added to one list must go into the other at the same place, or values land in the
        // wrong columns. The id, field1 and mealTime columns are not written.
        query.append("INSERT INTO products (" +
                PRODUCTS_BRAND_COLUMN + ", " +
                PRODUCTS_CALORIES_COLUMN + ", " +
                PRODUCTS_CARBONS_COLUMN + ", " +
                PRODUCTS_CATEGORY_COLUMN + ", " +
                PRODUCTS_CATEGORY_ID_COLUMN + ", " +
                PRODUCTS_CREATED_DATE_COLUMN + ", " +
                PRODUCTS_FATS_COLUMN + ", " +
                PRODUCTS_FEATURE1_COLUMN + ", " +
                PRODUCTS_FEATURE2_COLUMN + ", " +
                PRODUCTS_FEATURE3_COLUMN + ", " +
                PRODUCTS_FEATURE4_COLUMN + ", " +
                PRODUCTS_FIBER_COLUMN + ", " +
                PRODUCTS_GREENS_COLUMN + ", " +
                PRODUCTS_LARGE_WEIGHT_COLUMN + ", " +
                PRODUCTS_LAST_TIME_OPENED_COLUMN + ", " +
                PRODUCTS_MEASUREMENT_COLUMN + ", " +
                PRODUCTS_MEDIUM_WEIGHT_COLUMN + ", " +
                PRODUCTS_MONO_DISACCHAR_COLUMN + ", " +
                PRODUCTS_MUNIT_ID_COLUMN + ", " +
                PRODUCTS_NAME_COLUMN + ", " +

                PRODUCTS_NAMEDK_COLUMN + ", " +
                PRODUCTS_NAMEES_COLUMN + ", " +
                PRODUCTS_NAMENO_COLUMN + ", " +
                PRODUCTS_NAMERU_COLUMN + ", " +
                PRODUCTS_NAMESE_COLUMN + ", " +
                PRODUCTS_NAME_DIETITIAN_COLUMN + ", " +
                PRODUCTS_OPENS_COUNT_COLUMN + ", " +
                PRODUCTS_PRIORITY_COLUMN + ", " +
                PRODUCTS_PROTEINS_COLUMN + ", " +
                PRODUCTS_PUFA_COLUMN + ", " +
                PRODUCTS_PYRAMID_NR_COLUMN + ", " +
                PRODUCTS_SMALL_WEIGHT_COLUMN + ", " +
                PRODUCTS_SOURCE_COLUMN + ", " +
                PRODUCTS_SUB_CATEGORY_COLUMN + ", " +
                PRODUCTS_SUB_CATEGORY_ID_COLUMN + ", " +
                PRODUCTS_SUGARS_COLUMN + ", " +
                PRODUCTS_UNIT_WEIGHT_COLUMN + ", " +
                PRODUCTS_UPDATED_DATE_COLUMN + ", " +
                PRODUCTS_USER_PRODUCT +


                ") VALUES ( '");
        // Strings pass through sqlEscape and are wrapped in quotes, and so are the Float values.
        // The Integer values (categoryId, largeWeight, munitId, opensCount, priority, pyramidNr,
        // subCategoryId) are written bare, so a null one becomes SQL NULL. Example: brand Baker's
        // with calories 120.5 starts the list as 'Baker''s', '120.5'.
        query.append(sqlEscape(this.brand) + "', '");
        query.append(this.calories + "', '");
        query.append(this.carbons + "', '");
        query.append(sqlEscape(this.category) + "', ");
        query.append(this.categoryId + ", '");
        query.append(sqlEscape(this.createdDate) + "', '");
        query.append(this.fats + "', '");
        query.append(sqlEscape(this.feature1) + "', '");
        query.append(sqlEscape(this.feature2) + "', '");
        query.append(sqlEscape(this.feature3) + "', '");
        query.append(sqlEscape(this.feature4) + "', '");
        query.append(this.fiber + "', '");
        query.append(this.greens + "', ");
        query.append(this.largeWeight + ", '");
        query.append(sqlEscape(this.lastTimeOpened) + "', '");
        query.append(sqlEscape(this.measurement) + "', '");
        query.append(this.mediumWeight + "', '");
        query.append(sqlEscape(this.monoDisacchar) + "', ");
        query.append(this.munitId + ", '");
        query.append(sqlEscape(this.name) + "', '");

        // The localized names follow name in the same order as in the column list: Dk, Es, No, Ru,
        // Se, then the dietitian name.
        query.append(sqlEscape(this.nameDk) + "', '");
        query.append(sqlEscape(this.nameEs) + "', '");
        query.append(sqlEscape(this.nameNo) + "', '");
        query.append(sqlEscape(this.nameRu) + "', '");
        query.append(sqlEscape(this.nameSe) + "', '");
        query.append(sqlEscape(this.nameDietitian) + "', ");
        query.append(this.opensCount + ", ");
        query.append(this.priority + ", '");
        query.append(this.proteins + "', '");
        query.append(this.pufa + "', ");
        query.append(this.pyramidNr + ", '");
        query.append(this.smallWeight + "', '");
        query.append(sqlEscape(this.source) + "', '");
        query.append(sqlEscape(this.subCategory) + "', ");
        query.append(this.subCategoryId + ", '");
        query.append(this.sugars + "', '");
        query.append(this.unitWeight + "', '");
        query.append(sqlEscape(this.updatedDate) + "', ");
        // userProduct is always stored as 1 here, whatever the field holds, and the field on this
        // object is left unchanged.
        query.append( 1 + ")");
        DBHelper dbh = DBHelper.getInstance();
        dbh.executeQuery(query.toString());
        // The new id is found again by name. Other rows may share this name, so the newest row,
        // the one just inserted, comes first.
        String getProdString = "SELECT * FROM products where name = '" + sqlEscape(this.name) + "' ORDER BY id DESC";
        Cursor cursor  = dbh.getValuesWithQuery(getProdString);
        // Every matching row is turned into a Products object, though only the first, newest one
        // is used.
        List<Products> prods = new ArrayList<>();

        cursor.moveToFirst();
        if ( cursor.moveToFirst() ) {
            while ( !cursor.isAfterLast() ) {
                Products prod = new Products();
                prod.initDataFromCursor(cursor);
                prods.add(prod);
                cursor.moveToNext();
            }
        }

        cursor.close();
        // This throws IndexOutOfBoundsException if no row matches the name.
        Products prod = prods.get(0);
        // Only the id is taken from the stored row; the other fields of this object keep the
        // values that were written.
        this.id = prod.id;
        // INSERT ... SELECT without a column list fills products_searchable by position, so the
        // order of the select list must match that table's columns. The subqueries expose only id
        // and three localized names, so the unqualified name, brand, category and subCategory
        // resolve to products, while id and the localized names need their table aliases. Both
        // joins are inner joins, so if categoryId or subCategoryId has no match, no row is
        // inserted and no error is raised.
        String addToSearchableProduct = "INSERT INTO products_searchable SELECT real_list.id AS id ,name, real_list.nameDk AS nameDk, " +
                "real_list.nameEs AS nameEs, real_list.nameNo AS nameNo, real_list.nameRu AS nameRu, " +
                "real_list.nameSe AS nameSe, brand, category, subCategory, category_list.nameDk AS categoryDk, " +
                "category_list.nameNo AS categoryNo, category_list.nameSe AS categorySe, subCategory_list.nameDk AS subCategoryDk, " +
                "subCategory_list.nameNo AS subCategoryNo, subCategory_list.nameSe AS subCategorySe FROM products AS real_list " +
                "INNER JOIN (SELECT id, nameDk, nameNo, nameSe FROM productCategories) AS category_list ON real_list.categoryId = category_list.id " +
                "INNER JOIN (SELECT id, nameDk, nameNo, nameSe FROM productSubCategories) AS subCategory_list ON real_list.subCategoryId = subCategory_list.id where real_list.id = " +
                prod.id + ";";
        dbh.executeQuery(addToSearchableProduct);


    }

    /**
     * Builds a JSON object holding the nutrient values, menuAmount under the key amount, mealTime,
     * count and all six name fields. Null Float or String fields are put as null values. brand, id
     * and the unit data are left out.
     */
    public JSONObject getUserProductJson(){
        JSONObject object = new JSONObject();
        object.put("calories", this.calories);
        object.put("carbons", this.carbons);
        object.put("proteins", this.proteins);
        object.put("greens", this.greens);
        object.put("amount", this.menuAmount);
        object.put("fats", this.fats);
        object.put("mealTime", this.mealTime);
        object.put("name", this.name);
        object.put("nameDk", this.nameDk);
        object.put("nameEs", this.nameEs);
        object.put("nameNo", this.nameNo);
        object.put("nameRu", this.nameRu);
        object.put("nameSe", this.nameSe);
        object.put("count", this.count);
        return object;
    }

    /**
     * Returns amount, not menuAmount; the two are set independently.
     */
    public float getAmount() {
        return amount;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * Null on an object that was never loaded and never given calories.
     */
    public Float getCalories() {
        return calories;
    }

    public Float getCarbons() {
        return carbons;
    }

    public String getCategory() {
        return category;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public int getCount() {
        return count;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Null until setMunits or isServing loads the unit row.
     */
    public String getDefaultMunit() {
        return defaultMunit;
    }

    public Float getFats() {
        return fats;
    }

    public String getFeature1() {
        return feature1;
    }

    public String getFeature2() {
        return feature2;
    }

    public String getFeature3() {
        return feature3;
    }

    public String getFeature4() {
        return feature4;
    }

    public Float getFiber() {
        return fiber;
    }

    public String getField1() {
        return field1;
    }

    /**
     * Null until the unit row is loaded; isServing checks this value to decide whether a load is
     * needed.
     */
    public String getFirstIconName() {
        return firstIconName;
    }

    public String getFirstIconNameUS() {
        return firstIconNameUS;
    }

    public float getFirstIconValue() {
        return firstIconValue;
    }

    public float getFirstIconValueUS() {
        return firstIconValueUS;
    }

    public Float getGreens() {
        return greens;
    }

    /**
     * 0 until a row is loaded; after saveUserProduct it holds the id of the new row.
     */
    public int getId() {
        return id;
    }

    public Integer getLargeWeight() {
        return largeWeight;
    }

    public String getLastTimeOpened() {
        return lastTimeOpened;
    }

    /**
     * Numeric counterpart of getLocalizedName(String). The values 2 to 6 return nameNo, nameDk,
     * nameSe, nameEs and nameRu, the same fields the String version returns for Norwegian, Danish,
     * Swedish, Spanish and Russian. Every other int, including 0 and 1, returns name.
     */
    public String getLocalizedName(int language) {
        switch (language){
            case 2:
                return nameNo;
            case 3:
                return nameDk;
            case 4:
                return nameSe;
            case 5:
                return nameEs;
            case 6:
                return nameRu;
            default:
                return name;
        }
    }

    /**
     * 0 unless a cursor with a mealTime column or setMealTime supplied it.
     */
    public int getMealTime() {
        return mealTime;
    }

    public String getMeasurement() {
        return measurement;
    }

    public Float getMediumWeight() {
        return mediumWeight;
    }

    /**
     * Exported under the key amount by getUserProductJson.
     */
    public float getMenuAmount() {
        return menuAmount;
    }

    public String getMonoDisacchar() {
        return monoDisacchar;
    }

    /**
     * Key into productMunits that setMunits uses.
     */
    public Integer getMunitId() {
        return munitId;
    }

    public String getName() {
        return name;
    }

    public String getNameDietitian() {
        return nameDietitian;
    }

    public String getNameDk() {
        return nameDk;
    }

    public String getNameEs() {
        return nameEs;
    }

    public String getNameNo() {
        return nameNo;
    }

    public String getNameRu() {
        return nameRu;
    }

    public String getNameSe() {
        return nameSe;
    }

    public Integer getOpensCount() {
        return opensCount;
    }

    /**
     * Like the US picker value, 0 until the unit row is loaded.
     */
    public float getPickerValue() {
        return pickerValue;
    }

    public float getPickerValueUS() {
        return pickerValueUS;
    }

    public Integer getPriority() {
        return priority;
    }

    public Float getProteins() {
        return proteins;
    }

    public Float getPufa() {
        return pufa;
    }

    public Integer getPyramidNr() {
        return pyramidNr;
    }

    public String getSecondIconName() {
        return secondIconName;
    }

    public String getSecondIconNameUS() {
        return secondIconNameUS;
    }

    public float getSecondIconValue() {
        return secondIconValue;
    }

    public float getSecondIconValueUS() {
        return secondIconValueUS;
    }

    public Float getSmallWeight() {
        return smallWeight;
    }

    public String getSource() {
        return source;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public Float getSugars() {
        return sugars;
    }

    public String getThirdIconName() {
        return thirdIconName;
    }

    public String getThirdIconNameUS() {
        return thirdIconNameUS;
    }

    public float getThirdIconValue() {
        return thirdIconValue;
    }

    public float getThirdIconValueUS() {
        return thirdIconValueUS;
    }

    public Float getUnitWeight() {
        return unitWeight;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Holds the value read from the row; a product saved through saveUserProduct is stored with 1
     * even if this returns something else.
     */
    public int getUserProduct() {
        return userProduct;
    }

    /**
     * Does not change menuAmount.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }

    public void setCarbons(Float carbons) {
        this.carbons = carbons;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * saveUserProduct joins this id with productCategories; an id with no category row keeps the
     * product out of products_searchable.
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDefaultMunit(String defaultMunit) {
        this.defaultMunit = defaultMunit;
    }

    public void setFats(Float fats) {
        this.fats = fats;
    }

    public void setFeature1(String feature1) {
        this.feature1 = feature1;
    }

    public void setFeature2(String feature2) {
        this.feature2 = feature2;
    }

    public void setFeature3(String feature3) {
        this.feature3 = feature3;
    }

    public void setFeature4(String feature4) {
        this.feature4 = feature4;
    }

    public void setFiber(Float fiber) {
        this.fiber = fiber;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    /**
     * A non-null value stops isServing from querying productMunits, so isServing decides from this
     * name alone.
     */
    public void setFirstIconName(String firstIconName) {
        this.firstIconName = firstIconName;
    }

    public void setFirstIconNameUS(String firstIconNameUS) {
        this.firstIconNameUS = firstIconNameUS;
    }

    public void setFirstIconValue(float firstIconValue) {
        this.firstIconValue = firstIconValue;
    }

    public void setFirstIconValueUS(float firstIconValueUS) {
        this.firstIconValueUS = firstIconValueUS;
    }

    public void setGreens(Float greens) {
        this.greens = greens;
    }

    /**
     * saveUserProduct replaces this value with the id of the stored row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLargeWeight(Integer largeWeight) {
        this.largeWeight = largeWeight;
    }

    public void setLastTimeOpened(String lastTimeOpened) {
        this.lastTimeOpened = lastTimeOpened;
    }

    /**
     * Not saved by saveUserProduct; only exported through getUserProductJson.
     */
    public void setMealTime(int mealTime) {
        this.mealTime = mealTime;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public void setMediumWeight(Float mediumWeight) {
        this.mediumWeight = mediumWeight;
    }

    public void setMenuAmount(float menuAmount) {
        this.menuAmount = menuAmount;
    }

    public void setMonoDisacchar(String monoDisacchar) {
        this.monoDisacchar = monoDisacchar;
    }

    /**
     * Does not reload the unit fields. Call setMunits afterwards, since isServing only loads while
     * firstIconName is null.
     */
    public void setMunitId(Integer munitId) {
        this.munitId = munitId;
    }

    /**
     * saveUserProduct writes this name and then finds the new row by it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNameDietitian(String nameDietitian) {
        this.nameDietitian = nameDietitian;
    }

    public void setNameDk(String nameDk) {
        this.nameDk = nameDk;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public void setNameNo(String nameNo) {
        this.nameNo = nameNo;
    }

    public void setNameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    public void setNameSe(String nameSe) {
        this.nameSe = nameSe;
    }

    public void setOpensCount(Integer opensCount) {
        this.opensCount = opensCount;
    }

    public void setPickerValue(float pickerValue) {
        this.pickerValue = pickerValue;
    }

    public void setPickerValueUS(float pickerValueUS) {
        this.pickerValueUS = pickerValueUS;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setProteins(Float proteins) {
        this.proteins = proteins;
    }

    public void setPufa(Float pufa) {
        this.pufa = pufa;
    }

    public void setPyramidNr(Integer pyramidNr) {
        this.pyramidNr = pyramidNr;
    }

    public void setSecondIconName(String secondIconName) {
        this.secondIconName = secondIconName;
    }

    public void setSecondIconNameUS(String secondIconNameUS) {
        this.secondIconNameUS = secondIconNameUS;
    }

    public void setSecondIconValue(float secondIconValue) {
        this.secondIconValue = secondIconValue;
    }

    public void setSecondIconValueUS(float secondIconValueUS) {
        this.secondIconValueUS = secondIconValueUS;
    }

    public void setSmallWeight(Float smallWeight) {
        this.smallWeight = smallWeight;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Like setCategoryId, this must match a productSubCategories id for the searchable copy to be
     * made.
     */
    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSugars(Float sugars) {
        this.sugars = sugars;
    }

    public void setThirdIconName(String thirdIconName) {
        this.thirdIconName = thirdIconName;
    }

    public void setThirdIconNameUS(String thirdIconNameUS) {
        this.thirdIconNameUS = thirdIconNameUS;
    }

    public void setThirdIconValue(float thirdIconValue) {
        this.thirdIconValue = thirdIconValue;
    }

    public void setThirdIconValueUS(float thirdIconValueUS) {
        this.thirdIconValueUS = thirdIconValueUS;
    }

    public void setUnitWeight(Float unitWeight) {
        this.unitWeight = unitWeight;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * saveUserProduct does not read this value.
     */
    public void setUserProduct(int userProduct) {
        this.userProduct = userProduct;
    }
}
