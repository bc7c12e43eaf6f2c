package cc.seltavik.com.chefchili.utils;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Exposes the layout weight of a view inside a LinearLayout as a "weight" property, so that an
 * ObjectAnimator can animate it.
 */
public class ViewWeightWrapper {
    private final View view;

    public ViewWeightWrapper(View view) {
        this.view = view;
    }

    public float getWeight() {
        // The view must sit in a LinearLayout, or the cast throws.
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }

    public void setWeight(float weight) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
        // Changing the params field alone does not lay the parent out again.
        view.requestLayout();
    }
}
