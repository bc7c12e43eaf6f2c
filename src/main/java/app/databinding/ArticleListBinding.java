package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of ActivityArticleListBinding: the views of the activity_article_list layout that the app
 * reads.
 */
public abstract class ArticleListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    /**
     * The field is final, so the RecyclerView passed in by the subclass stays fixed for the life
     * of the binding.
     */
    protected ArticleListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
