/*
 * Keeps twenty-eight views of an ingredient filter screen in public final fields, filled once by
 * the constructor from arguments a subclass supplies. The first three constructor arguments go to
 * ViewDataBinding unchanged; the rest are stored field by field in parameter order, giving typed
 * access to the search box, the include, exclude and diet lists, their labels, buttons and
 * progress indicator.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of IngredientSearchBinding: the views of the activity_filter_layout layout that the app
 * reads.
 */
public abstract class AbstractIngredientSearchBinding extends ViewDataBinding {

    public final TextView byDietaryNeed;
    public final CardView cardViewSearch;
    public final LinearLayout data1;
    public final RelativeLayout data2;
    public final Button goSimpleSearch;
    public final LinearLayout ingredientTitleSeparator;
    /**
     * A ListView, unlike the three RecyclerView lists below, so it takes a ListAdapter rather than
     * a RecyclerView.Adapter and has no LayoutManager.
     */
    public final ListView ingredientsListView;
    public final ImageView ivExcludedIng;
    public final ImageView ivIncludedIng;
    public final RelativeLayout labels1;
    public final LinearLayout llButtons;
    public final RelativeLayout llDietaryNeed;
    public final RelativeLayout llExcludedIng;
    public final RelativeLayout llIncludedIng;
    public final ProgressBar progress;
    public final RecyclerView recyclerExcludedIng;
    public final RecyclerView recyclerIncludedIng;
    public final RecyclerView recyclerTypeOfDiet;
    public final RelativeLayout rlMain;
    /**
     * This is android.widget.SearchView, not the androidx.appcompat one; a view of the other class
     * passed here would fail the subclass's cast at run time.
     */
    public final SearchView searchIngredientName;
    /**
     * separator1 is a RelativeLayout while separator2 is a LinearLayout, so the two cannot be
     * swapped even though their names differ only by a digit.
     */
    public final RelativeLayout separator1;
    public final LinearLayout separator2;
    public final TextView textview1;
    public final TextView txtClearGrid;
    public final TextView txtClearIngredients;
    public final TextView txtExcludeIng;
    public final TextView txtIncludeIng;
    public final ImageView voiceInput;

    /**
     * Views are matched to fields by position only; several neighbours share a type, such as the
     * TextViews near the end, so swapping two of them compiles yet binds the wrong view.
     */
    protected AbstractIngredientSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView byDietaryNeed,
            CardView cardViewSearch,
            LinearLayout data1,
            RelativeLayout data2,
            Button goSimpleSearch,
            LinearLayout ingredientTitleSeparator,
            ListView ingredientsListView,
            ImageView ivExcludedIng,
            ImageView ivIncludedIng,
            RelativeLayout labels1,
            LinearLayout llButtons,
            RelativeLayout llDietaryNeed,
            RelativeLayout llExcludedIng,
            RelativeLayout llIncludedIng,
            ProgressBar progress,
            RecyclerView recyclerExcludedIng,
            RecyclerView recyclerIncludedIng,
            RecyclerView recyclerTypeOfDiet,
            RelativeLayout rlMain,
            SearchView searchIngredientName,
            RelativeLayout separator1,
            LinearLayout separator2,
            TextView textview1,
            TextView txtClearGrid,
            TextView txtClearIngredients,
            TextView txtExcludeIng,
            TextView txtIncludeIng,
            ImageView voiceInput) {
        // Must run first; the three values pass untouched to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        // Arguments are stored as given without null checks, so a null argument leaves its field
        // null.
        this.byDietaryNeed = byDietaryNeed;
        this.cardViewSearch = cardViewSearch;
        this.data1 = data1;
        this.data2 = data2;
        this.goSimpleSearch = goSimpleSearch;
        this.ingredientTitleSeparator = ingredientTitleSeparator;
        this.ingredientsListView = ingredientsListView;
        this.ivExcludedIng = ivExcludedIng;
        this.ivIncludedIng = ivIncludedIng;
        this.labels1 = labels1;
        this.llButtons = llButtons;
        this.llDietaryNeed = llDietaryNeed;
        this.llExcludedIng = llExcludedIng;
        this.llIncludedIng = llIncludedIng;
        this.progress = progress;
        this.recyclerExcludedIng = recyclerExcludedIng;
        this.recyclerIncludedIng = recyclerIncludedIng;
        this.recyclerTypeOfDiet = recyclerTypeOfDiet;
        this.rlMain = rlMain;
        this.searchIngredientName = searchIngredientName;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.textview1 = textview1;
        this.txtClearGrid = txtClearGrid;
        this.txtClearIngredients = txtClearIngredients;
        this.txtExcludeIng = txtExcludeIng;
        this.txtIncludeIng = txtIncludeIng;
        // Once this runs, every final field holds its view; the constructor changes no view
        // itself.
        this.voiceInput = voiceInput;
    }
}
