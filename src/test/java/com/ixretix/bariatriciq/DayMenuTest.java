/*
 * Drives the day menu through its model and its list: products are added in several units, rows
 * are merged and totalled, targets are picked by days since surgery, diet messages are chosen and
 * user products are uploaded. Where targets or messages matter, a test first stores the surgery
 * date through operatedDaysAgo, and then builds a DayMenuManager or the main screen that reads it.
 * Amounts are checked against sums worked by hand per 100 g. The last test polls the preferences
 * and stubLast until the upload has landed.
 */
package com.ixretix.bariatriciq;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessageManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessages;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DayMenuTest extends AppTest {

    /**
     * Every helper below writes through this context, the same one that User, Products and
     * DayMenuManager are given.
     */
    private final Context ctx = BariatricIQ.getContext();
    private final Date today = new Date();

    /**
     * The long literal keeps days * 86400000 from overflowing int, which would happen past 24
     * days, such as the 200 days used below.
     */
    private static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }

    /** A user past the start screens whose surgery was that many days ago. */
    private void operatedDaysAgo(int days) {
        // Loads the saved user first, so only isFirstTime and the surgery date change; the date is
        // stored as yyyy-MM-dd.
        User user = new User();
        user.setDataFromUserDefaults(ctx);
        user.isFirstTime = false;
        user.surgeryDate = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(days));
        user.saveToUserDefaults(ctx);
    }

    /**
     * Loads a built-in product by id and sets up its measuring units; the tests call it before any
     * addProductToMenu that names a unit such as oz or slices.
     */
    private Products product(int id) {
        Products product = new Products(ctx, id);
        product.setMunits();
        return product;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the bar's drawable was created from, so a test can tell which
     * drawable the adapter chose for each bar.
     */
    private static int drawableOf(View view, int id) {
        return shadowOf(((ProgressBar) view.findViewById(id)).getProgressDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchAddShowColourAndDeleteOnTheDayMenuTab() throws Exception {
        operatedDaysAgo(60); // time index 3: five bars; greens 100..250 g, target 150 g
        // setup() runs the activity through create, start and resume, so the day menu list and its
        // adapter exist when they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.day_menu_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        ((EditText) activity.findViewById(R.id.searchBar)).setText("spinach");
        waitUntil(() -> adapter.getChildrenCount(DayMenuListAdapter.FOOD_SECTION_INDEX) == 2); // Spinach and "create new product"
        // Clicks the first food result through its flat position, so the child view fetched next
        // carries the amount buttons checked below.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(DayMenuListAdapter.FOOD_SECTION_INDEX, 0)), 0);
        View result = adapter.getChildView(DayMenuListAdapter.FOOD_SECTION_INDEX, 0, false, null, list);
        // For spinach the third default amount is 200 g; clicking it puts that amount on today's
        // menu as the row read next.
        assertEquals("200 g", text(result, R.id.default_btn_three));
        result.findViewById(R.id.default_btn_three).performClick();

        View row = adapter.getChildView(DayMenuListAdapter.TOTAL_PRODUCTS_CELL_INDEX, 0, true, null, list);
        assertEquals("Spinach", text(row, R.id.title_label));
        assertEquals("200 g", text(row, R.id.amount_label));
        View bars = adapter.getGroupView(DayMenuListAdapter.MENU_PROGRESS_CELL_INDEX, false, null, list);
        assertEquals("5 %", text(bars, R.id.caloriesAmountLbl)); // 46 of 1000 kcal
        // 200 g against the 150 g greens target of index 3 is 133.3 %, shown rounded as 133 %.
        assertEquals("133 %", text(bars, R.id.greensAmountLbl));
        // Calories at 5 % keep the plain drawable, while greens past their target get the green
        // one.
        assertEquals(R.drawable.progress_bar, drawableOf(bars, R.id.progressBarCalories));
        assertEquals(R.drawable.progress_bar_green, drawableOf(bars, R.id.progressBarGreens));

        // Deleting from the row itself empties the total products group.
        row.findViewById(R.id.delete_btn).performClick();
        assertEquals(0, adapter.getChildrenCount(DayMenuListAdapter.TOTAL_PRODUCTS_CELL_INDEX));
    }

    @Test
    public void amountsInEachUnitGiveMenuRowsAndTotals() {
        DayMenuManager menu = new DayMenuManager(ctx, today);
        menu.addProductToMenu(product(107), 2, "units", today, 1);          // egg, 60 g each
        menu.addProductToMenu(product(107), 1, "unit", today, 3);
        menu.addProductToMenu(product(108), 1, "medium", today, 2);         // banana, 120 g
        menu.addProductToMenu(product(708), 2, "oz", today, 3);             // spinach
        menu.addProductToMenu(product(4709), 2, "slices", today, 3);        // bread, 35 g slices
        menu.addProductToMenu(product(105), 1, "serving (60 g)", today, 4); // porridge
        menu.addProductToMenu(product(581), 1, "dl", today, 5);             // milk, kept in dl
        menu.addProductToMenu(product(581), 3.4f, "oz", today, 5);          // 3.4 fl oz
        menu.addProductToMenu(product(113), 1, "lb", today, 5);             // rice

        // Each row is printed as id@mealTime:menuAmount x count and sorted, so the order of the
        // stored rows does not matter. The two eggs stay apart because their meal times differ (2
        // x 60 g = 120 g at 1, 60 g at 3). The two milks at meal 5 merge into one row of count 2
        // holding 1 + 3.4 x 29.5735 / 100 = 2.0055 dl, shown as 2.01. Bread keeps its 2 slices,
        // while oz and lb become grams (2 oz = 56.70 g, 1 lb = 453.59 g).
        ArrayList<Products> rows = menu.getProductListForDayMenuWithDate(today);
        assertEquals("105@4:60.00x1 107@1:120.00x1 107@3:60.00x1 108@2:120.00x1 113@5:453.59x1 4709@3:2.00x1 "
                + "581@5:2.01x2 708@3:56.70x1", rows.stream().map(p -> String.format("%d@%d:%.2fx%d", p.id, p.mealTime, p.menuAmount, p.count))
                .sorted().collect(Collectors.joining(" ")));
        // The milk total in dl: 1 dl plus 3.4 fl oz at 29.5735 ml each, over 100 ml per dl.
        float milkDl = 1 + 3.4f * 29.5735f / 100;
        // Each term is kcal per 100 g times grams over 100: eggs 180 g give 1.8, banana 1.2,
        // spinach 0.567, bread 70 g 0.7, porridge 0.6, milk its dl and rice 4.5359.
        assertEquals(143 * 1.8 + 89 * 1.2 + 23 * 0.567 + 240 * 0.7 + 95 * 0.6 + 42 * milkDl + 130 * 4.5359, menu.caloriesInMenu, 0.1);
        assertEquals(12.6 * 1.8 + 1.1 * 1.2 + 2.9 * 0.567 + 9 * 0.7 + 4.2 * 0.6 + 3.5 * milkDl + 2.7 * 4.5359, menu.proteinInMenu, 0.01);
        // Only the spinach counts as greens: 2 oz is 56.7 g.
        assertEquals(56.7, menu.greensInMenu, 0.01);

        // The lunch egg at meal time 3 is deleted, while the breakfast egg with the same id must
        // stay.
        Products lunchEgg = rows.stream().filter(p -> p.id == 107 && p.mealTime == 3).findFirst().get();
        menu.deleteProductFromMenu(lunchEgg, today);
        // Rereads today's rows before counting them: eight rows less the lunch egg leaves seven.
        menu.updateProductListForDayMenuWithDate(today);
        assertEquals(7, menu.products.size());
        assertTrue(menu.products.stream().anyMatch(p -> p.id == 107 && p.mealTime == 1));
    }

    @Test
    public void targetsFollowTheTimeIndexAndPercentagesRound() {
        // 20 days is time index 2 (days 15 to 28), which second takes from the saved user; fourth
        // is given a surgery date 200 days back, which is index 4 (days 91 to 365).
        operatedDaysAgo(20);
        DayMenuManager second = new DayMenuManager(ctx, today);
        DayMenuManager fourth = new DayMenuManager(ctx, today, daysAgo(200)); // FoodFragment's constructor
        assertArrayEquals(new float[]{800, 60, 80, 70, 100}, new float[]{second.advisor.targetCalories,
                second.advisor.minProteins, second.advisor.maxProteins, second.advisor.targetProteins, second.advisor.targetGreens}, 0);
        assertArrayEquals(new float[]{1200, 70, 100, 85, 200}, new float[]{fourth.advisor.targetCalories,
                fourth.advisor.minProteins, fourth.advisor.maxProteins, fourth.advisor.targetProteins, fourth.advisor.targetGreens}, 0);

        fourth.addProductToMenu(product(708), 212, "g", today, 1); // 212 g greens of 200
        // Rereads today's rows before the percentages are checked: 212 / 200 g gives 106, and 23 x
        // 2.12 = 48.76 of 1200 kcal is 4.06, which rounds to 4.
        fourth.updateProductListForDayMenuWithDate(today);
        assertEquals(106, fourth.greensPercentage);
        assertEquals(4, fourth.caloriesPercentage); // 48.76 of 1200 kcal
    }

    /**
     * Builds a new manager on each call, after operatedDaysAgo has stored the date, and joins the
     * English text of each message it picks for today.
     */
    private String messagesOfToday() {
        return texts(new DayMenuManager(ctx, today).getIqMessagesWithDate(today, ctx));
    }

    /**
     * Puts one messageEn per line, so a test can search the whole set with contains.
     */
    private static String texts(ArrayList<IQMessages> messages) {
        StringBuilder texts = new StringBuilder();
        for (IQMessages message : messages) {
            texts.append(message.messageEn).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void dayMessagesFollowTheMenuAndTheDaysSinceSurgery() {
        DayMenuManager menu = new DayMenuManager(ctx, today);
        menu.addProductToMenu(product(5018), 100, "g", today, 3); // pasta: a rule until day 180
        menu.addProductToMenu(product(5073), 2, "dl", today, 1);  // coffee at breakfast: a rule until day 30

        // At day 60 the pasta rule (to day 180) still holds but the coffee rule (to day 30) has
        // ended, so the general coffee text shows and the caffeine warning does not.
        operatedDaysAgo(60);
        String texts = messagesOfToday();
        assertTrue(texts, texts.contains("Pasta, rice and noodles swell in the stomach."));
        assertTrue(texts, texts.contains("Coffee. Do not drink with meals."));
        assertFalse(texts, texts.contains("Avoid caffeine"));

        // At day 10 the coffee rule applies and its warning appears; the products added through
        // menu above are read again by the new manager.
        operatedDaysAgo(10);
        assertTrue(messagesOfToday().contains("Avoid caffeine during the first month after surgery."));

        // One manager asked twice: the same texts, and the first answer stays as it was
        IQMessageManager manager = new IQMessageManager(ctx);
        ArrayList<IQMessages> first = manager.getDietMessagesWithDate(today);
        String firstTexts = texts(first);
        assertTrue(firstTexts, firstTexts.contains("Coffee. Avoid caffeine"));
        assertEquals(firstTexts, texts(manager.getDietMessagesWithDate(today)));
        assertEquals(firstTexts, texts(first));
    }

    @Test
    public void userProductsReachTheWebServiceAndUpdateBothFlags() throws Exception {
        SharedPreferences pref = ctx.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        waitUntil(() -> pref.getInt("UPDATE_PRODUCTS_COUNT", 0) == 1); // the upload of the app start
        // A copy of spinach with a name unique to this run, so the JSON it is searched for can
        // only come from this upload.
        Products own = new Products(ctx, 708);
        own.name = "Own spinach soup " + System.nanoTime();
        own.saveUserProduct();
        // commit writes at once, unlike apply, so the flag is stored before the upload starts.
        pref.edit().putBoolean("UPDATE_PRODUCTS", true).commit();

        DayMenuManager.addManyProductsToWs();
        // The upload completes after the call returns, so the test polls the last request body for
        // the name as a JSON field.
        waitUntil(() -> stubLast().contains("\"name\":\"" + own.name + "\""));
        // A finished upload clears UPDATE_PRODUCTS and moves UPDATE_PRODUCTS_COUNT from 1, set by
        // the start, to 2.
        waitUntil(() -> !pref.getBoolean("UPDATE_PRODUCTS", true) && pref.getInt("UPDATE_PRODUCTS_COUNT", 0) == 2);
    }
}
