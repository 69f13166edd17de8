/*
 * Builds a plain alert with the safety warning's title and message; the OK button has no listener
 * of its own, so a tap only closes the dialog.
 */
package prilavex.freediving;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The safety warning shown before a CO2 or O2 table.
 */
public class WarningDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warning_title)
                .setMessage(R.string.warning_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
