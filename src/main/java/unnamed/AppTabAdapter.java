/*
 * Builds the page fragment for each tab of a pager from four parallel string lists (action type,
 * view type, content, name), all read at the page's position. The pager asks getCount for the page
 * count, which is the size of the action-type list, and asks getItem for a page, which logs the
 * position and passes it to createFragment. createFragment first checks for the translated "more"
 * tab. Otherwise it maps appId to one of three layout tables and picks a fragment class by action
 * type and view type. It then hands that fragment the theme, URL helpers, data source, route
 * resolver, admin mode or user credentials stored by the constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;

import com.appkuma.como.library.App;

import java.util.List;

/**
 * Apart from moreFragment, which createFragment reassigns, every field of this class is set once
 * in the constructor and only read afterwards.
 */
public class AppTabAdapter extends TabPagerBase {

    private Activity activity;

    /**
     * Holds the most recent "more" tab fragment. It is null until createFragment builds that tab
     * and is replaced each time the tab is built again. Being public, code outside the adapter can
     * read it.
     */
    public NaviFragment moreFragment;

    /**
     * Holds the same object as activity, cast to NaviCallback; it becomes the callback of the
     * "more" tab.
     */
    private NaviCallback tabHost;

    private SharedPreferences prefs;

    private FragmentManager fragmentManager;

    /**
     * Passed unchanged, together with the page URL, to every WebViewFragment2 through
     * setNavigation.
     */
    private int adminMode;

    /**
     * The four lists are parallel, so entry i of each one describes the tab at position i. Because
     * actionTypes alone sets the page count, the other three lists must be at least as long, or
     * get throws IndexOutOfBoundsException.
     */
    private List<String> actionTypes;

    private List<String> viewTypes;

    private List<String> contents;

    private List<String> names;

    /**
     * Passed to the account, album and video fragments.
     */
    AppConfig2 theme;

    private ScreenConfig screenConfig;

    /**
     * This instance is passed into the account and album fragments, while the "more" label is
     * translated through the static App.urlBuilder instead.
     */
    private UrlBuilder urlBuilder;

    /**
     * Supplies, by position, the URL of each video and web-view tab and the group id of each
     * grouped video tab.
     */
    private DataSource dataSource;

    private RequestHelper requestHelper;

    /**
     * Converts a video tab's raw URL into the URL that VideoFragment receives; web-view tabs get
     * their URL without this step.
     */
    private RouteResolver routeResolver;

    /**
     * The user id and token go to the account, album and video fragments.
     */
    String userId;
    String token;
    /**
     * Chooses the layout table in createFragment, and inside the table for appNo 1 and 2 it also
     * chooses the login and logout handling.
     */
    String appId;

    public AppTabAdapter(Activity activity, SharedPreferences prefs, String appId, FragmentManager fm,
                         List<String> actionTypes, List<String> viewTypes, List<String> contents, List<String> names,
                         AppConfig2 theme, UrlBuilder urlBuilder, ScreenConfig screenConfig,
                         DataSource dataSource, RequestHelper requestHelper, RouteResolver routeResolver,
                         int adminMode, String userId, String token) {
        // The fragment manager is passed to the base pager, and a reference is also kept in
        // fragmentManager.
        super(fm);

        this.activity = activity;
        // Throws ClassCastException unless the activity implements NaviCallback, so only such an
        // activity can host this adapter.
        this.tabHost = (NaviCallback)activity;

        this.prefs = prefs;
        this.appId = appId;
        this.fragmentManager = fm;

        this.actionTypes = actionTypes;
        this.viewTypes = viewTypes;
        this.contents = contents;
        this.names = names;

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
        AppConfig.log("position", position + "");
        // A new fragment is built on every call, because neither this method nor createFragment
        // caches pages.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return this.actionTypes.size();
    }

    /**
     * Returns a newly built fragment for position, or null when the table chosen by appId has no
     * case for this action type and view type. For example, with actionType "serverRequest" and
     * viewType "videoView" at position 2, dataSource.getUrl(2) is resolved by routeResolver and
     * handed to VideoFragment.setup.
     */
    public Fragment createFragment(int position) {

        BaseFragment fragment = null;

        // All four lists are read before any branch, so each one needs an entry at position even
        // for the "more" tab.
        String actionType = actionTypes.get(position);
        String viewType = viewTypes.get(position);
        String content = contents.get(position);
        String name = names.get(position);

        AppConfig.log("action_type", actionType);
        AppConfig.log("view_type", viewType);
        AppConfig.log("content", content);
        AppConfig.log("name", name);

        // The "more" tab is recognised by comparing the action type with the translation of the
        // "@bottom_tab_more" key in the stored language, so the text must match exactly. This
        // check runs before the appId switch, so it applies to every app.
        if (actionType.equals(App.urlBuilder.translate(AppConfig.getLanguage(prefs), "@bottom_tab_more"))) {
            moreFragment = NaviFragment.newInstance(App.urlBuilder.translate(AppConfig.getLanguage(prefs), "@bottom_tab_more"));
            moreFragment.setCallback(tabHost);
            return moreFragment;
        }

        int appNo;

        // Tab layouts differ per app package
        switch (appId) {
            case "com.appkuma.sports.reformabit":
                appNo = 0;
                break;
            case "com.appkuma.retailcompany.myshopcom":
                appNo = 1;
                break;
            case "com.appkuma.retailcompany.hkshopcom":
                appNo = 2;
                break;
            case "com.appkuma.demo.appbuilder":
                appNo = 3;
                break;
            case "com.appkuma.appbuilder.manager":
                appNo = 4;
                break;
            case "com.appone.mobilebuilder.manager":
                appNo = 5;
                break;
            default:
                // -1 marks any appId outside the six listed cases.
                appNo = -1;
                break;
        }

        // appNo 0 uses the first table, and 1 and 2 share the second. The values 3, 4 and 5 and -1
        // all reach the last table, so an unlisted appId gets the same tabs as appNo 3.
        switch (appNo) {
            case 0:
                switch (actionType) {
                    case "appController":
                        switch (viewType) {
                            case "contactUsView":
                                fragment = new ContactUsFragment();
                                fragment.setPosition(position);
                                break;
                            case "locationView":
                                fragment = new LocationFragment();
                                fragment.setPosition(position);
                                ((LocationFragment)fragment).setName(name);
                                break;
                            case "myInfoView":
                                fragment = new MyInfoFragment();
                                fragment.setPosition(position);
                                break;
                            case "staffListView":
                                fragment = new StaffListFragment();
                                fragment.setPosition(0);
                                ((StaffListFragment)fragment).setName(name);
                                ((StaffListFragment)fragment).setContent(content);
                                break;
                            case "registerAccountView":
                            case "loginAccountView":
                            case "logoutAccountView":
                                // All three account view types build AccountFragment, and setup
                                // does not receive the view type.
                                fragment = new AccountFragment();
                                ((AccountFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                break;
                            case "settingView":
                                fragment = new SettingFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        // A view type with no case here leaves fragment null, so the method ends
                        // by returning null.
                        break;
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                fragment = new CameraFragment();
                                fragment.setPosition(position);
                                break;
                            default:
                                // Any camera view type other than "cameraView" returns null at
                                // once.
                                return null;
                        }
                        break;
                    case "serverRequest":
                        switch (viewType) {
                            case "newsView":
                                fragment = new NewsFragment();
                                ((NewsFragment) fragment).setup(position, name);
                                break;
                            case "albumView":
                                // Album tabs use WebViewFragment with the user credentials,
                                // whereas the "webView" action uses WebViewFragment2 with a URL
                                // and adminMode.
                                fragment = new WebViewFragment();
                                ((WebViewFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                break;
                            case "videoView":
                                fragment = new VideoFragment();
                                fragment.setPosition(position);
                                // The raw page URL for this tab goes through routeResolver before
                                // the video fragment receives it.
                                String url = dataSource.getUrl(position);
                                ((VideoFragment) fragment).setup(routeResolver.resolve(url), theme, name, userId, token);
                                break;
                            case "groupedVideoView":
                                fragment = new GroupedVideoFragment();
                                fragment.setPosition(position);
                                ((GroupedVideoFragment)fragment).setGroupId(dataSource.getGroupId(position));
                                break;
                            case "myVideoView":
                                fragment = new MyVideoFragment();
                                fragment.setPosition(position);
                                ((MyVideoFragment) fragment).setName(name);
                                break;
                            case "productView":
                                // In this table, products appear in a GridFragment that is given
                                // the tab's name and content string, while the other two tables
                                // use ProductFragment.
                                fragment = new GridFragment();
                                fragment.setPosition(0);
                                ((GridFragment)fragment).setName(name);
                                ((GridFragment)fragment).setContent(content);
                                break;
                        }
                        break;
                    case "webView":
                        // The "webView" action does not look at viewType, so every view type gets
                        // the same fragment.
                        fragment = new WebViewFragment2();
                        fragment.setPosition(position);
                        // The page URL is passed unresolved here, together with the admin mode
                        // given to the constructor.
                        String pageUrl = dataSource.getUrl(position);
                        ((WebViewFragment2) fragment).setNavigation(pageUrl, adminMode);
                        break;
                    default:
                        // An unrecognised action type produces no page.
                        return null;
                }
                break;
            case 1:
            case 2:
                // Unlike the first table, this one adds "qrView" and treats login and logout
                // differently by appId. It has no "registerAccountView", "staffListView" or
                // "groupedVideoView" case, so those tabs return null here.
                switch (actionType) {
                    case "appController":
                        switch (viewType) {
                            case "contactUsView":
                                fragment = new ContactUsFragment();
                                fragment.setPosition(position);
                                break;
                            case "locationView":
                                fragment = new LocationFragment();
                                fragment.setPosition(position);
                                ((LocationFragment)fragment).setName(name);
                                break;
                            case "myInfoView":
                                fragment = new MyInfoFragment();
                                fragment.setPosition(position);
                                break;
                            case "qrView":
                                AppConfig.log("qrView", "ready");
                                fragment = new QrFragment();
                                fragment.setPosition(position);
                                break;
                            case "loginAccountView":
                                AppConfig.log("realAppId", appId);
                                switch (appId) {
                                    case "com.appkuma.retailcompany.myshopcom":
                                    case "com.appkuma.retailcompany.hkshopcom":
                                        // For these two ids, login opens MyShopFragment with only
                                        // its position.
                                        fragment = new MyShopFragment();
                                        fragment.setPosition(position);
                                        break;
                                    default:
                                        fragment = new AccountFragment();
                                        ((AccountFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                        break;
                                }
                                break;
                            case "logoutAccountView":
                                AppConfig.log("realAppId", appId);
                                switch (appId) {
                                    case "com.appkuma.retailcompany.myshopcom":
                                    case "com.appkuma.retailcompany.hkshopcom":
                                        // Logout clears the stored preferences and restarts the
                                        // activity through AppConfig instead of building a page.
                                        // Because this runs inside createFragment, merely having
                                        // the pager create this position triggers it, and fragment
                                        // stays null.
                                        AppConfig.clearPrefs(prefs.edit());
                                        AppConfig.restart(activity);
                                        break;
                                    default:
                                        fragment = new AccountFragment();
                                        ((AccountFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                        break;
                                }
                                break;
                            case "settingView":
                                fragment = new SettingFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        break;
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                fragment = new CameraFragment();
                                fragment.setPosition(position);
                                break;
                            default:
                                return null;
                        }
                        break;
                    case "serverRequest":
                        switch (viewType) {
                            case "newsView":
                                fragment = new NewsFragment();
                                ((NewsFragment) fragment).setup(position, name);
                                break;
                            case "albumView":
                                fragment = new WebViewFragment();
                                ((WebViewFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                break;
                            case "videoView":
                                fragment = new VideoFragment();
                                fragment.setPosition(position);
                                String url = dataSource.getUrl(position);
                                ((VideoFragment) fragment).setup(routeResolver.resolve(url), theme, name, userId, token);
                                break;
                            case "productView":
                                // ProductFragment receives only its position, with no name or
                                // content.
                                fragment = new ProductFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        break;
                    case "webView":
                        fragment = new WebViewFragment2();
                        fragment.setPosition(position);
                        String pageUrl = dataSource.getUrl(position);
                        ((WebViewFragment2) fragment).setNavigation(pageUrl, adminMode);
                        break;
                    default:
                        return null;
                }
                break;
            case 3:
            case 4:
            case 5:
            default:
                // This table is shared by appNo 3, 4 and 5 and by -1 for unlisted ids. It is the
                // same as the first table minus "staffListView", "groupedVideoView" and
                // "myVideoView", and its "productView" builds ProductFragment.
                switch (actionType) {
                    case "appController":
                        switch (viewType) {
                            case "contactUsView":
                                fragment = new ContactUsFragment();
                                fragment.setPosition(position);
                                break;
                            case "locationView":
                                fragment = new LocationFragment();
                                fragment.setPosition(position);
                                ((LocationFragment)fragment).setName(name);
                                break;
                            case "myInfoView":
                                fragment = new MyInfoFragment();
                                fragment.setPosition(position);
                                break;
                            case "registerAccountView":
                            case "loginAccountView":
                            case "logoutAccountView":
                                fragment = new AccountFragment();
                                ((AccountFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                break;
                            case "settingView":
                                fragment = new SettingFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        break;
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                fragment = new CameraFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        // This switch has no default, yet an unmatched camera view type still
                        // leaves fragment null, which is then returned.
                        break;
                    case "serverRequest":
                        switch (viewType) {
                            case "newsView":
                                fragment = new NewsFragment();
                                ((NewsFragment) fragment).setup(position, name);
                                break;
                            case "albumView":
                                fragment = new WebViewFragment();
                                ((WebViewFragment) fragment).setup(position, theme, urlBuilder, userId, token, name);
                                break;
                            case "videoView":
                                fragment = new VideoFragment();
                                fragment.setPosition(position);
                                String url = dataSource.getUrl(position);
                                ((VideoFragment) fragment).setup(routeResolver.resolve(url), theme, name, userId, token);
                                break;
                            case "productView":
                                fragment = new ProductFragment();
                                fragment.setPosition(position);
                                break;
                        }
                        break;
                    case "webView":
                        fragment = new WebViewFragment2();
                        fragment.setPosition(position);
                        String pageUrl = dataSource.getUrl(position);
                        ((WebViewFragment2) fragment).setNavigation(pageUrl, adminMode);
                        break;
                    default:
                        return null;
                }
                break;
        }

        // The result is null when a view type matched no case or after the logout path for appNo 1
        // and 2.
        return fragment;
    }

}
