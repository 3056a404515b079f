package unnamed;

/** The account pages take the same session values as the album page. */
public class AccountFragment extends WebViewFragment {
}
