/*
 * Posts the login form in the background. On the main thread, a reply with a token is saved to
 * prefs, and AdminModes starts for the returned app id with this task as its callback. This task's
 * loadSplashImage answers by calling onSplashFinished at once.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a builder/manager login to the app server. The server answers the admin token and the
 * app id it manages; that app then opens in admin mode through AdminModes, with no splash.
 */
public class LoginTask extends AsyncTask<Void, Void, JSONObject> implements LoadCallback {
    private final Activity activity;
    private final String login;
    private final String password;
    private final String apiUrl;

    public LoginTask(Activity activity, String login, String password, String apiUrl) {
        this.activity = activity;
        this.login = login;
        this.password = password;
        this.apiUrl = apiUrl;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "?action=login").openConnection();
            // setDoOutput makes HttpURLConnection send a POST with the form below as its body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
            }
            // An error status makes getInputStream throw, so the request ends in the catch and
            // returns null like any other failure.
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new JSONObject(StreamUtils.readAll(reader));
            }
        } catch (Exception e) {
            AppConfig.log("LoginTask", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // optString gives "" for a missing token, so a reply without one counts as failed.
        if (result == null || result.optString("token").isEmpty()) {
            Toast.makeText(activity, "Login failed: wrong account name or pw", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.KEY), 0).edit();
        editor.putString("admin_token", result.optString("token"));
        editor.putString("loginEdit", login);
        editor.putString("passwordEdit", password);
        // commit stores the token and the account before AdminModes starts.
        editor.commit();
        new AdminModes(activity, apiUrl, result.optString("appId"), this, AppAdminMode.ADMIN).execute();
    }

    @Override
    public void loadSplashImage(LoadCallback callback, String splashID, String splashUrl) {
        // callback is the AdminModes task, whose onSplashFinished opens MainActivity.
        callback.onSplashFinished();
    }

    /** Nothing happens here: AdminModes opens the main screen. */
    @Override
    public void onSplashFinished() {
    }
}
