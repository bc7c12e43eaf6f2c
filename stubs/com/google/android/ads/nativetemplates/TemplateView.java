// Stand-in for the native ads template's TemplateView: the view a native ad would fill (none ever comes).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only kept here; the real template fills its views from the ad.
        this.nativeAd = nativeAd;
        refreshAdLayout();
    }

    /** Lays the view out again, e.g. after its container's height changed. */
    public void refreshAdLayout() {
        requestLayout();
    }
}
