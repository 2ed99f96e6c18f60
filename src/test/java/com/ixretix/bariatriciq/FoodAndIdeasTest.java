/*
 * Walks the food and menu-idea tabs of the main screen with the helpers of MainScreen. Tapping an
 * example food, or choosing one through search, fills in the pyramid, the nutrients and the
 * recommendations, and opening a menu idea checks the meal labels of its preview. Activities that
 * the main screen starts are built by hand from the intents it records. The food search's result
 * is handed back to main through newIntent.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.Food.ProductsSearchFoodActivity;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Controllers.MenuIdeas.MenuIdeaPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoodAndIdeasTest extends MainScreen {

    /**
     * Switches the pager to the tab and runs the main looper, so the tab's views are in place
     * before they are searched.
     */
    private static MainActivity openTab(ActivityController<MainActivity> controller, int tab) {
        ((ViewPager) controller.get().findViewById(R.id.main_view_pager)).setCurrentItem(tab);
        idle();
        return controller.get();
    }

    /**
     * The resource id the pyramid image was created from, compared against pyramid_0 and
     * pyramid_1.
     */
    private static int pyramidImage(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.pyramid)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exampleFoodAndChosenFoodShowTheirPyramidAndRecommendations() throws Exception {
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity main = openTab(controller, 1);
        click(find(main.findViewById(R.id.fragment_food_examples_layout), "Spinach"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pyramid_view).getVisibility());
        assertEquals(R.drawable.pyramid_1, pyramidImage(main));
        assertEquals("1.4 g", text(main.findViewById(R.id.carbs_value)));
        String recommendations = text(main.findViewById(R.id.recommBody));
        assertTrue(recommendations, recommendations.contains("green vegetables"));
        assertTrue(recommendations.contains(main.getString(R.string.please_note)));

        click(main.findViewById(R.id.food_button));
        // The food button starts the search activity, and its recorded intent is used to build
        // that activity here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ProductsSearchFoodActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchBar)).setText("coffee");
        ListView results = search.findViewById(R.id.listView4);
        waitUntil(() -> find(results, "Coffee") != null);
        tap(results, "Coffee");
        // The search's own started intent goes back to the running main activity as a new intent,
        // which must keep tab 1 and show Coffee's data.
        controller.newIntent(shadowOf(search).getNextStartedActivity());
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("Coffee", text(main.findViewById(R.id.food_button)));
        assertEquals(R.drawable.pyramid_0, pyramidImage(main));
        assertEquals("2", text(main.findViewById(R.id.calories_value)));
        assertTrue(main.findViewById(R.id.recommBody).isShown());
    }

    /** Idea 2 has no morning snack, so its lunch must not be labelled as the snack. */
    @Test
    public void menuIdeaPreviewLabelsEachMealByItsMealTime() {
        MainActivity main = openTab(startMain(true), 2);
        ExpandableListView periods = main.findViewById(R.id.menu_ideas_list);
        tap(periods, "Months 1-3");
        tap(periods, "Soft food day");
        Activity preview = Robolectric.buildActivity(MenuIdeaPreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ListView rows = preview.findViewById(R.id.listView);
        // Row 0 holds the idea's totals and the rows from 1 are meals; they are read as on-screen
        // children, and the tall screen of MainScreen lets them all be laid out.
        assertEquals("\u2022 900 kcal\n\u2022 70 g Proteins", text(rows.getChildAt(0).findViewById(R.id.dataLabel)));
        StringBuilder meals = new StringBuilder();
        for (int i = 1; i < rows.getChildCount(); i++) {
            meals.append(text(rows.getChildAt(i).findViewById(R.id.mealtimeTxtView))).append(": ")
                    .append(text(rows.getChildAt(i).findViewById(R.id.productTextView))).append("; ");
        }
        // No Snack 1 label appears: lunch keeps its own meal time and the banana row is Snack 2.
        assertEquals("Breakfast: \u2022 Oat porridge with milk; Lunch: \u2022 Fish soup; Snack 2: \u2022 1 banana; Dinner: \u2022 Omelette with tomato; ", meals.toString());
    }
}
