/*
 * Keeps a tab position, passed on to BaseFragment.setPosition, and a string parameter, both set by
 * one setup call.
 */
package unnamed;

public class NewsFragment extends BaseFragment {
    String param;

    public void setup(int position, String param) {
        setPosition(position);
        this.param = param;
    }
}
