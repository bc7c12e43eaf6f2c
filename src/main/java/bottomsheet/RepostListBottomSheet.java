/*
 * Builds the repost reasons sheet in code, with no layout file. It is a vertical list whose first
 * row is a title, followed by one bulleted line for each message in the
 * "channel_repost_message_list" argument.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * Lists why a post (or channel) was sent back for a repost, from the
 * "channel_repost_message_list" argument, which may be null.
 */
public class RepostListBottomSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels, e.g. 32 px at a density of 2.0; the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.text_repost_reasons);
        list.addView(title);
        // Missing arguments and a missing list both leave only the title shown.
        ArrayList<String> messages = getArguments() == null ? null : getArguments().getStringArrayList("channel_repost_message_list");
        if (messages != null) {
            for (String message : messages) {
                TextView item = new TextView(inflater.getContext());
                item.setText("• " + message);
                list.addView(item);
            }
        }
        return list;
    }
}
