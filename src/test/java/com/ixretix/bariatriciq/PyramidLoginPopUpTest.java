/*
 * Checks the login pop-up that the pyramid details screen shows to a user who chose Later. It
 * covers what the pop-up hides, how registering or logging in through it unlocks the level, and
 * how it copes with wrong input, an HTML error reply and a rotation mid-request. The @Before step
 * stores an unregistered user with a gender and a surgery date, so a later check can see that
 * these survive registration. Replies arrive asynchronously, so the tests wait with waitUntil or
 * for a toast instead of asserting straight after a submit.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.Food.FoodFragment;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Controllers.PyramidDetails.PyramidDetailsActivity;
import com.ixretix.bariatriciq.Helpers.PopUps.LoginPopUpFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login pop-up over the pyramid details of a user without an account. */
public class PyramidLoginPopUpTest extends AppTest {

    /** A user who set up with "Later": past the start screens, not registered. */
    @Before
    public void laterUser() {
        // Starts from the stored user, so fields not set here keep their saved values.
        User user = LoginTest.storedUser();
        user.isFirstTime = false;
        user.gender = "Female";
        user.surgeryDate = "2020-01-01";
        user.saveToUserDefaults(BariatricIQ.getContext());
    }

    /**
     * Only VISIBLE counts; while the pop-up is up the layout is GONE, as the first test asserts.
     */
    private static boolean detailsShown(Activity details) {
        return details.findViewById(R.id.activity_contact_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Uses the activity's framework FragmentManager, not the support one. Pending transactions run
     * first, so a pop-up that was just added or removed is seen.
     */
    private static android.app.Fragment popUp(Activity details) {
        details.getFragmentManager().executePendingTransactions();
        return details.getFragmentManager().findFragmentById(R.id.first_window_fragment);
    }

    /**
     * False both when the container is empty and when it holds another kind of fragment.
     */
    private static boolean popUpShown(Activity details) {
        return popUp(details) instanceof LoginPopUpFragment;
    }

    /** Types into the pop-up and taps its action button (log in, register or send). */
    private static void submit(Activity details, int tab, String email, String password) {
        // The tab is chosen first, so the pop-up is in login or register mode before the fields
        // are filled.
        details.findViewById(tab).performClick();
        ((EditText) details.findViewById(R.id.email_field)).setText(email);
        ((EditText) details.findViewById(R.id.password_field)).setText(password);
        details.findViewById(R.id.action_button).performClick();
        // Runs the work queued by the tap; replies that come back later still have to be waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeringInThePopUpShowsTheLevelAndLaterNoPopUp() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The Food tab's views are looked up inside its FoodFragment's view; if no FoodFragment is
        // found, food stays null and the clicks below throw.
        View food = null;
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            food = fragment instanceof FoodFragment ? fragment.getView() : food;
        }
        food.findViewById(R.id.food_button_item_button).performClick();
        food.findViewById(R.id.pyramid).performClick();
        // Only the recorded intent is checked here; the details activity is built from it by hand
        // next.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PyramidDetailsActivity.class.getName(), intent.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(PyramidDetailsActivity.class, intent).setup().get();
        assertTrue(popUpShown(details));
        assertEquals(View.GONE, details.findViewById(R.id.activity_contact_layout).getVisibility());
        // A fresh address each run from System.nanoTime, so registration never meets an email the
        // service already holds.
        String email = "popup" + System.nanoTime() + "@test.example";
        submit(details, R.id.RegisterRadioButton, email, "secret");
        // Registration completes asynchronously; the wait ends once the details layout turns
        // visible.
        waitUntil(() -> detailsShown(details));
        assertFalse(popUpShown(details));
        assertEquals(BariatricIQ.getContext().getString(R.string.check_email_follow_instructions), ShadowToast.getTextOfLatestToast());
        User user = LoginTest.storedUser();
        assertTrue(user.isRegistered);
        assertEquals(email, user.email);
        assertEquals("Female", user.gender);
        // Logs in against the service with the same password; response 1 shows the account exists
        // there, not just as a local flag.
        assertTrue(LoginTest.loginReply(email, "secret").contains("\"response\":\"1\""));

        // A second screen from the same intent skips the pop-up because the stored user is now
        // registered.
        Activity again = Robolectric.buildActivity(PyramidDetailsActivity.class, intent).setup().get();
        assertFalse(popUpShown(again));
        assertTrue(detailsShown(again));
    }

    @Test
    public void popUpErrorsForgotPasswordAndLogIn() throws Exception {
        // An existing account lets the pop-up meet both a known email with a wrong password and an
        // email that is already taken.
        String email = LoginTest.register("secret");
        ActivityController<PyramidDetailsActivity> controller = Robolectric.buildActivity(PyramidDetailsActivity.class,
                new Intent(BariatricIQ.getContext(), PyramidDetailsActivity.class).putExtra(PyramidDetailsActivity.PYRAMID_NR, 2)).setup();
        Activity details = controller.get();
        // Three failures in turn (wrong password, an existing email on register, an empty email),
        // each answered by its own toast.
        submit(details, R.id.loginRadioButton, email, "wrong");
        LoginTest.waitForToast(R.string.wrong_username_or_pass);
        submit(details, R.id.RegisterRadioButton, email, "other");
        LoginTest.waitForToast(R.string.user_exists);
        submit(details, R.id.loginRadioButton, "", "secret");
        LoginTest.waitForToast(R.string.inform_fill_all_field);
        // After those failures the pop-up stays, the content stays hidden and the stored user
        // remains unregistered.
        assertTrue(popUpShown(details));
        assertFalse(detailsShown(details));
        assertFalse(LoginTest.storedUser().isRegistered);

        details.findViewById(R.id.forgotPassLbl).performClick();
        // In the forgot-password view only the email is needed, so an empty password still gets
        // the sent toast.
        submit(details, R.id.loginRadioButton, email, "");
        waitUntil(() -> "Email with instructions was sent".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.cancelBtn).performClick();

        // Another tab ends the forgot-password view; an error page for a reply closes the HUD
        details.findViewById(R.id.forgotPassLbl).performClick();
        details.findViewById(R.id.RegisterRadioButton).performClick();
        // Switching tab has left the forgot-password view, so the password field shows again.
        assertTrue(details.findViewById(R.id.password_field).isShown());
        // The pop-up's next reply is an HTML error page rather than JSON; once it is released, the
        // progress dialog must no longer be showing.
        HeldReplies held = new HeldReplies(popUp(details), "<html><body>Server Error</body></html>");
        submit(details, R.id.loginRadioButton, email, "secret");
        held.release();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A turn of the phone recreates the activity; its pop-up must still report to it, and the
        // reply to the pop-up that was left goes nowhere
        held = new HeldReplies(popUp(details), null);
        submit(details, R.id.loginRadioButton, email, "wrong");
        // recreate destroys the activity and builds a new one, as a rotation does; later lookups
        // go through turned.
        Activity turned = controller.recreate().get();
        held.release();
        // The released reply must not unlock the recreated screen.
        assertFalse(detailsShown(turned));
        // A correct login from the pop-up in the new activity must unlock the level there.
        submit(turned, R.id.loginRadioButton, email, "secret");
        waitUntil(() -> detailsShown(turned));
        assertFalse(popUpShown(turned));
        User user = LoginTest.storedUser();
        assertTrue(user.isRegistered);
        assertEquals("Danish", user.language);
    }
}
