// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its steps one after another.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Each step is shown when the one before it is dismissed. */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.shownListener = listener;
        return this;
    }

    public MaterialShowcaseSequence setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.dismissedListener = listener;
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    /**
     * No single-use record is kept, so each start() shows every step again from the first; the
     * public class can skip a sequence already seen once singleUse is set.
     */
    public void start() {
        position = 0;
        showNext();
    }

    private void showNext() {
        if (position >= items.size() || activity.isFinishing()) {
            return;
        }
        MaterialShowcaseView view = items.get(position);
        view.onDismissed = () -> {
            if (dismissedListener != null) {
                dismissedListener.onDismiss(view, position);
            }
            position++;
            showNext();
        };
        view.show(activity, config != null ? config.delay : 0);
        if (shownListener != null) {
            shownListener.onShow(view, position);
        }
    }

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
