/*
 * Builds a plain alert with the daily test's title and message; the OK button has no listener of
 * its own, so a tap only closes the dialog.
 */
package prilavex.freediving;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * How the daily test works, shown as DailyActivity opens.
 */
public class DailyDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.daily_title)
                .setMessage(R.string.daily_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
