package listener;

import android.view.View;

/**
 * Click on a recipe tile, and a change of its edubank state.
 */
public interface TileListener {
    void onTileClick(View view, int position);

    /**
     * added is true when the recipe joined the edubank, false when it left.
     */
    void onEdubankChanged(boolean added);
}
