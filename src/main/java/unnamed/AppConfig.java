/*
 * Gathers static helpers used across screens: server addresses, ids, prefs values, link handling,
 * display size and restarting. The server base is read once when the class loads, so later changes
 * to the system property do not reach these addresses.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.dralevan.FirstStage.FirstSplashActivity;

import java.io.File;
import java.util.UUID;

/**
 * Static helpers shared by the screens. The app server's address comes from the system property
 * "app.server" (http://localhost:8080 when unset); each brand has its own path on it.
 */
public class AppConfig {
    private static final String server = System.getProperty("app.server", "http://localhost:8080");
    /**
     * Each address is the server base plus a path; baseUrlDefault is also the fallback when prefs
     * hold no apiUrlInUse.
     */
    public static String baseUrlDefault = server + "/api";
    public static String baseUrlSports = server + "/sports/api";
    public static String baseUrlHk = server + "/hk/api";
    public static String baseUrlMyShop = server + "/myshop/api";

    /** A page link with this marker opens the payment screen. */
    public static final String CHECKOUT = "action=setExpressCheckout";
    /**
     * Request code that lets onActivityResult tell the payment screen's result apart.
     */
    public static final int PAYMENT_REQUEST = 1;

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** Made once and kept in prefs of its own, so clearing the app's prefs keeps it. */
    public static String getDeviceUuid(Context context) {
        SharedPreferences device = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = device.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is stored before it is returned.
            device.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static void log(String tag, String text) {
        // String.valueOf turns a null text into "null" for the log.
        Log.d(tag, String.valueOf(text));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline, and so does one that exists but is not connected.
        return network != null && network.isConnected();
    }

    /** The current language; "first" until one is chosen. */
    public static String getLanguage(SharedPreferences prefs) {
        return prefs.getString("language", "first");
    }

    /**
     * Returns true when the link is handled here: the checkout link opens the payment screen for
     * a result, and a link that is not http(s) goes to the app that takes it.
     */
    public static boolean handleUrl(String url, Context context, WebView webView) {
        // The checkout test runs before the scheme test, so a checkout link on http(s) still opens
        // the payment screen; from a non-Activity context it falls through to the rules below.
        if (url.contains(CHECKOUT) && context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, PaymentActivity.class)
                    .putExtra("link", url), PAYMENT_REQUEST);
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false leaves ordinary web links for the WebView to load itself.
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            log("handleUrl", e.toString());
        }
        // Returns true even when no app took the link, so the caller treats a non-web link as
        // handled.
        return true;
    }

    public static File getCaptureFile() {
        // A fixed name, so each capture replaces the last.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "capture.jpg");
    }

    public static float getTargetWidth(Context context) {
        // Current display size in pixels, which swaps width and height on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getTargetHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void clearPrefs(SharedPreferences.Editor editor) {
        // Clears every key in the editor's prefs file and commits synchronously.
        editor.clear().commit();
    }

    /** Starts the app again from its launcher screen. */
    public static void restart(Activity activity) {
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so the launcher screen starts
        // with nothing under it.
        activity.startActivity(new Intent(activity, FirstSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
