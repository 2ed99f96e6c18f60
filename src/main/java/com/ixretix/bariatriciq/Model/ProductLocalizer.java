/*
 * Turns a stored unit code, such as "g" or "serving (60 g)", into its localized label from the
 * given Context's string resources.
 */
package com.ixretix.bariatriciq.Model;

import android.content.Context;

import com.ixretix.bariatriciq.R;

public class ProductLocalizer {
    /**
     * Matching is exact and case-sensitive, and any code not listed returns "". A null munit
     * throws NullPointerException, as a switch on String does. Singular and plural codes such as
     * "unit" and "units", or "slice" and "slices", each have their own resource, and so do the
     * metric and US serving codes.
     */
    public static String getLocalizedMunit(String munit, Context context) {
        return switch (munit) {
            case "units" -> context.getResources().getString(R.string.units);
            case "unit" -> context.getResources().getString(R.string.unit);
            case "serving (60 g)" -> context.getResources().getString(R.string.serving_g);
            case "serving (2 oz)" -> context.getResources().getString(R.string.serving_us);
            case "g" -> context.getResources().getString(R.string.g);
            case "kg" -> context.getResources().getString(R.string.kg);
            case "ml" -> context.getResources().getString(R.string.ml);
            case "dl" -> context.getResources().getString(R.string.dl);
            case "tsp" -> context.getResources().getString(R.string.tsp);
            case "tbsp" -> context.getResources().getString(R.string.tbsp);
            case "cup" -> context.getResources().getString(R.string.cup);
            case "small" -> context.getResources().getString(R.string.small);
            case "medium" -> context.getResources().getString(R.string.medium);
            case "large" -> context.getResources().getString(R.string.large);
            case "slice" -> context.getResources().getString(R.string.slice);
            case "slices" -> context.getResources().getString(R.string.slices);
            case "oz" -> context.getResources().getString(R.string.oz);
            case "lb" -> context.getResources().getString(R.string.lb);
            default -> "";
        };
    }
}
