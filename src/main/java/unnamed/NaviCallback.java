/*
 * Implemented by MainActivity, which puts the given fragment in its content frame.
 */
package unnamed;

import android.app.Fragment;

public interface NaviCallback {
    void navigate(boolean addToBackStack, Fragment fragment, int position);
}
