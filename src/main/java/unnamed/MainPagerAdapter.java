/*
 * Builds the page fragments for a tabbed pager from four parallel per-tab lists, where the tab key
 * and view name at each index decide which fragment class is created and what it is given.
 * createFragment is the single factory: a "more" tab is checked first, then the app id chooses one
 * of two tables of views, and unmatched combinations yield null. The adapter keeps session values,
 * the theme and several helpers from its constructor and hands them to the fragments that need
 * them. The most recently built navigation fragment is kept in a public field so other code can
 * reach it after the pager creates it.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;

import com.appkuma.como.library.App;

import java.util.List;

public class MainPagerAdapter extends TabPagerBase {
    private FragmentManager fragmentManager;
    /**
     * tabKeys, viewNames, titles and params are read at the same index for one page, so each must
     * hold at least getCount() entries or createFragment throws IndexOutOfBoundsException.
     */
    private List<String> tabKeys;
    private List<String> viewNames;
    private List<String> titles;
    private List<String> params;

    /**
     * appId is the value that both switch statements in createFragment branch on; a null appId
     * makes switch(appId) throw NullPointerException.
     */
    String appId;
    String userId;
    String token;
    private UrlBuilder urlBuilder;
    AppConfig2 theme;
    private ScreenConfig screenConfig;
    private DataSource dataSource;
    private RequestHelper requestHelper;
    private RouteResolver routeResolver;
    /**
     * Passed unchanged to every WebViewFragment2 that createFragment builds.
     */
    private int adminMode;
    /**
     * Reassigned each time the "more" tab's fragment is created, so it always refers to the latest
     * instance and stays null until that tab is first built.
     */
    public NaviFragment moreFragment;
    /**
     * Attached to the "more" navigation fragment as its callback; no other fragment receives it.
     */
    private NaviCallback tabListener;
    /**
     * Used to read the current language for translating the "more" tab label and, for qrView, the
     * stored member-login flag.
     */
    private SharedPreferences prefs;

    /**
     * Stores every argument without copying or checking it, so the lists are shared with the
     * caller and later changes to them change what the pager builds.
     */
    public MainPagerAdapter(NaviCallback listener, SharedPreferences prefs, String appId, FragmentManager fragmentManager, List<String> tabKeys, List<String> viewNames, List<String> titles, List<String> params, AppConfig2 theme, UrlBuilder urlBuilder, ScreenConfig screenConfig, DataSource dataSource, RequestHelper requestHelper, RouteResolver routeResolver, int adminMode, String userId, String token) {
        super(fragmentManager);
        this.tabListener = listener;
        this.prefs = prefs;
        this.appId = appId;
        this.fragmentManager = fragmentManager;
        this.tabKeys = tabKeys;
        this.viewNames = viewNames;
        this.titles = titles;
        this.params = params;
        this.theme = theme;
        this.urlBuilder = urlBuilder;
        this.screenConfig = screenConfig;
        this.dataSource = dataSource;
        this.requestHelper = requestHelper;
        this.routeResolver = routeResolver;
        this.adminMode = adminMode;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return tabKeys.size();
    }

    /**
     * Returns a new fragment for the page at position, or null when the tab key and view name pair
     * has no match in the table chosen by appId. For example, tabKey "serverRequest" with viewName
     * "videoView" at position 2 reads dataSource.getUrl(2), resolves it and returns a configured
     * VideoFragment.
     */
    public Fragment createFragment(int position) {
        String tabKey = tabKeys.get(position);
        String viewName = viewNames.get(position);
        String title = titles.get(position);
        String param = params.get(position);
        // The "more" tab is matched against the label translated into the language stored in
        // prefs, before any app id check, so it wins for every app id; the label is translated
        // again on the next line for the fragment's title.
        if (tabKey.equals(App.urlBuilder.translate(AppConfig.getLanguage(prefs), "@bottom_tab_more"))) {
            moreFragment = NaviFragment.newInstance(App.urlBuilder.translate(AppConfig.getLanguage(prefs), "@bottom_tab_more"));
            moreFragment.setCallback(tabListener);
            return moreFragment;
        }
        // Only the first case reaches the extended view table below, through its break; every
        // other id, including ones not listed, runs the default block, which always returns before
        // that table.
        switch (appId) {
            case "com.appkuma.sports.reformabit":
                break;
            case "com.appkuma.demo.appbuilder":
            case "com.appkuma.appbuilder.manager":
            case "com.appone.mobilebuilder.manager":
            default:
                switch (tabKey) {
                    // A viewName that matches none of the cases breaks out of both switches and
                    // ends at the final return null of this block.
                    case "serverRequest":
                        switch (viewName) {
                            case "albumView":
                                WebViewFragment webViewFragment = new WebViewFragment();
                                webViewFragment.setup(position, theme, urlBuilder, userId, token, param);
                                return webViewFragment;
                            case "newsView":
                                NewsFragment newsFragment = new NewsFragment();
                                newsFragment.setup(position, param);
                                return newsFragment;
                            case "videoView":
                                VideoFragment videoFragment = new VideoFragment();
                                videoFragment.setPosition(position);
                                // The URL is looked up by page index, then passed through
                                // routeResolver before the fragment receives it.
                                String url = dataSource.getUrl(position);
                                videoFragment.setup(routeResolver.resolve(url), theme, param, userId, token);
                                return videoFragment;
                            case "productView":
                                ProductFragment productFragment = new ProductFragment();
                                productFragment.setPosition(position);
                                return productFragment;
                        }
                        break;
                    // Apart from the setup calls, this table builds the same fragments as the
                    // extended one for settings, info, contact and location, but it has no staff
                    // list or register view.
                    case "appController":
                        switch (viewName) {
                            case "settingView":
                                SettingFragment settingFragment = new SettingFragment();
                                settingFragment.setPosition(position);
                                return settingFragment;
                            case "myInfoView":
                                MyInfoFragment myInfoFragment = new MyInfoFragment();
                                myInfoFragment.setPosition(position);
                                return myInfoFragment;
                            case "contactUsView":
                                ContactUsFragment contactUsFragment = new ContactUsFragment();
                                contactUsFragment.setPosition(position);
                                return contactUsFragment;
                            case "locationView":
                                LocationFragment locationFragment = new LocationFragment();
                                locationFragment.setPosition(position);
                                locationFragment.setParam(param);
                                return locationFragment;
                            case "loginAccountView":
                            case "logoutAccountView":
                                // Only logout is logged, before the app id check, so it is logged
                                // even when no fragment is returned.
                                if(viewName.equals("logoutAccountView"))
                                    AppConfig.log("realAppId", appId);
                                // Only the two retail app ids get a fragment here; any other id
                                // falls to the break and the method returns null for this page.
                                switch (appId) {
                                    case "com.appkuma.retailcompany.myshopcom":
                                    case "com.appkuma.retailcompany.hkshopcom":
                                        MyShopFragment myShopFragment = new MyShopFragment();
                                        myShopFragment.setPosition(position);
                                        return myShopFragment;
                                }
                                break;
                            case "qrView":
                                // When the flag is missing or false, MyShopFragment is returned in
                                // place of the QR screen, so the same page index shows the login
                                // fragment until the flag is stored as true.
                                if (!prefs.getBoolean("HKShop_Member_login", false)) {
                                    MyShopFragment loginFragment = new MyShopFragment();
                                    loginFragment.setPosition(position);
                                    return loginFragment;
                                }
                                // The "ready" marker is logged only when QrFragment is actually
                                // built, not when the login fragment is shown in its place.
                                AppConfig.log("qrView", "ready");
                                QrFragment qrFragment = new QrFragment();
                                qrFragment.setPosition(position);
                                return qrFragment;
                        }
                        break;
                    case "openCamera":
                        switch (viewName) {
                            case "cameraView":
                                CameraFragment cameraFragment = new CameraFragment();
                                cameraFragment.setPosition(position);
                                return cameraFragment;
                        }
                        break;
                    case "webView":
                        // A webView tab ignores viewName entirely and always yields a
                        // WebViewFragment2, unlike the other tab keys, which need a matching
                        // viewName.
                        WebViewFragment2 webViewFragment2 = new WebViewFragment2();
                        webViewFragment2.setPosition(position);
                        // adminMode is passed on as given, together with the URL for this page
                        // index.
                        webViewFragment2.setNavigation(dataSource.getUrl(position), adminMode);
                        return webViewFragment2;
                }
                // Reached for any unmatched tab key or view name in this table, so callers get
                // null rather than a fallback fragment.
                return null;
        }
        // Only the first app id above reaches this extended set of views
        switch (tabKey) {
            // Besides the shared views, this table adds groupedVideoView and myVideoView, and its
            // productView builds a list fragment.
            case "serverRequest":
                switch (viewName) {
                    case "newsView":
                        NewsFragment newsFragment = new NewsFragment();
                        newsFragment.setup(position, param);
                        return newsFragment;
                    case "videoView":
                        VideoFragment videoFragment = new VideoFragment();
                        videoFragment.setPosition(position);
                        String url = dataSource.getUrl(position);
                        videoFragment.setup(routeResolver.resolve(url), theme, param, userId, token);
                        return videoFragment;
                    // An example path is tabKey "serverRequest", viewName "groupedVideoView",
                    // position 1, which calls dataSource.getGroupId(1) and returns a
                    // GroupedVideoFragment built with that value.
                    case "groupedVideoView":
                        GroupedVideoFragment groupedVideoFragment = new GroupedVideoFragment();
                        groupedVideoFragment.setPosition(position);
                        // The grouped view gets its data straight from dataSource by index, not a
                        // URL.
                        groupedVideoFragment.setData(dataSource.getGroupId(position));
                        return groupedVideoFragment;
                    case "albumView":
                        WebViewFragment webViewFragment = new WebViewFragment();
                        webViewFragment.setup(position, theme, urlBuilder, userId, token, param);
                        return webViewFragment;
                    case "productView":
                        // Passes position 0 rather than the page index, together with param and
                        // the page title; staffListView below does the same.
                        ProductListFragment productListFragment = new ProductListFragment();
                        productListFragment.setPosition(0);
                        productListFragment.setParam(param);
                        productListFragment.setTitle(title);
                        return productListFragment;
                    case "myVideoView":
                        MyVideoFragment myVideoFragment = new MyVideoFragment();
                        myVideoFragment.setPosition(position);
                        myVideoFragment.setParam(param);
                        return myVideoFragment;
                }
                break;
            case "appController":
                switch (viewName) {
                    case "settingView":
                        SettingFragment settingFragment = new SettingFragment();
                        settingFragment.setPosition(position);
                        return settingFragment;
                    case "staffListView":
                        StaffListFragment staffListFragment = new StaffListFragment();
                        staffListFragment.setPosition(0);
                        staffListFragment.setParam(param);
                        staffListFragment.setTitle(title);
                        return staffListFragment;
                    case "myInfoView":
                        MyInfoFragment myInfoFragment = new MyInfoFragment();
                        myInfoFragment.setPosition(position);
                        return myInfoFragment;
                    case "contactUsView":
                        ContactUsFragment contactUsFragment = new ContactUsFragment();
                        contactUsFragment.setPosition(position);
                        return contactUsFragment;
                    case "locationView":
                        LocationFragment locationFragment = new LocationFragment();
                        locationFragment.setPosition(position);
                        locationFragment.setParam(param);
                        return locationFragment;
                    case "loginAccountView":
                    case "logoutAccountView":
                    // registerAccountView shares this branch here, while the default table has no
                    // case for it and returns null.
                    case "registerAccountView":
                        // Each path of this inner switch returns, so the break after it runs only
                        // for unmatched view names.
                        switch (appId) {
                            case "com.appkuma.retailcompany.myshopcom":
                            case "com.appkuma.retailcompany.hkshopcom":
                                MyShopFragment myShopFragment = new MyShopFragment();
                                myShopFragment.setPosition(position);
                                return myShopFragment;
                            default:
                                AccountFragment accountFragment = new AccountFragment();
                                accountFragment.setup(position, theme, urlBuilder, userId, token, param);
                                return accountFragment;
                        }

                }
                break;
            case "openCamera":
                switch (viewName) {
                    case "cameraView":
                        CameraFragment cameraFragment = new CameraFragment();
                        cameraFragment.setPosition(position);
                        return cameraFragment;
                }
                break;
            // Same as the default table: any viewName gets a WebViewFragment2 with the page's URL
            // and adminMode.
            case "webView":
                WebViewFragment2 webViewFragment2 = new WebViewFragment2();
                webViewFragment2.setPosition(position);
                webViewFragment2.setNavigation(dataSource.getUrl(position), adminMode);
                return webViewFragment2;
        }
        // Covers unmatched tab keys and view names in the extended table; a null tabKey or
        // viewName fails earlier, since the equals call and the switch on a null String both throw
        // NullPointerException.
        return null;
    }
}
