/*
 * Lists planned meals in a RecyclerView, each row showing a meal label, the recipe names to
 * prepare and the planned date and time. bindMenuPlan takes the label from the meal type code, or
 * from the note text when the code is 0. It then looks up each recipe name in AppDatabase by the
 * pipe-separated ids and formats the date and time through AppUtils. The delete button passes the
 * plan id to the hosting MenuPlannerListActivity, so the context must be that activity. Tapping
 * the rest of the row opens RecipeListActivity with the plan's recipe ids.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;
import app.model.MenuPlanItem;

import cc.seltavik.com.chefchili.activity.MenuPlannerListActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPlanAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list directly, so later changes to that list need a
     * notify call on the adapter.
     */
    private final List<MenuPlanItem> items;
    private Context context;

    public MenuPlanAdapter(Context context, List<MenuPlanItem> items) {
        this.context = context;
        this.items = items;
    }

    //passes the id of the tapped plan to the list activity (delete button)
    private void openMenuPlanner(int position, View view) {
        ((MenuPlannerListActivity) context).showPlannerForId(items.get(position).getId());
    }

    //opens the recipes of the tapped plan
    private void removeMenuPlan(int position, View view) {
        // Passes the tapped plan's raw pipe-separated id string.
        openRecipeList(items.get(position).getRecipeIds());
    }

    //opens the recipe list for pipe-separated recipe ids
    private void openRecipeList(String recipeIds) {
        ArrayList<Integer> recipeList = new ArrayList<>();
        if (recipeIds != null) {
            // The pipe is escaped because split takes a regex; "12|40|7" yields the ids 12, 40 and
            // 7.
            String[] recipeArr = recipeIds.split("\\|");
            for (String id : recipeArr) {
                // Each piece must be an integer; an empty or non-numeric piece throws
                // NumberFormatException.
                recipeList.add(Integer.parseInt(id));
            }
        }
        // A null id string leaves the list empty, and then no activity is started.
        if (recipeList.size() > 0) {
            Intent intent = new Intent(context, RecipeListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("recipe_from_parcelable",
                    new RecipeFrom.RecipeFromBuilder("fromMenuPlannerAlarm").withRecipeIds(recipeList).build());
            bundle.putString("title", context.getString(R.string.sub_title_remove_planned_menu));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    //binds data
    public void bindMenuPlan(MenuPlanViewHolder holder, int position) {
        // Lunch is the fallback label. It is kept when type 0 has a null note or a note that names
        // none of the three meals.
        String dayType = context.getString(R.string.lunch_planner_choice);
        //set breakfast label pref recipe meal type , if recipe type is 1 ,label should be Breakfast
        switch (items.get(position).getMealType()) {
            case 0:
                // Lunch is checked first, so a note that names both lunch and dinner is labelled
                // lunch.
                if (items.get(position).getNote() != null) {
                    if (items.get(position).getNote().contains(context.getString(R.string.lunch_planner_choice))) {
                        dayType = context.getString(R.string.lunch_planner_choice);
                    } else if (items.get(position).getNote().contains(context.getString(R.string.breakfast_planner_choice))) {
                        dayType = context.getString(R.string.breakfast_planner_choice);
                    } else if (items.get(position).getNote().contains(context.getString(R.string.dinner_planner_choice))) {
                        dayType = context.getString(R.string.dinner_planner_choice);
                    }
                }
                break;
            case 1:
                dayType = context.getString(R.string.breakfast_planner_choice);
                break;
            case 2:
                dayType = context.getString(R.string.lunch_planner_choice);
                break;
            case 3:
                dayType = context.getString(R.string.dinner_planner_choice);
                break;
            // Any code other than 0 to 3 also falls back to lunch.
            default:
                dayType = context.getString(R.string.lunch_planner_choice);
                break;
        }

        //generates description with meal type and the recipe names
        StringBuilder recipeArr = new StringBuilder("");
        if (items.get(position).getRecipeIds() != null) {
            String[] recipeNames = items.get(position).getRecipeIds().split("\\|");
            for (int i = 0; i < recipeNames.length; i++) {
                if (i > 0) {
                    recipeArr.append(", ");
                }
                // Each bind makes one database lookup per id, and the names are joined with ", ".
                recipeArr.append(AppDatabase.getInstance(context).getNameById(Integer.parseInt(recipeNames[i])));
            }
        }

        // The text reads: label, ":- ", the prepare prefix, a space, then the names. With no ids,
        // only the prefix and a trailing space follow the label.
        String desc = dayType + ":- " + context.getString(R.string.menu_alarm_prepare_prefix) + " " + recipeArr;
        holder.descriptionView.setText(desc);

        //formats the planned time: the start time holds the hour, the end time the minute
        String time = AppUtils.formatTime(context, String.valueOf(items.get(position).getStartTime()), String.valueOf(items.get(position).getEndTime()));

        //formats the date, the stored month is zero-based
        String date =AppUtils.formatDateParts(context, items.get(position).getDay(), items.get(position).getMonth() + 1, items.get(position).getYear());

        holder.datetimeView.setText(date + " " + time);
        // The position is captured at bind time, so the activity receives the id of the item at
        // that index.
        holder.deleteView.setOnClickListener(v -> openMenuPlanner(position, v));
        // Taps on the row outside the delete button open the recipe list instead.
        holder.itemView.setOnClickListener(v -> removeMenuPlan(position, v));
    }

    @NonNull
    @Override
    public MenuPlanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated from the constructor context, the same context that openMenuPlanner casts to
        // the activity.
        View view = LayoutInflater.from(context).inflate(R.layout.one_item_menu_plan_layout, viewGroup, false);
        return new MenuPlanViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMenuPlan((MenuPlanViewHolder) holder, position);
    }

    public class MenuPlanViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout deleteView;
        private final TextView descriptionView;
        private final TextView datetimeView;

        public MenuPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.description);
            datetimeView = itemView.findViewById(R.id.datetime);
            deleteView = itemView.findViewById(R.id.delete_item);
        }
    }
}
