/*
 * Drives the day menu of MainActivity together with ProductSearchActivity and ProductActivity
 * under Robolectric. The tests search, add a product at a preset amount, check the calorie
 * progress and the "Your products" count, step between days and delete. They also check the
 * "Other" amount wheels and the ounce display. Views are reached by their shown text through the
 * inherited find, tap, click and text helpers. Pages that one activity starts are built by hand
 * from the intent it recorded. The main screen is paused and resumed so it reads back what those
 * pages stored.
 */
package com.ixretix.bariatriciq;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Controllers.DayMenu.ProductActivity;
import com.ixretix.bariatriciq.Controllers.DayMenu.ProductSearchActivity;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DayMenuScreenTest extends MainScreen {

    /** Types the word into the day menu's search bar and waits for its results. */
    private static ExpandableListView search(MainActivity main, String word) throws Exception {
        ExpandableListView list = main.findViewById(R.id.day_menu_list);
        ((EditText) main.findViewById(R.id.searchBar)).setText(word);
        // Waits for the "4 more products" row, which appears only once results are listed, so the
        // helper suits only words that leave exactly four further products, as "milk" does in
        // these tests.
        waitUntil(() -> find(list, "4 more products for \"" + word + "\"") != null);
        return list;
    }

    /** Clears the search, opens "Your products" and gives its count. */
    private static String yourProducts(MainActivity main, ExpandableListView list) {
        ((EditText) main.findViewById(R.id.searchBar)).setText("");
        // Lets the cleared search put the normal list back before its groups are checked.
        idle();
        // Tapping a group header toggles it, so it is tapped only when collapsed; repeated calls
        // then keep it open.
        if (!list.isGroupExpanded(DayMenuListAdapter.TOTAL_PRODUCTS_CELL_INDEX)) {
            tap(list, "Your products");
        }
        return text(inRow(find(list, "Your products"), R.id.textView15));
    }

    /** The view with the id in the same row as the view. */
    private static View inRow(View view, int id) {
        // Searches only the parent of the view, so the label and the target must sit in the same
        // ViewGroup.
        return ((ViewGroup) view.getParent()).findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return text(main.findViewById(id));
    }

    @Test
    public void searchAddDeleteAndOtherDays() throws Exception {
        MainActivity main = startMain(true).get();
        ExpandableListView list = search(main, "milk");
        assertNotNull(find(list, "Whole milk"));
        assertNotNull(find(list, "Skimmed milk"));
        // Chocolate milk is not among the inline results; it is reached through the "more
        // products" row, as the next test shows.
        assertNull(find(list, "Chocolate milk"));

        tap(list, "Low fat milk");
        // This preset adds 2 dl, as the amount label below shows; 2 dl of this milk is 84 kcal,
        // which both the bar and the label show as 6 %.
        click(main.findViewById(R.id.default_btn_two));
        assertEquals("Product Low fat milk added to menu.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ((ProgressBar) main.findViewById(R.id.progressBarCalories)).getProgress());
        assertEquals("6 %", text(main, R.id.caloriesAmountLbl));
        // The kcal figures stay hidden until the info button is pressed.
        click(main.findViewById(R.id.info_btn));
        assertTrue(main.findViewById(R.id.kcal_now).isShown());
        assertEquals("84", text(main, R.id.kcal_now));
        assertEquals("1", yourProducts(main, list));
        assertEquals("2 dl", text(inRow(find(list, "Low fat milk"), R.id.amount_label)));

        String today = text(main, R.id.textView13);
        // imageView23 steps back one day and imageView22 forward one day, so this pair leaves and
        // then returns to today, and the product shows only on today.
        click(main.findViewById(R.id.imageView23));
        assertNotEquals(today, text(main, R.id.textView13));
        assertEquals("0", yourProducts(main, list));
        click(main.findViewById(R.id.imageView22));
        assertEquals(today, text(main, R.id.textView13));
        assertEquals("1", yourProducts(main, list));

        click(inRow(find(list, "Low fat milk"), R.id.delete_btn));
        assertEquals("0", yourProducts(main, list));
        assertNull(find(list, "Low fat milk"));
        assertEquals("0 %", text(main, R.id.caloriesAmountLbl));
    }

    @Test
    public void moreProductsOpenTheProductPageThatAddsToTheShownDay() throws Exception {
        // The controller is kept so the main screen can be paused and resumed after the other
        // pages add to its day.
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity main = controller.get();
        // Steps forward to tomorrow; the search page and the product page must carry that date
        // along.
        click(main.findViewById(R.id.imageView22));
        tap(search(main, "milk"), "4 more products for \"milk\"");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("milk", intent.getStringExtra("searchText"));
        assertEquals(DayMenuListAdapter.BREAKFAST_TIME, intent.getIntExtra("mealTime", 0));
        Date tomorrow = (Date) intent.getSerializableExtra("menuDate");
        assertTrue(tomorrow.after(new Date()));

        // Robolectric only records started activities, so each next page is built from the intent
        // that was recorded.
        ProductSearchActivity searchPage = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        ListView results = searchPage.findViewById(R.id.listView4);
        waitUntil(() -> find(results, "Chocolate milk") != null);
        tap(results, "Chocolate milk");
        intent = shadowOf(searchPage).getNextStartedActivity();
        // The product page receives the same menuDate, so the addition goes to tomorrow and not to
        // today.
        assertEquals(tomorrow, intent.getSerializableExtra("menuDate"));

        ProductActivity productPage = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // The page reloads its day in the background; the list it shows changes on the main thread
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test decides when the day reloads.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DayMenuManager shown = productPage.dayMenuManager;
        click(find(productPage.findViewById(R.id.expandableListView), "1 dl"));
        // The reload runs on its own thread; dayMenuManager stays the old object until the main
        // looper is idled, which shows the swap is posted to the main thread.
        Thread reload = new Thread(background.get(0));
        reload.start();
        reload.join();
        assertSame(shown, productPage.dayMenuManager);
        idle();
        assertNotSame(shown, productPage.dayMenuManager);
        // startsWith, so any text after the sentence does not matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Product Chocolate milk added to menu."));

        // Pause and resume make the main screen read tomorrow again after the product page's
        // write.
        controller.pause().resume();
        idle();
        ExpandableListView list = main.findViewById(R.id.day_menu_list);
        assertEquals("1", yourProducts(main, list));
        assertEquals("1 dl", text(inRow(find(list, "Chocolate milk"), R.id.amount_label)));
        click(main.findViewById(R.id.imageView23));
        // Back on today the list is empty, so the product went only to tomorrow.
        assertEquals("0", yourProducts(main, list));
    }

    /** The wheels of "Other" on the product page for a user of that measurement and language. */
    private static NumberPicker[] customAmount(int productId, boolean metric, String language) {
        // Starts from the stored user and changes only measurement and language.
        User user = LoginTest.storedUser();
        user.metricMeasurement = metric;
        user.language = language;
        user.saveToUserDefaults(BariatricIQ.getContext());
        // Runs after the save, so the new language is already stored.
        BariatricIQ.setSelectedUserLanguage();
        Products product = new Products(BariatricIQ.getContext(), productId);
        product.setMunits();
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("product", product)
                .putExtra("mealTime", DayMenuListAdapter.BREAKFAST_TIME).putExtra("menuDate", new Date())).setup().get();
        click(find(page.findViewById(R.id.expandableListView), "Other"));
        // The wheels are the whole part, the decimal part and the unit, in that order.
        return new NumberPicker[]{page.findViewById(R.id.numberPickerOne), page.findViewById(R.id.numberPickerTwo), page.findViewById(R.id.numberPickerThree)};
    }

    /** Metric units for sliced bread; the US 3.4 oz of milk starts on 3 and .4 where a comma is the decimal mark. */
    @Test
    public void otherAmountWheelsShowTheUsersUnitsAndStartOnTheDefault() {
        // 4709 is the sliced bread and 581 the milk of the comment above.
        NumberPicker[] bread = customAmount(4709, true, "English");
        assertEquals(List.of("g", "kg", "tsp", "tbsp", "cup", "slices"), List.of(bread[2].getDisplayedValues()));
        assertEquals("slices", bread[2].getDisplayedValues()[bread[2].getValue()]);
        // Danish uses a comma as its decimal mark, yet the decimal wheel still shows ".4".
        NumberPicker[] milk = customAmount(581, false, "Danish");
        assertEquals("3", milk[0].getDisplayedValues()[milk[0].getValue()]);
        assertEquals(".4", milk[1].getDisplayedValues()[milk[1].getValue()]);
    }

    /** 1 dl is about 3.38 US fl oz, so a cup (2.4 dl) shows as 8.1 oz, not 0.7 oz. */
    @Test
    public void usUserSeesDlProductsInOunces() throws Exception {
        MainActivity main = startMain(false).get();
        ExpandableListView list = search(main, "milk");
        tap(list, "Low fat milk");
        // This preset is a cup, 2.4 dl; at about 3.38 oz per dl that is 2.4 × 3.38 ≈ 8.11, shown
        // as 8.1 oz.
        click(main.findViewById(R.id.default_btn_three));
        assertEquals("1", yourProducts(main, list));
        assertEquals("8.1 oz", text(inRow(find(list, "Low fat milk"), R.id.amount_label)));
    }
}
