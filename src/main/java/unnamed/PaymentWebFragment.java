/*
 * Shows a payment page in a pull-to-refresh WebView and watches the URLs it finishes loading to
 * detect the end of checkout. The page link arrives through the fragment arguments that
 * newInstance writes, and is loaded only after onCreateView has installed the clients. When a
 * finished URL marks a completed express checkout, the code removes a content view and shows a
 * non-cancelable thank-you dialog whose button returns RESULT_OK and finishes the activity; a
 * cancel URL shows a status dialog instead. Page start, finish and error callbacks drive the
 * refresh spinner, and the back key goes through GoBackHandler to step back in the WebView
 * history.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Acts as its own WebNavigator so the GoBackHandler created in onCreateView can call goBack on it.
 */
public class PaymentWebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebNavigator {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private Handler backHandler;

    /**
     * Creating the fragment through this factory is required, since onCreateView reads the link
     * back from the arguments under the same "link" key.
     */
    public static PaymentWebFragment newInstance(String link) {
        PaymentWebFragment fragment = new PaymentWebFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // When offline no reload starts, so no onPageFinished will arrive to stop the spinner; it
        // is cleared here instead.
        if (AppConfig.isOnline(getActivity())) {
            webView.reload();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called from GoBackHandler once the back key listener has confirmed canGoBack.
     */
    @Override
    public void goBack() {
        webView.goBack();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is only populated when the fragment was built through newInstance.
        String link = getArguments().getString("link");
        View rootView = inflater.inflate(R.layout.webviewpayment, container, false);
        refreshLayout = rootView.findViewById(R.id.mPullRefreshView);
        refreshLayout.setOnRefreshListener(this);

        webView = rootView.findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebView cache is shared by the whole application, so this clears cached content for
        // every WebView in the app, not just this one.
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {

            // Kept as fields of the client rather than locals because the button listeners below
            // call cancel on them, reading the field at click time.
            public MessageDialog courseDialog, memberDialog;

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page stops the spinner that onPageStarted turned on.
                refreshLayout.setRefreshing(false);

                AppConfig.log("url", url);
                // Matching is a plain substring test on the whole URL, so the marker may appear
                // anywhere in the path or the query.
                if (url.contains("action=doExpressCheckoutPayment")) {
                    View webviewToRemove = getActivity().findViewById(R.id.content_frame3);
                    // The content view is looked up in the hosting activity, not in this
                    // fragment's layout, and is removed only if present.
                    if(null != webviewToRemove)
                        ((ViewGroup) webviewToRemove.getParent()).removeView(webviewToRemove);
                    String applicationId = AppConfig.getAppId(getActivity());
                    MessageDialog messageDialog = null;
                    // One specific application id gets a course-purchase dialog and every other id
                    // falls to the default branch; both branches assign messageDialog, so the show
                    // call after the switch always has a dialog.
                    switch (applicationId) {
                        case "com.appkuma.sports.reformabit":
                            courseDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                            courseDialog.setCancelable(false);
                            courseDialog.setTitle("感謝購買課程!");
                            courseDialog.setMessage("感謝購買課程感謝購買課程感謝購買課程感謝購買課程感謝購買課程感謝購買課程");
                            courseDialog.setButtonText("填寫健康問卷");
                            courseDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    courseDialog.cancel();
                                    // Reports RESULT_OK to the activity that started this one,
                                    // then finishes it.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            });
                            messageDialog = courseDialog;
                            break;
                        default:
                            // The message depends on whether a Member_id entry exists in the
                            // preferences file named by R.string.KEY: with one, the dialog says
                            // the purchase details were added to the member centre; without one,
                            // it says they were emailed. Both variants close with RESULT_OK.
                            if (getActivity().getSharedPreferences(getActivity().getString(R.string.KEY), Context.MODE_PRIVATE)
                                    .getString("Member_id", null) != null) {
                                memberDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                                memberDialog.setCancelable(false);
                                memberDialog.setTitle("感謝購買!");
                                memberDialog.setMessage("會員中心已加入購買詳情");
                                memberDialog.setButtonText("完成");
                                memberDialog.setButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        memberDialog.cancel();
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                memberDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                                memberDialog.setCancelable(false);
                                memberDialog.setTitle("感謝購買!");
                                memberDialog.setMessage("購買詳情已郵寄至閣下的電郵地址");
                                memberDialog.setButtonText("完成");
                                memberDialog.setButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        memberDialog.cancel();
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                });
                            }
                            messageDialog = memberDialog;
                            break;
                    }
                    messageDialog.show();
                } else if (url.contains("action=cancel")) {
                    // Payment canceled, so remove the web view
                    View webviewToRemove = getActivity().findViewById(R.id.content_frame3);
                    if(null != webviewToRemove)
                        ((ViewGroup) webviewToRemove.getParent()).removeView(webviewToRemove);
                    // The cancel path only informs the user; its button closes the dialog and
                    // leaves the activity running.
                    ConfirmDialog confirmReturn = new ConfirmDialog(getActivity(), 3);
                    confirmReturn.setTitle("Payment_Status")
                            .setMessage("Payment Canceled")
                            .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.close();
                                }
                            }).show();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with onPageFinished and onReceivedError, which clear it.
                refreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from AppConfig.handleUrl stops the WebView from loading the URL
                // itself; false lets it navigate normally.
                return AppConfig.handleUrl(url, view.getContext(), webView);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                refreshLayout.setRefreshing(false);
                // The error may arrive after the fragment has detached, when getActivity returns
                // null, so the toast is skipped then.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Opss!", Toast.LENGTH_SHORT).show();
            }
        });

        // Created before the key listener so the listener finds it non-null.
        backHandler = new GoBackHandler(this);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        // Only ACTION_DOWN posts the go-back, so one press steps back one page;
                        // ACTION_UP is still consumed by returning true.
                        if (backHandler != null && event.getAction() == KeyEvent.ACTION_DOWN)
                            backHandler.sendEmptyMessage(GoBackHandler.GO_BACK);
                        return true;
                    }
                }
                // When there is no history the key is not consumed and reaches the activity's
                // normal back handling.
                return false;
            }
        });

        // Loaded last so the clients and key listener above are in place for the first page's
        // callbacks.
        webView.loadUrl(link);
        return rootView;
    }
}
