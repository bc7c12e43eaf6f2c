/*
 * Shows frequently used exercises as icon-and-name tiles in a RecyclerView and reports taps to an
 * ItemClickListener. onCreateViewHolder inflates each tile, and FrequentExerciseViewHolder caches
 * its two views. onBindViewHolder passes the holder to bindFrequent, which sets the title, loads
 * an icon picked by the entry key and attaches a click handler. The listener gets the tapped view
 * and the position captured at bind time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;
import app.model.WorkoutEntry;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class FrequentExerciseAdapter extends RecyclerView.Adapter {
    /**
     * Created once from the constructor context and reused for every tile.
     */
    private final LayoutInflater   inflater;
    private final ArrayList        items;//<WorkoutEntry>
    /**
     * Called without a null check in onItemClick, so it must be non-null.
     */
    private final ItemClickListener listener;
    private final Context context;

    public FrequentExerciseAdapter(Context context, ArrayList items, ItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.listener=itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    //handles item click
    private void onItemClick(int position, View view) {
        // Arguments are reordered into the listener's (view, position) order.
        listener.onItemClick(view, position);
    }

    //sets the exercise icon drawable
    private void setIconImage(ImageView imageView, int resId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(context, resId));
    }

    public void bindFrequent(FrequentExerciseViewHolder holder, int position) {
        // The position is captured when the row is bound, so the listener receives the index the
        // row had then; each rebind replaces the previous handler.
        holder.itemView.setOnClickListener((View v) -> onItemClick(position, v));
        holder.nameView.setText(((WorkoutEntry) items.get(position)).getTitle());
        // The entry key maps to a drawable id through AppUtils.getActivityIconRes, and
        // AppCompatResources loads that drawable.
        setIconImage(holder.iconView, AppUtils.getActivityIconRes(((WorkoutEntry) items.get(position)).getKey()));
    }

    @NonNull
    @Override
    public FrequentExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrequentExerciseViewHolder(
                inflater.inflate(R.layout.one_item_daily_activity_frequent, parent, false));
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since the count is read directly from it.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFrequent((FrequentExerciseViewHolder) holder, position);
    }

    public class FrequentExerciseViewHolder extends RecyclerView.ViewHolder {
        private final TextView  nameView;
        private final ImageView iconView;


        public FrequentExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.tv_frequent_exercise_1);
        }
    }
}
