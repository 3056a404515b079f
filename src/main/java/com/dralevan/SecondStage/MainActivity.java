/*
 * Builds the main screen in code. The first four pages of App.dataSource, or fewer if there are
 * fewer, plus a "more" entry become parallel lists handed to MainPagerAdapter. Each adapter page
 * gets a button in a bottom row, and the button shows that page's fragment through navigate. The
 * screen relies on App being filled by AdminModes before it starts, and it shows the first tab
 * only on a fresh start.
 */
package com.dralevan.SecondStage;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appkuma.como.library.App;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.R;
import unnamed.MainPagerAdapter;
import unnamed.NaviCallback;

/**
 * The main screen of the loaded app: the page of the chosen tab above a row of tabs. The tabs are
 * pages 0-3 of App.dataSource and the "more" tab.
 */
public class MainActivity extends Activity implements NaviCallback {
    public static int[] menuIcons = icons(R.drawable.menu_member);
    public static int[] guestMenuIcons = icons(R.drawable.menu_guest);

    private MainPagerAdapter adapter;

    private static int[] icons(int icon) {
        int[] icons = new int[32];
        java.util.Arrays.fill(icons, icon);
        return icons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(getString(R.string.KEY), MODE_PRIVATE);
        List<String> tabKeys = new ArrayList<>();
        List<String> viewNames = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Index i of all four lists describes the same tab; with six pages this adds four entries,
        // with two pages two, and with none only the "more" entry follows.
        for (int i = 0; i < Math.min(4, App.dataSource.getCount()); ++i) {
            String titleKey = App.dataSource.getTitleKey(i);
            tabKeys.add(App.routeResolver.getActionType(titleKey));
            viewNames.add(App.routeResolver.getViewType(titleKey));
            urls.add(App.dataSource.getUrl(i));
            names.add(App.dataSource.getName(i));
        }
        // The "more" entry goes after the page entries, with an empty view type and url; its label
        // comes from App.urlBuilder.translate for the current language.
        String more = App.urlBuilder.translate(AppConfig.getLanguage(prefs), "@bottom_tab_more");
        tabKeys.add(more);
        viewNames.add("");
        urls.add("");
        names.add(more);
        adapter = new MainPagerAdapter(this, prefs, AppConfig.getAppId(this), getFragmentManager(), tabKeys, viewNames,
                urls, names, App.theme, App.urlBuilder, App.screenConfig, App.dataSource, App.requestHelper, App.routeResolver,
                App.adminMode, App.userId, App.token);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        // The id lets navigate's replace find this frame, and lets the fragment manager put a
        // restored fragment back in it.
        content.setId(R.id.content_frame);
        // Height 0 with weight 1 makes the frame take all the height the tab row below leaves
        // over.
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabs = new LinearLayout(this);
        tabs.setBackgroundColor(App.theme.getColor("Header"));
        for (int i = 0; i < adapter.getCount(); ++i) {
            final int position = i;
            Button tab = new Button(this);
            tab.setText(App.urlBuilder.translate(AppConfig.getLanguage(prefs), names.get(i)));
            tab.setTextColor(App.theme.getColor("Header_Font"));
            tab.setBackground(null);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigate(false, adapter.getItem(position), position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(tabs);
        setContentView(layout);
        // After recreation the fragment manager restores the shown fragment itself, so tab 0 is
        // put in only on a first start.
        if (savedInstanceState == null) {
            navigate(false, adapter.getItem(0), 0);
        }
    }

    /** Shows the fragment in the content frame; a tab with no fragment shows nothing new. */
    @Override
    public void navigate(boolean addToBackStack, Fragment fragment, int position) {
        if (fragment == null) return;
        AppConfig.log("navigate", position + "");
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment);
        // Tabs pass false, so switching tabs never grows the back stack.
        if (addToBackStack) transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }
}
