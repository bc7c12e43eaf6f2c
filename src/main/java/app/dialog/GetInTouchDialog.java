/*
 * A bottom sheet of four social-link rows. Each row's click handler passes one fixed web address
 * to openUrl, which opens it with AppUtils.openCustomTab using the fragment's current context.
 * onAttach requires the host context to implement GetInTouchListener and fails the attach
 * otherwise. newInstance only builds a fragment with no arguments.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class GetInTouchDialog extends BottomSheetDialogFragment {

    private GetInTouchListener listener;

    private void openFacebook(View v) {
        String url = "https://www.facebook.com/profile.php?id=100000000000000";
        openUrl(url);
    }

    private void openTwitter(View v) {

        String url = "https://twitter.com/SampleCompany";
        openUrl(url);
    }
    private void openInstagram(View v) {

        String url = "https://www.instagram.com/sample_recipes/";
        openUrl(url);
    }
    private void openTumblr(View v) {

        String url = "https://sampleblog.example/";
        openUrl(url);
    }

    public interface GetInTouchListener {
    }
    public static GetInTouchDialog newInstance() {

        GetInTouchDialog fragment = new GetInTouchDialog();
        return fragment;
    }

    private void openUrl(String url) {
        AppUtils.openCustomTab(getContext(), url);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that lacks the interface makes the attach fail at once with a
            // ClassCastException, rather than failing at some later use. The new message includes
            // the host's own string form.
            listener = (GetInTouchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the sheet itself.
        View view = inflater.inflate(R.layout.get_in_touch_dialog, container, false);

        LinearLayout fbBtn = view.findViewById(R.id.fbBtn);
        LinearLayout twitterBtn = view.findViewById(R.id.twitterBtn);
        LinearLayout instaBtn = view.findViewById(R.id.instaBtn);
        LinearLayout tumblrBtn = view.findViewById(R.id.tumblrBtn);

        // Each lambda passes the clicked row on, but the open methods use only their own fixed
        // address and ignore it.
        fbBtn.setOnClickListener(v -> openFacebook(v));
        twitterBtn.setOnClickListener(v -> openTwitter(v));
        instaBtn.setOnClickListener(v -> openInstagram(v));
        tumblrBtn.setOnClickListener(v -> openTumblr(v));

        return view;
    }
}
