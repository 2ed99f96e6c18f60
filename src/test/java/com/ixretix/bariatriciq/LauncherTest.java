/*
 * Checks what happens at launch: the start window for a new user, and the application's onCreate
 * applying the saved language and keeping the device id it saw first.
 */
package com.ixretix.bariatriciq;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.ixretix.bariatriciq.Controllers.startWindow.StartWindowActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void newUserSeesLoginAndLater() {
        Activity activity = Robolectric.buildActivity(StartWindowActivity.class).setup().get();
        // A new user stays on the start window: nothing else is started and both buttons show.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_later_button).getVisibility());
    }

    @Test
    public void appStartTakesSavedLanguageAndKeepsTheFirstDeviceId() {
        BariatricIQ app = (BariatricIQ) RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        try {
            User user = new User();
            user.setDataFromUserDefaults(app);
            user.language = "Norwegian";
            user.saveToUserDefaults(app);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
            // onCreate is called again by hand, so it reads the saved Norwegian user; the locale
            // it sets is the JVM default too, which finally restores.
            app.onCreate();
            assertEquals("no", Locale.getDefault().getLanguage());
            assertEquals("no", app.getResources().getConfiguration().locale.getLanguage());

            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
            // A second start with a new ANDROID_ID leaves the stored deviceId at the first one.
            app.onCreate();
            user.setDataFromUserDefaults(app);
            assertEquals("first-id", user.deviceId);
        } finally {
            Locale.setDefault(before);
        }
    }
}
