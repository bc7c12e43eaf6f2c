/*
 * Stores the promo layout's two ImageViews as final fields. LumenPromoBindingImpl passes
 * closeButton from slot 2 and promoImage from slot 1, so this parameter order, not the layout
 * order, decides which slot lands in which field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of LumenPromoBindingImpl: the views of the lumen_promo layout that the app reads.
 */
public abstract class LumenPromoBinding extends ViewDataBinding {

    public final ImageView closeButton;
    public final ImageView promoImage;

    protected LumenPromoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView closeButton,
            ImageView promoImage) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.promoImage = promoImage;
    }
}
