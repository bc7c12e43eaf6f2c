/*
 * Shows diet filter tiles in a RecyclerView, where each Announcement becomes a tile that is drawn
 * disabled when featured and otherwise selected or unselected by its visible flag. bindDiet sets
 * the state, title and icon, trying a bundled drawable first and loading the image by name when
 * that fails. A tap on the selector layout reports the tile to the FilterSelectionListener and
 * then rebinds the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.FilterSelectionListener;
import app.model.Announcement;
import resources.ResourceHelper;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class HomeDietAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    
    private final FilterSelectionListener listener;
    
    private final Context context;
    
    private final LayoutInflater inflater;
    
    private final String packageName;

    public class DietTileHolder extends RecyclerView.ViewHolder {

        private final LinearLayout selectorLayout;

        private final TextView titleView;

        private final ImageView imageView;

        public DietTileHolder(View view) {
            super(view);
            this.selectorLayout = view.findViewById(R.id.selector_layout);
            this.titleView = view.findViewById(R.id.tile_text);
            this.imageView = view.findViewById(R.id.tile_image);
        }
    }

    public HomeDietAdapter(Context context, ArrayList arrayList, FilterSelectionListener filterSelectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = arrayList;
        this.listener = filterSelectionListener;
        this.packageName = context.getPackageName();
    }

    /**
     * Uses notifyDataSetChanged rather than notifyItemChanged, so every tile is rebound and
     * changes the listener makes to any item show, not only to the tapped one.
     */
    private void onTileClicked(int i, View view) {
        this.listener.onFilterSelected(view, i, ((Announcement) this.items.get(i)).isVisible());
        notifyDataSetChanged();
    }

    public void bindDiet(DietTileHolder dietTileHolder, int i) {
        // Featured items are dimmed to 40% opacity, get the disabled background, and have their
        // layout, title and image set not enabled.
        if (((Announcement) this.items.get(i)).isFeatured()) {
            dietTileHolder.selectorLayout.setBackground(ResourceHelper.getDrawable(this.context, R.drawable.home_filter_item_round_rect_disable));
            dietTileHolder.selectorLayout.setEnabled(false);
            dietTileHolder.titleView.setEnabled(false);
            dietTileHolder.imageView.setEnabled(false);
            dietTileHolder.selectorLayout.setAlpha(0.4f);
        } else {
            // Every property touched in the featured branch is reset here, because a recycled
            // holder may come from a featured tile.
            dietTileHolder.selectorLayout.setEnabled(true);
            dietTileHolder.titleView.setEnabled(true);
            dietTileHolder.imageView.setEnabled(true);
            dietTileHolder.selectorLayout.setAlpha(1.0f);
            dietTileHolder.selectorLayout.setBackground(ResourceHelper.getDrawable(this.context, ((Announcement) this.items.get(i)).isVisible() ? R.drawable.home_filter_item_round_rect_selected : R.drawable.home_filter_item_round_rect_unselected));
        }
        dietTileHolder.titleView.setText(((Announcement) this.items.get(i)).getTitle());
        try {
            // Strips ".png" to form the bundled name, e.g. "keto.png" becomes "icn_filter_keto";
            // if resolving or setting it throws, the catch below loads the image by name instead.
            String drawableName = "icn_filter_" + ((Announcement) this.items.get(i)).getImageUrl().replaceAll(".png", "");
            ImageView imageView = dietTileHolder.imageView;
            imageView.setImageDrawable(ResourceHelper.getDrawable(this.context, this.context.getResources().getIdentifier(drawableName, "drawable", this.packageName)));
        } catch (Exception e) {
            System.out.println("Missing filter diet drawable image:" + ((Announcement) this.items.get(i)).getImageUrl());
            AppUtils.loadImageWithFallback(this.context, "https://storage.example/app-images/", ((Announcement) this.items.get(i)).getImageUrl(), dietTileHolder.imageView, true);
        }
        // The listener is set on the selector layout, so taps are taken there rather than on the
        // whole item view.
        dietTileHolder.selectorLayout.setOnClickListener(view -> onTileClicked(i, view));
    }

    @Override
    public DietTileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DietTileHolder(this.inflater.inflate(R.layout.home_diet_tile_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindDiet((DietTileHolder) holder, i);
    }
}
