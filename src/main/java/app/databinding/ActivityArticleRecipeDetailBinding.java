/*
 * Finds the forty views of a recipe detail screen in one pass over the inflated tree and keeps
 * them in public final fields. The public constructor asks ViewDataBinding.mapBindings to fill an
 * array using the static id-to-index table, and the private constructor casts each slot into its
 * field. The layout has no bound variables, so the dirty flag is the only state: the constructor
 * raises it through invalidateAll, and executeBindings just clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_article_recipe_detail layout. It only finds views by id.
 */
public class ActivityArticleRecipeDetailBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * Each field is assigned once in the private constructor from a fixed array slot; for example
     * ashLabel comes from slot 34 because R.id.ash_label maps to 34 in the static table.
     */
    public final TextView ashLabel;
    public final TextView ashValue;
    public final TextView caloriesLabel;
    public final TextView caloriesValue;
    public final TextView carbohydrateLabel;
    public final TextView carbohydrateValue;
    public final TextView cholesterolLabel;
    public final TextView cholesterolValue;
    public final TextView fatLabel;
    public final TextView fatValue;
    public final TextView ingredientsHeading;
    public final TextView ingredientsText;
    /**
     * The three RecyclerView fields need an adapter and layout manager set elsewhere; this class
     * assigns neither.
     */
    public final RecyclerView mineralsRecycler;
    public final TextView monounsaturatedFatLabel;
    public final TextView monounsaturatedFatValue;
    public final TextView nutritionHeading;
    /**
     * nutritionLayout and videoLayout are the containers around their sections, so hiding one
     * hides its heading and the views inside it together.
     */
    public final LinearLayout nutritionLayout;
    public final RecyclerView otherNutritionRecycler;
    public final TextView polyunsaturatedFatLabel;
    public final TextView polyunsaturatedFatValue;
    public final TextView preparationHeading;
    public final TextView preparationText;
    public final TextView proteinLabel;
    public final TextView proteinValue;
    public final TextView recipeDateText;
    public final TextView recipeDescriptionText;
    public final ImageView recipeImage;
    public final TextView recipeNameText;
    public final TextView saturatedFatLabel;
    public final TextView saturatedFatValue;
    public final TextView starchLabel;
    public final TextView starchValue;
    public final TextView subtitleText;
    public final TextView sugarsLabel;
    public final TextView sugarsValue;
    public final TextView videoHeading;
    public final LinearLayout videoLayout;
    public final RecyclerView vitaminsRecycler;
    public final TextView waterLabel;
    public final TextView waterValue;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final ScrollView mRoot;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Built once when the class loads and shared by all instances; each entry maps a layout id
        // to the array slot its view is placed in.
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 40 with no gaps, which fixes the array size of 41 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.recipe_image, 1);
        sViewsWithIds.put(R.id.recipe_name_text, 2);
        sViewsWithIds.put(R.id.subtitle_text, 3);
        sViewsWithIds.put(R.id.recipe_date_text, 4);
        sViewsWithIds.put(R.id.recipe_description_text, 5);
        sViewsWithIds.put(R.id.video_layout, 6);
        sViewsWithIds.put(R.id.video_heading, 7);
        sViewsWithIds.put(R.id.ingredients_heading, 8);
        sViewsWithIds.put(R.id.ingredients_text, 9);
        sViewsWithIds.put(R.id.preparation_heading, 10);
        sViewsWithIds.put(R.id.preparation_text, 11);
        sViewsWithIds.put(R.id.nutrition_layout, 12);
        sViewsWithIds.put(R.id.nutrition_heading, 13);
        sViewsWithIds.put(R.id.calories_label, 14);
        sViewsWithIds.put(R.id.calories_value, 15);
        sViewsWithIds.put(R.id.protein_label, 16);
        sViewsWithIds.put(R.id.protein_value, 17);
        sViewsWithIds.put(R.id.carbohydrate_label, 18);
        sViewsWithIds.put(R.id.carbohydrate_value, 19);
        sViewsWithIds.put(R.id.sugars_label, 20);
        sViewsWithIds.put(R.id.sugars_value, 21);
        sViewsWithIds.put(R.id.starch_label, 22);
        sViewsWithIds.put(R.id.starch_value, 23);
        sViewsWithIds.put(R.id.fat_label, 24);
        sViewsWithIds.put(R.id.fat_value, 25);
        sViewsWithIds.put(R.id.saturated_fat_label, 26);
        sViewsWithIds.put(R.id.saturated_fat_value, 27);
        sViewsWithIds.put(R.id.monounsaturated_fat_label, 28);
        sViewsWithIds.put(R.id.monounsaturated_fat_value, 29);
        sViewsWithIds.put(R.id.polyunsaturated_fat_label, 30);
        sViewsWithIds.put(R.id.polyunsaturated_fat_value, 31);
        sViewsWithIds.put(R.id.cholesterol_label, 32);
        sViewsWithIds.put(R.id.cholesterol_value, 33);
        sViewsWithIds.put(R.id.ash_label, 34);
        sViewsWithIds.put(R.id.ash_value, 35);
        sViewsWithIds.put(R.id.water_label, 36);
        sViewsWithIds.put(R.id.water_value, 37);
        sViewsWithIds.put(R.id.minerals_recycler, 38);
        sViewsWithIds.put(R.id.vitamins_recycler, 39);
        // Adding a view means giving it the next slot, 41, and raising the array size passed to
        // mapBindings to 42, or the new slot falls outside the array.
        sViewsWithIds.put(R.id.other_nutrition_recycler, 40);
    }

    /**
     * Delegates to the private constructor so that the array is built before super is called,
     * which Java requires to come first.
     */
    public ActivityArticleRecipeDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, null, sViewsWithIds));
    }

    private ActivityArticleRecipeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because the layout declares no observable variables, so the base class
        // tracks nothing for this binding.
        super(bindingComponent, root, 0);
        // Casts are checked at run time; if the view in a slot is not of the cast type, for
        // instance a RecyclerView in slot 34, construction throws ClassCastException.
        this.ashLabel = (TextView) bindings[34];
        this.ashValue = (TextView) bindings[35];
        this.caloriesLabel = (TextView) bindings[14];
        this.caloriesValue = (TextView) bindings[15];
        this.carbohydrateLabel = (TextView) bindings[18];
        this.carbohydrateValue = (TextView) bindings[19];
        this.cholesterolLabel = (TextView) bindings[32];
        this.cholesterolValue = (TextView) bindings[33];
        this.fatLabel = (TextView) bindings[24];
        this.fatValue = (TextView) bindings[25];
        this.ingredientsHeading = (TextView) bindings[8];
        this.ingredientsText = (TextView) bindings[9];
        this.mineralsRecycler = (RecyclerView) bindings[38];
        this.monounsaturatedFatLabel = (TextView) bindings[28];
        this.monounsaturatedFatValue = (TextView) bindings[29];
        this.nutritionHeading = (TextView) bindings[13];
        this.nutritionLayout = (LinearLayout) bindings[12];
        this.otherNutritionRecycler = (RecyclerView) bindings[40];
        this.polyunsaturatedFatLabel = (TextView) bindings[30];
        this.polyunsaturatedFatValue = (TextView) bindings[31];
        this.preparationHeading = (TextView) bindings[10];
        this.preparationText = (TextView) bindings[11];
        this.proteinLabel = (TextView) bindings[16];
        this.proteinValue = (TextView) bindings[17];
        this.recipeDateText = (TextView) bindings[4];
        this.recipeDescriptionText = (TextView) bindings[5];
        this.recipeImage = (ImageView) bindings[1];
        this.recipeNameText = (TextView) bindings[2];
        this.saturatedFatLabel = (TextView) bindings[26];
        this.saturatedFatValue = (TextView) bindings[27];
        this.starchLabel = (TextView) bindings[22];
        this.starchValue = (TextView) bindings[23];
        this.subtitleText = (TextView) bindings[3];
        this.sugarsLabel = (TextView) bindings[20];
        this.sugarsValue = (TextView) bindings[21];
        this.videoHeading = (TextView) bindings[7];
        this.videoLayout = (LinearLayout) bindings[6];
        this.vitaminsRecycler = (RecyclerView) bindings[39];
        this.waterLabel = (TextView) bindings[36];
        this.waterValue = (TextView) bindings[37];
        // The root gets no entry in the id table yet sits in slot 0, and is cast to ScrollView, so
        // the layout's top view must be a ScrollView.
        this.mRoot = (ScrollView) bindings[0];
        // Clears the root's tag once it has been read, so the tag used for finding the root is not
        // left on the view.
        this.mRoot.setTag(null);
        // Attaches this binding to the root view so the data binding library can find it from the
        // view later.
        setRootTag(root);
        // Raises the dirty flag and schedules a rebind, so the first executeBindings runs even
        // though there is nothing to bind.
        invalidateAll();
    }


    /**
     * Sets only bit 0x1; no other bit is used by this class because the layout has no variables.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released so scheduling the rebind never runs while this
        // object's monitor is held.
        requestRebind();
    }

    /**
     * Reads the flag under the same lock as invalidateAll and executeBindings, so a change made on
     * one thread is seen on another.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, so both the initial -1 and the 0x1 set by
            // invalidateAll return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * With no variables there are no view values to set, so a rebind only marks the binding as up
     * to date.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to zero makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
