/*
 * A fragment that keeps the position passed to setPosition.
 */
package unnamed;

import android.app.Fragment;

public class BaseFragment extends Fragment {
    protected int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
