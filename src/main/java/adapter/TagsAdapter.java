/*
 * Binds each TagsKeyVal of a recipe to a data-bound row: a title and an icon picked from the key
 * by two matching switches, the values joined by commas, and a click handler. A click never starts
 * an activity here. It builds the Intent and hands it, with a request code, to the
 * ItemActionListener, which launches it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RecipeTagBinding;

import cc.seltavik.com.chefchili.activity.CourseListActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.ItemActionListener;

/**
 * The tags of a recipe, a row per tag key (course, cuisine, diet, ...) with its values. A tap on a
 * row with one value asks for that value's recipes (request 201, whose result comes back); a row
 * with several values asks for the list of the key's values (request 200).
 */
public class TagsAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are read as TagsKeyVal. A null list shows no rows.
     */
    private final ArrayList items;//<TagsKeyVal>
    private final Context context;
    private final ItemActionListener listener;

    public TagsAdapter(ArrayList items, Context context, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches rows
        // itself.
        RecipeTagBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.one_item_recipe_details_tag, parent, false);
        return new TagViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecipeTagBinding binding = ((TagViewHolder) holder).binding;
        // Each element must be a TagsKeyVal, or the cast throws.
        TagsKeyVal tag = (TagsKeyVal) items.get(position);
        binding.recipeTagTitle.setText(getTitle(tag.getKey()));
        // For the values ["Indian", "Thai"] the text reads "Indian, Thai".
        binding.recipeTagText.setText(TextUtils.join(", ", tag.getValues()));
        binding.categoryIcons.setImageResource(getIcon(tag.getKey()));
        // The lambda captures the tag of this bind. When the holder is bound again, the listener
        // is replaced along with the tag.
        binding.getRoot().setOnClickListener(view -> onTagClick(tag));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void onTagClick(TagsKeyVal tag) {
        // Without a listener, or with no values, a tap does nothing.
        if (listener == null || tag.getValues() == null || tag.getValues().isEmpty()) {
            return;
        }
        // A single value goes straight to its recipes: for key "cuisine" and value "Thai" the
        // filter map is {cuisine: [Thai]} and the list is titled "Thai".
        if (tag.getValues().size() == 1) {
            String value = (String) tag.getValues().get(0);
            HashMap filters = new HashMap<>();
            ArrayList values = new ArrayList<>();
            values.add(value);
            filters.put(tag.getKey(), values);
            Intent intent = new Intent(context, RecipeListActivity.class);
            // The source name and the one-entry filter map travel in a RecipeFrom parcelable under
            // "recipe_from_parcelable".
            intent.putExtra("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("bkFromCourseList").setFilters(filters).build());
            intent.putExtra("title", value);
            listener.onAction(201, intent);
        } else {
            // Several values open the list of the key's values, with the key as the table name and
            // the row's own title.
            Intent intent = new Intent(context, CourseListActivity.class);
            intent.putExtra("tableName", tag.getKey());
            intent.putExtra("title", getTitle(tag.getKey()));
            listener.onAction(200, intent);
        }
    }

    /**
     * The drawer's name of the key where it has one, else the key itself in words.
     */
    private String getTitle(String key) {
        // The key must not be null, since a switch on a null String throws NullPointerException.
        switch (key) {
            case "course":
                return context.getString(R.string.sub_title_courses_list);
            case "action":
                return context.getString(R.string.cooking_type_title);
            case "food_type":
                return context.getString(R.string.food_type_name);
            case "taste_bud":
                return context.getString(R.string.taste_bud_title);
            case "appliance":
                return context.getString(R.string.appliances_recipe_list_subtitle);
            default:
                // Other keys are read as words: "main_dish" becomes "main dish" before
                // AppUtils.capitalize.
                return AppUtils.capitalize(key.replace('_', ' '));
        }
    }

    /**
     * Uses the same keys as getTitle. Any other key gets the all-recipes icon.
     */
    private static int getIcon(String key) {
        switch (key) {
            case "course":
                return R.drawable.icn_nav_courses;
            case "action":
                return R.drawable.icn_nav_cooking_type;
            case "food_type":
                return R.drawable.icn_nav_food_type;
            case "taste_bud":
                return R.drawable.icn_nav_taste_bud;
            case "appliance":
                return R.drawable.icn_nav_appliances;
            default:
                return R.drawable.icn_nav_all_recipes;
        }
    }

    /**
     * Keeps the binding so that binding a row reaches its views without lookups.
     */
    static class TagViewHolder extends RecyclerView.ViewHolder {
        final RecipeTagBinding binding;

        TagViewHolder(RecipeTagBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
