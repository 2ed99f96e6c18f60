/*
 * Runs one diet rule against the database and returns the products that satisfy it. Both queries
 * count rows per product and then keep only rows that meet the rule's SQL condition held in
 * clauseQuery. The dated query works on the products listed for one day, and the other works on a
 * single product by id. Both pass their cursor to getProductsFromQuery, which turns each row into
 * a Products with its count.
 */
package com.ixretix.bariatriciq.Model.DayMenu;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.Products;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IQMessageFinder {
    public String clauseQuery;
    public String clauseOperator;
    public int clauseNoOfDays;
    public int clauseId;
    public int messageType;
    public int replaceContidion;
    public int countProducts;

    public IQMessages message;
    private DBHelper dbHelper;

    public IQMessageFinder(String clauseOperator, String clauseQuery, int clauseNoOfDays, IQMessages message){
        this.clauseQuery = clauseQuery;
        this.clauseOperator = clauseOperator;
        this.clauseNoOfDays = clauseNoOfDays;
        this.message = message;
        this.dbHelper = DBHelper.getInstance();
    }

    /**
     * Groups the day's entries by product and meal time, so a product listed at two meal times
     * comes back twice, each with its own count(*).
     */
    public ArrayList productsArrayFromProductsListThatFitsWithDate(Date date) {
        // The query compares productsBool.date as text, so the date must be in this same
        // yyyy-MM-dd form to match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(date);
        ArrayList products = getProductsFromQuery(dbHelper.getValuesWithQuery("SELECT * FROM (SELECT *, count(*) FROM products p INNER JOIN hasProductsInProductList productsBool ON p.id = productsBool.productId AND productsBool.date = '" + dateStr + "' INNER JOIN productList list ON list.id = 1 GROUP BY p.id, productsBool.mealTime ORDER BY mealTime) where " + clauseQuery + ";"));
        return products;
    }

    public ArrayList productsArrayWithProductId(int productId) {
        // Adds a constant mealTime of 0 so these rows have the same columns as the dated query's
        // rows.
        ArrayList products = getProductsFromQuery(dbHelper.getValuesWithQuery("SELECT *, 0 as mealTime FROM (SELECT *, count(*) FROM products p where p.id = " + productId + ") where " + clauseQuery + ";"));
        return products;
    }

    /**
     * Reads every row, sets its count from the count(*) column and closes the cursor at the end;
     * an empty cursor gives an empty list.
     */
    private ArrayList getProductsFromQuery(Cursor cursor){
        ArrayList products = new ArrayList();
        cursor.moveToFirst();

        if (cursor.moveToFirst()){

            while (!cursor.isAfterLast()) {
                Products product = new Products(cursor);
                DatabaseUtils.dumpCursorToString(cursor);

                product.setMunits();

                product.count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                products.add(product);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }
}
