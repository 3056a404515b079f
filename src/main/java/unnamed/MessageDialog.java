/*
 * Builds its layout in code as a vertical stack of title, message and a row of buttons; subclasses
 * add buttons to that row.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and one button.
 */
public class MessageDialog extends Dialog {
    protected final TextView titleView;
    protected final TextView messageView;
    protected final LinearLayout buttons;
    protected final Button button;

    public MessageDialog(Activity activity, int theme) {
        super(activity, theme);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        // setTextSize with a plain float uses sp.
        titleView.setTextSize(20);
        messageView = new TextView(activity);
        buttons = new LinearLayout(activity);
        button = new Button(activity);
        button.setText(android.R.string.ok);
        buttons.addView(button);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonListener(View.OnClickListener listener) {
        // Until a listener is set here, the OK button has no click action.
        button.setOnClickListener(listener);
    }
}
