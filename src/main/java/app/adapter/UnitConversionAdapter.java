/*
 * Each row's item id is looked up in units for a display label. The same id goes to
 * QuantityFormatter.format, along with the metric flag, the amount "1", the units list and a
 * locale read from preferences, to produce the converted text. One formatter and one locale are
 * built in the constructor and reused for every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FoodItem;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.QuantityFormatter;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists one unit per row, showing "1 <unit label>" and the converted value from QuantityFormatter.
 */
public class UnitConversionAdapter extends RecyclerView.Adapter {
    private final ArrayList items;
    private final Context context;
    /**
     * Used both as the label source for findUnitLabel and as input to the formatter.
     */
    private final ArrayList units;
    private final boolean metric;
    private final QuantityFormatter converter;
    private final Locale locale;

    public UnitConversionAdapter(ArrayList items, Context context,
                                 ArrayList units, boolean metric) {
        this.items = items;
        this.context = context;
        this.units = units;
        this.metric = metric;
        this.converter = new QuantityFormatter();
        // The locale comes from app preferences, so the number formatting follows the user's
        // setting rather than only the device default.
        this.locale = AppUtils.getLocaleForPrefs(GlobalApplication.getPreferences(context), true);
    }

    /**
     * Matches ids case-insensitively and returns that unit's note. A null list or no match returns
     * the id itself, so every row gets a label. The id must not be null.
     */
    private String findUnitLabel(ArrayList list, String id) {
        if (list != null) {
            for (FoodItem unit : (ArrayList<FoodItem>) list) {
                if (id.equalsIgnoreCase(unit.getId())) {
                    return unit.getNote();
                }
            }
        }
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConversion((UnitHolder) holder, position);
    }

    public void bindConversion(UnitHolder holder, int position) {
        // Always converts an amount of "1" of the row's unit, and the result goes into the second
        // label.
        String val2 = converter.format(metric, "1",
                ((FoodItem) items.get(position)).getId(), units, locale);
        // Two spaces separate the amount from the unit label.
        String val1 = "1  ";
        val1 += findUnitLabel(units, ((FoodItem) items.get(position)).getId());
        holder.unit1Label.setText(val1);
        // Cleared on each bind, since a reused holder may still hold text. unit2Value is not
        // touched here.
        holder.unit1Value.setText("");
        holder.unit2Label.setText(val2);
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.one_unit_conversion, null);
        return new UnitHolder(view);
    }

    @Override
    public int getItemCount() {
        // Row count comes from items, not from units.
        return items.size();
    }

    public static class UnitHolder extends RecyclerView.ViewHolder {
        TextView unit1Label;
        TextView unit1Value;
        TextView unit2Label;
        TextView unit2Value;

        public UnitHolder(View itemView) {
            super(itemView);
            unit1Label = itemView.findViewById(R.id.unit1);
            unit1Value = itemView.findViewById(R.id.unit1val);
            unit2Label = itemView.findViewById(R.id.unit2);
            unit2Value = itemView.findViewById(R.id.unit2val);
        }
    }
}
