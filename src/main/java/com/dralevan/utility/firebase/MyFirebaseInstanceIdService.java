/*
 * Reports the device's push token to the app server on a background thread and records in prefs
 * whether the server accepted it.
 */
package com.dralevan.utility.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.R;
import unnamed.StreamUtils;

public class MyFirebaseInstanceIdService {

    /**
     * Sends the push token to the app server in use, off the main thread. FM_register becomes
     * true when the server answers "1".
     */
    public static void registerToken(Context context, final String token) {
        // The application context is kept instead, so the running thread holds no activity.
        final Context app = context.getApplicationContext();
        final SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.KEY), Context.MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server in use comes from prefs, falling back to the default. The uuid is
                    // sent unencoded, since getDeviceUuid makes plain UUID strings, and a null
                    // token is sent as "null".
                    String url = prefs.getString("apiUrlInUse", AppConfig.baseUrlDefault)
                            + "?action=registerToken&appId=" + URLEncoder.encode(AppConfig.getAppId(app), "UTF-8")
                            + "&uuid=" + AppConfig.getDeviceUuid(app) + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
                    try (InputStreamReader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                        if ("1".equals(StreamUtils.readAll(reader))) {
                            prefs.edit().putBoolean("FM_register", true).commit();
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and FM_register keeps its old value.
                    AppConfig.log("registerToken", e.toString());
                }
            }
        }).start();
    }
}
