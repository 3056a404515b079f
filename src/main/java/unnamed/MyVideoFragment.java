/*
 * Holds the param and name strings passed to its setters.
 */
package unnamed;

public class MyVideoFragment extends BaseFragment {
    String param;
    String name;

    public void setParam(String param) {
        this.param = param;
    }

    public void setName(String name) {
        this.name = name;
    }
}
