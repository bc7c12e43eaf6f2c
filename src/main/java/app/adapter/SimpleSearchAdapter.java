/*
 * Backs a ListView of search results, drawing each SearchResult as a title, an optional help line
 * and an icon. getView recycles rows through a SearchItemHolder kept in each row's tag, and
 * getItem returns the title string rather than the result object.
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

import app.model.SearchResult;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.List;

public class SimpleSearchAdapter extends BaseAdapter {

    private final Context context;
    
    /**
     * Elements are cast to SearchResult when read.
     */
    private final List items;

    public class SearchItemHolder {

        private TextView titleView;

        private TextView helpView;

        private ImageView iconView;

        private RelativeLayout rowLayout;
    }

    public SimpleSearchAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
    }

    /**
     * Returns the title text, so a caller of getItem gets the string shown in the row, not the
     * SearchResult.
     */
    @Override
    public String getItem(int i) {
        return ((SearchResult) this.items.get(i)).getTitle();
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
        // This holder is only kept for a freshly inflated row; a recycled row takes its holder
        // from the tag.
        SearchItemHolder searchItemHolder = new SearchItemHolder();
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.one_item_simple_search, viewGroup, false);
            searchItemHolder.titleView = view.findViewById(R.id.textview);
            searchItemHolder.helpView = view.findViewById(R.id.textview_help);
            searchItemHolder.iconView = view.findViewById(R.id.imageview);
            searchItemHolder.rowLayout = view.findViewById(R.id.main_layout);
            view.setTag(searchItemHolder);
        } else {
            searchItemHolder = (SearchItemHolder) view.getTag();
        }
        // The icon is always shown.
        searchItemHolder.iconView.setVisibility(View.VISIBLE);
        try {
            String title = ((SearchResult) this.items.get(i)).getTitle();
            String helpText = ((SearchResult) this.items.get(i)).getHelpText();
            // A null or empty help text hides its line (GONE), so the row shrinks to the
            // title only.
            if (helpText == null || helpText.equalsIgnoreCase("")) {
                searchItemHolder.helpView.setText("");
                searchItemHolder.helpView.setVisibility(View.GONE);
            } else {
                searchItemHolder.helpView.setText(helpText);
                searchItemHolder.helpView.setVisibility(View.VISIBLE);
            }
            searchItemHolder.titleView.setText(title);
        } catch (Exception e) {
            // Any failure while reading the result blanks the title and hides the help line, so a
            // recycled row never keeps another item's text.
            e.printStackTrace();
            searchItemHolder.titleView.setText("");
            searchItemHolder.helpView.setText("");
            searchItemHolder.helpView.setVisibility(View.GONE);
        }
        return view;
    }
}
