/*
 * Backs a ListView of category entries, drawing one row per ListEntry with its name, a striped
 * background and a highlight for one selected row. getView recycles rows through a CategoryHolder
 * kept in each row's tag, and setSelectedPosition moves the highlight by redrawing the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.ListEntry;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    public class CategoryHolder {
        ImageView arrowView;
        RelativeLayout rowLayout;
        TextView titleView;
    }

    private final Context context;
    
    /**
     * -1 matches no position, so until setSelectedPosition is called every row is drawn
     * unselected.
     */
    private int selectedPosition = -1;
    
    private final List items;

    public CategoryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ListEntry getItem(int i) {
        return (ListEntry) this.items.get(i);
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        // Redraws every visible row, so the old selection loses its highlight and the new one
        // gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This holder is only filled when a row is inflated; a recycled row takes its holder from
        // the tag, so the tag must be set whenever a row is created.
        CategoryHolder holder = new CategoryHolder();
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.one_item_category, null);
            holder.titleView = view.findViewById(R.id.cat_textView);
            holder.arrowView = view.findViewById(R.id.arrow_image);
            holder.rowLayout = view.findViewById(R.id.rl);
            view.setTag(holder);
        } else {
            holder = (CategoryHolder) view.getTag();
        }
        if (this.selectedPosition == i) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.headerColor));
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            // Unselected rows alternate: even positions use the alternate selector, odd ones the
            // plain one; the text color is reset because a recycled row may have been the selected
            // one.
            holder.rowLayout.setBackgroundResource(i % 2 == 0 ? R.drawable.selector_category_alternate : R.drawable.selector_category);
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_black_white));
            // The arrow is hidden but keeps its space, so the text does not shift when the
            // selection changes.
            holder.arrowView.setVisibility(View.INVISIBLE);
        }
        // Line breaks are removed so names show on one line, e.g. "Main\r\nDishes" becomes
        // "MainDishes".
        holder.titleView.setText(getItem(i).getName().replace("\n", "").replace("\r", ""));
        return view;
    }
}
