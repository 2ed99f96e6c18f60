package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Local stand-in for the Firebase Analytics library, which the package registries used here do
 * not serve. It has only the members the app calls; it records nothing and sends nothing.
 */
public class FirebaseAnalytics {

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /**
     * Empty in this stub, whereas Firebase records the event for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
