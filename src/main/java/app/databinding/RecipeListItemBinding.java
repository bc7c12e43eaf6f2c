/*
 * Keeps the five views that the item_daily_activity layout exposes by id in public fields so
 * callers can use them through this abstract type; a concrete subclass finds the views and passes
 * them to the constructor, and inflate builds a binding from that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Base of ItemDailyActivityBinding: the views of the item_daily_activity layout that the app
 * reads.
 */
public abstract class RecipeListItemBinding extends ViewDataBinding {

    public final TextView activityCalories;
    public final TextView activityDuration;
    public final ImageView activityIcon;
    public final TextView activityName;
    public final TextView activityTime;

    /**
     * Views come in alphabetical order of the field names; four are TextViews, so passing two of
     * them in the wrong order still compiles and only shows up as wrong text on screen.
     */
    protected RecipeListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView activityCalories,
            TextView activityDuration,
            ImageView activityIcon,
            TextView activityName,
            TextView activityTime) {
        super(bindingComponent, root, localFieldCount);
        this.activityCalories = activityCalories;
        this.activityDuration = activityDuration;
        this.activityIcon = activityIcon;
        this.activityName = activityName;
        this.activityTime = activityTime;
    }

    /**
     * The binding made for item_daily_activity is cast to this type, which fails at run time if it
     * does not extend it.
     */
    public static RecipeListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_daily_activity, root, attachToRoot);
    }
}
