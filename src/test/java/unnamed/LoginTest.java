/*
 * Runs the splash under the manager app id, whose screen has account and password fields and a
 * submit button, and checks how it handles the stub server's login answer. An accepted login
 * stores the admin token and the credentials, switches App to the managed app in admin mode and
 * opens the main screen. An empty password or a missing network stops before any request is made.
 * A refused login shows a toast and leaves the splash open with nothing stored.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.appkuma.como.library.App;
import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here runs as the manager app id, which is the one showing the login form.
 */
@Config(manifest = "com.appkuma.appbuilder.manager")
public class LoginTest extends AppTest {

    /**
     * Fills the two fields and clicks submit right after setup, returning without waiting, since
     * the server's answer arrives later.
     */
    private static FirstSplashActivity login(String account, String password) {
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginEdit)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText(password);
        activity.findViewById(R.id.splashSubmitButton).performClick();
        return activity;
    }

    @Test
    public void loginOpensManagedAppInAdminMode() throws Exception {
        FirstSplashActivity activity = login("manager@builder-two.example", "secret");
        // The main screen starts only after the server accepts, so it is polled for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token comes from the stub server's answer, and the credentials are saved so the
        // fields can be refilled on the next launch.
        assertEquals("admin-token-1", prefs().getString("admin_token", null));
        assertEquals("manager@builder-two.example", prefs().getString("loginEdit", null));
        assertEquals("secret", prefs().getString("passwordEdit", null));
        // The login switches the shared App state to the managed app's id and to admin mode.
        assertEquals("com.appkuma.como", App.appId);
        assertEquals(AppAdminMode.ADMIN, App.adminMode);
    }

    @Test
    public void storedAccountFillsFieldsAndEmptyPasswordStartsNothing() {
        prefs().edit().putBoolean("firstTimeOperation", false).putBoolean("FM_register", true)
                .putString("loginEdit", "stored@builder-two.example").commit();
        // With first run done and a token already registered, only the stored account name fills
        // its field, and the password stays empty.
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertEquals("stored@builder-two.example", ((EditText) activity.findViewById(R.id.loginEdit)).getText().toString());
        // The empty-password toast appears during the click itself, so no wait is needed.
        activity.findViewById(R.id.splashSubmitButton).performClick();
        assertEquals("Please fill in account name and pw", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsNetworkDialog() {
        // With no active network, submit shows NetworkDialog right away instead of sending a
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        login("manager@builder-two.example", "secret");
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void refusedLoginStaysOnLoginScreen() throws Exception {
        FirstSplashActivity activity = login("manager@builder-two.example", "wrong");
        // The refusal arrives as a toast; afterwards nothing is started, no token is stored and
        // the splash stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed: wrong account name or pw", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prefs().getString("admin_token", null));
        assertFalse(activity.isFinishing());
    }
}
