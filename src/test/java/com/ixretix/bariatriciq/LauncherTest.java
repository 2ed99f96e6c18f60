package com.ixretix.bariatriciq;

import android.app.Activity;
import android.view.View;

import com.ixretix.bariatriciq.Controllers.startWindow.StartWindowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void newUserSeesLoginAndLater() {
        Activity activity = Robolectric.buildActivity(StartWindowActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_later_button).getVisibility());
    }
}
