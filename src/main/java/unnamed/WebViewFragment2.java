/*
 * Displays an app section in a pull-to-refresh WebView, building its URL from a navigation action
 * and admin mode that come from setNavigation or from saved state. onCreateView must run first: it
 * creates the WebView, its clients and the preferences. onActivityCreated and loadPage then use
 * these to resolve the route, append admin credentials and load the page, by POST for two retail
 * application ids. The page can request files through the WebView file chooser or through a
 * JsBridge exposed as "Android"; both start activities whose results come back through
 * onActivityResult, which hands URIs to the pending callback or to page JavaScript. Back key
 * presses step through the WebView history via GoBackHandler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.appkuma.como.library.App;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.dralevan.utility.firebase.NotificationReceiver;

import org.json.JSONObject;

import java.io.File;

public class WebViewFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebNavigator {
    /**
     * Saved and restored with the instance state under "mPos".
     */
    private int position = -1;
    /**
     * Route key passed to routeResolver; set by setNavigation and restored from "navAction".
     */
    private String navAction;
    /**
     * Compared with AppAdminMode.ADMIN to decide whether admin credentials are appended to the
     * URL.
     */
    private int adminMode;
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Assigned in onCreateView; every method reading preferences depends on that having run.
     */
    private SharedPreferences prefs;
    private UrlBuilder urlBuilder;
    private RouteResolver routeResolver;
    private String appId;
    private AppConfig2 themeConfig;

    /**
     * These request codes separate the four kinds of activity result in onActivityResult: the
     * JsBridge photo pick, camera capture, single-file upload and the chooser.
     */
    private int pickPhotoRequestCode = 100;
    private int captureRequestCode = 4000;

    private Handler backHandler;

    private View rootView;
    /**
     * URL computed in onActivityCreated and reused by onRefresh for the POST refresh; it stays
     * null until then.
     */
    private String webUrl;

    private ValueCallback<Uri> fileCallback;
    /**
     * Holds the Uri-array callback received from onShowFileChooser until an activity result or the
     * cancel listener answers it, after which it is set to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private int uploadRequestCode = 1;
    private int chooserRequestCode = 2;

    private String logTag = "WebView";

    /**
     * Maps a content URI to a file path by reading the MediaStore DATA column of its first row. It
     * returns null when the query yields no cursor, the column is absent or there are no rows, and
     * it closes the cursor in every case.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) return null;
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Order matters: index 0 opens the file picker and index 1 the camera, as matched in
     * showFileChooser.
     */
    private String chooserOptions[] = {
            "File Chooser",
            "Take Picture"
    };

    private void showFileChooser(ValueCallback<Uri[]> currentFilePathCallback) {
        // Stored so onActivityResult or the cancel listener can answer the WebView later.
        filePathCallback = currentFilePathCallback;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setItems(chooserOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Equivalent to testing for index 0 or 1 as long as the two labels differ.
                        if (chooserOptions[index].equals(chooserOptions[0])) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // Limits the picker to images; the wrapping ACTION_CHOOSER always
                            // shows the app list titled "Image Chooser".
                            intent.setType("image/*");
                            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                            chooser.putExtra(Intent.EXTRA_INTENT, intent);
                            chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                            startActivityForResult(chooser, chooserRequestCode);
                        } else if (chooserOptions[index].equals(chooserOptions[1])) {
                            launchCamera();
                        }
                        // dismiss does not fire the cancel listener, so the callback stays pending
                        // for onActivityResult.
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.v(logTag, logTag + " # onCancel");
                        // The WebView expects an answer after onShowFileChooser returned true; an
                        // empty array reports that no file was chosen.
                        filePathCallback.onReceiveValue(new Uri[]{});
                        filePathCallback = null;
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture; the chooser callback is then
        // answered with no files.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The camera writes the full image to AppConfig.getCaptureFile, which onActivityResult
            // reads back under the same path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AppConfig.getCaptureFile()));
            this.startActivityForResult(intent, captureRequestCode);
        } else {
            filePathCallback.onReceiveValue(new Uri[]{});
            filePathCallback = null;
        }
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is cleared directly, since no load will start.
        if (AppConfig.isOnline(getActivity())) {
            String applicationId = AppConfig.getAppId(getActivity());
            String postParams = "";
            // The two retail application ids refresh by POSTing form parameters to webUrl instead
            // of reloading. For appId A, member M and vendor V, the first sends
            // "appId=A&userId=M&lang=…" and the second sends "appId=A&vendorId=V" with no
            // language. Missing preference values become empty strings.
            switch (applicationId){
                case "com.appkuma.retailcompany.myshopcom":
                    String memberID = prefs.getString("memberID", "");
                    if (webUrl != null) {
                        postParams = "appId=" + App.appId + "&userId=" + memberID + "&lang=" + AppConfig.getLanguage(prefs);
                        webView.postUrl(webUrl, postParams.getBytes());
                    }
                    break;
                case "com.appkuma.retailcompany.hkshopcom":
                    String vendorID = prefs.getString("vendorID", "");
                    if (webUrl != null) {
                        postParams = "appId=" + App.appId + "&vendorId=" + vendorID;
                        webView.postUrl(webUrl, postParams.getBytes());
                    }
                    break;
                default:
                    // Other applications reload the current page, wherever it has navigated to.
                    webView.reload();
                    break;
            }
        } else
            refreshLayout.setRefreshing(false);
    }

    public void setPosition(int mPos) {
        this.position = mPos;
    }

    /**
     * Must be called before onActivityCreated, which resolves the route from these values on first
     * creation.
     */
    public void setNavigation(String action, int adminMode) {
        this.navAction = action;
        this.adminMode = adminMode;
    }

    /**
     * Reached from GoBackHandler after the key listener confirmed canGoBack.
     */
    @Override
    public void goBack() {
        webView.goBack();
    }

    /**
     * Rebuilds and loads the page from navAction and adminMode. It repeats the URL logic of
     * onActivityCreated but writes a local URL, leaving webUrl unchanged, and it POSTs for both
     * retail ids without checking for "app_file".
     */
    public void loadPage() {
        String routePath = routeResolver.resolve(navAction);
        String webURL = urlBuilder.build(AppConfig.getLanguage(prefs), routePath);
        if (adminMode == AppAdminMode.ADMIN) {
            // The placeholders are replaced below; for appId A and token T the URL ends with
            // "?appId=A&token=T".
            webURL += "?appId=:app_id&token=:app_token";
            String appAdminToken = prefs.getString("admin_token", null);
            // Without a stored admin token the whole activity is finished and nothing loads.
            if (appAdminToken == null) {
                getActivity().finish();
                return;
            } else {
                String prepare_webURL = webURL.replace(":app_id", appId)
                        .replace(":app_token", appAdminToken);
                // Opening the talk manager page clears notifications unconditionally here, whereas
                // onActivityCreated first checks the unread counters.
                if (prepare_webURL.contains("talkManager")) {
                    MyFirebaseMessagingService.cancelNotifications(getActivity().getApplicationContext());
                }
                webURL = prepare_webURL;
            }
        }

        AppConfig.log("webURL", webURL);
        String applicationId = AppConfig.getAppId(getActivity());
        String postParams = "";
        switch (applicationId){
            case "com.appkuma.retailcompany.myshopcom":
            case "com.appkuma.retailcompany.hkshopcom":
                String vendorID = prefs.getString("vendorID", "");
                if (webURL != null) {
                    postParams = "appId=" + App.appId + "&vendorId=" + vendorID + "&lang=" + AppConfig.getLanguage(prefs);
                    webView.postUrl(webURL, postParams.getBytes());
                }
                break;
            default:
                webView.loadUrl(webURL);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so refreshLayout, webView and prefs already exist.
        super.onActivityCreated(savedInstanceState);
        AppConfig.log("webURL", "onActivityCreated");

        // Restored values override those from setNavigation; the keys match onSaveInstanceState.
        if (savedInstanceState != null) {
            this.position = savedInstanceState.getInt("mPos");
            this.adminMode = savedInstanceState.getInt("appadminmode");
            this.navAction = savedInstanceState.getString("navAction");
        }
        // Read from the static fields of App on every creation.
        appId = App.appId;
        themeConfig = App.theme;
        urlBuilder = App.urlBuilder;
        routeResolver = App.routeResolver;

        refreshLayout.setColorSchemeColors(themeConfig.getColor("Header"));

        String routePath = routeResolver.resolve(this.navAction);
        webUrl = urlBuilder.build(AppConfig.getLanguage(prefs), routePath);
        AppConfig.log("prepare_webURL", webUrl);
        if (adminMode == AppAdminMode.ADMIN) {
            webUrl += "?appId=:app_id&token=:app_token";
            String appAdminToken = prefs.getString("admin_token", null);
            if (appAdminToken == null) {
                getActivity().finish();
                return;
            } else {
                String prepare_webURL = webUrl.replace(":app_id", appId)
                        .replace(":app_token", appAdminToken);
                if (prepare_webURL.contains("talkManager")) {
                    // Notifications are cleared and the badge updated only when either unread
                    // counter is nonzero.
                    if (MyFirebaseMessagingService.unreadCount != 0 || NotificationReceiver.unreadCount != 0) {
                        MyFirebaseMessagingService.cancelNotifications(getActivity().getApplicationContext());
                        MyFirebaseMessagingService.updateBadge(getActivity());
                    }
                }
                webUrl = prepare_webURL;
            }
        }

        String applicationId = AppConfig.getAppId(getActivity());
        switch (applicationId){
            case "com.appkuma.retailcompany.myshopcom":
            case "com.appkuma.retailcompany.hkshopcom":
                String vendorID = prefs.getString("vendorID", "");
                // For the retail ids only URLs containing "app_file" are POSTed with appId,
                // vendorId and lang; other URLs load with GET.
                if (webUrl != null && webUrl.contains("app_file")) {
                    String postParams = "appId=" + App.appId + "&vendorId=" + vendorID + "&lang=" + AppConfig.getLanguage(prefs);
                    AppConfig.log("webURL", webUrl);
                    webView.postUrl(webUrl, postParams.getBytes());
                }
                else if (webUrl != null){
                    AppConfig.log("webURL", webUrl);
                    webView.loadUrl(webUrl);
                }
                break;
            default:
                if (webUrl != null){
                    AppConfig.log("webURL", webUrl);
                    webView.loadUrl(webUrl);
                }
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        Log.v(logTag, logTag + " # onActivityResult # requestCode=" + requestCode + " # resultCode=" + resultCode);
        // Handles a photo picked through JsBridge.choosePhoto: the page receives the content URI
        // through setFileUri and the resolved path through setFilePath.
        if (requestCode == pickPhotoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contentUri = result.getData();
                // JSONObject.quote turns the string into a quoted, escaped JavaScript string
                // literal, so characters in the URI cannot break the script.
                webView.loadUrl("javascript:setFileUri(" + JSONObject.quote(contentUri.toString()) + ")");
                String filePath = getRealPathFromUri(getActivity(), contentUri);
                // String.valueOf turns a null path into the text "null", which the page receives
                // as that string.
                webView.loadUrl("javascript:setFilePath(" + JSONObject.quote(String.valueOf(filePath)) + ")");
            }
        } else if (requestCode == uploadRequestCode) {
            if (null == fileCallback) return;
            // A missing intent and a non-OK result both count as no selection.
            Uri result_ = result == null || resultCode != Activity.RESULT_OK ? null : result.getData();
            fileCallback.onReceiveValue(result_);
            fileCallback = null;
        } else {
            if (requestCode == chooserRequestCode) {
                if (null == filePathCallback) return;
                Uri result_ = result == null || resultCode != Activity.RESULT_OK ? null : result.getData();
                if (null == result_) {
                    // An empty array tells the WebView the picker closed without a file.
                    filePathCallback.onReceiveValue(new Uri[]{});
                } else {
                    Log.v(logTag, logTag + " # result.getPath()=" + result_.getPath());
                    filePathCallback.onReceiveValue(new Uri[]{result_});
                }
            } else {
                // Unknown request codes return without touching the callbacks.
                if (requestCode != captureRequestCode) return;
                if (resultCode == Activity.RESULT_OK) {
                    File capturedFile = AppConfig.getCaptureFile();
                    Uri captureUri = Uri.fromFile(capturedFile);
                    // Asks the media scanner to index the new photo so it shows up in gallery
                    // apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, captureUri);
                    getActivity().sendBroadcast(intent);
                    filePathCallback.onReceiveValue(new Uri[]{captureUri});
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                    filePathCallback = null;
                    File capturedFile = AppConfig.getCaptureFile();
                    Log.v(logTag, logTag + " # file=" + capturedFile.exists());
                    if (capturedFile.exists()) {
                        capturedFile.delete();
                    }
                    return;
                }
            }
            // Every answered chooser or capture path clears the callback here, so a later result
            // cannot answer it twice.
            filePathCallback = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig.log(logTag, "onCreateView");

        // Resizes the window when the keyboard opens, so focused form fields in the page stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        prefs = getActivity().getSharedPreferences(getActivity().getString(R.string.KEY), Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.m_general_webview_with_refresh_no_toolbar, container, false);
        refreshLayout = rootView.findViewById(R.id.mPullRefreshView);
        refreshLayout.setOnRefreshListener(this);

        webView = rootView.findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With the wide viewport off, the page layout width follows the WebView width instead of a
        // viewport meta tag.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // Exposes JsBridge to page scripts as window.Android; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "Android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Every load goes to the network; cached copies are not used.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                showFileChooser(filePathCallback);
                // Returning true takes ownership of the callback, which showFileChooser and
                // onActivityResult must then answer.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means AppConfig.handleUrl dealt with the URL and the WebView does not load
                // it.
                boolean handle = AppConfig.handleUrl(url, view.getContext(), webView);
                AppConfig.log("shouldOverrideUrlLoading", String.valueOf(handle));
                return handle;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                AppConfig.log("url", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                refreshLayout.setRefreshing(false);
                // The guard covers errors that arrive after the fragment has detached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Opss!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The getters of WebResourceError exist from API 23, so older releases only call
                // super.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    AppConfig.log("onReceivedError", error.getErrorCode() + " - " + error.getDescription().toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The status and reason getters of WebResourceResponse require API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    AppConfig.log("onReceivedError", errorResponse.getStatusCode() + " - " + errorResponse.getReasonPhrase() + " - " + errorResponse.getResponseHeaders());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so pages with certificate errors do
                // not display; this override only adds logging.
                super.onReceivedSslError(view, handler, error);
                AppConfig.log("onReceivedError", error.getUrl() + " - " + error.getUrl() + " - " + error.getPrimaryError());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }
        });

        backHandler = new GoBackHandler(this);

        // Consumes back only while there is history: ACTION_DOWN posts one go-back and ACTION_UP
        // is swallowed too; without history, back reaches the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        if (backHandler != null && event.getAction() == KeyEvent.ACTION_DOWN)
                            backHandler.sendEmptyMessage(GoBackHandler.GO_BACK);
                        return true;
                    }
                }
                return false;
            }
        });

        AppConfig.log("WebViewfragment", "end");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppConfig.log(logTag, "onDestroyView_Done");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.log(logTag, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys are read back in onActivityCreated.
        savedInstanceState.putInt("mPos", position);
        savedInstanceState.putInt("appadminmode", adminMode);
        savedInstanceState.putString("navAction", navAction);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppConfig.log("Web", isVisibleToUser ? "Visible" : "Invisible");
    }

    /**
     * Its methods are called from page JavaScript through the "Android" name; the WebView calls
     * them on its own background thread, not the UI thread.
     */
    class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public String choosePhoto() {
            AppConfig.log("choosePhoto", "choosePhoto");
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, pickPhotoRequestCode);
            // Returns "test" at once; the picked image arrives later via onActivityResult with
            // pickPhotoRequestCode, which calls the page's setFileUri and setFilePath.
            return "test";
        }
    }

}
