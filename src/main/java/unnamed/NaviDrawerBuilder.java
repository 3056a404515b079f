/*
 * Collects a drawer's host activity, fullscreen flag, background, items, click listener and saved
 * selection through setters that each return this, so they chain. build() hands the builder itself
 * to the NaviDrawer constructor, which can read the package-private fields directly. restoreState
 * only replaces the selection when a bundle is given.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class NaviDrawerBuilder {
    Activity activity;
    boolean fullscreen;
    int background;
    final List<NaviItemBuilder> items = new ArrayList<>();
    NaviDrawer.OnItemClickListener listener;
    /**
     * -1 stands for no saved selection. It stays -1 when restoreState gets null or a bundle
     * without the NaviDrawer.SELECTION key.
     */
    long selection = -1;

    public NaviDrawerBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public NaviDrawerBuilder setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public NaviDrawerBuilder setBackground(int background) {
        this.background = background;
        return this;
    }

    public NaviDrawerBuilder addItems(NaviItemBuilder... items) {
        // Appends in argument order after items from earlier calls; the same builder passed twice
        // is kept twice.
        for (NaviItemBuilder item : items) this.items.add(item);
        return this;
    }

    public NaviDrawerBuilder setOnItemClickListener(NaviDrawer.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Takes the selection that NaviDrawer.saveState wrote, if any. */
    public NaviDrawerBuilder restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selection = savedInstanceState.getLong(NaviDrawer.SELECTION, -1);
        }
        return this;
    }

    public NaviDrawer build() {
        return new NaviDrawer(this);
    }
}
