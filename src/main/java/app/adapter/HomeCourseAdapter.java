/*
 * Shows course filter tiles in a RecyclerView, each with a title, an icon and a background that
 * shows whether the filter is selected. The constructor builds the title for the tile with id 13
 * once; bindTile fills each tile, looking for a bundled icon by name and loading the image by name
 * when that fails. A tap reports the tile to the FilterSelectionListener and then rebinds that
 * tile, so any change the listener makes to the item's visible flag shows at once. All tiles share
 * one LayoutParams object built on first use.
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

import database.AppDatabase;
import app.listener.FilterSelectionListener;
import app.model.Announcement;
import resources.ResourceHelper;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class HomeCourseAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    
    private TableRow.LayoutParams layoutParams;
    
    private final FilterSelectionListener listener;
    
    private final Context context;
    
    private final LayoutInflater inflater;
    
    private final String packageName;
    
    /**
     * Stays null when no item has id 13; only tiles with that id read it.
     */
    private String headerTitle;

    public HomeCourseAdapter(Context context, ArrayList arrayList, FilterSelectionListener filterSelectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The item with id 13 shows its title together with the stored "course" label
        for (Announcement item : (ArrayList<Announcement>) arrayList) {
            // Only the first item with id 13 is used, and the label is read from AppDatabase once
            // here rather than on each bind.
            if (item.getId() == 13) {
                this.headerTitle = item.getTitle() + " / " + AppDatabase.getInstance(context).getLabel("course", 16);
                break;
            }
        }
        this.items = arrayList;
        this.listener = filterSelectionListener;
        this.packageName = context.getPackageName();
    }

    /**
     * Built on first use and then returned to every tile, so all tiles hold the same object: full
     * width, content height, with equal top and bottom margins. The context must be an Activity
     * here, because it is cast for AppUtils.getSlimColumnWidth.
     */
    private TableRow.LayoutParams getTileLayoutParams() {
        if (this.layoutParams == null) {
            AppUtils.getSlimColumnWidth((Activity) this.context, this.context.getResources().getInteger(R.integer.home_filter_min_count_for_course));
            this.layoutParams = new TableRow.LayoutParams(-1, -2);
            int dimension = (int) (this.context.getResources().getDimension(R.dimen.margin_10_and_5) / this.context.getResources().getDisplayMetrics().density);
            this.layoutParams.setMargins(0, dimension, 0, dimension);
        }
        return this.layoutParams;
    }

    private void onTileClicked(int i, View view) {
        // The current isVisible flag is passed, so the listener gets the state the tile had before
        // the tap.
        this.listener.onFilterSelected(view, i, ((Announcement) this.items.get(i)).isVisible());
        notifyItemChanged(i);
    }

    public void bindTile(TileHolder tileHolder, int i) {
        String title;
        if (((Announcement) this.items.get(i)).getId() == 13) {
            title = this.headerTitle;
        } else {
            title = ((Announcement) this.items.get(i)).getTitle();
        }
        tileHolder.titleView.setText(title);
        try {
            // Maps the image name to a bundled drawable name, e.g. "pasta.png" becomes
            // "icn_filter_pasta".
            String drawableName = "icn_filter_" + ((Announcement) this.items.get(i)).getImageUrl().replaceAll(".png", "");
            ImageView imageView = tileHolder.imageView;
            imageView.setImageDrawable(ResourceHelper.getDrawable(this.context, this.context.getResources().getIdentifier(drawableName, "drawable", this.packageName)));
        } catch (Exception e) {
            // Any exception while resolving the bundled icon, including a null image name, leads
            // here, and the image is then loaded by name through AppUtils.loadImageWithFallback.
            System.out.println("Missing filter course drawable image:" + ((Announcement) this.items.get(i)).getImageUrl());
            AppUtils.loadImageWithFallback(this.context, "https://storage.example/app-images/", ((Announcement) this.items.get(i)).getImageUrl(), tileHolder.imageView, true);
        }
        // The background is set from isVisible on every bind, so a recycled tile never keeps
        // another item's selection.
        tileHolder.mainLayout.setBackground(ResourceHelper.getDrawable(this.context, ((Announcement) this.items.get(i)).isVisible() ? R.drawable.home_filter_circular_selector_selected : R.drawable.home_filter_circular_selector));
        tileHolder.itemView.setOnClickListener(view -> onTileClicked(i, view));
        tileHolder.itemView.setLayoutParams(getTileLayoutParams());
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TileHolder(this.inflater.inflate(R.layout.home_course_tile_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindTile((TileHolder) holder, i);
    }

    public class TileHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mainLayout;

        private final TextView titleView;

        private final ImageView imageView;

        public TileHolder(View view) {
            super(view);
            this.mainLayout = view.findViewById(R.id.main_layout);
            this.titleView = view.findViewById(R.id.tile_text);
            this.imageView = view.findViewById(R.id.tile_image);
        }
    }
}
