/*
 * Exercises the app's outer screens: the start screen's Later setup and the skip on later
 * launches, the main screen's four tabs and their titles, the Settings tab's language and date
 * pickers, and the day-difference helper. Helpers tap a view and then idle the main looper, so
 * work posted by the tap has run before anything is asserted. Pickers are driven by setting their
 * value and pressing a button. Results are checked both on screen and in the UserDefaults
 * preferences file that the tests read the saved user from.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Controllers.startWindow.StartWindowActivity;
import com.ixretix.bariatriciq.Helpers.AndroidProgressHud.ProgressHUD;
import com.ixretix.bariatriciq.Helpers.DateUtils;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start screens (Later setup, skip on later starts), the main screen's tabs and the Settings tab. */
public class ShellTest extends AppTest {

    /**
     * Idles after the tap so that posted work, such as a picker opening or closing, is done before
     * the caller looks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the open one-value picker to the row showing the text and presses OK. */
    private static void pickValue(Activity activity, String text) {
        NumberPicker picker = activity.findViewById(R.id.pickerOne);
        // The value set is the text's position in getDisplayedValues, which takes the picker's
        // minimum value to be 0.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(text));
        click(activity, R.id.okButton);
    }

    /**
     * month is zero-based as in DatePicker.updateDate, so 0 is January; button is OK or cancel.
     */
    private static void pickDate(Activity activity, int year, int month, int day, int button) {
        ((DatePicker) activity.findViewById(R.id.date_picker)).updateDate(year, month, day);
        click(activity, button);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same file the app keeps the user in; keys such as isFirstTime, surgeryDate,
     * metricMeasurement and language are read directly.
     */
    private static SharedPreferences prefs() {
        return BariatricIQ.getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
    }

    private static void nextIsMainActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The start activity must both launch MainActivity and finish itself.
        assertTrue(activity.isFinishing());
    }

    /** The main screen of a user who has done the setup. */
    private static ActivityController<MainActivity> mainScreen() {
        // Only isFirstTime changes, so the setup counts as done while the other saved fields are
        // kept.
        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        user.isFirstTime = false;
        user.saveToUserDefaults(BariatricIQ.getContext());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void showTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(tab);
        // Idles so the page change and its listeners have run before the titles are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterSetupOpensMainScreenAndNextStartSkipsStartScreens() {
        Activity start = Robolectric.buildActivity(StartWindowActivity.class).setup().get();
        click(start, R.id.start_later_button);
        // Pressing button3 before anything is picked must only show a toast and start nothing.
        click(start, R.id.button3);
        assertEquals(start.getString(R.string.inform_fill_all_field), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        // The progress dialog exists with its Loading text but must not be showing after the
        // rejected attempt.
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        assertEquals("Loading", ((TextView) hud.findViewById(R.id.progress_hud_message)).getText().toString());
        assertFalse(hud.isShowing());

        click(start, R.id.later_language_edit);
        pickValue(start, "English");
        click(start, R.id.later_gender_edit);
        pickValue(start, "Female");
        click(start, R.id.later_measurement_edit);
        pickValue(start, start.getString(R.string.us_measurement));
        click(start, R.id.later_surgery_date_edit);
        // Month 0, day 31 is January 31, shown as 2020-01-31.
        pickDate(start, 2020, 0, 31, R.id.okButton);
        // OK empties the picker container, so no picker stays open.
        assertEquals(0, ((ViewGroup) start.findViewById(R.id.picker_container)).getChildCount());
        assertEquals("Female", text(start, R.id.later_gender_edit));
        assertEquals("2020-01-31", text(start, R.id.later_surgery_date_edit));
        assertEquals(start.getString(R.string.us_measurement), text(start, R.id.later_measurement_edit));

        // With every field set, button3 saves the user: isFirstTime false, the picked date, and
        // metricMeasurement false for the US choice.
        click(start, R.id.button3);
        nextIsMainActivity(start);
        assertFalse(prefs().getBoolean("isFirstTime", true));
        assertEquals("2020-01-31", prefs().getString("surgeryDate", ""));
        assertFalse(prefs().getBoolean("metricMeasurement", true));

        // A fresh start activity now finds isFirstTime false and goes straight on to MainActivity.
        nextIsMainActivity(Robolectric.buildActivity(StartWindowActivity.class).setup().get());
    }

    @Test
    public void tabTitlesAndActionBarTitleFollowTheTab() {
        MainActivity main = mainScreen().get();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // English texts, so the check expects the default English resources.
        String[] titles = {"Day menu", "Food", "Menu ideas", "Settings"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            showTab(main, i);
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void settingsLanguageChangeRebuildsTabsAndClosesPicker() {
        MainActivity main = mainScreen().get();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        showTab(main, 3);
        PagerAdapter before = pager.getAdapter();
        // Cleared so that the later check proves the title was set again after the language
        // change.
        main.getSupportActionBar().setTitle("");
        click(main, R.id.languageField);
        pickValue(main, "Spanish");

        // Picking Spanish switches the app's resources to the es locale.
        assertEquals("es", BariatricIQ.getContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals("Spanish", prefs().getString("language", ""));
        // A new adapter means the tabs were rebuilt, yet the pager stays on page 3, Settings.
        assertNotSame(before, pager.getAdapter());
        assertEquals(3, pager.getCurrentItem());
        // getString now resolves in Spanish, so the title must be the Spanish Settings text.
        assertEquals(BariatricIQ.getContext().getString(R.string.tab_settings), main.getSupportActionBar().getTitle());
        assertEquals("Spanish", text(main, R.id.languageField));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildCount());
        // No picker is left in the activity after the pick.
        assertNull(main.findViewById(R.id.pickerOne));
    }

    @Test
    public void settingsDatePickStoresDateAndCancelKeepsIt() {
        MainActivity main = mainScreen().get();
        showTab(main, 3);
        click(main, R.id.surgeryDateField);
        // Month 1 is February, so the stored value is 2021-02-28.
        pickDate(main, 2021, 1, 28, R.id.okButton);
        assertEquals("2021-02-28", prefs().getString("surgeryDate", ""));
        assertEquals("2021-02-28", text(main, R.id.surgeryDateField));

        click(main, R.id.surgeryDateField);
        // Cancel with June 1, 2019 on the picker (month 5) leaves the saved and shown date at
        // 2021-02-28 and closes the picker.
        pickDate(main, 2019, 5, 1, R.id.cancel_button);
        assertEquals("2021-02-28", prefs().getString("surgeryDate", ""));
        assertEquals("2021-02-28", text(main, R.id.surgeryDateField));
        assertNull(main.findViewById(R.id.date_picker));
    }

    @Test
    public void dayDifferenceCountsCalendarDaysAcrossMonthEndAndDst() throws Exception {
        // The default time zone is JVM-wide state, so it is saved here and restored in finally for
        // the other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Counts calendar days, not 24-hour spans: 40 minutes across midnight is 1, February
            // 28 to March 1, 2020 passes the 29th and gives 2, and a later first date gives a
            // negative count.
            assertEquals(1, DateUtils.getDayDifferenceBetweenDates(format.parse("2020-01-31 23:30"), format.parse("2020-02-01 00:10")));
            assertEquals(2, DateUtils.getDayDifferenceBetweenDates(format.parse("2020-02-28 12:00"), format.parse("2020-03-01 08:00")));
            assertEquals(-30, DateUtils.getDayDifferenceBetweenDates(format.parse("2021-05-01 00:00"), format.parse("2021-04-01 23:00")));
            // 2021-03-28 has 23 hours in Oslo
            assertEquals(2, DateUtils.getDayDifferenceBetweenDates(format.parse("2021-03-27 00:30"), format.parse("2021-03-29 00:10")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void closingMainScreenKeepsDateSetInFoodTabAfterSettingsWasShown() {
        ActivityController<MainActivity> controller = mainScreen();
        showTab(controller.get(), 3);
        showTab(controller.get(), 1);
        // The date is set through the Food tab's own button after Settings has been shown once.
        click(controller.get(), R.id.surgeryDateButton);
        pickDate(controller.get(), 2021, 1, 28, R.id.okButton);
        // Pause, stop and destroy run the closing lifecycle; the stored date must still be the one
        // picked in the Food tab.
        controller.pause().stop().destroy();
        assertEquals("2021-02-28", prefs().getString("surgeryDate", ""));
    }
}
