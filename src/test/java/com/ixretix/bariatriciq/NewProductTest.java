/*
 * Covers products that users make from the day menu. A search that finds nothing offers only the
 * create row, the form rejects an empty save, and a saved product shows in search, goes into the
 * menu and is posted at the next start. A second test saves two products under one name and checks
 * their ids and the serving rule. The helpers share the activity and list fields set in the first
 * test, and lay the window out by hand so rows can be read and tapped as on-screen children.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day menu's "create new product" row, the form, search, the menu and the upload. */
public class NewProductTest extends AppTest {

    /**
     * Set only by createdProductIsSearchableAddableAndUploaded; the helpers below need it.
     */
    private Activity activity;
    private ExpandableListView list;

    @Test
    public void createdProductIsSearchableAddableAndUploaded() throws Exception {
        Context ctx = BariatricIQ.getContext();
        User u = new User();
        u.setDataFromUserDefaults(ctx);
        u.isFirstTime = false;
        u.saveToUserDefaults(ctx);
        SharedPreferences prefs = ctx.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // The start's upload of no products is answered before the form sets the flag
        waitUntil(() -> prefs.getInt("UPDATE_PRODUCTS_COUNT", 0) == 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.day_menu_list);
        // A name unique to this run, made only of letters, with the digits of the base-36 time
        // turned into q, so a search for it finds only this product.
        String name = "Zqxfood" + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "q");

        // A word that finds nothing: only the "create new product" row; empty name saves nothing
        search(name);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(DayMenuListAdapter.FOOD_SECTION_INDEX));
        tapResult(0);
        assertNotNull(activity.findViewById(R.id.new_product_save_btn));
        activity.findViewById(R.id.new_product_save_btn).performClick();
        assertEquals(ctx.getString(R.string.inform_fill_all_field), ShadowToast.getTextOfLatestToast());
        assertEquals(0, userProducts());

        // Filled in and saved: the form closes, the product is the result, its amount buttons add it
        ((EditText) activity.findViewById(R.id.new_product_name_edit)).setText(name);
        ((EditText) activity.findViewById(R.id.new_product_calories_edit)).setText("250");
        ((EditText) activity.findViewById(R.id.new_product_proteins_edit)).setText("12,5");
        // The proteins were typed with a decimal comma; the check below expects 12.5.
        activity.findViewById(R.id.new_product_save_btn).performClick();
        layout();
        assertNull(activity.findViewById(R.id.new_product_save_btn));
        assertEquals(1, userProducts());
        // Saving raises UPDATE_PRODUCTS, which the upload at the next start clears.
        assertTrue(prefs.getBoolean("UPDATE_PRODUCTS", false));
        assertEquals(name + " " + ctx.getString(R.string.user_added), resultTitle(0));
        tapResult(0);
        // default_btn_one adds the product to today's menu, where it is the first row, and the
        // toast names it.
        activity.findViewById(R.id.default_btn_one).performClick();
        layout();
        Products added = new DayMenuManager(ctx, new Date()).getProductListForDayMenuWithDate(new Date()).get(0);
        assertEquals(name, added.getName());
        assertEquals(12.5f, added.getProteins(), 0.01f);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(name));

        // Found again by search, marked as user added
        search("");
        // After the search is cleared, a 9-letter prefix finds the product again.
        search(name.substring(0, 9));
        assertEquals(name + " " + ctx.getString(R.string.user_added), resultTitle(0));

        // The next start posts it to the web service
        ((BariatricIQ) RuntimeEnvironment.getApplication()).onCreate();
        waitUntil(() -> stubLast().contains(name));
        waitUntil(() -> !prefs.getBoolean("UPDATE_PRODUCTS", true));
    }

    /** A second product of the same name gets its own id; a product with no unit row is no serving. */
    @Test
    public void sameNameProductsKeepTheirOwnIdsAndNoUnitRowMeansNoServing() {
        Context ctx = BariatricIQ.getContext();
        Products first = new Products(ctx, 708);
        first.name = "Soup of the day";
        first.saveUserProduct();
        Products second = new Products(ctx, 4709);
        second.name = first.name;
        second.saveUserProduct();
        assertNotEquals(first.id, second.id);
        // The copy of 4709 keeps munitId 4 when it is reloaded by its new id.
        assertEquals(Integer.valueOf(4), new Products(ctx, second.id).munitId);

        Products unknownUnit = new Products(ctx, 708);
        unknownUnit.munitId = 99;
        assertFalse(unknownUnit.isServing());
    }

    private int userProducts() {
        // Counts the saved user products straight from the database, then closes the cursor.
        android.database.Cursor c = DBHelper.getInstance().getValuesWithQuery("SELECT id FROM products WHERE userProduct = 1", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at 720 by 1280, so the list has child views for
        // getChildAt in the helpers to find.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private void search(String text) throws InterruptedException {
        layout();
        DayMenuListAdapter adapter = (DayMenuListAdapter) list.getExpandableListAdapter();
        // The adapter's result list before the search, compared by reference: the wait ends when
        // the adapter assigns any new list, even an equal one.
        Object old = adapter.searchResults;
        ((EditText) activity.findViewById(R.id.searchBar)).setText(text);
        waitUntil(() -> adapter.searchResults != old);
        layout();
    }

    private void tapResult(int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(DayMenuListAdapter.FOOD_SECTION_INDEX, child));
        // Children are indexed from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        layout();
    }

    private String resultTitle(int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(DayMenuListAdapter.FOOD_SECTION_INDEX, child));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.result_title_label)).getText().toString();
    }
}
