package app.listener;

import android.view.View;

/**
 * Selection of a list item; the flag tells a special item (e.g. "view all") apart.
 */
public interface FilterSelectionListener {
    /**
     * flag is the only thing that tells the special item apart from an ordinary one.
     */
    void onFilterSelected(View view, int position, boolean flag);
}
