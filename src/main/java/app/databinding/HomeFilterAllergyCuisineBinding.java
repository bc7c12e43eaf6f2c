/*
 * Holds direct references to the allergy and cuisine filter screen's views, so callers reach them
 * through fields instead of looking them up by id. Only a subclass can build it, through the
 * protected constructor, which first sets up ViewDataBinding and then stores each view once in a
 * final field. No values are bound here; the class only carries references.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of ActivityHomeFilterAllergyCuisineBinding: the views of the
 * activity_home_filter_allergy_cuisine layout that the app reads.
 */
public abstract class HomeFilterAllergyCuisineBinding extends ViewDataBinding {

    /**
     * Every field is final and set only in the constructor, so the references stay fixed for the
     * binding's life, and a null argument stays null.
     */
    public final LinearLayout allergyLayout;
    public final LinearLayout cuisineLayout;
    public final RecyclerView cuisineRecyclerView;
    public final ImageView dairyIcon;
    public final LinearLayout dairyOption;
    public final ImageView nutIcon;
    public final LinearLayout nutOption;
    public final ImageView seafoodIcon;
    public final LinearLayout seafoodOption;
    public final Button skipButton;
    public final Button submitButton;

    protected HomeFilterAllergyCuisineBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout allergyLayout,
            LinearLayout cuisineLayout,
            RecyclerView cuisineRecyclerView,
            ImageView dairyIcon,
            LinearLayout dairyOption,
            ImageView nutIcon,
            LinearLayout nutOption,
            ImageView seafoodIcon,
            LinearLayout seafoodOption,
            Button skipButton,
            Button submitButton) {
        // The base class takes the root view and localFieldCount, the number of observable fields
        // it tracks for this binding.
        super(bindingComponent, root, localFieldCount);
        this.allergyLayout = allergyLayout;
        this.cuisineLayout = cuisineLayout;
        this.cuisineRecyclerView = cuisineRecyclerView;
        this.dairyIcon = dairyIcon;
        this.dairyOption = dairyOption;
        this.nutIcon = nutIcon;
        this.nutOption = nutOption;
        this.seafoodIcon = seafoodIcon;
        this.seafoodOption = seafoodOption;
        this.skipButton = skipButton;
        this.submitButton = submitButton;
    }
}
