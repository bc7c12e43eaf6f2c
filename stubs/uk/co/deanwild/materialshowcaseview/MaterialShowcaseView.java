// Stand-in for MaterialShowcaseView: an overlay on the activity's decor view that dims all but the target and shows the step's texts.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The texts sit below the target when it is in the upper half of the screen, else above it. */
public class MaterialShowcaseView extends FrameLayout {
    private final Paint mask = new Paint();
    private final Rect target = new Rect();
    private final LinearLayout content;
    private final TextView title;
    private final TextView text;
    private final TextView dismiss;
    private View targetView;
    private boolean dismissOnTouch;
    private boolean targetTouchable;
    Runnable onDismissed;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        // The mask colour is fixed in this stub; the public Builder lets it be changed with
        // setMaskColour.
        mask.setColor(0xDD000000);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(22);
        text = new TextView(context);
        text.setTextSize(16);
        dismiss = new TextView(context);
        dismiss.setTextSize(18);
        dismiss.setPadding(0, pad, 0, 0);
        dismiss.setOnClickListener(v -> hide());
        content.addView(title);
        content.addView(text);
        content.addView(dismiss);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The overlay is added in one step once the delay has passed, with no fade-in; the public view
     * fades in.
     */
    void show(Activity activity, long delay) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }, delay);
    }

    /**
     * Removal here is immediate, with no fade-out animation as in the public view.
     */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null) {
                onDismissed.run();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        target.setEmpty();
        if (targetView != null && targetView.isShown()) {
            int[] at = new int[2];
            int[] own = new int[2];
            targetView.getLocationInWindow(at);
            getLocationInWindow(own);
            target.set(at[0] - own[0], at[1] - own[1],
                    at[0] - own[0] + targetView.getWidth(), at[1] - own[1] + targetView.getHeight());
        }
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        boolean below = target.centerY() < (bottom - top) / 2;
        params.gravity = below ? Gravity.TOP : Gravity.BOTTOM;
        params.topMargin = below ? target.bottom : 0;
        params.bottomMargin = below ? 0 : (bottom - top) - target.top;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (target.isEmpty()) {
            canvas.drawRect(0, 0, w, h, mask);
            return;
        }
        canvas.drawRect(0, 0, w, target.top, mask);
        canvas.drawRect(0, target.bottom, w, h, mask);
        canvas.drawRect(0, target.top, target.left, target.bottom, mask);
        canvas.drawRect(target.right, target.top, w, target.bottom, mask);
    }

    /** A touch on the target goes on to it when it is touchable; any other touch is kept here. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (targetTouchable && target.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /**
     * Only some of the public Builder's setters are here: there is no singleUse, so a step is
     * shown again on every run, and there is no setDelay, since the delay comes only from the
     * sequence's ShowcaseConfig.
     */
    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.targetView = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.title.setText(text);
            return this;
        }

        public Builder setTitleTextColor(int color) {
            view.title.setTextColor(color);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.text.setText(text);
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.text.setTextColor(color);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.dismiss.setTextColor(color);
            return this;
        }

        public Builder setDismissStyle(Typeface typeface) {
            view.dismiss.setTypeface(typeface);
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            view.targetTouchable = targetTouchable;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** The target is always shown as a rectangle here. */
        public Builder withRectangleShape() {
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
