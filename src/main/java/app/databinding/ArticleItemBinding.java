/*
 * Keeps six views of an article card as public final fields, filled once by ArticleCardviewBinding
 * through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ArticleCardviewBinding: the views of the article_cardview layout that the app reads.
 */
public abstract class ArticleItemBinding extends ViewDataBinding {

    public final ImageView articleImage;
    public final TextView descriptionText;
    public final TextView labelText;
    public final TextView readMoreText;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Parameters are in alphabetical field order, which differs from the id-array order:
     * ArticleCardviewBinding passes slot 1 as articleImage, 5 as descriptionText, 2 as labelText
     * and 3 as titleText. Five of them are TextView, so a wrong order still compiles.
     */
    protected ArticleItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView articleImage,
            TextView descriptionText,
            TextView labelText,
            TextView readMoreText,
            TextView subtitleText,
            TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.articleImage = articleImage;
        this.descriptionText = descriptionText;
        this.labelText = labelText;
        this.readMoreText = readMoreText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
