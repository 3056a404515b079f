/*
 * Builds its only view in code, a frame with a fixed id, and adds the payment fragment to it only
 * on a fresh start.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Hosts PaymentWebFragment for the checkout link it is started with (extra "link"), in
 * content_frame3. It is started for a result by AppConfig.handleUrl.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The fragment transaction, and any fragment the system restores later, attach to the
        // container by this id.
        frame.setId(R.id.content_frame3);
        setContentView(frame);
        // On recreation the FragmentManager brings back the fragment already added, so adding it
        // again would stack a second page.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame3, PaymentWebFragment.newInstance(getIntent().getStringExtra("link")))
                    .commit();
        }
    }
}
