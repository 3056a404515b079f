/*
 * Holds the name and content strings passed to its setters.
 */
package unnamed;

public class GridFragment extends BaseFragment {
    String name;
    String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
