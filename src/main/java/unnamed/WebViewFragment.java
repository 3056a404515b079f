/*
 * Adds a theme, URL builder, user id, token and parameter to BaseFragment, and passes the position
 * to setPosition, all in one setup call.
 */
package unnamed;

public class WebViewFragment extends BaseFragment {
    AppConfig2 theme;
    UrlBuilder urlBuilder;
    String userId;
    String token;
    String param;

    public void setup(int position, AppConfig2 theme, UrlBuilder urlBuilder, String userId, String token, String param) {
        setPosition(position);
        this.theme = theme;
        this.urlBuilder = urlBuilder;
        this.userId = userId;
        this.token = token;
        this.param = param;
    }
}
