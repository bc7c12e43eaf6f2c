/*
 * Shows a RecyclerView of ingredient name strings, each capitalized word by word with a space as
 * the separator. A tap on a row is reported to an optional listener, which receives the row view
 * and its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import listener.ItemClickListener;

public class SelectedIngredientAdapter extends RecyclerView.Adapter {
  private final ArrayList items;
  private final ItemClickListener listener;
  private final Context context;

  public SelectedIngredientAdapter(Context context, ArrayList items, ItemClickListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  /**
   * The listener may be null; clicks are then ignored.
   */
  private void notifyItemClicked(int position, View v) {
    if (listener != null) {
      listener.onItemClick(v, position);
    }
  }

  public void bindIngredient(IngredientViewHolder holder, int position) {
    // Items must be Strings, because the cast fails for any other element type.
    holder.textView.setText(AppUtils.capitalizeWords((String) items.get(position), " "));
    holder.itemView.setOnClickListener(v -> notifyItemClicked(position, v));
  }

  @Override
  public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with no parent, so the root's layout_ attributes from XML are dropped and the
    // layout manager supplies default params.
    return new IngredientViewHolder(LayoutInflater.from(context).inflate(R.layout.one_item_selected_ingredient_filter, null));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int paramInt) {
    // Ids are just positions, so an item's id changes when items before it are removed.
    return paramInt;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindIngredient((IngredientViewHolder) holder, position);
  }

  public class IngredientViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public IngredientViewHolder(View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.text);
    }
  }
}
