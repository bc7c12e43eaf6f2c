package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the serving counts of the serving spinner; the layout is a single TextView. The selected
 * count is shown in bold in the drop-down list.
 */
public class ServingSpinnerAdapter extends ArrayAdapter<Integer> {
    private int selectedItem = -1;

    public ServingSpinnerAdapter(Context context, int layoutRes, List<Integer> servings) {
        super(context, layoutRes, servings);
    }

    /**
     * Position of the count to show in bold; -1, the starting value, marks none. The data-set
     * change makes an open drop-down redraw its rows with the new bold row.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Bold is cleared as well as set, because a recycled convertView may still be bold from
        // another row.
        View view = super.getDropDownView(position, convertView, parent);
        ((TextView) view).setTypeface(null, position == selectedItem ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
