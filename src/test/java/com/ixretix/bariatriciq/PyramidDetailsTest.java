/*
 * Drives the app from the main screen's Food tab to the pyramid details screen, checking the level
 * the tap passes on and what each level shows. A returning, registered user is stored first, so
 * the details screen opens to its content rather than a login pop-up. The started intent is then
 * reused, with its level extra rewritten, to build one details activity per level. The three
 * arrays are indexed by the level shown, so their order must follow levels 0 to 5.
 */
package com.ixretix.bariatriciq;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Controllers.PyramidDetails.PyramidDetailsActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pyramid details for a registered user: the Food tab's pyramid opens its level; every level has its own texts and art. */
public class PyramidDetailsTest extends AppTest {

    /**
     * Index i holds level i's expected text, and each array needs six entries for the shown range
     * 0 to 5.
     */
    private static final int[] DESCRIPTIONS = {R.string.pyramid_description_lvl_0, R.string.pyramid_description_lvl_1,
            R.string.pyramid_description_lvl_2, R.string.pyramid_description_lvl_3, R.string.pyramid_description_lvl_4,
            R.string.pyramid_description_lvl_5};
    private static final int[] RECOMMENDATIONS = {R.string.pyramid_recommendation_lvl_0, R.string.pyramid_recommendation_lvl_1,
            R.string.pyramid_recommendation_lvl_2, R.string.pyramid_recommendation_lvl_3, R.string.pyramid_recommendation_lvl_4,
            R.string.pyramid_recommendation_lvl_5};
    /**
     * Checked against the resource id the ImageView's drawable was created from, as Robolectric's
     * shadow reports it, not against pixels.
     */
    private static final int[] IMAGES = {R.drawable.pyramid_0, R.drawable.pyramid_1, R.drawable.pyramid_2,
            R.drawable.pyramid_3, R.drawable.pyramid_4, R.drawable.pyramid_5};

    @Test
    public void foodPyramidOpensItsLevelAndEachLevelShowsItsOwnContent() {
        Context ctx = BariatricIQ.getContext();
        User u = new User();
        // Starts from the saved user data so that only the two flags below differ from what is
        // stored.
        u.setDataFromUserDefaults(ctx);
        u.isFirstTime = false;
        u.isRegistered = true;
        // Saved before MainActivity is built, so the screens built below find a returning,
        // registered user.
        u.saveToUserDefaults(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        // After the jump to page 1, the Food tab, idling runs the queued main-looper work so that
        // tab's views exist before the clicks below.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.food_button_item_button).performClick(); // first example: low fat milk, level 2
        main.findViewById(R.id.pyramid).performClick();
        // Robolectric only records the start; the intent is read here to check the level and is
        // reused below to build each details screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra(PyramidDetailsActivity.PYRAMID_NR, -1));

        // Levels 0..5, and a number past the pyramid, which shows level 0 under its own title
        for (int level = 0; level <= 6; level++) {
            // Level 6 is past the pyramid: its title still says 6, while its texts and image are
            // level 0's.
            int shown = level > 5 ? 0 : level;
            // The same intent is rewritten on each pass, so each activity sees only the current
            // level.
            intent.putExtra(PyramidDetailsActivity.PYRAMID_NR, level);
            PyramidDetailsActivity details = Robolectric.buildActivity(PyramidDetailsActivity.class, intent).setup().get();
            assertEquals(ctx.getString(R.string.level) + " " + level, details.getSupportActionBar().getTitle());
            // The content layout must be VISIBLE, as no login pop-up covers it for this registered
            // user.
            assertEquals(View.VISIBLE, details.findViewById(R.id.activity_contact_layout).getVisibility());
            assertEquals(ctx.getString(DESCRIPTIONS[shown]), text(details, R.id.pyramid_details_description_text_view));
            assertEquals(ctx.getString(RECOMMENDATIONS[shown]), text(details, R.id.pyramid_details_recommendations_text_view));
            ImageView image = details.findViewById(R.id.pyramid_details_image_view);
            assertEquals(IMAGES[shown], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    private static String text(PyramidDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
