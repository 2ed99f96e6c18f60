/*
 * Supplies the option lists for number and unit pickers, and turns displayed unit labels back into
 * stored unit codes. Unit lists are built fresh on each call from string resources read through
 * BariatricIQ.getContext(), so the labels follow the app's current resources. The two
 * getDefault...FromMunit methods find a label's position in the full metric or US list with
 * indexOfStringInArray. They then map that position to a fixed code through the index constants,
 * so those constants must stay in step with the order of getAllMetricMunits and getAllUSMunits.
 * The other helpers build numeric ranges, or search and extend string arrays.
 */
package com.ixretix.bariatriciq.Model;

import android.content.Context;

import com.ixretix.bariatriciq.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PickerValueRepository {
    /**
     * Positions of each label in getAllMetricMunits only; the shorter metric lists drop entries,
     * so the same label can sit at a different index there.
     */
    private static final int GRAMS = 0;
    private static final int KILOGRAMS = 1;
    private static final int MILILITERS = 2;
    private static final int DILILITERS = 3;
    private static final int TSP = 4;
    private static final int TBSP = 5;
    private static final int CUP = 6;
    private static final int UNITS = 7;
    private static final int SMALL = 8;
    private static final int MEDIUM = 9;
    private static final int LARGE = 10;
    private static final int SLICES = 11;

    /**
     * Positions of each label in getAllUSMunits; the US list has no ml or dl, so tsp sits at 2
     * here rather than 4.
     */
    private static final int OZ_US = 0;
    private static final int LB_US = 1;
    private static final int TSP_US = 2;
    private static final int TBSP_US = 3;
    private static final int CUP_US = 4;
    private static final int UNITS_US = 5;
    private static final int SMALL_US = 6;
    private static final int MEDIUM_US = 7;
    private static final int LARGE_US = 8;
    private static final int SLICES_US = 9;

    //Metric measurements picker values for weight in gr (from 0 to 900gr)
    public static String[] getProductWeightUnits(){
        // The step grows with the weight: 1 up to 20, 5 up to 60, 10 up to 100, 25 up to 200, 50
        // up to 500, then 100. Traced, this gives 0..20, 25..60, 70..100, 125..200, 250..500 and
        // 600..900, 47 entries in all.
        ArrayList<String> weightValues = new ArrayList<>();
        int weight = 0;

        weightValues.add(Integer.toString(weight));
        // Each pass adds a step before the value is stored, so the last value stored is the one
        // that reaches 900; the step sizes land exactly on 900.
        while (weight < 900) {
            if (weight < 20) {
                weight += 1;
            }
            else if (weight < 60){
                weight += 5;
            }
            else if (weight < 100) {
                weight += 10;
            }
            else if (weight < 200) {
                weight += 25;
            }
            else if (weight < 500) {
                weight += 50;
            }
            else {
                weight += 100;
            }
            weightValues.add(Integer.toString(weight));
        }

        return weightValues.toArray(new String[weightValues.size()]);
    }

    //Metric measurements picker values for weight in gr (from 0 to 100gr)
    public static String[] getUserProductWeightUnits(){
        ArrayList<String> weightValues = new ArrayList<>();
        // 101 entries, "0" through "100", so a picker index equals the gram value.
        for (int i = 0; i <= 100; i++) {
            weightValues.add(Integer.toString(i));
        }

        return weightValues.toArray(new String[weightValues.size()]);
    }

    /**
     * Turns a displayed US label into its stored code; for example, the tsp label sits at index 2
     * and yields "tsp".
     */
    public static String getDefaultUSMunitFromMunit(String mUnit) {
        // A label that is not in the list also gives index 0 from indexOfStringInArray, and so
        // maps to "oz".
        return switch (indexOfStringInArray(mUnit, getAllUSMunits())) {
            case OZ_US -> "oz";
            case LB_US -> "lb";
            case TSP_US -> "tsp";
            case TBSP_US -> "tbsp";
            case CUP_US -> "cup";
            case UNITS_US -> "units";
            case SMALL_US -> "small";
            case MEDIUM_US -> "medium";
            case LARGE_US -> "large";
            case SLICES_US -> "slices";
            default -> "";
        };
    }

    /**
     * Same lookup for metric labels: the label at index 4 gives "tsp", and a label that is not
     * found gives index 0 and so "g".
     */
    public static String getDefaultMetricMunitFromMunit(String mUnit) {
        return switch (indexOfStringInArray(mUnit, getAllMetricMunits())) {
            case GRAMS -> "g";
            case KILOGRAMS -> "kg";
            case MILILITERS -> "ml";
            case DILILITERS -> "dl";
            case TSP -> "tsp";
            case TBSP -> "tbsp";
            case CUP -> "cup";
            case UNITS -> "units";
            case SMALL -> "small";
            case MEDIUM -> "medium";
            case LARGE -> "large";
            case SLICES -> "slices";
            default -> "";
        };
    }

    /**
     * Full metric list of 12 labels, in the order the GRAMS..SLICES constants assume; reordering
     * or inserting entries here means changing those constants too.
     */
    public static String[] getAllMetricMunits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.g),
                BariatricIQ.getContext().getString(R.string.kg),
                BariatricIQ.getContext().getString(R.string.ml),
                BariatricIQ.getContext().getString(R.string.dl),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.units),
                BariatricIQ.getContext().getString(R.string.small),
                BariatricIQ.getContext().getString(R.string.medium),
                BariatricIQ.getContext().getString(R.string.large),
                BariatricIQ.getContext().getString(R.string.slices)
        };
    }

    /**
     * Full US list of 10 labels, in the order the OZ_US..SLICES_US constants assume.
     */
    public static String[] getAllUSMunits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.oz),
                BariatricIQ.getContext().getString(R.string.lb),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.units),
                BariatricIQ.getContext().getString(R.string.small),
                BariatricIQ.getContext().getString(R.string.medium),
                BariatricIQ.getContext().getString(R.string.large),
                BariatricIQ.getContext().getString(R.string.slices)
        };
    }

    /**
     * The first eight entries of the full metric list, so its indices still match the metric
     * constants.
     */
    public static String[] getAllMetricMunitsWithUnits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.g),
                BariatricIQ.getContext().getString(R.string.kg),
                BariatricIQ.getContext().getString(R.string.ml),
                BariatricIQ.getContext().getString(R.string.dl),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.units)
        };
    }

    /**
     * The first six entries of the full US list, so its indices still match the US constants.
     */
    public static String[] getAllUSMunitsWithUnits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.oz),
                BariatricIQ.getContext().getString(R.string.lb),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.units)
        };
    }

    /**
     * Leaves out ml, dl, units and sizes, so slices is at index 5 here, not 11; positions in this
     * array do not match the metric constants.
     */
    public static String[] getAllMetricMunitsWithSlices() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.g),
                BariatricIQ.getContext().getString(R.string.kg),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.slices)
        };
    }

    /**
     * The first five US entries plus slices, which sits at index 5 instead of 9.
     */
    public static String[] getAllUSMunitsWithSlices() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.oz),
                BariatricIQ.getContext().getString(R.string.lb),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
                BariatricIQ.getContext().getString(R.string.slices)
        };
    }

    /**
     * Leaves out units and slices, so from small onward each position is one lower than in the
     * full metric list (small is at 7 here, not 8).
     */
    public static String[] getAllMetricMunitsWithMediumSizes() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.g),
                BariatricIQ.getContext().getString(R.string.kg),
                BariatricIQ.getContext().getString(R.string.ml),
                BariatricIQ.getContext().getString(R.string.dl),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),

                BariatricIQ.getContext().getString(R.string.small),
                BariatricIQ.getContext().getString(R.string.medium),
                BariatricIQ.getContext().getString(R.string.large),
        };
    }

    /**
     * Leaves out units, so small is at 5 here rather than 6.
     */
    public static String[] getAllUSMunitsWithMediumSizes() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.oz),
                BariatricIQ.getContext().getString(R.string.lb),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),

                BariatricIQ.getContext().getString(R.string.small),
                BariatricIQ.getContext().getString(R.string.medium),
                BariatricIQ.getContext().getString(R.string.large)
        };
    }

    /**
     * The first seven metric entries, so its indices match the metric constants.
     */
    public static String[] getAllMetricMunitsWithoutUnits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.g),
                BariatricIQ.getContext().getString(R.string.kg),
                BariatricIQ.getContext().getString(R.string.ml),
                BariatricIQ.getContext().getString(R.string.dl),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup)
        };
    }

    /**
     * The first five US entries, so its indices match the US constants.
     */
    public static String[] getAllUSMunitsWithoutUnits() {
        return new String[]{
                BariatricIQ.getContext().getString(R.string.oz),
                BariatricIQ.getContext().getString(R.string.lb),
                BariatricIQ.getContext().getString(R.string.tsp),
                BariatricIQ.getContext().getString(R.string.tbsp),
                BariatricIQ.getContext().getString(R.string.cup),
        };
    }

    public static String[] getWeightDecimals() {
        ArrayList<String> weightDecimalsValues = new ArrayList<>();
        // Ten suffixes, ".0" through ".9", each with one decimal digit.
        for (int i = 0; i < 10; i++) {
            weightDecimalsValues.add("." + i);
        }

        return weightDecimalsValues.toArray(new String[weightDecimalsValues.size()]);
    }

    public static String[] getDays() {
        ArrayList<String> daysValues = new ArrayList<>();
        // The upper bound is exclusive, so the values run from "1" to "364"; index 0 holds 1, so a
        // picker index plus one gives the day count.
        for (int i = 1; i < 365; i++) {
            daysValues.add(Integer.toString(i));
        }

        return daysValues.toArray(new String[daysValues.size()]);
    }

    public static String[] getLanguages() {
        // Fixed English names that are not read from resources, so they do not change with the app
        // language.
        return new String[]{
                "English",
                "Spanish",
                "Swedish",
                "Danish",
                "Russian",
                "Norwegian"
        };
    }

    /**
     * Two entries: metric at index 0 and US at index 1.
     */
    public static String[] getMeasurements() {
        return new String[]{
                BariatricIQ.getContext().getResources().getString(R.string.metric_measurement),
                BariatricIQ.getContext().getResources().getString(R.string.us_measurement)
        };
    }

    public static String[] getGenders() {
        return new String[]{
                BariatricIQ.getContext().getResources().getString(R.string.male),
                BariatricIQ.getContext().getResources().getString(R.string.female)
        };
    }

    /**
     * Linear search with String.equals that returns the first matching index. The value must not
     * be null, since equals is called on it. When nothing matches it returns 0, which looks the
     * same as a match at index 0.
     */
    public static int indexOfStringInArray(String value, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if(value.equals(array[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the same exact, case-sensitive match as indexOfStringInArray, but reports only whether
     * a match exists; an empty array gives false.
     */
    public static Boolean checkIfValueIsInArray(String value, String[] array) {
        for (String s : array) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a numeric string between two neighbours that bracket it, so an ascending list stays
     * ascending. For example, "15" goes between "10" and "20". Every entry and the value must
     * parse as int, or parseInt throws NumberFormatException. Both comparisons are strict, so a
     * value equal to an existing entry, below the first entry or above the last one is not
     * inserted.
     */
    public static String[] insertValueToArray(String value, String[] array) {
        // Copies into an ArrayList because the list from Arrays.asList has a fixed size and cannot
        // take an insert.
        ArrayList<String> arrayAsList = new ArrayList<>(Arrays.asList(array));

        int i = 0;
        while (i < arrayAsList.size()) {
            // The size is read on every pass, so after an insert the loop also visits the new
            // entry; comparing that entry with itself fails, so the value is not added twice.
            boolean hasNext = i+1 < arrayAsList.size();
            if (hasNext &&
                    Integer.parseInt(value) != i &&
                    Integer.parseInt(value) > Integer.parseInt(arrayAsList.get(i)) &&
                    Integer.parseInt(value) < Integer.parseInt(arrayAsList.get(i+1))) {
                arrayAsList.add(i+1, value);
            }
            i += 1;
        }
        return arrayAsList.toArray(new String[arrayAsList.size()]);
    }

    /**
     * Reads from the Context passed in rather than BariatricIQ.getContext(); the five labels come
     * in the order breakfast, first snack, lunch, second snack, dinner.
     */
    public static String[] getMealtimes(Context context) {
        return new String[]{
                context.getResources().getString(R.string.breakfast),
                context.getResources().getString(R.string.snack_one),
                context.getResources().getString(R.string.lunch),
                context.getResources().getString(R.string.snack_two),
                context.getResources().getString(R.string.dinner)
        };
    }
}
