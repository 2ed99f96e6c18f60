/*
 * Exercises log-in and the forgotten-password flow of the start window against the local web
 * service, as well as settings edits and the plain rules of User. Users are first created directly
 * through the service's create_user call with a hashed password, then used through the screens.
 * Results are read back both from the saved user defaults and from the service's own log-in reply.
 * Replies come later than the clicks that cause them, so the tests poll with waitUntil and wait
 * for toasts by their text.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Controllers.startWindow.StartWindowActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and forgot password on the start screens, settings sent, the User rules. */
public class LoginTest extends AppTest {

    /** Registers a user directly at the stand-in (Danish, Male, 2020-05-04, US measurement). */
    static String register(String password) throws Exception {
        // nanoTime gives each run a fresh email so registrations never clash; the password is sent
        // as its SHA-256 hex.
        String email = "login" + System.nanoTime() + "@test.example";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/users/create_user").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"" + new User().getSha256(password)
                + "\",\"language\":\"Danish\",\"gender\":\"Male\",\"surgeryDate\":\"2020-05-04\",\"metricMeasurement\":false}").getBytes(StandardCharsets.UTF_8));
        // A reply with response 1 marks a created user; anything else fails here rather than later
        // at log-in.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"response\":\"1\""));
        return email;
    }

    /** The stand-in's own reply to a log-in, which holds the user it stores. */
    static String loginReply(String email, String password) {
        // Any failure returns an empty string, so waitUntil can poll this without an exception
        // ending the wait.
        try (InputStream in = new URL("http://127.0.0.1:8089/users/user_login/" + email + "/" + new User().getSha256(password)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static User storedUser() {
        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        return user;
    }

    /**
     * Waits for the latest toast to match, then clears the toasts so the next wait cannot pass on
     * this same one.
     */
    static void waitForToast(int stringId) throws InterruptedException {
        String text = BariatricIQ.getContext().getString(stringId);
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static ActivityController<StartWindowActivity> loginScreen() {
        ActivityController<StartWindowActivity> controller = Robolectric.buildActivity(StartWindowActivity.class).setup();
        // Clicking login on the first page brings up the login page; idle runs the work this
        // posts.
        controller.get().findViewById(R.id.start_login_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    private static void logIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.editText2)).setText(email);
        ((EditText) activity.findViewById(R.id.editText3)).setText(password);
        // button3 submits the form, and idle runs what it posts to the main looper.
        activity.findViewById(R.id.button3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logInOpensMainScreenWithTheServersSettings() throws Exception {
        String email = register("secret");
        Activity activity = loginScreen().get();
        logIn(activity, email, "secret");
        // The start window finishes once the reply is in, and the intent it started must name
        // MainActivity.
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        User user = storedUser();
        // Each field checked matches what register sent, so log-in stored the server's copy of the
        // user.
        assertTrue(user.isRegistered);
        assertFalse(user.isFirstTime);
        assertEquals(email, user.email);
        assertEquals("Danish", user.language);
        assertEquals("Male", user.gender);
        assertEquals("2020-05-04", user.surgeryDate);
        assertFalse(user.metricMeasurement);
    }

    @Test
    public void wrongCredentialsEmptyFieldsAndForgotPassword() throws Exception {
        String email = register("secret");
        // A turn of the phone keeps the login screen alone, without the first page under it
        Activity activity = loginScreen().recreate().get();
        assertFalse(activity.findViewById(R.id.start_login_button).isShown());
        logIn(activity, email, "wrong");
        // A wrong password and an unknown email both end in the same toast.
        waitForToast(R.string.wrong_username_or_pass);
        logIn(activity, "nobody" + System.nanoTime() + "@test.example", "secret");
        waitForToast(R.string.wrong_username_or_pass);

        // An empty field sends nothing: the stand-in never sees this password's hash
        String unsent = "unsent" + System.nanoTime();
        logIn(activity, "", unsent);
        waitForToast(R.string.inform_fill_all_field);
        // Leaves time for any request that might have gone out to reach the service before its
        // last request is checked.
        Thread.sleep(300);
        assertFalse(stubLast().contains(new User().getSha256(unsent)));
        assertFalse(activity.isFinishing());
        // Nothing was stored either: the user stays unregistered and the screen stays open.
        assertFalse(storedUser().isRegistered);

        activity.findViewById(R.id.forgotPassLbl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.emailField)).setText(email);
        activity.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> "Instruction was sent".equals(ShadowToast.getTextOfLatestToast()));

        // Left before its return to the login screen 2 s later: that return is dropped
        activity.onBackPressed();
        // idleFor moves the looper clock past that 2 s delay, so the delayed return has had its
        // chance to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An error page instead of the server's JSON, then replies after the user left each screen
        activity.findViewById(R.id.forgotPassLbl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.emailField)).setText(email);
        HeldReplies held = new HeldReplies(shownPage(activity), "<html><body>Bad Gateway</body></html>");
        activity.findViewById(R.id.sendBtn).performClick();
        // The error page is released while the user is still on the page; the next two are
        // released only after onBackPressed.
        held.release();
        held = new HeldReplies(shownPage(activity), null);
        activity.findViewById(R.id.sendBtn).performClick();
        activity.onBackPressed();
        held.release();
        held = new HeldReplies(shownPage(activity), null);
        logIn(activity, email, "secret");
        activity.onBackPressed();
        held.release();
        // After all three, the first page is back and the activity is still open, so no reply
        // moved the screens or closed the window.
        assertTrue(activity.findViewById(R.id.start_login_button).isShown());
        assertFalse(activity.isFinishing());
    }

    /**
     * The fragment in first_window_fragment is the page now on screen.
     */
    private static Fragment shownPage(Activity activity) {
        return ((StartWindowActivity) activity).getSupportFragmentManager().findFragmentById(R.id.first_window_fragment);
    }

    @Test
    public void settingsEditReachesTheServer() throws Exception {
        String email = register("secret");
        // Starts from the saved user and marks it registered with the new email, so the settings
        // edit is sent for that account.
        User user = storedUser();
        user.isFirstTime = false;
        user.isRegistered = true;
        user.email = email;
        user.gender = "Male";
        user.saveToUserDefaults(BariatricIQ.getContext());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.genderField).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((NumberPicker) main.findViewById(R.id.pickerOne)).setValue(1);
        main.findViewById(R.id.okButton).performClick();
        // The edit counts only once the service's own record says Female; the local copy is
        // checked after that.
        waitUntil(() -> loginReply(email, "secret").contains("\"gender\":\"Female\""));
        assertEquals("Female", storedUser().gender);
    }

    @Test
    public void languageIdsSurgeryTimeIndexDayDifferenceAndHash() {
        User user = new User();
        // getSha256 must give the standard lower-case SHA-256 hex of abc.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", user.getSha256("abc"));
        // Language ids run from 1 to 6 in this order.
        String[] languages = {"English", "Norwegian", "Danish", "Swedish", "Spanish", "Russian"};
        for (int i = 0; i < languages.length; i++) {
            user.language = languages[i];
            assertEquals(languages[i], i + 1, user.getLanguageId());
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long day = 24L * 3600 * 1000;
        // Pairs of days since surgery and the expected index, at each edge: up to 14 gives 1, 15
        // to 28 gives 2, 29 to 90 gives 3, 91 to 365 gives 4, from 366 on gives 5, and a date 30
        // days ahead gives 1.
        int[][] daysToIndex = {{0, 1}, {14, 1}, {15, 2}, {28, 2}, {29, 3}, {90, 3}, {91, 4}, {365, 4}, {366, 5}, {-30, 1}};
        for (int[] pair : daysToIndex) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, -pair[0]);
            user.surgeryDate = format.format(date.getTime());
            assertEquals(pair[0] + " days", pair[1], user.getSurgeryDateIndex());
        }
        // An empty date also gives index 1.
        user.surgeryDate = "";
        assertEquals(1, user.getSurgeryDateIndex());

        Date now = new Date();
        Date later = new Date(now.getTime() + 3 * day);
        // The difference is signed, second date minus first, so swapping the dates gives -3, and a
        // null date gives 0.
        assertEquals(3, user.getDayDifferenceBetweenDates(now, later));
        assertEquals(-3, user.getDayDifferenceBetweenDates(later, now));
        assertEquals(0, user.getDayDifferenceBetweenDates(null, now));
    }
}
