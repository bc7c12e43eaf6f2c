/*
 * Binds RankedEntry tiles into a RecyclerView grid, with two texts and two image resources per
 * tile taken from the entry. A tap hands the tile's icon view and its position to the supplied
 * listener. Tile size is worked out once from the screen's column width and cached, so every sized
 * tile shares one LayoutParams object. The context must be an Activity, because the width helper
 * receives it cast to one.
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

import app.model.RankedEntry;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import listener.ItemClickListener;

public class HomeTipsAdapter extends RecyclerView.Adapter {
  private final ArrayList items;
  private final Context context;
  private final LayoutInflater inflater;
  private final ItemClickListener listener;
  /**
   * Created lazily by createLayoutParams and then reused for all tiles. It stays null until a tile
   * that has an outer layout is bound.
   */
  private TableRow.LayoutParams layoutParams;

  public HomeTipsAdapter(Context context, ArrayList items, ItemClickListener listener) {
    this.items = items;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
  }

  /**
   * The tile is slightly narrower and taller than the column width. For a width of 400 px, it is
   * (int)(400 / 1.02) = 392 wide and (int)(400 * 1.1) = 440 tall.
   */
  private TableRow.LayoutParams createLayoutParams() {
    if (layoutParams == null) {
      double width = AppUtils.getColumnWidth((Activity) context, context.getResources().getInteger(R.integer.home_tips_coockwith_grid_items_row));
      layoutParams = new TableRow.LayoutParams((int) (width / 1.02), (int) (width * 1.1));
      // getDimension returns pixels, which are then divided by the display density. With a 10 px
      // dimension at density 2.0, each of the four margins is 5 px.
      int margin = (int) (context.getResources().getDimension(R.dimen.margin_5_and_2) / context.getResources().getDisplayMetrics().density);
      layoutParams.setMargins(margin, margin, margin, margin);
    }
    return layoutParams;
  }

  /**
   * The clicked view v is not used; the listener always receives the tile's icon view.
   */
  private void onItemClick(TipViewHolder holder, int position, View v) {
    listener.onItemClick(holder.iconView, position);
  }

  /**
   * Values are used as the getters return them: author as the title text, thumbnail URL as the
   * detail text, and score and rank as drawable resource ids. Score and rank must therefore hold
   * valid resource ids.
   */
  public void bindItem(TipViewHolder holder, int position) {
    holder.titleView.setText(((RankedEntry) items.get(position)).getAuthor());
    holder.detailView.setText(((RankedEntry) items.get(position)).getThumbnailUrl());
    holder.iconView.setImageResource(((RankedEntry) items.get(position)).getScore());
    holder.colorLayout.setImageResource(((RankedEntry) items.get(position)).getRank());
    // The listener captures the position at bind time, so it reports the position the tile had
    // when it was last bound.
    holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));
    // The outer layout may be absent from the inflated item, so sizing is applied only when it
    // exists.
    if (holder.outerLayout != null) {
      holder.outerLayout.setLayoutParams(createLayoutParams());
    }
  }

  @Override
  public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TipViewHolder(inflater.inflate(R.layout.home_tips_cookwith_item, parent, false));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((TipViewHolder) holder, position);
  }

  public class TipViewHolder extends RecyclerView.ViewHolder {
    private final ImageView colorLayout;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView detailView;
    private final RelativeLayout outerLayout;

    public TipViewHolder(View itemView) {
      super(itemView);
      this.colorLayout = itemView.findViewById(R.id.tile_color_layout);
      this.iconView = itemView.findViewById(R.id.tile_icon);
      this.titleView = itemView.findViewById(R.id.tile_text);
      this.detailView = itemView.findViewById(R.id.tile_detail);
      this.outerLayout = itemView.findViewById(R.id.home_tile_outer);
    }
  }
}
