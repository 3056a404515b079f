/*
 * Drives PaymentActivity on a checkout link and checks what happens when its web view reaches the
 * return links. The checks cover the thanks text for each manifest and member state, the result
 * code, and the canceled dialog. open() starts the activity with the link extra. finishAt() calls
 * onPageFinished by hand with a return link, so no real page load is needed. Dialogs come from
 * ShadowDialog.getLatestDialog(), so each check sees only the last dialog shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    /**
     * The app.server system property must be set for the test JVM; without it, string
     * concatenation makes the prefix start with the text null.
     */
    private static final String CHECKOUT = System.getProperty("app.server") + "/checkout?action=";

    /** Opens the host for the checkout link and returns the page's web view. */
    private static WebView open() {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("link", CHECKOUT + "setExpressCheckout")).setup().get();
        activity.getFragmentManager().executePendingTransactions();
        return activity.findViewById(R.id.webview);
    }

    /** Opens the host for the checkout link and lets its page finish at the given return link. */
    private static PaymentActivity finishAt(String action) {
        WebView webView = open();
        PaymentActivity activity = (PaymentActivity) webView.getContext();
        // The host must have loaded exactly the link it was given before the return is simulated.
        assertEquals(CHECKOUT + "setExpressCheckout", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, CHECKOUT + action);
        assertNull(activity.findViewById(R.id.content_frame3));
        return activity;
    }

    private static String thanks() {
        // The most recent dialog must be a MessageDialog, or the cast fails.
        return ((MessageDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString();
    }

    @Test
    public void completedPaymentThanksAndReturnsOk() {
        Activity activity = finishAt("doExpressCheckoutPayment");
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("購買詳情已郵寄至閣下的電郵地址", thanks());
        // The result code and finishing are checked only after the button click, which the test
        // expects to set them.
        dialog.button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberGetsMemberText() {
        // A stored Member_id, written before the page opens, switches the thanks text to the
        // member version.
        prefs().edit().putString("Member_id", "m1").commit();
        finishAt("doExpressCheckoutPayment");
        assertEquals("會員中心已加入購買詳情", thanks());
    }

    @Test
    @Config(manifest = "com.appkuma.sports.reformabit")
    public void sportsGetsCourseText() {
        finishAt("doExpressCheckoutPayment");
        // In the sports set, the dialog's button carries the course text.
        assertEquals("填寫健康問卷", ((MessageDialog) ShadowDialog.getLatestDialog()).button.getText().toString());
    }

    @Test
    public void backKeyGoesBackOnePage() {
        assertEquals(1, pressBack(open()));
    }

    @Test
    public void cancelShowsCanceledDialog() {
        finishAt("cancel");
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment Canceled", dialog.messageView.getText().toString());
        dialog.button.performClick();
        // Clicking must dismiss the dialog; the activity's state is not checked here.
        assertFalse(dialog.isShowing());
    }
}
