/*
 * Fetches an app's data as JSON in the background, then on the main thread fills App's fields and
 * passes itself to the callback to run the splash. The callback calls onSplashFinished when done,
 * which opens MainActivity and closes the starting activity. App is filled before the callback
 * runs, so the main screen finds it set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.appkuma.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads the app data of an app id from the app server into App, in the given mode (MODE_SPLASH,
 * or AppAdminMode.ADMIN after a builder/manager login). The callback then shows the data's splash
 * images and, when they are done, the main screen opens.
 */
public class AdminModes extends AsyncTask<Void, Void, JSONObject> implements LoadCallback {
    /**
     * Stored in App.adminMode; AppAdminMode.ADMIN (1) is the other value used.
     */
    public static final int MODE_SPLASH = 0;

    private final Activity activity;
    private final String apiUrl;
    private final String appId;
    private final LoadCallback callback;
    private final int mode;

    public AdminModes(Activity activity, String apiUrl, String appId, LoadCallback callback, int mode) {
        this.activity = activity;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // The app id is URL-encoded; any failure, bad JSON included, yields null.
        try (InputStreamReader reader = new InputStreamReader(new URL(apiUrl + "?action=appData&appId="
                + URLEncoder.encode(appId, "UTF-8")).openStream(), "UTF-8")) {
            return new JSONObject(StreamUtils.readAll(reader));
        } catch (Exception e) {
            AppConfig.log("AdminModes", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject data) {
        // On failure App is left as it was, and no splash or main screen follows.
        if (data == null) {
            Toast.makeText(activity, "The app could not be loaded. Please try again later.", Toast.LENGTH_LONG).show();
            return;
        }
        App.appId = appId;
        App.theme = new AppConfig2(data);
        App.urlBuilder = new UrlBuilder(data, apiUrl);
        App.routeResolver = new RouteResolver(data);
        App.dataSource = new DataSource(data);
        App.typeface = Typeface.DEFAULT;
        App.screenConfig = new ScreenConfig();
        App.requestHelper = new RequestHelper();
        App.adminMode = mode;
        // optString gives "" when the data lacks these keys.
        App.userId = data.optString("userId");
        App.token = data.optString("token");
        // Missing splash keys reach the callback as null. The callback is handed this task so it
        // can call onSplashFinished back.
        callback.loadSplashImage(this, data.optString("splashID", null), data.optString("splashUrl", null));
    }

    /** Not used: this task hands the splash to its callback. */
    @Override
    public void loadSplashImage(LoadCallback callback, String splashID, String splashUrl) {
    }

    @Override
    public void onSplashFinished() {
        // finish closes the starting activity, so Back from the main screen does not return to it.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
