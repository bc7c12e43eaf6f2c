/*
 * Shows similar recipes as cards with an image, name, rating and calories. When the caller says
 * the last grid row is not full, getItemCount reports one extra position; bindRecipe finds no
 * recipe there and shows the default image in that slot. The context is taken from the parent in
 * onCreateViewHolder, which RecyclerView calls before any bind, and bindRecipe uses it for image
 * loading and the calorie label. Clicks forward the recipe image view and the holder's current
 * adapter position to the ItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;
import app.model.Recipe;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class SimilarRecipeAdapter extends RecyclerView.Adapter {
    private final ArrayList items;//<Recipe>
    /**
     * True when the last row is already full, so no placeholder position is added.
     */
    private final boolean isFull;
    private final ItemClickListener listener;
    /**
     * Null until the first onCreateViewHolder call.
     */
    private Context    context;


    public SimilarRecipeAdapter(ArrayList items, boolean lastRowFull, ItemClickListener itemClickListener) {

        this.listener = itemClickListener;
        this.items = items;
        this.isFull = lastRowFull;
    }

    /**
     * forwards a click on the item together with its recipe image and position
     */
    private void onImageClick(SimilarRecipeViewHolder holder, View view) {
        // The position is read at click time rather than captured at bind, so it follows later
        // moves. It is -1 when the holder is no longer bound, and for the placeholder it equals
        // items.size().
        this.listener.onItemClick(holder.imageView,holder.getAdapterPosition());
    }

    final public  void bindRecipe(SimilarRecipeViewHolder holder, int position) {
        String calorisswithtext = " ";
               String caloris= " ";
        // The holder's adapter position is used instead of the position argument; a value outside
        // the list, such as the placeholder index or -1, gives a null recipe.
        int adapterPosition = holder.getAdapterPosition();
        Recipe recipe = adapterPosition >= 0 && adapterPosition < this.items.size()
                ? (Recipe) this.items.get(adapterPosition) : null;
        if (recipe != null) {
            AppUtils.loadImageWithFallback(this.context, "https://images.example/recipes/", recipe.getImageUrl(), holder.imageView, false);
            String rate;

            try {
                // The rating string is normalised through float, so "4" is shown as "4.0".
                rate = "" + Float.parseFloat(recipe.getRating());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A rating that does not parse shows a value from AppUtils.randomInRange(4, 5)
                // instead.
                rate = String.valueOf(AppUtils.randomInRange(4, 5));
            }
            holder.ratingView.setText(rate);
            holder.nameView.setText(recipe.getName());

            try {
                caloris = AppUtils.formatRating(recipe.getCalories());
                // A blank formatted value keeps the single-space text, so the unit label is not
                // shown on its own.
                if (caloris !=null && caloris.trim().length()!=0)
                {
                    calorisswithtext = caloris + " " + context.getString(R.string.calorie_text_sort);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the text falls back to the bare value, which may still be the initial
                // single space.
                calorisswithtext = caloris;
            }
            holder.calorieView.setText(calorisswithtext);

        } else {
            // The placeholder row shows the default image.
            holder.imageView.setImageResource(R.drawable.default_image);
        }

        // Placeholder rows get a click listener too.
        holder.itemView.setOnClickListener((View v) -> onImageClick(holder, v));
    }

    @NonNull
    @Override
    public SimilarRecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        return new SimilarRecipeViewHolder(inflater.inflate(R.layout.item_similar_recipe, parent, false));
    }

    @Override
    public int getItemCount() {
        // if last row not full then add more row
        if (isFull)
            return items.size();
        // For example, 5 recipes with isFull false give 6 positions, and the sixth is the
        // placeholder.
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRecipe((SimilarRecipeViewHolder) holder, position);
    }

    static class SimilarRecipeViewHolder extends RecyclerView.ViewHolder {
        private final TextView calorieView;
        private final CardView cardView;
        private final TextView nameView;
        private final ImageView imageView;
        private final TextView ratingView;

        public SimilarRecipeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.recipe_name);
            imageView = itemView.findViewById(R.id.recipe_image);
            ratingView = itemView.findViewById(R.id.recipe_rating);
            cardView = itemView.findViewById(R.id.card_view);
            calorieView = itemView.findViewById(R.id.tv_calorie);
        }
    }
}
