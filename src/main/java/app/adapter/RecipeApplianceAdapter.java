/*
 * Shows the appliances a recipe needs as fixed-size tiles in a RecyclerView. Each item is a
 * KeyValueEntry whose key is the label and whose value is an image file name. bindAppliance looks
 * for a bundled drawable named "icn_" plus that file name without ".png"; if resolving or loading
 * it throws, AppUtils loads the image remotely instead. All tiles share one TableRow.LayoutParams,
 * built lazily from the column width for the configured appliance count. Taps report the tile's
 * image view and position to the ItemClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;
import app.model.KeyValueEntry;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class RecipeApplianceAdapter extends RecyclerView.Adapter {
    private final LayoutInflater   inflater;
    private final ArrayList        items;
    private final ItemClickListener listener;
    /**
     * Cached for the getIdentifier lookups of bundled drawables.
     */
    private final String packageName;
    /**
     * Built on the first bind and reused for every tile, so the tile size is fixed for this
     * adapter's lifetime.
     */
    private TableRow.LayoutParams layoutParams;
    private final Context context;


    public RecipeApplianceAdapter(Context context, ArrayList items, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        listener = itemClickListener;
        packageName = context.getPackageName();
    }


    private TableRow.LayoutParams createItemLayoutParams() {
        if (layoutParams == null) {
        // Requires the context to be an Activity; AppUtils returns the width for the column count
        // stored in the integer resource.
        int screenWidth = AppUtils.getMediumColumnWidth(
                (Activity) this.context, this.context.getResources().getInteger(R.integer.recipe_detail_appliance_count));
            // The height is 1.55 times the width, so a 200 px column gives a 310 px tall tile.
            layoutParams = new TableRow.LayoutParams(screenWidth, (int) (screenWidth * 1.55));
            // The dimension in pixels is divided by the screen density before it is used as the
            // side margin.
            int margin = (int) (context.getResources().getDimension(R.dimen.margin_10_and_5)
                    / this.context.getResources().getDisplayMetrics().density);
            layoutParams.setMargins(margin, 0, margin, 0);
        }
        return layoutParams;
    }

    private void onItemClick(ApplianceViewHolder holder, int position, View view) {
        // The listener receives the image view, not the clicked view.
        listener.onItemClick(holder.imageView, position);
    }

    public void bindAppliance(ApplianceViewHolder holder, int position) {
        holder.nameView.setText(((KeyValueEntry) items.get(position)).getKey());
        try {
            // For example, the value "oven.png" looks up the drawable "icn_oven". An unknown name
            // gives id 0, loading that throws, and control moves to the catch block.
            holder.imageView.setImageDrawable(AppCompatResources.getDrawable(context, context.getResources()
                            .getIdentifier("icn_" +
                                            ((KeyValueEntry) items.get(position)).getValue().replaceAll(".png", ""), "drawable",
                                    packageName)));
        } catch (Exception e) {
            System.out.println("Missing filter appliance drawable image:" + ((KeyValueEntry) items.get(position)).getValue());
            // The remote fallback uses the full file name, extension included.
            AppUtils.loadImageWithFallback(context, "https://images.example/recipes/",((KeyValueEntry) items.get(position)).getValue(),holder.imageView, true);
        }
        // The position is captured at bind time.
        holder.itemView.setOnClickListener((View view) -> onItemClick(holder, position, view));
        holder.layout.setLayoutParams(createItemLayoutParams());
    }

    @NonNull
    @Override
    public ApplianceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ApplianceViewHolder(
                inflater.inflate(R.layout.one_item_recipe_detail_appliance, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAppliance((ApplianceViewHolder) holder, position);
    }

    public class ApplianceViewHolder extends RecyclerView.ViewHolder {
        private final TextView  nameView;
        private final ImageView imageView;
        private final RelativeLayout layout;

        public ApplianceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);
            layout = itemView.findViewById(R.id.main_layout);
        }
    }
}
