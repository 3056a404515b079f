package unnamed;

import android.content.SharedPreferences;

import com.dralevan.FirstStage.FirstSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FirstSplashActivityTest extends AppTest {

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
    }
}
