package listener;

import android.view.View;

/**
 * Click on a list item at a position.
 */
public interface ItemClickListener {
    /**
     * position is the index of the clicked item in its list.
     */
    void onItemClick(View view, int position);
}
