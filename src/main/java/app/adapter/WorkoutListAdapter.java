/*
 * Binds WorkoutEntry rows into a RecyclerView list showing a title, a reformatted time, a
 * duration, calories and an icon chosen by the entry's key. The time text from getCategory is
 * parsed as HH:mm:ss and rewritten with the app's time pattern, both in the app locale. The
 * formatters are built once in the constructor and reused by every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RecipeListItemBinding;
import app.model.WorkoutEntry;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import resources.ResourceHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorkoutListAdapter extends RecyclerView.Adapter {
  private final ArrayList items;
  private final Context context;
  private final SimpleDateFormat dateFormat;
  /**
   * Parses the stored text, which must give hours, minutes and seconds in 24-hour form.
   */
  private final SimpleDateFormat timeFormat;
  private final DecimalFormat calorieFormat;

  public WorkoutListAdapter(Context context, ArrayList items) {
    this.items = items;
    this.context = context;
    String pattern = AppUtils.getTimePattern(context);
    this.dateFormat = new SimpleDateFormat(pattern, AppUtils.getLocale(context));
    this.timeFormat = new SimpleDateFormat("HH:mm:ss", AppUtils.getLocale(context));
    this.calorieFormat = AppUtils.getTwoDecimalFormat();
  }

  private void setIcon(ImageView imageView, int iconRes) {
    imageView.setImageDrawable(ResourceHelper.getDrawable(context, iconRes));
  }

  public void bindRecipe(RecipeViewHolder holder, int position) {
    holder.binding.activityName.setText(((WorkoutEntry) items.get(position)).getTitle());
    String timestamp;
    // When the text fails to parse, the exception is caught and the row shows an empty time. A
    // null value is passed on as null, which a TextView shows as empty. For example, "14:05:00"
    // with a pattern of "h:mm a" in an English locale becomes "2:05 PM".
    try {
      timestamp = ((WorkoutEntry) items.get(position)).getCategory();
      if (timestamp != null) {
        Date date = timeFormat.parse(timestamp);
        if (date != null) {
          timestamp = dateFormat.format(date);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      timestamp = "";
    }
    holder.binding.activityTime.setText(timestamp);
    float duration = ((WorkoutEntry) items.get(position)).getDuration();
    holder.binding.activityDuration.setText(AppUtils.formatDuration(context, duration));
    // The duration text is always set, then hidden unless it is above zero, so only positive
    // durations are visible.
    holder.binding.activityDuration.setVisibility((duration > 0.0f) ? View.VISIBLE : View.GONE);
    try {
      // Calories get two decimals followed by a short unit label from resources.
      String calories = calorieFormat.format(((WorkoutEntry) items.get(position)).getCalories()) + " " + context.getString(R.string.calorie_text_sort);
      // Strips grouping commas, so 1,234.50 is shown as 1234.50; the format is English, so its
      // decimal mark is always a point.
      holder.binding.activityCalories.setText(calories.replaceAll(",", ""));
    } catch (Exception e) {
      // When formatting fails, the calorie view is not updated for this bind.
      e.printStackTrace();
    }
    // As in the dropdown, the icon depends only on the entry's key.
    setIcon(holder.binding.activityIcon, AppUtils.getActivityIconRes(((WorkoutEntry) items.get(position)).getKey()));
  }

  @Override
  public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecipeListItemBinding binding = RecipeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    RecipeViewHolder holder = new RecipeViewHolder(binding);
    return holder;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRecipe((RecipeViewHolder) holder, position);
  }

  public class RecipeViewHolder extends RecyclerView.ViewHolder {
    private final RecipeListItemBinding binding;

    public RecipeViewHolder(RecipeListItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
