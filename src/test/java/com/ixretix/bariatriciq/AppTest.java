package com.ixretix.bariatriciq;

import android.content.Context;
import android.os.Looper;

import com.ixretix.bariatriciq.Helpers.WS.UserAPI;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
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
        // The constructor is not public, so it is reached by reflection to build a helper over a
        // fresh copy of the database.
        Constructor<DBHelper> constructor = DBHelper.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = DBHelper.class.getDeclaredField("sDBHelperInstance");
        instance.setAccessible(true);
        // This replaces the static singleton; the field name must match DBHelper's exactly, or
        // getDeclaredField throws.
        instance.set(null, constructor.newInstance(BariatricIQ.getContext()));
    }

    /** Runs the main looper until the condition holds (OkHttp replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s in the failure message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Idling runs whatever the OkHttp threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs callbacks posted after the final check, so the assert sees their
        // effects.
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

    /**
     * Holds the web-service calls of a screen's User until release(); each then gets the
     * stand-in's reply, or an error page (status 500, HTML) when one is given.
     */
    protected static final class HeldReplies {
        private final CountDownLatch gate = new CountDownLatch(1);
        private final CountDownLatch answered = new CountDownLatch(1);
        private final List<Throwable> faults = new CopyOnWriteArrayList<>();

        HeldReplies(Object screen, String errorPage) throws Exception {
            // The screen must declare a field named "user" holding a User, or this throws
            // NoSuchFieldException.
            Field field = screen.getClass().getDeclaredField("user");
            field.setAccessible(true);
            UserAPI api = ((User) field.get(screen)).userAPI;
            // One thread runs the callbacks one at a time, and afterExecute receives any exception
            // a callback throws.
            ThreadPoolExecutor callbacks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                @Override
                protected void afterExecute(Runnable call, Throwable fault) {
                    if (fault != null) {
                        faults.add(fault);
                    }
                    // The latch starts at 1, so release() waits only for the first call to finish.
                    answered.countDown();
                }
            };
            // The client is rebuilt from a fresh UserAPI client, so it keeps that client's
            // settings and adds the dispatcher and the interceptor.
            api.client = new UserAPI().client.newBuilder().dispatcher(new Dispatcher(callbacks)).addInterceptor(chain -> {
                try {
                    // The result of await is ignored, so after 10 s the call goes on even without
                    // release().
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt becomes an IOException, which OkHttp reports through
                    // onFailure.
                    throw new InterruptedIOException();
                }
                return errorPage == null ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(500).message("Server Error")
                        .body(ResponseBody.create(MediaType.parse("text/html"), errorPage)).build();
            }).build();
        }

        /** Lets the held call go on, waits for its callback and fails on an exception thrown in it. */
        void release() throws InterruptedException {
            gate.countDown();
            assertTrue("no reply in 10 s", answered.await(10, TimeUnit.SECONDS));
            // List.of() equals any empty list, so this passes only when no callback threw.
            assertEquals(List.of(), faults);
            // This runs what the callback posted to the main thread before the test checks the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
