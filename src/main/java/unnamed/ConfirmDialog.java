/*
 * Builds on MessageDialog's layout by adding a second button to the left of the positive one, and
 * every setter returns this so calls chain. Click handling for both buttons goes through listen,
 * which installs the close-on-click default at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * A dialog with a title, a message, a positive button and, when asked for, a negative one.
 * Each button dismisses the dialog unless a listener is set for it. The type (3 is a warning)
 * does not change the look.
 */
public class ConfirmDialog extends MessageDialog {
    public interface DialogButtonListener {
        void onClick(ConfirmDialog dialog);
    }

    final Button negativeButton;

    public ConfirmDialog(Activity activity, int type) {
        // The type argument is not passed on; every dialog uses the device default dialog theme.
        super(activity, android.R.style.Theme_DeviceDefault_Dialog);
        negativeButton = new Button(activity);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setVisibility(View.GONE);
        // Index 0 places it before the positive button in the row.
        buttons.addView(negativeButton, 0);
        // Installing null listeners gives both buttons the default of closing.
        setNegativeListener(null);
        setPositiveListener(null);
    }

    public ConfirmDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public ConfirmDialog setPositiveText(String text) {
        button.setText(text);
        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    public ConfirmDialog showCancelButton(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConfirmDialog setPositiveListener(DialogButtonListener listener) {
        listen(button, listener);
        return this;
    }

    /**
     * Overloads MessageDialog's setButtonListener; this form routes to the positive button.
     */
    public ConfirmDialog setButtonListener(DialogButtonListener listener) {
        return setPositiveListener(listener);
    }

    public ConfirmDialog setNegativeListener(DialogButtonListener listener) {
        listen(negativeButton, listener);
        return this;
    }

    private void listen(Button target, final DialogButtonListener listener) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set listener replaces closing, so it must call close itself to dismiss the
                // dialog.
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this);
                } else {
                    close();
                }
            }
        });
    }

    /**
     * Plain dismiss; listeners call this to close the dialog.
     */
    public void close() {
        dismiss();
    }
}
