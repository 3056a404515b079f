/*
 * Checks the web page tab: which URL or POST it loads for each manifest, and the admin link built
 * from preferences. It also checks how links are routed (kept in the page, sent to another app, or
 * handed to PaymentActivity for a result), the JavaScript bridge, and answers to the file picker.
 * PostingWebView replaces the web view shadow in the shop test and keeps the last posted URL and
 * body in static fields. adminPage() navigates to a new WebViewFragment2 in admin mode and reads
 * its web view once pending transactions have run.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTabTest extends AppTest {
    private static final String WEB = System.getProperty("app.server") + "/web/first";

    /** Records what the page posts, which the stock shadow drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The fields are static because Robolectric creates the shadow instance itself, so the
         * test reads the values through the class; they keep their values after the test ends.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            // new String uses the platform default charset; the bodies compared here are plain
            // ASCII.
            body = new String(postData);
        }
    }

    private static WebView webView(MainActivity activity) {
        // Reads the web view of whatever fragment shown() returns after running pending
        // transactions; it needs a view holding R.id.webview.
        return MainScreenTest.shown(activity).getView().findViewById(R.id.webview);
    }

    private static WebView adminPage(MainActivity activity) {
        WebViewFragment2 page = new WebViewFragment2();
        // The talk key and admin mode are set before the fragment is navigated to and its view is
        // created.
        page.setNavigation("talk", AppAdminMode.ADMIN);
        activity.navigate(false, page, 0);
        // Called only to run the pending transaction; the result is dropped and webView() looks it
        // up again.
        MainScreenTest.shown(activity);
        return webView(activity);
    }

    @Test
    public void webTabLoadsItsPage() throws Exception {
        // In the default manifest, the first tab is a web page that loads home.html under WEB.
        assertEquals(WEB + "/home.html", shadowOf(webView(openMain().get())).getLastLoadedUrl());
    }

    @Test
    @Config(manifest = "com.appkuma.retailcompany.hkshopcom", shadows = PostingWebView.class)
    public void shopPostsItsFieldsAndRepostsOnRefresh() throws Exception {
        MainActivity activity = openMain().get();
        assertEquals(WEB + "/app_file/shop.html", PostingWebView.url);
        // The shop page is sent as a POST; its first body has appId, an empty vendorId and
        // lang=first.
        assertEquals("appId=com.appkuma.retailcompany.hkshopcom&vendorId=&lang=first", PostingWebView.body);
        ((WebViewFragment2) MainScreenTest.shown(activity)).onRefresh();
        // A refresh posts again, and the second body lacks the lang field.
        assertEquals("appId=com.appkuma.retailcompany.hkshopcom&vendorId=", PostingWebView.body);
    }

    @Test
    public void adminPageCarriesAppIdAndTokenAndClearsNotifications() throws Exception {
        MainActivity activity = openMain().get();
        // The token and unread count are set before the admin page opens; the page URL must carry
        // the token, and opening it must reset the count to 0.
        prefs().edit().putString("admin_token", "tok-1").commit();
        MyFirebaseMessagingService.unreadCount = 3;
        WebView webView = adminPage(activity);
        assertEquals(WEB + "/talkManager.html?appId=com.appkuma.como&token=tok-1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, MyFirebaseMessagingService.unreadCount);
    }

    @Test
    public void adminPageWithoutTokenFinishes() throws Exception {
        MainActivity activity = openMain().get();
        // With no admin_token stored, opening the admin page finishes the activity.
        adminPage(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksBackAndBridge() throws Exception {
        MainActivity activity = openMain().get();
        WebView webView = webView(activity);
        // A false return keeps the page's own link inside the web view; true means the app handled
        // the link itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, WEB + "/home.html"));
        // A mailto link goes to another app through an ACTION_VIEW intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:shop@vendor.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        String checkout = System.getProperty("app.server") + "/checkout?action=setExpressCheckout";
        // A checkout link starts PaymentActivity for a result, with the link as its extra,
        // matching what PaymentTest opens directly.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, checkout));
        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(checkout, payment.getStringExtra("link"));

        assertEquals(1, pressBack(webView));

        ((WebViewFragment2.JsBridge) shadowOf(webView).getJavascriptInterface("Android")).showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageWithoutPathSendsNullPath() throws Exception {
        MainActivity activity = openMain().get();
        // Request code 100 with a content URI that yields no file path; the page receives the path
        // through a javascript: URL carrying the text null.
        MainScreenTest.shown(activity).onActivityResult(100, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals("javascript:setFilePath(\"null\")", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void cancelledChooserAnswersEmptyList() throws Exception {
        WebView webView = webView(openMain().get());
        // A one-element array lets the anonymous callback store its answer in a final local.
        final Uri[][] answer = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        }, null);
        // Cancelling the chooser dialog must still answer the callback, here with an empty array
        // rather than null.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling the main looper runs the queued cancel handling before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Uri[0], answer[0]);
    }
}
