/*
 * Backs an expandable shopping list in which each group is a ShoppingItem heading and childMap
 * maps that same group object to the List of ShoppingItem entries under it, so groups and childMap
 * must be changed together. Child rows show a quantity formatted from saved preferences; a tap
 * flips the purchased flag in the database and in memory, and a long press confirms removal of one
 * item. The clear icon on a group header asks to remove the whole group by its title. Removals run
 * the database call on a background thread and change the in-memory lists on the UI thread, and
 * when no group is left the owning ShoppingListActivity is asked to show an empty list.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import database.AppDatabase;

import app.model.ShoppingItem;

import resources.ResourceHelper;

public class GroupedListAdapter extends BaseExpandableListAdapter {
    private final List groups;
    /**
     * Keys are the group objects held in groups, so every lookup goes through
     * groups.get(position); a group with no entry yields null.
     */
    private final HashMap childMap;
    private final Context context;
    /**
     * Read once from the preference mks_system_enabled, default false, and passed to the formatter
     * for every child row.
     */
    private final boolean mksEnabled;
    private final Locale locale;
    private final QuantityFormatter quantityFormatter;
    /**
     * Unit list loaded only when English is not selected; otherwise it stays null and null is what
     * the formatter receives.
     */
    private ArrayList extraItems;

    public GroupedListAdapter(Context context, List groupList, HashMap childMap) {
        this.context = context;
        this.groups = groupList;
        this.childMap = childMap;

        SharedPreferences sharedPreferences = GlobalApplication.getPreferences(context);
        mksEnabled = sharedPreferences.getBoolean("mks_system_enabled", false);
        quantityFormatter = new QuantityFormatter();

        if (!AppUtils.isEnglishSelected(sharedPreferences)) {
            extraItems = AppDatabase.getInstance(context).getUnits();
        }

        locale = AppUtils.getLocaleForPrefs(sharedPreferences, true);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A non-null convertView is reused, so every view below is set on each call to clear state
        // from the row it showed before.
        final String childText = getChild(groupPosition, childPosition).getName();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_child_list_recipe, null);
        }

        TextView textView = convertView.findViewById(R.id.tv_shopping_child);
        ImageView imageView = convertView.findViewById(R.id.iv_add_remove_purchased_child);
        TextView quantityTextView = convertView.findViewById(R.id.tv_shopping_child_quantity);
        quantityTextView.setText(quantityFormatter.format(mksEnabled, getChild(groupPosition, childPosition).getQuantity(),
                getChild(groupPosition, childPosition).getMeasureSymbol(), extraItems, locale));
        textView.setText(childText);
        // A purchased value of 1 gets a tick and strike-through; any other value gets an empty
        // circle, and the AND with the flag's complement clears only that bit, keeping the other
        // paint flags.
        imageView.setImageDrawable(ResourceHelper.getDrawable(context, getChild(groupPosition, childPosition).getPurchased() == 1 ? R.drawable.icn_tick : R.drawable.icn_blank_circle));
        // Purchased items are shown struck through
        int tvPaintFlag = getChild(groupPosition, childPosition).getPurchased() == 1 ? (textView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG) : (textView.getPaintFlags()& (~ Paint.STRIKE_THRU_TEXT_FLAG));
        textView.setPaintFlags(tvPaintFlag);

        // Listeners are set on each call so they capture the current group and child positions.
        convertView.setOnClickListener(v -> onChildClick(groupPosition, childPosition, v));
        convertView.setOnLongClickListener(v -> onChildLongClick(groupPosition, childPosition, v));
        return convertView;
    }

    /**
     * Ids are read on the UI thread, then a new single-thread executor reads the stored state and
     * writes its opposite: a stored 1 becomes 0, and 0 or any other value becomes 1. The in-memory
     * item gets the same value so the next redraw matches.
     */
    private void onChildClick(int groupPosition, int childPosition, View v) {
        int recipeId = ((ShoppingItem) ((List) childMap.get(groups.get(groupPosition))).get(childPosition)).getRecipeId();
        int itemId = ((ShoppingItem) ((List) childMap.get(groups.get(groupPosition))).get(childPosition)).getItemId();

        // Toggle the purchased state in the background
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            int isPurchased = GlobalApplication.getDbHelper().getStateCode(recipeId, itemId);
            GlobalApplication.getDbHelper().setPair(itemId, isPurchased == 1 ? 0 : 1);
            ((ShoppingItem) ((List) childMap.get(groups.get(groupPosition))).get(childPosition)).setPurchased(isPurchased == 1 ? 0 : 1);
        });

        this.notifyDataSetChanged();
    }

    /**
     * Returning true consumes the long press so no click fires after it. The dialog is not
     * cancelable, so one of its two buttons must be pressed.
     */
    private boolean onChildLongClick(int groupPosition, int childPosition, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.shopping_remove_from_list_mgs)
                .setCancelable(false)
                .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, id) -> confirmRemoveChild(groupPosition, childPosition, dialog, id))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
        //Creating dialog box; its message view exists once it is shown
        AlertDialog alert = builder.create();
        alert.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        return true;
    }

    /**
     * The database row goes by item id on a background thread while the in-memory child is removed
     * right away. If that leaves the group empty, its map entry and heading go too; e.g. removing
     * the only item of the only group leaves no groups, and the activity then gets nulls to show
     * an empty list.
     */
    private void confirmRemoveChild(int groupPosition, int childPosition, DialogInterface dialog, int id) {
        int storeIngredientItemId = ((ShoppingItem) ((List) childMap.get(groups.get(groupPosition))).get(childPosition)).getItemId();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> GlobalApplication.getDbHelper().removeSnapshot(storeIngredientItemId));

        ((List) childMap.get(groups.get(groupPosition))).remove(childPosition);
        // The map entry is removed before the group because the key is found through
        // groups.get(groupPosition); removing the group first would make that call return the next
        // group.
        if (((List) childMap.get(groups.get(groupPosition))).size() == 0) {
            childMap.remove(groups.get(groupPosition));
            groups.remove(groups.get(groupPosition));
        }
        if (groups.size() == 0) {
            ((ShoppingListActivity) context).showGroupedList(null, null);
        }

        this.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Taps do nothing unless the context is a ShoppingListActivity. This dialog, unlike the child
     * dialog, stays cancelable.
     */
    private void onGroupClearClick(int groupPosition, View v) {
        if (context instanceof ShoppingListActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.shopping_remove_from_list_mgs)
                    .setPositiveButton(R.string.shopping_ingredient_delete, (dialog, id) -> removeGroup(groupPosition, dialog, id))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });
            //Creating dialog box; its message view exists once it is shown
            AlertDialog alert = builder.create();
            alert.show();
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The title is read before any removal, and all database rows under it are deleted on a
     * background thread. As in confirmRemoveChild, the map key is removed first: with groups [A,
     * B] and position 0, childMap drops A and then groups drops A.
     */
    private void removeGroup(int groupPosition, DialogInterface dialog, int id) {
        String groupName = getGroup(groupPosition).getTitle();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> GlobalApplication.getDbHelper().removeByName(groupName));

        childMap.remove(groups.get(groupPosition));
        groups.remove(groups.get(groupPosition));
        if (groups.size() == 0) {
            ((ShoppingListActivity) context).showGroupedList(null, null);
        }
        this.notifyDataSetChanged();
        dialog.dismiss();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no map entry counts as having no children.
        return childMap.get(groups.get(groupPosition)) == null ? 0 :
                ((List) childMap.get(groups.get(groupPosition))).size();
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change after removals; hasStableIds reports false
        // accordingly.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.shopping_parent_list_recipe,
                    null);
        }
        TextView textView = convertView.findViewById(R.id.tv_shopping_parent);
        ImageView imageView = convertView.findViewById(R.id.iv_clear_shopping_list);
        ImageView arrowImageView = convertView.findViewById(R.id.iv_arrow_shopping_list);
        textView.setText(AppUtils.capitalize(getGroup(groupPosition).getTitle()));
        // The arrow points up while the group is expanded and down while collapsed.
        arrowImageView.setImageDrawable(ResourceHelper.getDrawable(context, isExpanded ? R.drawable.icn_arrow_up : R.drawable.icn_arrow_down));

        imageView.setOnClickListener(v -> onGroupClearClick(groupPosition, v));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public ShoppingItem getChild(int groupPosition, int childPosititon) {
        // Expects the group to have a child list in childMap and the position to fall within it.
        return (ShoppingItem) ((List) childMap.get(groups.get(groupPosition))).get(childPosititon);
    }

    @Override
    public ShoppingItem getGroup(int groupPosition) {
        return (ShoppingItem) groups.get(groupPosition);
    }
}
