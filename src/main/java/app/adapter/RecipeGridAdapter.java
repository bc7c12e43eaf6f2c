/*
 * Fills a RecyclerView grid with Announcement cells, each showing a scrolling title and an image
 * loaded by name. When an entry has no image URL, a name is looked up in AppDatabase from the
 * trimmed title, the names used so far, the locale and the list size. Every name found or given is
 * appended to imageNames. The context is set only in onCreateViewHolder, so binding relies on a
 * holder having been created first; the cell height is cached after the first bind.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RecipeGridItemBinding;
import app.model.Announcement;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import database.AppDatabase;

import listener.ItemClickListener;

public class RecipeGridAdapter extends RecyclerView.Adapter {
  private final String locale;
  /**
   * Grows by one name for each bind that finds an image, rebinds included, and is passed to the
   * database lookup as the names chosen so far.
   */
  private final ArrayList imageNames;
  private final ArrayList recipes;
  private final ItemClickListener listener;
  /**
   * Taken from the parent view in onCreateViewHolder and null until then.
   */
  private Context context;
  private TableRow.LayoutParams layoutParams;

  public RecipeGridAdapter(ArrayList recipes, String locale, ItemClickListener listener) {
    this.recipes = recipes;
    this.locale = locale;
    this.listener = listener;
    this.imageNames = new ArrayList<>();
  }

  /**
   * Cells fill the row's width and are as tall as the medium column width for the configured
   * number of items per row. The height is computed once, so later binds keep the first value.
   */
  private TableRow.LayoutParams cellLayoutParams() {
    if (layoutParams == null) {
      int side = AppUtils.getMediumColumnWidth((Activity) context, context.getResources().getInteger(R.integer.recipe_list_grid_items_row));
      layoutParams = new TableRow.LayoutParams(
          TableRow.LayoutParams.MATCH_PARENT,
          side
      );
    }
    return layoutParams;
  }

  private void onCellClick(RecipeViewHolder holder, int position, View v) {
    listener.onItemClick(holder.binding.recipeImage, position);
  }

  public void bindRecipe(RecipeViewHolder holder, int position) {
    holder.itemView.setOnClickListener(v -> onCellClick(holder, position, v));
    holder.binding.recipeName.setText(((Announcement) recipes.get(position)).getTitle());
    holder.binding.recipeName.setMinLines(2);
    holder.binding.recipeName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // Marquee scrolling only runs on a selected TextView, so the title is marked selected after
    // the ellipsize mode is chosen.
    holder.binding.recipeName.setSelected(true);

    String path = ((Announcement) recipes.get(position)).getImageUrl();
    // Only entries without an image URL go to the database. If that lookup also returns null, no
    // image is loaded and nothing is added to imageNames.
    if (path == null) {
      path = AppDatabase.getInstance(context).findImageName(((Announcement) recipes.get(position)).getTitle().trim(), imageNames, locale, recipes.size());
    }
    if (path != null) {
      imageNames.add(path);
      AppUtils.loadImageWithFallback(context, "https://media.example/images/", path, holder.binding.recipeImage, true);
    }
    holder.itemView.setLayoutParams(cellLayoutParams());
  }

  @Override
  public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    RecipeGridItemBinding view = RecipeGridItemBinding.inflate(LayoutInflater.from(context), parent, false);
    return new RecipeViewHolder(view);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so no cell is bound in that case.
    return recipes == null ? 0 : recipes.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRecipe((RecipeViewHolder) holder, position);
  }

  public class RecipeViewHolder extends RecyclerView.ViewHolder {
    private final RecipeGridItemBinding binding;

    public RecipeViewHolder(RecipeGridItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
