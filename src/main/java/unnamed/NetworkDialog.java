/*
 * Shows a fixed "No network" alert on the given activity, with one OK button whose null listener
 * just lets the dialog close; nothing is kept or returned.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

public class NetworkDialog {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No network")
                .setMessage("Please check the network connection and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
