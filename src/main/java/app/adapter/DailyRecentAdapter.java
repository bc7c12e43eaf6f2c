/*
 * Feeds an ExpandableListView with workout entries grouped under string headers. The groups list
 * gives the header order, and the TreeMap maps each header to its ArrayList of WorkoutEntry
 * children. getChild and getChildrenCount both reach the children through groups.get(position), so
 * every header in groups needs a list in the map. Child rows show the name, a time reformatted
 * from a fixed HH:mm:ss string into the device time pattern, a duration that is hidden at zero,
 * calories with two decimals, and an icon chosen by the entry key.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.model.WorkoutEntry;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class DailyRecentAdapter extends BaseExpandableListAdapter {
    private final DecimalFormat       calorieFormat;
    /**
     * Keyed by the same strings as groups; each value is an ArrayList of WorkoutEntry.
     */
    private final TreeMap             childrenMap;
    private final Context             context;
    private final ArrayList           groups;
    /**
     * Parses the stored time string, which is expected in HH:mm:ss form.
     */
    private final SimpleDateFormat    timeFormat;
    /**
     * Despite its name, this uses the device time pattern from AppUtils.getTimePattern and renders
     * the parsed time for display.
     */
    private final SimpleDateFormat    dateFormat;

    public DailyRecentAdapter(Context context, ArrayList groups, TreeMap children) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = children;
        String timePattern = AppUtils.getTimePattern(context);
        dateFormat = new SimpleDateFormat(timePattern,AppUtils.getLocale(context));
        timeFormat = new SimpleDateFormat("HH:mm:ss", AppUtils.getLocale(context));
        calorieFormat = AppUtils.getTwoDecimalFormat();


    }

    public WorkoutEntry getChild(int groupPosition, int childPosicion) {
        // Finds the children by the header string at groupPosition, not by an index into the map.
        ArrayList items = (ArrayList) childrenMap.get(groups.get(groupPosition));
        return (WorkoutEntry) items.get(childPosicion);
    }

    public String getGroup(int groupPosition) {
        return (String) groups.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return (long) childPosition;
    }

    private void setIcon(ImageView imageView, int resId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(context, resId));
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLacChild, View view, ViewGroup parent) {
        // A recycled row skips only the inflation; every field is still rebound below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.daily_recent_child_list, null);
        }

        WorkoutEntry entry = (WorkoutEntry) getChild(groupPosition, childPosition);
        ImageView iv_item_activity_icon = view.findViewById(R.id.iv_item_activity_icon);
        TextView tv_item_activity_name = view.findViewById(R.id.tv_item_activity_name);
        TextView tv_item_activity_duration = view.findViewById(R.id.tv_item_duration);
        TextView tv_item_calories_burned = view.findViewById(R.id.tv_item_calories_burned);
        TextView tv_item_date = view.findViewById(R.id.tv_item_date);
        tv_item_activity_name.setText(entry.getTitle());
        
        try {
            Date activityTime;
            // The category field carries the entry's time string.
            final String dateTime = entry.getCategory();
            if (dateTime != null) {
                // A string that does not match HH:mm:ss throws ParseException, and the catch below
                // clears the date text.
                activityTime = timeFormat.parse(dateTime);
                String strDate = "";
                // If parse returns null, the raw string is shown instead.
                if (activityTime != null) {
                    strDate = dateFormat.format(activityTime);
                } else {
                    strDate = dateTime;
                }
                tv_item_date.setText(strDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_item_date.setText("");
        }
        float minutes = entry.getDuration();
        String duration = AppUtils.formatDuration(context, minutes);
        tv_item_activity_duration.setText(duration);
        // Zero or negative minutes hide the duration view; its text is still set first.
        tv_item_activity_duration.setVisibility(minutes > 0 ? View.VISIBLE : View.GONE);

        try {
            String calories = calorieFormat.format(entry.getCalories());
            String caloriesInCal = context.getString(R.string.calorie_text_sort);
            // Grouping commas are removed after formatting; the format is English, so "1,234.5"
            // becomes "1234.5".
            String caloriesBurns = (calories + " " + caloriesInCal).replaceAll(",", "");
            tv_item_calories_burned.setText(caloriesBurns);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon drawable id comes from AppUtils.getActivityIconRes for the entry key.
        setIcon(iv_item_activity_icon, AppUtils.getActivityIconRes(entry.getKey()));
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        ArrayList items = (ArrayList) childrenMap.get(groups.get(groupPosition));
        return items.size();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isLastRow, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.daily_recent_parent_list, null);
        }
        TextView tv_parent = view.findViewById(R.id.tv_parent);
        tv_parent.setText(getGroup(groupPosition));
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
