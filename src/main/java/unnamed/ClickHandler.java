/*
 * Adapts View.OnClickListener so subclasses only implement handleClick.
 */
package unnamed;

import android.view.View;

public abstract class ClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    public abstract void handleClick(View view);
}
