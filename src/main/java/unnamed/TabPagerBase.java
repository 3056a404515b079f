/*
 * Subclasses answer getItem and getCount. The constructor only lets them pass a FragmentManager
 * up, and it discards it.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * A tab adapter: the fragment for each tab position and the number of tabs. The host shows the
 * fragments with its own FragmentManager, so the one given here is not kept.
 */
public abstract class TabPagerBase {
    public TabPagerBase(FragmentManager fragmentManager) {
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();
}
