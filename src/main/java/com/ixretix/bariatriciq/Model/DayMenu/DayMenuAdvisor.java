package com.ixretix.bariatriciq.Model.DayMenu;

import android.database.Cursor;

import com.ixretix.bariatriciq.Model.DBHelper;

/**
 * Day targets for one surgery time index, read from dayMenuTargets. A bar is green while the menu
 * total lies within min..max, and target is its 100 % mark. Calories are in kcal, the rest in
 * grams. With no row for the index every value stays 0.
 */
public class DayMenuAdvisor {
    public float minCalories;
    public float maxCalories;
    public float targetCalories;
    public float minProteins;
    public float maxProteins;
    public float targetProteins;
    public float minFats;
    public float maxFats;
    public float targetFats;
    public float minCarbs;
    public float maxCarbs;
    public float targetCarbs;
    public float minGreens;
    public float maxGreens;
    public float targetGreens;

    /**
     * timeIndex is the user's surgery time index, as DayMenuManager passes it from
     * getSurgeryDateIndex.
     */
    public DayMenuAdvisor(int timeIndex) {
        // The index is bound as a string argument of the placeholder.
        Cursor cursor = DBHelper.getInstance().getValuesWithQuery("SELECT * FROM dayMenuTargets WHERE timeIndex = ?", new String[]{String.valueOf(timeIndex)});

        // Only the first row for the index is read.
        if (cursor.moveToFirst()) {
            minCalories = cursor.getFloat(cursor.getColumnIndex("minCalories"));
            maxCalories = cursor.getFloat(cursor.getColumnIndex("maxCalories"));
            targetCalories = cursor.getFloat(cursor.getColumnIndex("targetCalories"));
            minProteins = cursor.getFloat(cursor.getColumnIndex("minProteins"));
            maxProteins = cursor.getFloat(cursor.getColumnIndex("maxProteins"));
            targetProteins = cursor.getFloat(cursor.getColumnIndex("targetProteins"));
            minFats = cursor.getFloat(cursor.getColumnIndex("minFats"));
            maxFats = cursor.getFloat(cursor.getColumnIndex("maxFats"));
            targetFats = cursor.getFloat(cursor.getColumnIndex("targetFats"));
            minCarbs = cursor.getFloat(cursor.getColumnIndex("minCarbs"));
            maxCarbs = cursor.getFloat(cursor.getColumnIndex("maxCarbs"));
            targetCarbs = cursor.getFloat(cursor.getColumnIndex("targetCarbs"));
            minGreens = cursor.getFloat(cursor.getColumnIndex("minGreens"));
            maxGreens = cursor.getFloat(cursor.getColumnIndex("maxGreens"));
            targetGreens = cursor.getFloat(cursor.getColumnIndex("targetGreens"));
        }
        // Closed whether or not a row was found.
        cursor.close();
    }
}
