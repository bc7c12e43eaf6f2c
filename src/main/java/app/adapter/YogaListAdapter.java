/*
 * Shows ArticleSummary items as tiles in a RecyclerView, each with a title, an optional
 * description and a video thumbnail. populateTile builds the thumbnail address from the item's
 * video id, or shows a coming-soon label when the id is blank, and sets the icon background from
 * the column count. Taps go to the ItemClickListener with the tile's main layout and the position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import app.model.ArticleSummary;

import listener.ItemClickListener;

public class YogaListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ItemClickListener tileListener;
    private final ArrayList items;
    private final int columns;
    /**
     * Applies to every tile: false hides all descriptions.
     */
    private final boolean showDescription;
    private final LayoutInflater inflater;

    public YogaListAdapter(Context context, ArrayList items, int columns, boolean showDescription, ItemClickListener tileListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.columns = columns;
        this.showDescription = showDescription;
        this.tileListener = tileListener;
    }

    private void onTileClick(YogaViewHolder holder, int position, View v){
        // The listener gets the holder's main layout, not the clicked view v.
        tileListener.onItemClick(holder.mainLayout, position);
    }

    private void populateTile(YogaViewHolder holder, ArticleSummary item){
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

        String videoId = item.getVideoId();
        // An id counts only when non-null and non-blank after trimming, e.g. "  " takes the
        // coming-soon branch while " abc " is trimmed to abc for the address.
        if (videoId != null && videoId.trim().length() > 0) {
            String imageUrl = "https://img.youtube.com/vi/" +videoId.trim() + "/mqdefault.jpg";
            try{
                // If this call throws, the trace is printed and the two visibility calls after it
                // are skipped.
                AppUtils.loadImageUrl(context, imageUrl, holder.tileIcon,
                        R.drawable.icn_video_not_available, false);
                holder.comingSoonView.setVisibility(View.GONE);
                holder.tileIcon.setVisibility(View.VISIBLE);
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            // Resource 0 clears any thumbnail a recycled holder still shows.
            holder.tileIcon.setImageResource(0);
            holder.tileIcon.setVisibility(View.GONE);
            holder.comingSoonView.setVisibility(View.VISIBLE);
        }

        // Runs for every tile, whether or not a thumbnail was loaded.
        AppUtils.setBackgroundCompat(context, holder.tileIconLayout, columns);
    }

    public void bindTile(YogaViewHolder holder, int position){
        ArticleSummary item = (ArticleSummary) items.get(position);
        YogaListAdapter.this.populateTile(holder, item);

        // The lambda captures this bind's position and holder.
        holder.itemView.setOnClickListener(v -> onTileClick(holder, position, v));
    }

    @Override
    public YogaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yoga_list_item, parent, false);
        YogaViewHolder holder = new YogaViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The list must not be null here; each element becomes one tile.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YogaViewHolder holderTile = (YogaViewHolder) holder;
        bindTile(holderTile, position);
    }


    public class YogaViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout tileIconLayout;
        private final ImageView tileIcon;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView comingSoonView;
        private final LinearLayout mainLayout;

        public YogaViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every later bind.
            tileIconLayout = itemView.findViewById(R.id.tile_icon_ll);
            tileIcon = itemView.findViewById(R.id.tile_icon);
            titleView = itemView.findViewById(R.id.tile_text);
            descriptionView = itemView.findViewById(R.id.tile_text_description);
            comingSoonView = itemView.findViewById(R.id.tile_coming_soon_text);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
