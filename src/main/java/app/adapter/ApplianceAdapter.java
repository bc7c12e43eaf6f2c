/*
 * Binds a list of appliance entries into fixed-height rows, each with a scrolling name and an
 * icon, and passes row taps on to an ItemClickListener. When an entry has no stored image, its
 * image name comes from AppDatabase.findImageName. Each name that resolves is appended to
 * usedNames, and that list is passed to every later lookup. Icons are loaded from bundled
 * drawables named "icn_" plus the image name, and a remote load is the fallback if that throws.
 * One LayoutParams object is built lazily and shared by all rows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;
import listener.ItemClickListener;
import app.model.KeyValueEntry;
import resources.ResourceHelper;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class ApplianceAdapter extends RecyclerView.Adapter {
    /**
     * Raw list: each element is cast to KeyValueEntry when it is bound.
     */
    private final ArrayList items;
    private final Context context;
    private final ItemClickListener listener;
    private final String packageName;
    /**
     * Grows on every bind that yields an image name, including rebinds of the same position, and
     * nothing here clears it.
     */
    private final ArrayList usedNames = new ArrayList();
    private TableRow.LayoutParams itemParams;

    public ApplianceAdapter(ArrayList items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.packageName = context.getPackageName();
    }

    private TableRow.LayoutParams getItemLayoutParams() {
        if (itemParams == null) {
            // The context must be an Activity for this cast. Height is 1.1 times the wide column
            // width, so a 200 px column gives 220 px. Width -1 is MATCH_PARENT.
            int itemHeight = (int) (AppUtils.getWideColumnWidth((Activity) context, context.getResources().getInteger(R.integer.appliance_list_items)) * 1.1);
            this.itemParams = new TableRow.LayoutParams(-1, itemHeight);
        }
        return itemParams;
    }

    private void onItemClick(ApplianceHolder holder, int position, View view) {
        // The listener gets the row's icon ImageView, not the view that was tapped.
        listener.onItemClick(holder.image, position);
    }

    @Override
    public ApplianceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are dropped, and
        // bindAppliance sets them on each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.one_item_appliance, null);
        return new ApplianceHolder(view);
    }

    public void bindAppliance(ApplianceHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));

        holder.name.setText(((KeyValueEntry) items.get(position)).getName());
        // The marquee scrolls only while the view is selected, which is why setSelected(true)
        // follows.
        holder.name.setMinLines(2);
        holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.name.setSelected(true);

        String image = ((KeyValueEntry) items.get(position)).getImage();
        // Only entries with no stored image reach the database. The lookup takes the trimmed name,
        // the names used so far, the "appliance" kind and the list size.
        if (image == null) {
            image = AppDatabase.getInstance(context).findImageName(
                    ((KeyValueEntry) items.get(position)).getName().trim(), usedNames, "appliance", items.size());
        }

        if (image != null) {
            usedNames.add(image);
            try {
                // The resource name is "icn_" plus the image with its ".png" match removed. Any
                // exception from the lookup or the drawable load falls through to the remote load
                // below.
                holder.image.setImageDrawable(
                        ResourceHelper.getDrawable(context, context.getResources().getIdentifier(
                                "icn_" + image.replaceAll(".png", ""), "drawable", packageName)));
            } catch (Exception e) {
                System.out.println("Missing filter appliance drawable image:" + image);
                AppUtils.loadImageWithFallback(context, "https://storage.googleapis.com/sample_media/", image, holder.image, true);
            }
        }

        // Reapplied on every bind because the view was inflated without a parent.
        holder.itemView.setLayoutParams(getItemLayoutParams());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppliance((ApplianceHolder) holder, position);
    }

    public class ApplianceHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;

        public ApplianceHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.large_recipe_image);
            name = itemView.findViewById(R.id.course_name);
        }
    }
}
