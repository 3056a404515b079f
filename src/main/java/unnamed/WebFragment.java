/*
 * newInstance stores the URL and two colours in the fragment arguments, and onCreateView reads
 * them back to build a vertical layout. The layout is a padded header showing the URL, above a
 * WebView that loads it. Because the values live in the arguments, a fragment the system recreates
 * builds the same view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page under a header bar in the given font and header colours.
 */
public class WebFragment extends BaseFragment {

    public static WebFragment newInstance(String url, int fontColor, int headerColor) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("fontColor", fontColor);
        args.putInt("headerColor", headerColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Filled only by newInstance, and read below with no checks.
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(getActivity());
        header.setText(args.getString("url"));
        header.setTextColor(args.getInt("fontColor"));
        header.setBackgroundColor(args.getInt("headerColor"));
        // Padding values are raw pixels, not dp.
        header.setPadding(24, 24, 24, 24);
        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, links in the page load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(args.getString("url"));
        layout.addView(header);
        // Height 0 with weight 1 makes the WebView take all the height left under the header.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }
}
