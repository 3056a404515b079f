/*
 * Launches the splash under different app ids through @Config(manifest) and checks what it leaves
 * behind. The checks cover stored preferences, the server chosen for each app, the main screen it
 * starts, cached splash images, install and token pings recorded by the stub server, the
 * camera-permission flows, and cancelling its background task. Tests that stand for a later launch
 * seed preferences before building the activity. Tests with nothing to wait for check right after
 * setup, while the others poll with waitFor.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.appkuma.como.library.App;
import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstSplashActivityTest extends AppTest {
    private static final String SPORTS = "com.appkuma.sports.reformabit";
    private static final String HK = "com.appkuma.retailcompany.hkshopcom";
    private static final String MYSHOP = "com.appkuma.retailcompany.myshopcom";

    /**
     * Reads a file the stub server writes under stubs/run; a file not yet written reads as "", so
     * contains and split checks simply fail instead of throwing.
     */
    private static String records(String file) throws Exception {
        File records = new File("stubs/run/" + file);
        return records.exists() ? new String(Files.readAllBytes(records.toPath())) : "";
    }

    /**
     * Rebuilds the image loader's cache key: server URL, "/", image name, a space, the target
     * width and height truncated to ints, and " crop". For example, splash1.png at a 1080 by 1920
     * target gives the key ending "splash1.png 1080x1920 crop".
     */
    private static boolean cached(Activity activity, String image) {
        return App.imageLoader.cache.get(System.getProperty("app.server") + "/" + image + " " + (int) AppConfig.getTargetWidth(activity)
                + "x" + (int) AppConfig.getTargetHeight(activity) + " crop") != null;
    }

    /** Waits for the splash to open the main screen and finish. */
    static void opensMain(Activity activity) throws Exception {
        // Returns once the splash has started something, then requires that to be MainActivity and
        // the splash to be finishing itself.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the first-run flags off and marks the install as already reported, so the launch runs
     * as a later one.
     */
    private static void laterLaunch() {
        prefs().edit().putBoolean("firstTimeOperation", false).putBoolean("androidInstall", true)
                .putBoolean("HKfirstTimeOperation", false).commit();
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Reads the private splashTask field; the back tests expect null before the task starts and
     * again after back.
     */
    private static AdminModes splashTask(Activity activity) {
        return ReflectionHelpers.getField(activity, "splashTask");
    }

    @Test
    public void firstLaunchStoresDefaults() {
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("firstTimeOperation", true));
        assertEquals(AppConfig.baseUrlDefault, prefs.getString("apiUrl", null));
        assertEquals(AppConfig.baseUrlDefault, prefs.getString("apiUrlInUse", null));
        assertEquals("first", prefs.getString("language", null));
        assertEquals("0", prefs.getString("version", null));
        assertTrue(prefs.getInt("screenWidth", 0) > 0);
        assertEquals(App.defaultFbLogin, prefs.getString("FB_Login", null));
        assertEquals(1, prefs.getInt("versionCode", 0));
    }

    @Test
    @Config(manifest = SPORTS)
    public void sportsAppUsesTheSportsServerAndBundledSplash() throws Exception {
        Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // The sports server is already stored as apiUrlInUse when setup returns.
        assertEquals(AppConfig.baseUrlSports, prefs().getString("apiUrlInUse", null));
        opensMain(activity);
        ImageView splash = activity.findViewById(R.id.splashscreen);
        // The splash view shows the bundled drawable resource, not a downloaded image.
        assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(manifest = MYSHOP)
    public void myShopAppUsesItsServerAndOpensMainWithoutSplash() throws Exception {
        // Camera is granted ahead of time, so the shop app goes on to the main screen instead of
        // asking.
        grantCamera();
        Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertEquals(AppConfig.baseUrlMyShop, prefs().getString("apiUrl", null));
        opensMain(activity);
    }

    @Test
    @Config(manifest = "com.example.fitnessclient")
    public void failedSplashImageStillOpensMain() throws Exception {
        // An app id whose splash image fails to load still reaches the main screen, and nothing is
        // cached under missing.png.
        Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        opensMain(activity);
        assertFalse(cached(activity, "missing.png"));
    }

    @Test
    public void newerBuildResetsVersion() {
        laterLaunch();
        // A stored versionCode of 0 is below the build's 1, so the launch resets version from "7"
        // to "0".
        prefs().edit().putInt("versionCode", 0).putString("version", "7").commit();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        assertEquals("0", prefs().getString("version", null));
    }

    @Test
    public void sameBuildKeepsVersion() {
        laterLaunch();
        // An equal versionCode leaves the stored version at "7".
        prefs().edit().putInt("versionCode", 1).putString("version", "7").commit();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        assertEquals("7", prefs().getString("version", null));
    }

    @Test
    public void laterLaunchLoadsFromStoredApiUrlInUse() throws Exception {
        laterLaunch();
        // An unreachable stored URL makes loading fail with the toast below, which shows that a
        // later launch reads apiUrlInUse instead of the default.
        prefs().edit().putString("apiUrlInUse", "http://localhost:1/api").commit();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The app could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installPingIsRecordedWithTheDeviceUuid() throws Exception {
        Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // The first launch sets androidInstall once its install ping is done.
        waitFor(() -> prefs().getBoolean("androidInstall", false));
        String uuid = AppConfig.getDeviceUuid(activity);
        // Clearing the flag makes the next launch ping again, so the records should hold two
        // entries.
        prefs().edit().putBoolean("androidInstall", false).commit();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> prefs().getBoolean("androidInstall", false));
        // Split with limit -1 keeps trailing empty pieces, so 3 pieces means the default app id
        // followed by this uuid appears exactly twice.
        assertEquals(3, records("installs.txt").split("com.appkuma.como " + uuid + "\n", -1).length);
    }

    @Test
    @Config(manifest = "com.example.unknownapp")
    public void installPingForUnknownAppStaysFalse() throws Exception {
        // The stub server refuses an unknown app, so the flag never flips; the failure toast is
        // the signal that loading is over.
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(prefs().getBoolean("androidInstall", true));
    }

    @Test
    public void installPingWithServerDownLogsEvent() throws Exception {
        // baseUrlDefault is static and so outlives the test; it is restored in finally so later
        // tests still reach the stub server.
        String server = AppConfig.baseUrlDefault;
        AppConfig.baseUrlDefault = "http://localhost:1/api";
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
            // Events are counted before launch, so only those the launch logs are checked, and the
            // first of them must be a select_content event.
            int events = analytics.events.size();
            Robolectric.buildActivity(FirstSplashActivity.class).setup();
            waitFor(() -> analytics.events.size() > events);
            assertTrue(analytics.events.get(events).startsWith("select_content"));
            assertFalse(prefs().getBoolean("androidInstall", true));
        } finally {
            AppConfig.baseUrlDefault = server;
        }
    }

    @Test
    public void laterLaunchRegistersStoredRegistrationId() throws Exception {
        laterLaunch();
        // A stored registration id is sent in place of a fresh token; FM_register turns true once
        // the server accepts it.
        prefs().edit().putString("registration_id", "stored-reg-id").commit();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> prefs().getBoolean("FM_register", false));
        assertTrue(records("tokens.txt").contains(" stored-reg-id\n"));
    }

    @Test
    public void laterLaunchRegistersInstanceIdToken() throws Exception {
        laterLaunch();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> prefs().getBoolean("FM_register", false));
        // With no stored id, the Firebase instance id token is what the server records.
        assertTrue(records("tokens.txt").contains(" " + FirebaseInstanceId.getInstance().getToken() + "\n"));
    }

    @Test
    @Config(manifest = "com.example.unknownapp")
    public void refusedTokenLeavesRegistrationOpen() throws Exception {
        laterLaunch();
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The sleep gives the token request time to finish after the toast before FM_register is
        // checked.
        Thread.sleep(300);
        assertFalse(prefs().getBoolean("FM_register", false));
    }

    @Test
    @Config(manifest = HK)
    public void shopFirstLaunchAsksForCameraThenGrantShowsSplash() throws Exception {
        // On the HK app's first launch the splash asks for CAMERA during setup; firstTimeOperation
        // is still true while the HK flag is already false.
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(prefs().getBoolean("firstTimeOperation", true));
        assertFalse(prefs().getBoolean("HKfirstTimeOperation", true));

        // Drops any activity started so far, so opensMain sees only the one started after the
        // grant.
        shadowOf(activity).getNextStartedActivity();
        grantCamera();
        // The grant is made in the shadow before the result, so any permission check the splash
        // repeats also passes.
        activity.onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AppConfig.baseUrlHk, prefs().getString("apiUrl", null));
        opensMain(activity);
        // After the grant the HK server is stored and its splash1.png is cached.
        assertTrue(cached(activity, "splash1.png"));
    }

    @Test
    @Config(manifest = HK)
    public void shopCameraDenialRecreates() {
        ActivityController<FirstSplashActivity> controller = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        FirstSplashActivity activity = controller.get();
        // A denial shows the toast and recreates the splash once the looper runs; the controller
        // then holds a new instance.
        activity.onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please switch on Camera Permission to use QR Code Scanner", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }

    @Test
    @Config(manifest = MYSHOP)
    public void shopWithoutRationaleShowsWarningThatOpensSettings() {
        // A later launch without the camera permission and without a rationale shows a
        // ConfirmDialog warning instead of a permission request.
        laterLaunch();
        ActivityController<FirstSplashActivity> controller = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        FirstSplashActivity activity = controller.get();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please switch on Camera Permission to use QR Code Scanner", dialog.messageView.getText().toString());
        // The positive button closes the dialog and starts the app-details settings screen for a
        // result, addressed as "package:" plus the app id.
        dialog.button.performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + MYSHOP, settings.getData().toString());
        // Coming back from settings, even cancelled, recreates the splash once the looper runs.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }

    @Test
    @Config(manifest = MYSHOP)
    public void shopWarningNoRecreates() {
        laterLaunch();
        ActivityController<FirstSplashActivity> controller = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        FirstSplashActivity activity = controller.get();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        // After the negative button, the looper run recreates the splash, and no settings screen
        // is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backCancelsTheSplashTask() throws Exception {
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // Back cancels the running task and clears the field, so it is read into task first.
        waitFor(() -> splashTask(activity) != null);
        AdminModes task = splashTask(activity);
        activity.onBackPressed();
        assertTrue(task.isCancelled());
        assertNull(splashTask(activity));
    }

    @Test
    public void backBeforeTheSplashTaskStartsStartsNone() {
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        activity.onBackPressed();
        // Back before the task exists, then 2 simulated seconds: the field stays null, so back
        // also stops the task from starting later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(splashTask(activity));
    }

    @Test
    public void resumeAfterTaskCancelledElsewhereRecreates() throws Exception {
        ActivityController<FirstSplashActivity> controller = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        FirstSplashActivity activity = controller.get();
        waitFor(() -> splashTask(activity) != null);
        // A task cancelled from outside is noticed on resume, which recreates the splash.
        splashTask(activity).cancel(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }

    @Test
    public void launchOpensMainScreen() throws Exception {
        FirstSplashActivity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        opensMain(activity);
        // The cache check applies only to the default app id; other ids chosen with -Dapp.id only
        // need the main screen.
        if ("com.appkuma.como".equals(activity.getPackageName())) {
            assertTrue(cached(activity, "splash1.png") && cached(activity, "splash2.png"));
        }
    }
}
