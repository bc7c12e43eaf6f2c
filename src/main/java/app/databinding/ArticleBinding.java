/*
 * Holds eleven views of an article card as public final fields. ArticleRecipeCardviewBinding finds
 * them by id, casts each slot of its bindings array and passes them here. The constructor hands
 * the first three arguments to ViewDataBinding and then stores each view once.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ArticleRecipeCardviewBinding: the views of the article_recipe_cardview layout that the
 * app reads.
 */
public abstract class ArticleBinding extends ViewDataBinding {

    public final Button actionButton;
    public final ImageView articleImage;
    public final TextView bodyText;
    public final View footerSpace;
    public final View footerView;
    public final TextView headerText;
    public final TextView labelText;
    public final ImageView likeButton;
    public final TextView likeText;
    public final View titleDivider;
    public final TextView titleText;

    /**
     * Arguments run in alphabetical field order, so the subclass reorders its index-based array:
     * actionButton is slot 9, articleImage 2, bodyText 6, footerSpace 11, headerText 1 and
     * titleText 4. footerSpace, footerView and titleDivider share the View type, so mixing them up
     * would still compile.
     */
    protected ArticleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button actionButton,
            ImageView articleImage,
            TextView bodyText,
            View footerSpace,
            View footerView,
            TextView headerText,
            TextView labelText,
            ImageView likeButton,
            TextView likeText,
            View titleDivider,
            TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.articleImage = articleImage;
        this.bodyText = bodyText;
        this.footerSpace = footerSpace;
        this.footerView = footerView;
        this.headerText = headerText;
        this.labelText = labelText;
        this.likeButton = likeButton;
        this.likeText = likeText;
        this.titleDivider = titleDivider;
        this.titleText = titleText;
    }
}
