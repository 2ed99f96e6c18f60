/*
 * Wraps DatabaseSearcher for the UI. It loads the user's stored settings once at construction.
 * Each search then builds a fresh searcher with that user's language id and passes in the columns
 * to query.
 */
package com.ixretix.bariatriciq.Model.DayMenu.Searching;

import android.content.Context;

import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;

import java.util.ArrayList;

public class ProductSearchManager {
    Context context;
    User user;
    DBHelper dbHelper;

    public ProductSearchManager(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance();
        this.user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
    }

    public ArrayList<Products> searchProductById(String searchQuery) {
        // Searches only the id column; the query text must parse as a long.
        DatabaseSearcher searcher = new DatabaseSearcher(context, user.getLanguageId());
        ArrayList<Products> products = searcher.makeSearchById("products", "products_searchable", new Field[] {new Field("id", true)}, true, searchQuery);
        return products;
    }

    /**
     * nameColumn names the product-name column to search; user.language separately picks the
     * category columns.
     */
    public ArrayList searchProducts(String searchQuery, String nameColumn) {
        // The name column is matched by prefix, while brand and both category columns are matched
        // as whole tokens. Name is listed first because DatabaseSearcher uses the first field for
        // its word-order and phrase queries.
        DatabaseSearcher searcher = new DatabaseSearcher(context, user.getLanguageId());
        ArrayList products;
        Field nameField = new Field(nameColumn, false);
        Field brandField = new Field("brand", true);
        String columnCategory = "";
        String columnSubCategory = "";

        // A String switch throws NullPointerException if language is null. Any value not listed
        // falls to the unsuffixed category columns.
        switch (user.language) {
            case "Norwegian": {
                columnCategory = "categoryNo";
                columnSubCategory = "subCategoryNo";
                break;
            }
            case "Danish": {
                columnCategory = "categoryDk";
                columnSubCategory = "subCategoryDk";
                break;
            }
            case "Swedish": {
                columnCategory = "categorySe";
                columnSubCategory = "subCategorySe";
                break;
            }
            case "Spanish": {
                columnCategory = "categoryEs";
                columnSubCategory = "subCategoryEs";
                break;
            }
            case "Russian": {
                columnCategory = "categoryRu";
                columnSubCategory = "subCategoryRu";
                break;
            }
            default: {
                columnCategory = "category";
                columnSubCategory = "subCategory";
                break;
            }

        }
        Field categoryField = new Field(columnCategory, true);
        Field subcategoryField = new Field(columnSubCategory, true);

        products = searcher.makeSearchWithData("products", "products_searchable", new Field[] {nameField, brandField, categoryField, subcategoryField}, true, searchQuery);
        return products;
    }
}
