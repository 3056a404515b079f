/*
 * Turns a queued GO_BACK message into a goBack call on the navigator given at construction; other
 * message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class GoBackHandler extends Handler {
    public static final int GO_BACK = 1;

    private WebNavigator navigator;

    public GoBackHandler(WebNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GO_BACK:
                navigator.goBack();
                break;
        }

    }
}
