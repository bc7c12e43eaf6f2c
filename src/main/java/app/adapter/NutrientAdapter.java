/*
 * Shows nutrient rows, each with a label, a value with its unit, and a reference column built from
 * the entry key and unit. When the app language is not English, the constructor loads substitution
 * entries from AppDatabase, and findTranslation uses them to replace English unit names. With
 * English selected, that list stays null and units are shown unchanged. Values are formatted with
 * two decimals in the locale chosen from preferences.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;
import app.model.FoodItem;
import app.model.MetricEntry;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NutrientAdapter extends RecyclerView.Adapter {
    private final List<MetricEntry> items;
    private final Locale locale;
    /**
     * Stays null when English is selected; findTranslation then returns its input.
     */
    private ArrayList<FoodItem> nameMappings;

    public NutrientAdapter(Context context, List<MetricEntry> items ) {
        this.items = items;
        if (!AppUtils.isEnglishSelected(GlobalApplication.getPreferences(context))) {
            nameMappings = AppDatabase.getInstance(context).getSubstitutions();
        }
        // Read once here, so a change of locale only takes effect in a new adapter.
        locale=  AppUtils.getLocaleForPrefs(GlobalApplication.getPreferences(context), true);
    }

    @NonNull
    @Override
    public NutrientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NutrientViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.one_item_nutrient_layout, parent, false));
    }

    public void bindNutrient(NutrientViewHolder holder, int position) {
        if (items != null) {
            MetricEntry nutrition = items.get(position);
            holder.nameView.setText(nutrition.getLabel());
            // The value is formatted to two decimals by AppUtils in the stored locale, followed by
            // a space and the unit, or its translation when one matches.
            String valueText = AppUtils.formatTwoDecimals(nutrition.getValue(),locale) + " " + findTranslation(nameMappings, nutrition.getUnit());
            holder.valueView.setText(valueText);
            String description = nutrition.getKey();
            //a "-" value is shown as it is, without the unit
            if (nutrition.getKey() != null && !nutrition.getKey().equalsIgnoreCase("-")) {
                // A key such as "25" becomes "25 " plus the translated unit.
                description = nutrition.getKey() + " " + findTranslation(nameMappings, nutrition.getUnit());
            }
            holder.driView.setText(description);
        }
    }

    /**
     * Linear search that compares the unit with each item id, ignoring case; the note of the first
     * match is the translation. enName must be non-null, since equalsIgnoreCase is called on it.
     */
    private String findTranslation(ArrayList<FoodItem> foodItems, String enName) {
        if (foodItems != null) {
            for (FoodItem item : foodItems) {
                if (enName.equalsIgnoreCase(item.getId())) {
                    return item.getNote();
                }
            }
        }
        // No match, or a null list, returns the English name unchanged.
        return enName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNutrient((NutrientViewHolder) holder, position);
    }

    public class NutrientViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView valueView;
        private final TextView driView;

        public NutrientViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nutrition_name);
            valueView = itemView.findViewById(R.id.nutrition_value);
            driView = itemView.findViewById(R.id.nutrition_dri);
        }
    }
}
