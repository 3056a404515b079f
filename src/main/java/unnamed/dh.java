package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * TabPagerBase under its other names: a(int) is getItem, b() is getCount.
 */
public abstract class dh extends TabPagerBase {
    public dh(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}
