/*
 * Adds a URL, theme, parameter, user id and token to BaseFragment, all set together by setup and
 * not read in this class.
 */
package unnamed;

public class VideoFragment extends BaseFragment {
    String url;
    AppConfig2 theme;
    String param;
    String userId;
    String token;

    public void setup(String url, AppConfig2 theme, String param, String userId, String token) {
        this.url = url;
        this.theme = theme;
        this.param = param;
        this.userId = userId;
        this.token = token;
    }
}
