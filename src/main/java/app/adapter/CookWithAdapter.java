package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.List;

import app.model.ProductItem;

// This class, CookWithAdapter, extends BaseAdapter to populate a ListView with product item data.
// It inflates and binds a custom layout for each item in the list, keeping the title view in the row's tag.
// Each view displays a product name and, if available, additional description text that toggles visibility accordingly.

public class CookWithAdapter extends BaseAdapter {

    private final List items;

    public CookWithAdapter(List items) {
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return ((ProductItem) items.get(position)).getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    // This method inflates and binds a custom layout for each item in a ListView, reusing recycled rows.
    // It sets the product name and, if available, shows an additional description; otherwise, the description view is hidden.
    // The method updates view contents based on the provided product data.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        TextView description = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_item_cook_with, parent, false);
            textView = convertView.findViewById(R.id.textview);
            description = convertView.findViewById(R.id.textview_help);

            // Only the title view is cached in the tag; the description is looked up again on
            // every call.
            convertView.setTag(textView);

        } else {
            textView = (TextView) convertView.getTag();
            description = convertView.findViewById(R.id.textview_help);
        }

        // The background is set only when items is non-null, yet a null list would already fail in
        // getCount.
        RelativeLayout layout = convertView.findViewById(R.id.main_layout);
        String name = "";
        String descriptionStr = "";
        if (items != null) {
            layout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.white_black));
            name = ((ProductItem) items.get(position)).getName();
            String code = ((ProductItem) items.get(position)).getCode();
            descriptionStr = ((ProductItem) items.get(position)).getDescription();
            // A non-blank code is appended in brackets, so "Rice" with code "R1" displays as "Rice
            // (R1)".
            if (code != null && code.trim().length() > 0)
                name += " (" + code + ")";
        }

        if (description != null) {
            // A null or blank description hides the view, so a recycled row never shows stale help
            // text.
            if (descriptionStr != null && descriptionStr.trim().length() > 0) {
                description.setText(descriptionStr);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }
        }

        textView.setText(name);

        return convertView;
    }
}
