/*
 * Adds a parameter and a title, each set by its own setter, to BaseFragment; both stay null until
 * set.
 */
package unnamed;

public class ProductListFragment extends BaseFragment {
    String param;
    String title;

    public void setParam(String param) {
        this.param = param;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
