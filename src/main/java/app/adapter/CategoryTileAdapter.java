/*
 * Binds BannerItem entries to home category tiles in a RecyclerView. Each tile shows the item's
 * title and an icon chosen by matching the item's url value against fixed labels. A click stores
 * that tile's position as the single selected position, passes the click to the ItemClickListener,
 * and then redraws every row. That redraw lets bindTile paint the selected tile in highlight
 * colours and all others in the default ones. The adapter keeps the caller's list reference, so
 * getItemCount reads its current size each time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import app.model.BannerItem;

import listener.ItemClickListener;

import resources.ResourceHelper;

/**
 * Adapter to show home category tiles like courses, food type, cooking type, etc.
 */
public class CategoryTileAdapter extends RecyclerView.Adapter<CategoryTileAdapter.CategoryTileViewHolder> {

	private final Context context;
	private final ArrayList<BannerItem> items;
	private final LayoutInflater inflater;
	private final ItemClickListener listener;
	/**
	 * Position of the last clicked tile. -1 matches no adapter position, so every tile binds as
	 * unselected until the first click.
	 */
	private int selectedPosition = -1;

	public CategoryTileAdapter(Context context, ArrayList<BannerItem> items, ItemClickListener listener) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * The selection is stored before the listener runs, and then all rows are rebound; that full
	 * refresh is what removes the highlight from the previously selected tile.
	 */
	private void onTileClick(int position, View tileView) {
		this.selectedPosition = position;
		listener.onItemClick(tileView, position);
		notifyDataSetChanged();
	}

	/**
	 * Matches the item's url field, not its title, against exact case-sensitive labels; a value
	 * that matches none sets no image here.
	 */
	private void setNavIcon(BannerItem item, ImageView icon) {
		switch (item.getUrl()) {
			case "Courses":
				icon.setImageResource(R.drawable.icn_nav_courses);
				break;
			case "All Recipes":
				icon.setImageResource(R.drawable.icn_nav_all_recipes);
				break;
			case "Food Type":
				icon.setImageResource(R.drawable.icn_nav_food_type);
				break;
			case "Cooking Type":
				icon.setImageResource(R.drawable.icn_nav_cooking_type);
				break;
			case "Taste Buds":
				icon.setImageResource(R.drawable.icn_nav_taste_bud);
				break;
			case "Appliances":
				icon.setImageResource(R.drawable.icn_nav_appliances);
				break;
		}
	}

	@Override
	public CategoryTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.home_cat_tile_item, parent, false);
		return new CategoryTileViewHolder(view);
	}

	/**
	 * The click lambda captures the bind-time position; since each click calls
	 * notifyDataSetChanged, every row is rebound and gets a fresh position. The selected tile gets
	 * the highlight background with white text and icon tint; other tiles get the grey colour, the
	 * rounded selector drawable and the default text and tint colours.
	 */
	public void bindTile(CategoryTileViewHolder holder, final int position) {
		holder.label.setText(items.get(position).getTitle());
		setNavIcon(items.get(position), holder.icon);
		if (selectedPosition == position) {
			holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.headerColor_and_select));
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white));
		} else {
			holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey_darkGrey));
			holder.container.setBackground(ResourceHelper.getDrawable(context, R.drawable.home_cat_list_item_round_rectangle_selector));
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.text_color_black_white));
			holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.action_bar_color_and_white));
		}
		holder.itemView.setOnClickListener(view -> onTileClick(position, view));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(CategoryTileViewHolder holder, int position) {
		bindTile(holder, position);
	}

	/**
	 * Caches the tile's container, label and icon views, found by id once per inflated row, so
	 * binding does no lookups.
	 */
	public class CategoryTileViewHolder extends RecyclerView.ViewHolder {

		private final RelativeLayout container;
		private final TextView label;
		private final ImageView icon;
		private final CardView card;

		public CategoryTileViewHolder(View itemView) {
			super(itemView);

			card = itemView.findViewById(R.id.home_tile_outer);

			container = itemView.findViewById(R.id.main_layout);
			label = itemView.findViewById(R.id.tile_text);
			icon = itemView.findViewById(R.id.tile_image);
		}
	}
}
