/*
 * Holds the data and group id strings passed to its setters.
 */
package unnamed;

public class GroupedVideoFragment extends BaseFragment {
    String data;
    String groupId;

    public void setData(String data) {
        this.data = data;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
