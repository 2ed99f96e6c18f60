package com.ixretix.bariatriciq.Model.DayMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ixretix.bariatriciq.Helpers.WS.WSAPIConsts;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.MeasurementConverter;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The products eaten on one day, kept in hasProductsInProductList (one row per add, with the amount
 * in the product's default unit), their nutrient totals, and the advisor's targets for the surgery
 * time index. The totals and percentages follow the last product list loaded.
 */
public class DayMenuManager {
    public Date menuDate;
    /**
     * Set by the caller or by updateProductListForDayMenuWithDate. The getter alone only returns a
     * new list.
     */
    public ArrayList<Products> products = new ArrayList<>();
    public ArrayList<IQMessages> iqMessages = new ArrayList<>();
    public DayMenuAdvisor advisor;

    /**
     * Totals of the loaded products, in kcal for calories and grams for the rest.
     */
    public float caloriesInMenu;
    public float proteinInMenu;
    public float fatsInMenu;
    public float carbsInMenu;
    public float greensInMenu;

    /**
     * Each total as a percentage of the advisor's target, rounded (float sums such as 211.99998 g
     * of 200 g must read 106, not 105); values above 100 are kept.
     */
    public int caloriesPercentage;
    public int proteinPercentage;
    public int fatsPercentage;
    public int carbsPercentage;
    public int greensPercentage;

    /**
     * Menu rows store and match the date as this text, so every query must use the same pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DayMenuManager(Context context, Date menuDate) {
        this(context, menuDate, null);
    }

    /**
     * A given surgery date replaces the stored one, so User's own rule counts the time index from
     * it (FoodFragment passes today while the surgery is still ahead).
     */
    public DayMenuManager(Context context, Date menuDate, Date surgeryDate) {
        this.menuDate = menuDate;
        User user = new User();
        user.setDataFromUserDefaults(context);
        if (surgeryDate != null) {
            // Written as yyyy-MM-dd text, the same pattern dateFormat uses.
            user.surgeryDate = dateFormat.format(surgeryDate);
        }
        // The targets are fixed here, so a different surgery date needs a new manager.
        this.advisor = new DayMenuAdvisor(user.getSurgeryDateIndex());
    }

    /**
     * Stores value of munit (a unit code or an amount button's icon name) converted to the
     * product's default unit; unit and units products are stored in grams.
     */
    public void addProductToMenu(Products product, float value, String munit, Date date, int mealTime) {
        // For example, 2 tbsp of a product kept in dl gives 2 * 15 / 100 = 0.3 dl. 2 slices of a
        // unit product with unitWeight 40 gives 2 * 40 / 1 = 80 g.
        float amount = value * gramsIn(product, munit) / gramsInStoredUnit(product);
        // One row per add. Repeated adds are summed when the menu is read.
        DBHelper.getInstance().executeQuery("INSERT INTO hasProductsInProductList (productId, date, mealTime, amount) VALUES (?, ?, ?, ?)",
                new Object[]{product.id, dateFormat.format(date), mealTime, amount});
    }

    /**
     * Removes every row of the product at its meal time on that date.
     */
    public void deleteProductFromMenu(Products product, Date date) {
        // Matches on product.mealTime, so the product must carry the meal time of its menu rows.
        DBHelper.getInstance().executeQuery("DELETE FROM hasProductsInProductList WHERE productId = ? AND date = ? AND mealTime = ?",
                new Object[]{product.id, dateFormat.format(date), product.mealTime});
    }

    /**
     * One product per product and meal time, with count (rows added) and menuAmount (their sum).
     * Also brings the totals and percentages up to date for this list.
     */
    public ArrayList<Products> getProductListForDayMenuWithDate(Date date) {
        ArrayList<Products> menuProducts = new ArrayList<>();
        float calories = 0, proteins = 0, fats = 0, carbs = 0, greens = 0;

        // The same product at two meal times gives two entries. For example, 100 g added twice at
        // one meal gives count 2 and menuAmount 200.
        Cursor cursor = DBHelper.getInstance().getValuesWithQuery("SELECT p.*, h.mealTime, count(*) AS menuCount, sum(h.amount) AS menuAmount FROM products p " +
                "INNER JOIN hasProductsInProductList h ON p.id = h.productId WHERE h.date = ? GROUP BY h.productId, h.mealTime ORDER BY h.mealTime",
                new String[]{dateFormat.format(date)});

        while (cursor.moveToNext()) {
            Products product = new Products(cursor);
            product.setMunits();
            product.count = cursor.getInt(cursor.getColumnIndex("menuCount"));
            product.menuAmount = cursor.getFloat(cursor.getColumnIndex("menuAmount"));
            menuProducts.add(product);

            // Nutrients are given per 100 g (or 100 ml) of the product.
            float per100 = product.menuAmount * gramsInStoredUnit(product) / 100;
            calories += product.calories * per100;
            proteins += product.proteins * per100;
            fats += product.fats * per100;
            // carbons holds the carbohydrates.
            carbs += product.carbons * per100;
            greens += product.greens * per100;
        }
        cursor.close();

        // The totals are replaced, not added to, so reloading a day never counts it twice. An
        // empty day gives 0.
        caloriesInMenu = calories;
        proteinInMenu = proteins;
        fatsInMenu = fats;
        carbsInMenu = carbs;
        greensInMenu = greens;

        // A zero target gives 0 for a zero total (NaN) and Integer.MAX_VALUE for a positive one
        // (infinity).
        caloriesPercentage = Math.round(calories / advisor.targetCalories * 100);
        proteinPercentage = Math.round(proteins / advisor.targetProteins * 100);
        fatsPercentage = Math.round(fats / advisor.targetFats * 100);
        carbsPercentage = Math.round(carbs / advisor.targetCarbs * 100);
        greensPercentage = Math.round(greens / advisor.targetGreens * 100);

        return menuProducts;
    }

    public void updateProductListForDayMenuWithDate(Date date) {
        // Keeps products in step with the totals it sets.
        this.products = getProductListForDayMenuWithDate(date);
    }

    public boolean hasUserProducts(ArrayList<Products> products) {
        for (Products product : products) {
            // 1 marks a product the user made. An empty list gives false.
            if (product.userProduct == 1) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<IQMessages> getIqMessagesWithDate(Date date, Context context) {
        return new IQMessageManager(context).getDietMessagesWithDate(date);
    }

    public ArrayList<IQMessages> getIqMessagesWithProduct(Products product, Context context) {
        return new IQMessageManager(context).getDietMessagesWithProduct(product);
    }

    /**
     * Grams (or ml) in one munit of this product: piece sizes use the product's weights, servings
     * the size in their label, and g, ml or an unknown code count as 1.
     */
    private static float gramsIn(Products product, String munit) {
        // munit must not be null, as a switch on a null String throws.
        switch (munit) {
            case "kg":
                return 1000;
            case "dl":
                return 100;
            case "tsp":
                return 5;
            case "tbsp":
                return 15;
            case "cup":
                return 240;
            case "oz":
                // Fluid ounces for drinks, as the menu rows show them back (convertMlToOz/DlToOz)
                return product.defaultMunit.equals("ml") || product.defaultMunit.equals("dl") ? 1 / MeasurementConverter.convertMlToOz(1) : MeasurementConverter.convertOzToG(1);
            case "lb":
                return MeasurementConverter.convertLbsToG(1);
            case "unit":
            case "units":
            case "slice":
            case "slices":
                // Pieces and slices both use unitWeight.
                return product.unitWeight;
            case "small":
                return product.smallWeight;
            case "medium":
                return product.mediumWeight;
            case "large":
                return product.largeWeight;
            case "serving (60 g)":
                return 60;
            case "serving (2 oz)":
                return MeasurementConverter.convertOzToG(2);
            default:
                return 1;
        }
    }

    private static float gramsInStoredUnit(Products product) {
        // Unit products are kept in grams, so a gram is their stored unit.
        if (product.defaultMunit.equals("unit") || product.defaultMunit.equals("units")) {
            return 1;
        }
        return gramsIn(product, product.defaultMunit);
    }

    /**
     * Posts the user's own products to the web service without waiting for the answer. A reply
     * "response" of "1" clears UPDATE_PRODUCTS and counts the upload in UPDATE_PRODUCTS_COUNT.
     */
    public static void addManyProductsToWs() {
        final Context context = BariatricIQ.getContext();
        JSONArray productsJson = new JSONArray();

        // userProduct is bound as the text "1".
        Cursor cursor = DBHelper.getInstance().getValuesWithQuery("SELECT id FROM products WHERE userProduct = ?", new String[]{"1"});
        while (cursor.moveToNext()) {
            productsJson.add(new Products(context, cursor.getInt(0)).getUserProductJson());
        }
        cursor.close();

        // Sent even when there are no user products, as an empty JSON array. The empty params list
        // leaves the URL as <base>products/add_many_products.
        new User().userAPI.client.newCall(WSAPIConsts.getRequest("products", "/add_many_products", new ArrayList<>(), productsJson.toJSONString())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged. UPDATE_PRODUCTS keeps its value, and nothing here retries.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread. string() reads the whole body once and closes it.
                String body = response.body().string();
                try {
                    JSONObject json = (JSONObject) new JSONParser().parse(body);
                    // json-simple gives numbers as Long, so only the string "1" counts, not the
                    // number 1.
                    if (response.isSuccessful() && "1".equals(json.get("response"))) {
                        SharedPreferences pref = context.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
                        // apply writes in the background. The count goes up by one per accepted
                        // upload.
                        pref.edit().putBoolean("UPDATE_PRODUCTS", false)
                                .putInt("UPDATE_PRODUCTS_COUNT", pref.getInt("UPDATE_PRODUCTS_COUNT", 0) + 1).apply();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
