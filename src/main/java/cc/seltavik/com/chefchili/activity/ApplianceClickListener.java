/*
 * Animation callback for a tap on an appliance row: the RecyclerView stays disabled during the
 * click animation, then the entry at the stored position is looked up and its key passed to
 * openCourseRecipes with "appliance".
 */
package cc.seltavik.com.chefchili.activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.KeyValueEntry;

import callback.AnimationCallback;

class ApplianceClickListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final RecyclerView view;
    final ArrayList items;
    final int position;

    ApplianceClickListener(RecipeDetailActivity activity, RecyclerView view, ArrayList items, int position) {
        this.activity = activity;
        this.view = view;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
        view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        view.setEnabled(true);
        // The list is read when the animation ends, not when the listener is built, so position
        // must still be in range then, and the element must be a KeyValueEntry or the cast throws.
        activity.openCourseRecipes(((KeyValueEntry) items.get(position)).getKey(), "appliance");
    }
}
