package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of ActivityArticleRecipesListBinding: the views of the activity_article_recipes_list layout
 * that the app reads.
 */
public abstract class ArticleRecipesBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    /**
     * Same shape as ArticleListBinding: one RecyclerView, assigned once here and final afterwards.
     */
    protected ArticleRecipesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
