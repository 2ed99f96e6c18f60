package com.ixretix.bariatriciq;

import android.content.Context;
import android.os.Looper;

import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the real BariatricIQ application (from the manifest), a fresh copy of the
 * asset database for each test (DBHelper keeps one instance per class load, which Robolectric shares
 * between tests), and waiting for replies of the web-service stand-in that stubs/with-ws.sh starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDatabase() throws Exception {
        Constructor<DBHelper> constructor = DBHelper.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = DBHelper.class.getDeclaredField("sDBHelperInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance(BariatricIQ.getContext()));
    }

    /** Runs the main looper until the condition holds (OkHttp replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** What the web-service stand-in last received, per path (its /stub/last answer). */
    protected static String stubLast() {
        try (InputStream in = new URL("http://127.0.0.1:8089/stub/last").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
