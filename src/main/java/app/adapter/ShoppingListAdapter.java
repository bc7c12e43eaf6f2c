/*
 * Drives an expandable shopping list. Groups are ShoppingItem headers, and each group object maps
 * in childrenMap to a list of ShoppingItem children. Tapping a child flips its purchased code in
 * the shopping DAO on a worker thread and in memory. A group's clear icon and a child's long press
 * each open a confirmation dialog that deletes through the DAO and removes the entries from the
 * in-memory lists; when no groups remain, the hosting ShoppingListActivity is asked to show
 * another list. Quantities are formatted from the metric preference, the locale and, for
 * non-English settings, a unit list from the database.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.seltavik.com.chefchili.activity.ShoppingListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.QuantityFormatter;

import com.seltavik.cc.anti_inflammatory.R;

import app.model.ShoppingItem;

import resources.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import database.AppDatabase;

public class ShoppingListAdapter extends BaseExpandableListAdapter {

  private final List groups;
  /**
   * Keyed by the group objects themselves, not by index. Every lookup goes through
   * groups.get(position), so a group and its map entry must be removed together.
   */
  private final HashMap childrenMap;
  private final Context context;
  private final QuantityFormatter formatter;
  private final boolean mksEnabled;
  private final Locale locale;
  /**
   * Loaded only when English is not selected and otherwise left null; it is passed to the
   * formatter in both cases.
   */
  private ArrayList unitList;

  public ShoppingListAdapter(Context context, List groups, HashMap children) {
    this.context = context;
    this.groups = groups;
    this.childrenMap = children;
    SharedPreferences sp = GlobalApplication.getPreferences(context);
    // Read once at construction, so a later preference change takes effect only in a new adapter.
    this.mksEnabled = sp.getBoolean("mks_system_enabled", false);
    this.formatter = new QuantityFormatter();
    if (!AppUtils.isEnglishSelected(sp)) {
      unitList = AppDatabase.getInstance(context).getUnits();
    }
    locale = AppUtils.getLocaleForPrefs(sp, true);
  }

  /**
   * Runs on a worker thread. Any stored code other than 1 becomes 1, and 1 becomes 0, so 0 gives
   * 1, 2 gives 1 and 1 gives 0.
   */
  private void toggleChecked(int groupId, int itemId, int groupPosition, int childPosition) {
    int current = GlobalApplication.getShoppingDao().getStateCode(groupId, itemId);
    int updated = (current != 1) ? 1 : 0;
    // The new code is written for this group and item, then copied onto the in-memory child so
    // that later redraws show the matching icon.
    GlobalApplication.getShoppingDao().setRange(groupId, itemId, updated);
    ((ShoppingItem) ((List) childrenMap.get(groups.get(groupPosition))).get(childPosition)).setPurchased(updated);
  }

  private void onChildClick(int groupPosition, int childPosition, View v) {
    // Both ids are read on the calling thread and captured by the task, so the task does not have
    // to index into the lists itself.
    int groupId = ((ShoppingItem) groups.get(groupPosition)).getGroupId();
    int itemId = ((ShoppingItem) ((List) childrenMap.get(groups.get(groupPosition))).get(childPosition)).getItemId();
    Executors.newSingleThreadExecutor().execute(() -> toggleChecked(groupId, itemId, groupPosition, childPosition));
    notifyDataSetChanged();
  }

  /**
   * Deletes the whole group by its id through the DAO and is called off the main thread.
   */
  private static void deleteRemote(int groupId) {
    GlobalApplication.getShoppingDao().removeById(groupId);
  }

  /**
   * Queues the stored delete, then drops the children and the group from memory. The map entry is
   * removed first, because its key is read from groups at the same position.
   */
  private void removeGroup(int groupPosition, DialogInterface dialog, int which) {
    int groupId = getGroup(groupPosition).getGroupId();
    Executors.newSingleThreadExecutor().execute(() -> deleteRemote(groupId));
    childrenMap.remove(groups.get(groupPosition));
    groups.remove(groups.get(groupPosition));

    // With no groups left, the activity is told to replace this list through showPlainList with
    // two nulls.
    if (groups.size() == 0) {
      ((ShoppingListActivity) context).showPlainList(null, null);
    }
    notifyDataSetChanged();
    dialog.dismiss();
  }

  private static void dismissDialog(DialogInterface d, int w) {
    d.dismiss();
  }

  private void showClearDialog(int groupPosition, View v) {
    // Offered only when the host is a ShoppingListActivity, the type that removeGroup casts the
    // context to.
    if (context instanceof ShoppingListActivity) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(R.string.shopping_remove_from_list_mgs)
          .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, whichBtn) -> removeGroup(groupPosition, dialog, whichBtn))
          .setNegativeButton(R.string.cancel, (dialog, whichBtn) -> dismissDialog(dialog, whichBtn));
      // the message view only exists once the dialog has been shown
      AlertDialog dialog = builder.show();
      TextView messageText = dialog.findViewById(android.R.id.message);
      messageText.setGravity(Gravity.CENTER);
      dialog.show();
    }
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are positions and hasStableIds returns false, so an item's id shifts when items before
    // it are removed.
    return childPosition;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
    // Each child read goes through getChild, which looks up the group's list again by the group
    // object at this position.
    String ingredientName = ((ShoppingItem) getChild(groupPosition, childPosition)).getName();
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.shopping_child_list_recipe, null);
    }
    TextView ingredientText = convertView.findViewById(R.id.tv_shopping_child);
    ImageView iconView = convertView.findViewById(R.id.iv_add_remove_purchased_child);

    TextView quantityText = convertView.findViewById(R.id.tv_shopping_child_quantity);
    quantityText.setText(formatter.format(mksEnabled,
        ((ShoppingItem) getChild(groupPosition, childPosition)).getQuantity(),
        ((ShoppingItem) getChild(groupPosition, childPosition)).getUnit(), unitList, locale));

    ingredientText.setText(ingredientName);
    // A child counts as purchased only when its code is exactly 1, which shows a tick; any other
    // code shows a blank circle. In the paint flags below, OR with 16 sets that bit, and AND with
    // -17 (that is, ~16) clears only that bit.
    iconView.setImageDrawable(ResourceHelper.getDrawable(context, (((ShoppingItem) getChild(groupPosition, childPosition)).getPurchased() == 1) ? R.drawable.icn_tick : R.drawable.icn_blank_circle));
    // strike through purchased items
    ingredientText.setPaintFlags((((ShoppingItem) getChild(groupPosition, childPosition)).getPurchased() == 1) ? (ingredientText.getPaintFlags() | 16) : (ingredientText.getPaintFlags() & -17));
    // Both listeners are set on every call, so a recycled row reports the positions it currently
    // shows.
    convertView.setOnClickListener(v -> onChildClick(groupPosition, childPosition, v));
    convertView.setOnLongClickListener(new View.OnLongClickListener() {
      // Runs on a worker thread and calls the DAO's swapOrder with the group and item ids when a
      // single child is deleted.
      private static void deleteChildRemote(int groupId, int itemId) {
        GlobalApplication.getShoppingDao().swapOrder(groupId, itemId);
      }

      // Removes the child by index. If that empties the group, the map entry is dropped before the
      // group, because the key is read from groups.
      private void removeChild(int groupPosition, int childPosition, DialogInterface dialog, int which) {
        int groupId = ((ShoppingItem) groups.get(groupPosition)).getGroupId();
        int itemId = ((ShoppingItem) ((List) childrenMap.get(groups.get(groupPosition))).get(childPosition)).getItemId();
        Executors.newSingleThreadExecutor().execute(() -> deleteChildRemote(groupId, itemId));
        ((List) childrenMap.get(groups.get(groupPosition))).remove(childPosition);
        if (((List) childrenMap.get(groups.get(groupPosition))).size() == 0) {
          childrenMap.remove(groups.get(groupPosition));
          groups.remove(groups.get(groupPosition));
        }
        // With no groups left, the activity switches through showGroupedList, whereas removeGroup
        // calls showPlainList.
        if (groups.size() == 0) {
          ((ShoppingListActivity) context).showGroupedList(null, null);
        }
        notifyDataSetChanged();
        dialog.dismiss();
      }

      private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
      }

      @Override
      public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        builder.setMessage(R.string.shopping_remove_from_list_mgs)
            .setCancelable(false)
            .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, whichBtn) -> removeChild(groupPosition, childPosition, dialog, whichBtn))
            .setNegativeButton(R.string.cancel, (dialog, whichBtn) -> dismissDialog(dialog, whichBtn));
        AlertDialog dialog = builder.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
        // Returning true consumes the long press, so the row's ordinary click listener does not
        // also fire.
        return true;
      }
    });
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A group with no map entry reports zero children instead of failing on a null list.
    if (childrenMap.get(groups.get(groupPosition)) == null) {
      return 0;
    }
    return ((List) childrenMap.get(groups.get(groupPosition))).size();
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.shopping_parent_list_recipe, null);
    }
    TextView groupNameTextView = convertView.findViewById(R.id.tv_shopping_parent);
    ImageView clearImageView = convertView.findViewById(R.id.iv_clear_shopping_list);
    ImageView arrowImageView = convertView.findViewById(R.id.iv_arrow_shopping_list);
    groupNameTextView.setText(getGroup(groupPosition).getGroupName());
    // The arrow follows the expanded state passed in by the list view.
    arrowImageView.setImageDrawable(ResourceHelper.getDrawable(context, isExpanded ? R.drawable.icn_arrow_up : R.drawable.icn_arrow_down));
    // Rebound on every call so that the listener captures the group's current position.
    clearImageView.setOnClickListener(v -> showClearDialog(groupPosition, v));
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int arg0, int arg1) {
    return true;
  }

  @Override
  public ShoppingItem getChild(int groupPosition, int childPosition) {
    return (ShoppingItem) ((List) childrenMap.get(groups.get(groupPosition))).get(childPosition);
  }

  @Override
  public ShoppingItem getGroup(int groupPosition) {
    return (ShoppingItem) groups.get(groupPosition);
  }
}
