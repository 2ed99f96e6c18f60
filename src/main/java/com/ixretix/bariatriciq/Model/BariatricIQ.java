/*
 * Sets up app-wide state when the process starts. It stores the application context in a static
 * field, applies the user's saved language to the default locale and the app resources, and logs
 * an app-open analytics event. It then stores the device id if none is saved yet, and may start a
 * product upload through DayMenuManager depending on two saved preference values. The static
 * methods here, and DBHelper's eagerly built instance, read that stored context, so they depend on
 * onCreate having run first.
 */
package com.ixretix.bariatriciq.Model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;

import java.util.Locale;

public class BariatricIQ extends Application {

    private static FirebaseAnalytics sFirebaseAnalytics;
    /**
     * Set once in onCreate and read by every static method here; it is null until then.
     */
    private static Context mContext;
    public static MixpanelAPI mixpanelAPI;

    public void onCreate() {
        super.onCreate();
        // Must come before the calls below, because setSelectedUserLanguage and setUserDeviceId
        // both go through mContext.
        mContext = getApplicationContext();
        setSelectedUserLanguage();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Android User Opened App");
        getDefaultTracker().logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        setUserDeviceId();

        SharedPreferences pref = mContext.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // The upload runs when UPDATE_PRODUCTS is true or the count is 0, which includes a missing
        // count key, since it defaults to 0.
        if (pref.getBoolean("UPDATE_PRODUCTS", false) || pref.getInt("UPDATE_PRODUCTS_COUNT", 0) == 0) {
            DayMenuManager.addManyProductsToWs();
        }
    }

    /**
     * Creates the instance on first use; synchronized so that concurrent first callers share one
     * instance.
     */
    public synchronized FirebaseAnalytics getDefaultTracker() {

        if(sFirebaseAnalytics == null){
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        return sFirebaseAnalytics;
    }

    public void setUserDeviceId() {
        User user = new User();
        user.setDataFromUserDefaults(getContext());
        // Fills in the device id only when the stored one is empty; otherwise the saved id is kept
        // as is.
        if (user.deviceId.isEmpty()) {
            user.setDeviceId(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID), mContext);
        }
    }

    public static void setLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // The locale is set on the shared configuration and then applied through
        // updateConfiguration, so later resource lookups use that language.
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setSelectedUserLanguage() {
        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());

        String lan = "";

        // Maps the stored language name to a locale code, for example "Swedish" gives "sv". Any
        // other value, including unrecognised names, falls back to "en".
        switch (user.language) {
            case "Danish":
                lan = "da";
                break;
            case "Norwegian":
                lan = "no";
                break;
            case "Spanish":
                lan = "es";
                break;
            case "Swedish":
                lan = "sv";
                break;
            case "Russian":
                lan = "ru";
                break;
            default:
                lan = "en";
        }

        Locale locale = new Locale(lan);
        Locale.setDefault(locale);

        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context getContext(){
        return mContext;
    }
}
