package com.ixretix.bariatriciq.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixretix.bariatriciq.Helpers.DateUtils;
import com.ixretix.bariatriciq.Helpers.WS.UserAPI;
import com.ixretix.bariatriciq.Helpers.WS.WSAPIConsts;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.simple.JSONObject;

/**
 * The app user's settings, kept in the "UserDefaults" preferences under the field names, and sent
 * to the web service with the same names as JSON keys. String settings are never null.
 */
public class User {

    public String language = "English";
    public String gender = "";
    // "yyyy-MM-dd", or "" when no surgery date is set
    public String surgeryDate = "";
    public boolean metricMeasurement = true;
    public String email = "";
    public String name = "";
    public String deviceId = "";
    public boolean isFirstTime = true;
    public boolean isRegistered = false;
    public boolean isMeasurementSet = false;
    public UserAPI userAPI;

    /**
     * Cheap: reads nothing; the API object shares one HTTP client.
     */
    public User() {
        userAPI = new UserAPI();
    }

    public void setDataFromUserDefaults(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // Each read passes the current field as its default, so a key that was never saved keeps
        // the constructor's value.
        language = pref.getString("language", language);
        gender = pref.getString("gender", gender);
        surgeryDate = pref.getString("surgeryDate", surgeryDate);
        metricMeasurement = pref.getBoolean("metricMeasurement", metricMeasurement);
        email = pref.getString("email", email);
        name = pref.getString("name", name);
        deviceId = pref.getString("deviceId", deviceId);
        isFirstTime = pref.getBoolean("isFirstTime", isFirstTime);
        isRegistered = pref.getBoolean("isRegistered", isRegistered);
        isMeasurementSet = pref.getBoolean("isMeasurementSet", isMeasurementSet);
    }

    /**
     * Writes every setting except deviceId, which only setDeviceId stores, so a User that was not
     * loaded first (LoginFragment) cannot wipe it. Other keys in the file are left alone.
     */
    public void saveToUserDefaults(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE).edit();
        editor.putString("language", language);
        editor.putString("gender", gender);
        editor.putString("surgeryDate", surgeryDate);
        editor.putBoolean("metricMeasurement", metricMeasurement);
        editor.putString("email", email);
        editor.putString("name", name);
        editor.putBoolean("isFirstTime", isFirstTime);
        editor.putBoolean("isRegistered", isRegistered);
        editor.putBoolean("isMeasurementSet", isMeasurementSet);
        editor.apply();
    }

    /**
     * Posts the settings of a registered user to users/update_user; the reply is ignored.
     */
    public void saveUserToWS() {
        // An unregistered user is never sent; the settings then live only in the preferences.
        if (!isRegistered) {
            return;
        }
        // The call runs on an OkHttp thread with no path parameters; both callbacks run there, not
        // on the main thread.
        userAPI.client.newCall(WSAPIConsts.getRequest("users", "/update_user", new ArrayList<String>(), getSettingsJson().toJSONString())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection back to the client's pool.
                response.close();
            }
        });
    }

    /**
     * Reads the keys getSettingsJson writes; a missing key keeps the current value.
     */
    public void setDataFromWSJSON(JSONObject userJson) {
        email = String.valueOf(userJson.getOrDefault("email", email));
        name = String.valueOf(userJson.getOrDefault("name", name));
        language = String.valueOf(userJson.getOrDefault("language", language));
        gender = String.valueOf(userJson.getOrDefault("gender", gender));
        surgeryDate = String.valueOf(userJson.getOrDefault("surgeryDate", surgeryDate));
        // Parsed through text, so both a JSON boolean and the string "true" give true; any other
        // text gives false.
        metricMeasurement = Boolean.parseBoolean(String.valueOf(userJson.getOrDefault("metricMeasurement", metricMeasurement)));
    }

    /**
     * SHA-256 of the UTF-8 text as 64 lowercase hex digits.
     */
    public String getSha256(String plainPassword) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plainPassword.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %064x pads it with leading zeros,
            // so a digest starting with byte 0x0f still gives 64 digits starting "0f".
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Registration payload: the settings with this email and the SHA-256 of the password.
     */
    public String createRequestData(String email, String rawPassword) {
        JSONObject json = getSettingsJson();
        // These replace the settings' own email and add the password hash; the plain password is
        // never put in the JSON.
        json.put("email", email);
        json.put("password", getSha256(rawPassword));
        return json.toJSONString();
    }

    private JSONObject getSettingsJson() {
        JSONObject json = new JSONObject();
        json.put("email", email);
        json.put("name", name);
        json.put("language", language);
        json.put("gender", gender);
        json.put("surgeryDate", surgeryDate);
        json.put("metricMeasurement", metricMeasurement);
        json.put("deviceId", deviceId);
        return json;
    }

    public void setDeviceId(String deviceId, Context ctx) {
        this.deviceId = deviceId;
        // Stored at once, on its own, because saveToUserDefaults never writes this key.
        ctx.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE).edit().putString("deviceId", deviceId).apply();
    }

    /**
     * Whole days from "from" to "to" (negative when "to" is earlier); 0 when a date is missing.
     */
    public int getDayDifferenceBetweenDates(Date from, Date to) {
        return (from == null || to == null) ? 0 : DateUtils.getDayDifferenceBetweenDates(from, to);
    }

    /**
     * Phase after surgery: 1 with no date, a date ahead or days 0-14, 2 for 15-28, 3 for 29-90,
     * 4 for 91-365, 5 after that.
     */
    public int getSurgeryDateIndex() {
        Date date = null;
        try {
            // An empty or malformed date throws, which leaves date null; the day count is then 0,
            // which gives phase 1.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(surgeryDate);
        } catch (ParseException e) {
            // No surgery date: first phase
        }
        // For example, a surgery 60 days ago gives 60, which falls in 29-90 and gives 3.
        int days = getDayDifferenceBetweenDates(date, new Date());
        // A surgery date in the future gives a negative count, which also lands here.
        if (days <= 14) {
            return 1;
        } else if (days <= 28) {
            return 2;
        } else if (days <= 90) {
            return 3;
        } else if (days <= 365) {
            return 4;
        }
        return 5;
    }

    public int getLanguageId() {
        // Any language not listed here, English included, maps to 1.
        switch (language) {
            case "Norwegian":
                return 2;
            case "Danish":
                return 3;
            case "Swedish":
                return 4;
            case "Spanish":
                return 5;
            case "Russian":
                return 6;
            default:
                return 1;
        }
    }
}
