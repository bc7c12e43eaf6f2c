/*
 * Keeps the image and name views of the one_item_courses layout in public fields so callers can
 * use them through this abstract type; a concrete subclass finds the views and passes them to the
 * constructor.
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
 * Base of OneItemCoursesBinding: the views of the one_item_courses layout that the app reads.
 */
public abstract class RecipeGridItemBinding extends ViewDataBinding {

    public final ImageView recipeImage;
    public final TextView recipeName;

    /**
     * The views come after localFieldCount in alphabetical order of the field names, which is the
     * order a subclass must pass them in.
     */
    protected RecipeGridItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView recipeImage,
            TextView recipeName) {
        super(bindingComponent, root, localFieldCount);
        this.recipeImage = recipeImage;
        this.recipeName = recipeName;
    }

    /**
     * The binding that DataBindingUtil makes for one_item_courses is cast to this type, which
     * fails at run time if that binding does not extend it.
     */
    public static RecipeGridItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.one_item_courses, root, attachToRoot);
    }
}
