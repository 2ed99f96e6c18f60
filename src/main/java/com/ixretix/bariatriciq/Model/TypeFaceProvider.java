package com.ixretix.bariatriciq.Model;

import android.graphics.Typeface;

/**
 * Hands out the app's one typeface. It is a platform family, so no Context or font file is
 * needed, and it is made on the first call and reused by every later one.
 */
public class TypeFaceProvider {

    private static Typeface appTypeface;

    /**
     * Synchronized so that two threads making the first call cannot each create and store their
     * own typeface.
     */
    public static synchronized Typeface getAppTypeface() {
        if (appTypeface == null) {
            appTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return appTypeface;
    }
}
