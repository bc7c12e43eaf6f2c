package listener;

import android.content.DialogInterface;

/**
 * Called when a dialog is dismissed.
 */
public interface DismissListener {
    /**
     * Receives the dialog instance that was dismissed.
     */
    void onDismiss(DialogInterface dialog);
}
