/*
 * Uses Robolectric to check which fragment the main screen shows for each tab. Also checks which
 * fragment the page adapter builds for a given tab key and view name under each app manifest.
 * page() builds a one-tab adapter from the App globals and asks it for its only fragment. shown()
 * runs pending fragment transactions before reading the content frame, so a test sees the page
 * that a click committed. Login-dependent cases write the flag to prefs() before page() is called
 * again.
 */
package unnamed;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;

import com.appkuma.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {
    private static final String HK = "com.appkuma.retailcompany.hkshopcom";

    /**
     * The key, view name, URL and title lists each hold one entry, so index 0 is the only page; a
     * null result means this manifest has no page for that key and view pair.
     */
    private static Fragment page(MainActivity activity, String tabKey, String viewName) {
        return new MainPagerAdapter(activity, prefs(), activity.getPackageName(), activity.getFragmentManager(),
                Collections.singletonList(tabKey), Collections.singletonList(viewName), Collections.singletonList("url"),
                Collections.singletonList("name"), App.theme, App.urlBuilder, App.screenConfig, App.dataSource, App.requestHelper,
                App.routeResolver, 0, "user", "token").createFragment(0);
    }

    static Fragment shown(MainActivity activity) {
        // Transactions started by a click are committed asynchronously, so without this call
        // findFragmentById could still return the previous page.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void tabsOfLoadedAppShowTheirPages() throws Exception {
        MainActivity activity = openMain().get();
        assertTrue(shown(activity) instanceof WebViewFragment2);
        // The tab bar is the second child of the content frame's parent; this index ties the test
        // to the main layout's order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame).getParent()).getChildAt(1);
        assertEquals(5, tabs.getChildCount());
        assertEquals("More", ((Button) tabs.getChildAt(4)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertTrue(shown(activity) instanceof NewsFragment);
        // With five tabs, the last one (index 4, labeled More) opens the navigation list instead
        // of a content page.
        tabs.getChildAt(4).performClick();
        assertTrue(shown(activity) instanceof NaviFragment);
    }

    @Test
    public void basicSetLacksSportsAndShopViews() throws Exception {
        MainActivity activity = openMain().get();
        // With the default manifest, none of these pairs builds a page: sports and shop views, an
        // unknown view and an unknown key all give null rather than throwing.
        assertNull(page(activity, "serverRequest", "groupedVideoView"));
        assertNull(page(activity, "appController", "loginAccountView"));
        assertNull(page(activity, "appController", "noSuchView"));
        assertNull(page(activity, "noSuchKey", "settingView"));
    }

    @Test
    @Config(manifest = "com.appkuma.sports.reformabit")
    public void sportsSetHasItsOwnViews() throws Exception {
        MainActivity activity = openMain().get();
        assertTrue(page(activity, "serverRequest", "groupedVideoView") instanceof GroupedVideoFragment);
        assertTrue(page(activity, "appController", "staffListView") instanceof StaffListFragment);
        assertTrue(page(activity, "appController", "registerAccountView") instanceof AccountFragment);
        // The sports set builds its own views, but qrView still gives null there.
        assertNull(page(activity, "appController", "qrView"));
    }

    @Test
    @Config(manifest = HK)
    public void shopLoginAndQrViews() throws Exception {
        MainActivity activity = openMain().get();
        // In the shop set, while the member is logged out, both views build MyShopFragment.
        assertTrue(page(activity, "appController", "loginAccountView") instanceof MyShopFragment);
        assertTrue(page(activity, "appController", "qrView") instanceof MyShopFragment);
        // commit() stores the flag before it returns, so the next page() call already sees the
        // member as logged in and builds the QR page instead.
        prefs().edit().putBoolean("HKShop_Member_login", true).commit();
        assertTrue(page(activity, "appController", "qrView") instanceof QrFragment);
    }
}
