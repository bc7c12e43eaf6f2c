/*
 * Shows a scrolling row of images in a RecyclerView, taken either from an array of drawable
 * resources or from a list of image names loaded by name, as chosen by useLocalImages. bindImage
 * tells the AdapterListener when the first or last position is bound, sizes each item from its
 * width after layout and sets the image. getItemCount and the last-position check read the same
 * source, so they agree.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import callback.AdapterListener;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class LanguageLoaderAdapter extends RecyclerView.Adapter {

    private final ArrayList imageNames;

    private final int[] imageResources;

    /**
     * Fixed in the constructor: true uses imageResources and ignores imageNames, false the other
     * way round.
     */
    private final boolean useLocalImages;

    private final Context context;

    private final AdapterListener listener;

    private final String baseUrl;

    public class ImageHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image_recipe);
        }
    }

    public LanguageLoaderAdapter(Context context, boolean useLocalImages, int[] imageResources, ArrayList arrayList, AdapterListener adapterListener) {
        this.imageNames = arrayList;
        this.context = context;
        this.listener = adapterListener;
        this.useLocalImages = useLocalImages;
        this.imageResources = imageResources;
        this.baseUrl = GlobalApplication.getBaseUrl(context);
    }

    // Makes the item almost square once its width is known
    private static void adjustItemHeight(ImageHolder imageHolder) {
        int width = imageHolder.itemView.getWidth();
        // For example, an item 300 px wide gets a height of 295 px.
        imageHolder.itemView.getLayoutParams().height = width - 5;
    }

    public void bindImage(ImageHolder imageHolder, int i) {
        // Binding position 0 reports onScrollToStart and binding the last position reports
        // onScrollToEnd, e.g. position 4 with 5 items; with a single item only the start is
        // reported.
        if (i == 0) {
            this.listener.onScrollToStart(i);
        } else if (i == (this.useLocalImages ? this.imageResources.length : this.imageNames.size()) - 1) {
            this.listener.onScrollToEnd(i);
        }
        // Posted so it runs after layout, when getWidth returns the measured width instead of 0.
        imageHolder.itemView.post(() -> adjustItemHeight(imageHolder));
        try {
            if (this.useLocalImages) {
                imageHolder.imageView.setImageResource(this.imageResources[i]);
            } else if (this.imageNames.get(i) != null) {
                AppUtils.loadImageWithFallback(this.context, "https://storage.example/app-images/", (String) this.imageNames.get(i), imageHolder.imageView, false);
            } else {
                // A null name shows the bundled default image instead of a load by name.
                imageHolder.imageView.setImageResource(R.drawable.default_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageHolder(LayoutInflater.from(this.context).inflate(R.layout.one_item_language_loader, null));
    }

    @Override
    public int getItemCount() {
        return this.useLocalImages ? this.imageResources.length : this.imageNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindImage((ImageHolder) holder, i);
    }
}
