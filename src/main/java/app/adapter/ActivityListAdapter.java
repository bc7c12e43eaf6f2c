/*
 * Shows a list of ActivityRow items in a RecyclerView, using a data-binding layout whose resource
 * id is passed in at construction. getItemViewType returns that layout id for every position, and
 * onCreateViewHolder receives it as viewType and inflates it, so one adapter can render any layout
 * that binds to ItemActivityBinding. onBindViewHolder hands each holder to bindRow, which fills
 * the title and the "value unit" text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemActivityBinding;
import app.model.ActivityRow;

import java.util.ArrayList;

public class ActivityListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the layout resource id, not a category of row; it is returned as the view type so that
     * onCreateViewHolder can inflate it.
     */
    private final int viewType;
    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows, so bind is never called.
     */
    private ArrayList items;//<ActivityRow>

    public ActivityListAdapter(int layoutRes, Context context, ArrayList items) {
        super();
        viewType = layoutRes;
        this.context = context;
        this.items = items;
    }

    /**
     * binds the row values to the holder's views; the divider is hidden on the last row
     */
    public void bindRow(ActivityViewHolder holder, int position) {
        holder.binding.titleView.setText(((ActivityRow) items.get(position)).getTitle());
        // Value and unit are joined by one space, e.g. value 30 and unit "min" give "30 min".
        holder.binding.detailView.setText(String.valueOf(((ActivityRow) items.get(position)).getValue() + " " + ((ActivityRow) items.get(position)).getUnit()));
        // Visibility is set in both branches because holders are recycled; a holder that was last
        // could otherwise keep its divider hidden when it is reused for another row.
        if (position == items.size() - 1) {
            holder.binding.dividerView.setVisibility(View.GONE);
        } else {
            holder.binding.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType here is the layout id returned by getItemViewType; attachToParent is false
        // because RecyclerView adds the view itself.
        ItemActivityBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new ActivityViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityViewHolder vh = (ActivityViewHolder) holder;
        bindRow(vh, position);
    }

    static class ActivityViewHolder extends RecyclerView.ViewHolder {

        final ItemActivityBinding binding;

        ActivityViewHolder(ItemActivityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
