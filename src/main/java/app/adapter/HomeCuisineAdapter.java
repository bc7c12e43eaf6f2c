/*
 * Shows cuisine filter tiles in a RecyclerView, each with a title, a loaded image and a rounded
 * background that marks selection. bindTile fills a CuisineTileHolder from the Announcement at
 * that position. A tap passes the tile to the FilterSelectionListener and rebinds just that tile,
 * so a changed visible flag shows at once. Tile size comes from one LayoutParams object built on
 * first use and shared by all tiles.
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

import androidx.recyclerview.widget.RecyclerView;

import app.listener.FilterSelectionListener;
import app.model.Announcement;
import resources.ResourceHelper;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class HomeCuisineAdapter extends RecyclerView.Adapter {

    /**
     * Elements are cast to Announcement on every read.
     */
    private final ArrayList items;
    
    private TableRow.LayoutParams layoutParams;
    
    private final FilterSelectionListener listener;
    
    private final Context context;
    
    private final LayoutInflater inflater;

    public class CuisineTileHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mainLayout;

        private final TextView titleView;

        private final ImageView imageView;

        public CuisineTileHolder(View view) {
            super(view);
            this.mainLayout = view.findViewById(R.id.main_layout);
            this.titleView = view.findViewById(R.id.tile_text);
            this.imageView = view.findViewById(R.id.tile_image);
        }
    }

    public HomeCuisineAdapter(Context context, ArrayList arrayList, FilterSelectionListener filterSelectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = arrayList;
        this.listener = filterSelectionListener;
    }

    /**
     * The height is the slim column width divided by 1.03 and truncated, e.g. a width of 309 gives
     * 300, and the width is MATCH_PARENT. The context must be an Activity for the cast, and the
     * result is computed only once.
     */
    private TableRow.LayoutParams getTileLayoutParams() {
        if (this.layoutParams == null) {
            double tileHeight = AppUtils.getSlimColumnWidth((Activity) this.context, this.context.getResources().getInteger(R.integer.home_filter_min_count_for_cuisine));
            this.layoutParams = new TableRow.LayoutParams(-1, (int) (tileHeight / 1.03d));
        }
        return this.layoutParams;
    }

    private void onTileClicked(int i, View view) {
        this.listener.onFilterSelected(view, i, ((Announcement) this.items.get(i)).isVisible());
        notifyItemChanged(i);
    }

    public void bindTile(CuisineTileHolder cuisineTileHolder, int i) {
        // Selected and unselected backgrounds are picked from isVisible on every bind, since
        // holders are recycled between items.
        cuisineTileHolder.mainLayout.setBackground(ResourceHelper.getDrawable(this.context, ((Announcement) this.items.get(i)).isVisible() ? R.drawable.home_filter_item_round_rect_selected : R.drawable.home_filter_item_round_rect_unselected));
        cuisineTileHolder.titleView.setText(((Announcement) this.items.get(i)).getTitle());
        // Unlike the course and diet tiles, no bundled drawable is tried; the image always goes
        // through AppUtils.loadImageWithFallback.
        AppUtils.loadImageWithFallback(this.context, "https://storage.example/app-images/", ((Announcement) this.items.get(i)).getImageUrl(), cuisineTileHolder.imageView, true);
        cuisineTileHolder.itemView.setOnClickListener(view -> onTileClicked(i, view));
        cuisineTileHolder.itemView.setLayoutParams(getTileLayoutParams());
    }

    @Override
    public CuisineTileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CuisineTileHolder(this.inflater.inflate(R.layout.home_cuisine_tile_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindTile((CuisineTileHolder) holder, i);
    }
}
