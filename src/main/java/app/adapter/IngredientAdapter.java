/*
 * Backs a list of selected ingredients with two looks, chosen by the hosting activity. When the
 * context is a CookWithActivity, getView inflates a layout with an image and a clickable
 * container, loads the ingredient image and wires clicks to the ItemClickListener. Otherwise only
 * the name is shown and no click is attached. The view holder is stored as the row tag so that
 * recycled rows skip the findViewById calls. Image loading first tries the plain file name and
 * then, through the failure callback, a second name with the ingredient id inserted before the
 * extension.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ImageLoadCallback;
import listener.ItemClickListener;
import app.model.ProductItem;

import cc.seltavik.com.chefchili.activity.CookWithActivity;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class IngredientAdapter extends BaseAdapter {
    private final Context context;
    private final ItemClickListener listener;
    /**
     * May be null; getCount then returns zero.
     */
    private final ArrayList items;//<ProductItem>

    public IngredientAdapter(Context ctx, ArrayList items, ItemClickListener itemClickListener) {
        this.context = ctx;
        this.items = items;
        this.listener = itemClickListener;
    }

    public ProductItem getItem(int position) {
        return (ProductItem) items.get(position);
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    //handles item clicks
    private void onItemClick(int position, View view) {
        this.listener.onItemClick(view, position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // This new holder is kept only when a row is inflated; for a recycled row it is replaced
        // by the one stored in the tag.
        IngredientViewHolder holder = new IngredientViewHolder();

        if (convertView == null) {
            // The context must be an Activity, because the inflater is taken from it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            if (context instanceof CookWithActivity) {
                convertView = inflater.inflate(R.layout.one_item_selected_ingredient_cook_with, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.one_item_selected_ingredient, parent, false);
            }
            holder.nameView = convertView.findViewById(R.id.text);
            // layout and imageView are looked up only for the CookWithActivity layout, so they
            // stay null otherwise.
            if (context instanceof CookWithActivity) {
                holder.layout = convertView.findViewById(R.id.rl);
                holder.imageView = convertView.findViewById(R.id.ing_image);
            }
            convertView.setTag(holder);
        } else {
            holder = (IngredientViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getItem(position).getName());
        if (context instanceof CookWithActivity) {
            try {
                // A null image name clears the image so that a recycled row does not keep the
                // previous ingredient's picture.
                if (getItem(position).getImageUrl() != null) {
                    loadIngredientImage(holder.imageView, getItem(position).getImageUrl().trim(), getItem(position).getId());
                } else {
                    holder.imageView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // layout is null outside CookWithActivity, so those rows get no click handler.
        if (holder.layout != null) {
            holder.layout.setOnClickListener((View v) -> onItemClick(position, v));
        }
        return convertView;
    }

    //loads the ingredient image; if that fails, retries with the ingredient id appended to the file name
    private void loadIngredientImage(ImageView imageView, String imageName, int ingredientId) {
        AppUtils.loadImageWithFallbackCallback(context,"https://images.example/recipes/",imageName,imageView,false, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onLoadFailed() {
                // A name without a dot gets no retry.
                if (imageName != null && imageName.contains(".")) {
                    try {
                        // The id goes before the last dot, so "tomato.png" with id 12 becomes
                        // "tomato_12.png".
                        String desiImageUrl = imageName.substring(0, imageName.lastIndexOf(".")) + "_" + ingredientId + imageName.substring(imageName.lastIndexOf("."));
                        System.out.println("image not loaded, hitting:" + desiImageUrl);
                        // This second load has no callback, so if it fails there are no further
                        // attempts.
                        AppUtils.loadImageWithFallback(context, "https://images.example/recipes/", desiImageUrl,imageView, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Filled in getView; layout and imageView stay null for rows that are not shown in
     * CookWithActivity.
     */
    public class IngredientViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private RelativeLayout layout;

    }
}
