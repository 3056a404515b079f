/*
 * Gives app tests shared helpers, all running under AppRunner. The helpers read the app's shared
 * preferences, launch the splash and open the main screen it starts, press back on a WebView
 * through its own key listener, and advance the main looper until a condition holds. waitFor mixes
 * simulated clock steps with short real sleeps, so background threads can finish and post their
 * results.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under AppRunner, with the waits that its threads and timers need. */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file is named by the KEY string resource, so tests read the same file as
        // app code that opens it under that resource.
        return app.getSharedPreferences(app.getString(R.string.KEY), Context.MODE_PRIVATE);
    }

    /** Launches the app (camera granted) and opens the main screen that its splash starts. */
    protected static ActivityController<MainActivity> openMain() throws Exception {
        // Camera is granted first, so the splash does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Building MainActivity from the intent the splash started carries its extras over;
        // getNextStartedActivity also removes that intent from the queue.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Presses and releases back on a web view that has history; returns how often it went back. */
    protected static int pressBack(WebView webView) {
        // Making the view report history sends the listener down its go-back path.
        shadowOf(webView).setCanGoBack(true);
        // View has no getter for its key listener, so it is read by reflection from the private
        // mListenerInfo holder.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // Both the down and the up event must be consumed, so each call has to return true.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Runs whatever the listener posted to the main looper before counting goBack calls.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getGoBackInvocations();
    }

    /** Runs the main looper, its clock going on 100 ms a step, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 steps, which is 30 simulated seconds and about 6 real ones; the 20 ms sleep
        // gives background threads real time to run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); ++i) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Still false after the last step fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
