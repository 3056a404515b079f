/*
 * Checks the list behind the last tab: its rows for each manifest and login state, and that
 * tapping a row opens the matching page. It also checks that the selected row survives recreation,
 * and that the shop logout view clears preferences and restarts at the splash screen. moreTab()
 * clicks the last tab, then rows() digs the row container out of the shown NaviFragment. After
 * recreation only rows() is used, so the restored list is read without clicking the tab again.
 * Views are reached by child index, so these helpers follow the layout's nesting.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.appkuma.como.library.App;
import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NaviTest extends AppTest {

    /** Opens the "more" tab and returns the drawer's rows. */
    private static ViewGroup moreTab(MainActivity activity) {
        // Same path to the tab bar as in MainScreenTest: the second child of the content frame's
        // parent.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame).getParent()).getChildAt(1);
        // Clicking the last child, whatever the count, reaches the list even in manifests with
        // fewer tabs.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        return rows(activity);
    }

    private static ViewGroup rows(MainActivity activity) {
        // The cast throws ClassCastException if any other fragment is shown, so call this only
        // while the list tab is open.
        ViewGroup root = (ViewGroup) ((NaviFragment) MainScreenTest.shown(activity)).getView().findViewById(R.id.rootView);
        // The rows sit two levels below rootView, and name() expects each row to be a TextView.
        return (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    private static String name(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row)).getText().toString();
    }

    @Test
    public void tapOpensItsPage() throws Exception {
        MainActivity activity = openMain().get();
        ViewGroup rows = moreTab(activity);
        assertEquals("Contact", name(rows, 0));
        rows.getChildAt(0).performClick();
        assertTrue(MainScreenTest.shown(activity) instanceof ContactUsFragment);
    }

    @Test
    @Config(manifest = "com.example.retailclient.storeone")
    public void loginStatePicksTheList() throws Exception {
        MainActivity activity = openMain().get();
        ViewGroup rows = moreTab(activity);
        // Before the login flag is set, this manifest lists one row, the guest page.
        assertEquals(1, rows.getChildCount());
        assertEquals("Guest page", name(rows, 0));
        prefs().edit().putBoolean("HKShop_Member_login", true).commit();
        // After the flag changes, the tab is clicked again so the list is built anew; the rows
        // group read earlier is not expected to change.
        rows = moreTab(activity);
        assertEquals(2, rows.getChildCount());
        assertEquals("Member page", name(rows, 0));
    }

    @Test
    @Config(manifest = "com.example.fitnessclient")
    public void appWithNoMenuHasNoItems() throws Exception {
        MainActivity activity = openMain().get();
        // An app with no menu still opens the list fragment, just with zero rows.
        assertEquals(0, moreTab(activity).getChildCount());
    }

    @Test
    public void selectionIsRestoredOnRecreation() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        ViewGroup rows = moreTab(controller.get());
        // This needs at least four rows in the default manifest's list.
        rows.getChildAt(3).performClick();
        assertTrue(rows.getChildAt(3).isSelected());
        // recreate() destroys and rebuilds the activity; the restored list must select row 3 again
        // and leave row 0 unselected.
        controller.recreate();
        rows = rows(controller.get());
        assertTrue(rows.getChildAt(3).isSelected());
        assertFalse(rows.getChildAt(0).isSelected());
    }

    @Test
    @Config(manifest = "com.appkuma.retailcompany.hkshopcom")
    public void shopLogoutClearsPrefsAndRestarts() throws Exception {
        MainActivity activity = openMain().get();
        // The flag is set first so the logout view has a logged-in state to clear.
        prefs().edit().putBoolean("HKShop_Member_login", true).commit();
        AppTabAdapter adapter = new AppTabAdapter(activity, prefs(), activity.getPackageName(), activity.getFragmentManager(),
                Collections.singletonList("appController"), Collections.singletonList("logoutAccountView"),
                Collections.singletonList(""), Collections.singletonList("Logout"), App.theme, App.urlBuilder, App.screenConfig,
                App.dataSource, App.requestHelper, App.routeResolver, 0, null, null);
        // Building the logout page gives no fragment; what the test checks is its effect:
        // preferences emptied, FirstSplashActivity started next and this activity finishing.
        assertNull(adapter.getItem(0));
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(FirstSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
