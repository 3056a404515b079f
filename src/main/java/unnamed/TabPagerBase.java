package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * A tab adapter: the fragment for each tab position and the number of tabs.
 */
public abstract class TabPagerBase {
    protected final FragmentManager fragmentManager;

    public TabPagerBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();
}
