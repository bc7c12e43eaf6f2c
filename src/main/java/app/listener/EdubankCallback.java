package app.listener;

import android.view.View;

/**
 * Called when a recipe is added to or removed from the edubank.
 */
public interface EdubankCallback {
    /**
     * added is true for an addition and false for a removal.
     */
    void onEdubankChanged(View view, int position, boolean added);
}
