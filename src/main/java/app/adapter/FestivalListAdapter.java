/*
 * Shows Festival records as image tiles in a RecyclerView, all inflated from one layout and all
 * sized by a single TableRow.LayoutParams object built on the first bind and reused afterwards.
 * bindFestival sets the title font and text and the detail text, starts an image load by the
 * festival's image name from remote storage, and routes taps to the ItemClickListener with the row
 * position. When the image fails to load, the tile falls back to one of two local drawables chosen
 * by position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Festival;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import app.listener.ImageLoadCallback;
import listener.ItemClickListener;

import resources.ResourceHelper;

public class FestivalListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final Typeface titleFont;
    private final ItemClickListener tileListener;
    private final ArrayList festivals;
    private final LayoutInflater inflater;
    /**
     * Built lazily by getTileLayoutParams and then applied to every tile's outer layout, so all
     * tiles share one size.
     */
    private TableRow.LayoutParams tileLayoutParams;

    public FestivalListAdapter(Context context, ArrayList festivals, ItemClickListener tileListener) {
        this.context = context;
        this.festivals = festivals;
        this.inflater = LayoutInflater.from(context);
        this.tileListener = tileListener;
        titleFont = AppUtils.getTypefaceById(context, R.string.font_berkshire_swash);
    }

    /**
     * Width is the column width divided by 1.08 and height half the column width, e.g. a 540 px
     * column gives 500 by 270. The margin divides the dimension in pixels by density, so 40 px at
     * density 2 gives 20 on each side. Context must be an Activity for the column width cast.
     */
    private TableRow.LayoutParams getTileLayoutParams(){
        if (tileLayoutParams == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // The column count comes from the integer resource home_filter_festival_item.
            int screenWidth = AppUtils.getColumnWidth((Activity)context, context.getResources().getInteger(R.integer.home_filter_festival_item));
            int height = screenWidth / 2;
            tileLayoutParams = new TableRow.LayoutParams((int)(screenWidth / 1.08), height);
            int marginForGalleryItem = (int) (context.getResources().getDimension(R.dimen.margin_20_and_5) / density);
            tileLayoutParams.setMargins(marginForGalleryItem, marginForGalleryItem, marginForGalleryItem, marginForGalleryItem);
        }
        return tileLayoutParams;
    }

    private void onFestivalClick(int position, View v){
        tileListener.onItemClick(v, position);
    }

    private void loadFestivalImage(final int position, final ImageView imageView){
        AppUtils.loadImageWithFallbackCallback(context,
                "https://storage.googleapis.com/example_bucket/",
                ((Festival)festivals.get(position)).getImageName(), imageView, false,
                new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        // Even positions fall back to the first selector drawable and odd ones to
                        // the second, so neighbouring failed tiles alternate.
                        imageView.setImageDrawable(ResourceHelper.getDrawable(context,(position % 2 == 0 ? R.drawable.home_festival_selector1 : R.drawable.home_festival_selector2)));
                    }

                    @Override
                    public void onLoadSuccess() {

                    }
                });
    }

    public void bindFestival(FestivalViewHolder holder, int position){
        holder.titleView.setTypeface(titleFont);
        holder.titleView.setText(((Festival)festivals.get(position)).getTitle());
        holder.detailView.setText(((Festival)festivals.get(position)).getDetail());
        this.loadFestivalImage(position, holder.imageView);
        // The lambda captures this bind's position, so recycled holders report the row they now
        // show.
        holder.itemView.setOnClickListener(v -> onFestivalClick(position, v));

        holder.outerLayout.setLayoutParams(this.getTileLayoutParams());
    }

    @Override
    public FestivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_festival_item, parent, false);
        FestivalViewHolder holder = new FestivalViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The list must not be null here; each element becomes one tile.
        return festivals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FestivalViewHolder holderTile = (FestivalViewHolder) holder;
        bindFestival(holderTile, position);
    }

    public class FestivalViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout outerLayout;
        private final RelativeLayout mainLayout;
        private final TextView titleView;
        private final TextView detailView;
        private final ImageView imageView;

        public FestivalViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every later bind.
            outerLayout = itemView.findViewById(R.id.home_tile_outer);
            mainLayout = itemView.findViewById(R.id.main_layout);
            titleView = itemView.findViewById(R.id.tile_text);
            detailView = itemView.findViewById(R.id.tile_detail);
            imageView = itemView.findViewById(R.id.tile_image);
        }
    }
}
