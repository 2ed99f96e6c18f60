package com.ixretix.bariatriciq;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that start on the main screen: a user who has set up the app, finding and
 * tapping by text, on a tall screen that shows a whole day menu.
 */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class MainScreen extends AppTest {

    /** The main screen of a user whose surgery was in 2020 (the last surgery time index). */
    protected static ActivityController<MainActivity> startMain(boolean metric) {
        User user = new User();
        // Starts from the stored user so that only the fields set below change and the rest is
        // kept.
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        user.isFirstTime = false;
        user.surgeryDate = "2020-01-01";
        user.metricMeasurement = metric;
        user.saveToUserDefaults(BariatricIQ.getContext());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work that setup posted to the main looper run before a test looks at the screen.
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view under root whose text is text, or null. */
    protected static TextView find(View root, String text) {
        // Only shown views match, so hidden rows and views of other pages are skipped; the first
        // match in depth-first order wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list that shows the text. */
    protected static void tap(AbsListView list, String text) {
        View row = find(list, text);
        assertNotNull("no row " + text, row);
        // Climbs from the matched text to the list's direct child, because that row is what the
        // item click is given.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    protected static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }

    /** Taps the view and lets the main looper run. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
