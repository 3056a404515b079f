/*
 * Adds four strings (parameter, title, name and content) to BaseFragment, each set by its own
 * setter; any left unset stays null.
 */
package unnamed;

public class StaffListFragment extends BaseFragment {
    String param;
    String title;
    String name;
    String content;

    public void setParam(String param) {
        this.param = param;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
