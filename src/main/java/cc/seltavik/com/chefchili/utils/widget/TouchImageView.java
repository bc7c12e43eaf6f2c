/*
 * Moves the image through one Matrix. fitImage resets it to fit and centre whenever the size or
 * the drawable changes, the scale detector scales it around the fingers' focus, and one-finger
 * moves translate it. After each scale or drag step, keepInside pulls the image back so no gap
 * opens on an axis where it is larger than the view. The scale detector keeps zoom between 1 and
 * MAX_ZOOM.
 */
package cc.seltavik.com.chefchili.utils.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image fits the view and can be zoomed with two fingers (up to 4 times) and
 * moved with one while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * zoom is measured relative to fitScale, so the image's real scale is fitScale * zoom;
     * fitImage resets both.
     */
    private float zoom = 1f;
    private float fitScale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so zoom * factor stays between 1 and 4. At zoom 3, a gesture
                // factor of 1.5 is cut to 4/3, which gives zoom 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor too, before this view's fields are set.
        if (scaleDetector != null) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, and drags are skipped while it reports a pinch, so the
        // two gestures never move the image together.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch.set(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            // The move is the finger's offset since the last event: dragging 10 pixels right adds
            // 10 to the translation before keepInside may take it back.
            imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
            lastTouch.set(event.getX(), event.getY());
            keepInside();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // The finger left on the screen carries on the drag from its own position.
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastTouch.set(event.getX(remaining), event.getY(remaining));
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /** Scales the image to fit the view, centred, and resets the zoom. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Without a drawable, a laid-out size or an intrinsic size there is nothing to scale, so
        // the matrix stays as it is.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        zoom = 1f;
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Moves the image back so that it covers the view where it is larger, and centres it where smaller. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = fitScale * zoom;
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float dx = correction(values[Matrix.MTRANS_X], imageWidth, getWidth());
        float dy = correction(values[Matrix.MTRANS_Y], imageHeight, getHeight());
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private static float correction(float position, float imageSize, float viewSize) {
        // For a 1000-pixel view, a 600-pixel image is centred at 200. A 2000-pixel image at -100
        // stays where it is, at 50 it moves back to 0, and at -1200 it moves to -1000 so that its
        // far edge meets the view's edge.
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - position;
        }
        if (position > 0) {
            return -position;
        }
        if (position + imageSize < viewSize) {
            return viewSize - imageSize - position;
        }
        return 0;
    }
}
