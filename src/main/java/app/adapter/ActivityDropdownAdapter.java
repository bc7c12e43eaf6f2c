/*
 * Supplies rows for a dropdown of workout entries, each row showing the entry's title and an icon
 * chosen from the entry's key. The list given to the constructor is kept by reference and read
 * directly by getItem, getCount and getView, so changes to it appear once the adapter is notified.
 * Item ids are just positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import resources.ResourceHelper;

import java.util.ArrayList;

import app.model.WorkoutEntry;

public class ActivityDropdownAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * The same list is also handed to ArrayAdapter, but this class reads it directly instead of
     * going through the superclass's accessors.
     */
    private final ArrayList items;

    public ActivityDropdownAdapter(Context paramContext, int resource, ArrayList items) {
        super(paramContext, resource, items);
        context = paramContext;
        this.items = items;
    }

    /**
     * Resolves the drawable through ResourceHelper with the adapter's context and places it on the
     * given view.
     */
    private void loadIcon(ImageView paramImageView, int resId) {
        paramImageView.setImageDrawable(ResourceHelper.getDrawable(context, resId));
    }

    @Override
    public WorkoutEntry getItem(int position) {
        return (WorkoutEntry) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; otherwise a new row is inflated without
        // a parent.
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.one_item_activities_dropdown, null);
        }
        final TextView textView = view.findViewById(R.id.tv_dropdown_item);
        textView.setText(((WorkoutEntry) items.get(position)).getTitle());
        final ImageView imageView = view.findViewById(R.id.iv_activity_icon_drop_down_item);
        // The icon comes only from the entry's key, so entries that share a key show the same
        // icon.
        loadIcon(imageView, AppUtils.getActivityIconRes(((WorkoutEntry) items.get(position)).getKey()));
        return view;
    }
}
