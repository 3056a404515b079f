/*
 * Builds a side navigation drawer once the host activity exists and, for each drawer entry,
 * records the routing data that an AppTabAdapter later uses to create the fragment for a tapped
 * entry. onCreateView must run first: it loads the preferences, inflates the root view and creates
 * the empty lists that onActivityCreated then fills. Entries come from App.dataSource from index 4
 * upward, after four blank slots, so each entry's identifier equals its position in the lists.
 * Login flags in the preferences pick which item set the data source exposes and which icon array
 * is used. A tap either opens a web fragment or asks the activity's NaviCallback to navigate.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appkuma.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that builds a navigation drawer from App.dataSource items and keeps four parallel lists
 * (actionTypes, viewTypes, contents, names) for AppTabAdapter. List index matches the identifier
 * given to each drawer item.
 */
public class NaviFragment extends Fragment{


    /**
     * Argument key under which newInstance stores the title.
     */
    private static String TITLE_KEY = "title";
    /**
     * Reassigned on every item click to the host activity cast to NaviCallback, so a value given
     * through setCallback only lasts until the first click; the cast throws ClassCastException if
     * the activity does not implement NaviCallback.
     */
    private NaviCallback callback;
    /**
     * Set in onCreateView; onActivityCreated reads the login flags and the language from it and
     * also passes it to AppTabAdapter.
     */
    private SharedPreferences prefs;

    /**
     * Built at the end of onActivityCreated; onSaveInstanceState calls drawer.saveState, so the
     * drawer has to exist by the time state is saved.
     */
    private NaviDrawer drawer;
    private View rootView;
    /**
     * Created only after the four lists are filled; the click listener asks it for the fragment
     * that matches an item identifier.
     */
    public AppTabAdapter adapter;

    /**
     * Index i of each of these lists describes the drawer item with identifier i; indexes 0 to 3
     * hold empty strings.
     */
    List<String> actionTypes;
    List<String> viewTypes;
    List<String> contents;
    List<String> names;

    /**
     * Puts the title in the arguments Bundle, which Android keeps with the fragment when it is
     * recreated.
     */
    public static NaviFragment newInstance(String title)
    {
        NaviFragment f = new NaviFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        f.setArguments(args);
        return f;
    }

    public void setCallback(NaviCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The drawer builder gets the activity, windowed mode and the theme's navigation
        // background before any items are added.
        super.onActivityCreated(savedInstanceState);


        //set back ground
        NaviDrawerBuilder builder = new NaviDrawerBuilder()
                .setActivity(getActivity())
                .setFullscreen(false)
                .setBackground(App.theme.getColor("Navi_Bg"));




        // The StringBuilder inserts "80" at index 1, just after the leading character: for a theme
        // value such as "#FFFFFF" this gives "#80FFFFFF", an ARGB string with alpha 0x80, about
        // half opacity.
        String headerColor = App.theme.getColorHex("Header_Font");
        StringBuilder headerColor2 = new StringBuilder(headerColor);
        // Color.parseColor throws IllegalArgumentException if the changed string is not a color
        // form it accepts.
        Color.parseColor(headerColor2.insert(1, "80").toString());





        //LeftMenu Category List/ setting mode here.
        AppConfig.log("LEFT_DRAWER_MODE", "body");

        // This app id gets no menu entries
        if (!AppConfig.getAppId(getActivity()).equals("com.example.fitnessclient")) {
            // When the login menu is on, the login state decides which item list the data source
            // serves.
            if (App.dataSource.loginMenuEnabled) {
                String shopAppId = AppConfig.getAppId(getActivity());
                boolean isShop = shopAppId.equals("com.example.retailclient.storeone")
                        || shopAppId.equals("com.example.retailclient.storetwo");

                int[] icons;
                // Logged in means either FB_Login equals LOGGED_IN together with
                // Fb_plus_Member_login, or HKShop_Member_login alone; missing keys fall back to
                // NOT_LOGGED_IN and false, so a fresh install takes the guest branch.
                if ((prefs.getString("FB_Login", App.NOT_LOGGED_IN).equals(App.LOGGED_IN) && prefs.getBoolean("Fb_plus_Member_login", false))
                        || prefs.getBoolean("HKShop_Member_login", false)) {
                    AppConfig.log("MainActivity", "AfterLogin");
                    // The state and item list are set before the loops below, because getCount,
                    // getName, getTitleKey and getUrl read from whichever list was installed here.
                    App.dataSource.setLoginState(DataSource.AFTER_LOGIN);
                    App.dataSource.setItems(App.dataSource.getAfterLoginItems());
                    icons = MainActivity.menuIcons;
                } else {
                    AppConfig.log("MainActivity", "BeforeLogin");
                    App.dataSource.setLoginState(DataSource.BEFORE_LOGIN);
                    App.dataSource.setItems(App.dataSource.getBeforeLoginItems());
                    icons = MainActivity.guestMenuIcons;
                }

                // Pad the lists for the first four fixed entries
                for (int i = 0; i < 4; ++i) {
                    // Four placeholders keep list index and drawer identifier equal: the first
                    // real item has identifier 4 and sits at index 4.
                    actionTypes.add("");
                    viewTypes.add("");
                    contents.add("");
                    names.add("");
                }

                // The two shop app ids take icons from bundled drawables; every other app decodes
                // icons sent as Base64 text.
                if (isShop) {
                    // Only data-source items 4 to getCount() minus 1 become drawer entries; with
                    // four or fewer items the drawer gets no entries and the lists keep only the
                    // placeholders.
                    for (int i = 4; i < App.dataSource.getCount(); ++i) {
                        String title = App.dataSource.getName(i);
                        // Icons here are read at icons[i + 1], so item 4 uses icons[5] and the
                        // array needs at least getCount() + 1 entries.
                        builder.addItems(new NaviItemBuilder()
                                        .withName(App.urlBuilder.translate(AppConfig.getLanguage(prefs), title))
                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), icons[i + 1])))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier(i)
                        );

                        //For Navi Drawer Customized.
                        String titleKey = App.dataSource.getTitleKey(i);
                        // The route resolver maps the item's title key to its action and view
                        // types; the URL and the untranslated name are stored with them at the
                        // same index.
                        actionTypes.add(App.routeResolver.getActionType(titleKey));
                        viewTypes.add(App.routeResolver.getViewType(titleKey));
                        contents.add(App.dataSource.getUrl(i));
                        names.add(App.dataSource.getName(i));
                    }
                } else {
                    for (int i = 4; i < App.dataSource.getCount(); ++i) {
                        String iconKey = App.dataSource.getIconKey(i);
                        String title = App.dataSource.getName(i);
                        // The Base64 text is looked up by the item's icon key; Base64.decode
                        // throws IllegalArgumentException on malformed input, and decodeByteArray
                        // returns null when the bytes are not an image.
                        byte[] decodedBytes = Base64.decode(App.dataSource.getBase64Icon(iconKey), Base64.DEFAULT);
                        builder.addItems(new NaviItemBuilder()
                                .withName(App.urlBuilder.translate(AppConfig.getLanguage(prefs), title))
                                .withTypeface(App.typeface)
                                .withTextColor(App.theme.getColor("Font_Navi_List"))
                                .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length)))
                                .withIconColor(App.theme.getColor("Font_Navi_List"))
                                .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                .withIconTintingEnabled(true)
                                .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                .withIdentifier(i)
                        );

                        //For Navi Drawer Customized.
                        String titleKey = App.dataSource.getTitleKey(i);
                        actionTypes.add(App.routeResolver.getActionType(titleKey));
                        viewTypes.add(App.routeResolver.getViewType(titleKey));
                        contents.add(App.dataSource.getUrl(i));
                        names.add(App.dataSource.getName(i));
                    }
                }
            } else {
                // Pad the lists for the first four fixed entries
                for (int i = 0; i < 4; ++i) {
                    // Same padding as the login-menu branch, so identifiers again match list
                    // positions.
                    actionTypes.add("");
                    viewTypes.add("");
                    contents.add("");
                    names.add("");
                }

                String shopAppId = AppConfig.getAppId(getActivity());
                if (shopAppId.equals("com.example.retailclient.storeone")
                        || shopAppId.equals("com.example.retailclient.storetwo")) {
                    for (int i = 4; i < App.dataSource.getCount(); ++i) {
                        String title = App.dataSource.getName(i);
                        // Without the login menu the shop icons come from
                        // MainActivity.menuIcons[i] with no offset, so item 4 uses menuIcons[4].
                        builder.addItems(new NaviItemBuilder()
                                        .withName(App.urlBuilder.translate(AppConfig.getLanguage(prefs), title))
                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), MainActivity.menuIcons[i])))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier(i)
                        );

                        //For Navi Drawer Customized.
                        String titleKey = App.dataSource.getTitleKey(i);
                        actionTypes.add(App.routeResolver.getActionType(titleKey));
                        viewTypes.add(App.routeResolver.getViewType(titleKey));
                        contents.add(App.dataSource.getUrl(i));
                        names.add(App.dataSource.getName(i));
                    }
                } else {
                    for (int i = 4; i < App.dataSource.getCount(); ++i) {
                        String iconKey = App.dataSource.getIconKey(i);
                        String title = App.dataSource.getName(i);
                        byte[] decodedBytes = Base64.decode(App.dataSource.getBase64Icon(iconKey), Base64.DEFAULT);
                        builder.addItems(new NaviItemBuilder()
                                .withName(App.urlBuilder.translate(AppConfig.getLanguage(prefs), title))
                                .withTypeface(App.typeface)
                                .withTextColor(App.theme.getColor("Font_Navi_List"))
                                .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length)))
                                .withIconColor(App.theme.getColor("Font_Navi_List"))
                                .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                .withIconTintingEnabled(true)
                                .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                .withIdentifier(i)
                        );

                        //For Navi Drawer Customized.
                        String titleKey = App.dataSource.getTitleKey(i);
                        actionTypes.add(App.routeResolver.getActionType(titleKey));
                        viewTypes.add(App.routeResolver.getViewType(titleKey));
                        contents.add(App.dataSource.getUrl(i));
                        names.add(App.dataSource.getName(i));
                    }
                }
            }
        }



        // The adapter receives the filled lists; for the app id excluded above they stay empty,
        // and the drawer has no entries.
        adapter = new AppTabAdapter(getActivity(), prefs, AppConfig.getAppId(getActivity()), getFragmentManager(),
                actionTypes, viewTypes, contents, names, App.theme, App.urlBuilder, App.screenConfig, App.dataSource, App.requestHelper, App.routeResolver, App.adminMode, App.userId, App.token);


        AppConfig.log("LEFT_DRAWER_MODE", "onClick");
        builder.setOnItemClickListener(new NaviDrawer.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, NaviItem item) {
                // The activity is read again on each click, so the listener uses whichever
                // activity the fragment is attached to at that moment.
                callback = (NaviCallback) getActivity();

                if (item != null) {
                    // Identifier 999 opens a web page in the header colors with navigate(true,
                    // fragment, 0); if there is no callback, the click just falls through to
                    // return false.
                    if (item.getId() == 999) {
                        WebFragment fragment = WebFragment.newInstance("https://www.vendor.example/hk/", App.theme.getColor("Header_Font"), App.theme.getColor("Header"));
                        if (callback != null) {
                            callback.navigate(true, fragment, 0);
                            return false;
                        }

                    } else {
                        // If the bottom back-stack entry's name is contained in
                        // BackStackFragment's simple name, the click is ignored; otherwise every
                        // entry is popped before navigating.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            String name = getFragmentManager().getBackStackEntryAt(0).getName();
                            AppConfig.log("fmfmfmfm", name);
                            if (BackStackFragment.class.getSimpleName().contains(name)) {
                                return false;
                            } else {
                                for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); ++i) {
                                    // popBackStack is asynchronous, so the count read in the loop
                                    // condition does not drop while the loop runs, and one pop is
                                    // queued per entry.
                                    getFragmentManager().popBackStack();

                                }
                            }
                        }

                        if (callback != null) {
                            // The item identifier doubles as the list index, so createFragment
                            // reads the action type, view type, URL and name stored for that item.
                            callback.navigate(false, adapter.createFragment((int) item.getId()), (int) item.getId());
                        }
                    }
                }
                // Every click path that reaches here returns false.
                return false;
            }
        });


        // Saved drawer state is applied to the builder before build, so it is in place when the
        // drawer is created.
        builder.restoreState(savedInstanceState);

        // init runs on the built drawer before its view is added to the rootView container of the
        // inflated layout.
        drawer = builder.build();
        drawer.init();

        ((ViewGroup) rootView.findViewById(R.id.rootView)).addView(drawer.getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences come from a private file named by the KEY string resource.
        prefs = getActivity().getSharedPreferences(getString(R.string.KEY), Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_simple_sample, container, false);

        // New lists are made each time the view is created, so a recreated view starts empty
        // before onActivityCreated fills the lists again.
        actionTypes = new ArrayList<>();
        viewTypes = new ArrayList<>();
        contents = new ArrayList<>();
        names = new ArrayList<>();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The drawer writes its state into outState, and the same Bundle is then passed to the
        // superclass.
        super.onSaveInstanceState(drawer.saveState(outState));
    }


}
