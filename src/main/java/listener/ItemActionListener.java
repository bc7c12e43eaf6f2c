package listener;

import android.content.Intent;

/**
 * An action picked on a list item, given as a request code and the intent to start.
 */
public interface ItemActionListener {
    /**
     * The request code names the action that goes with the intent.
     */
    void onAction(int requestCode, Intent intent);
}
