/*
 * Keeps two views, a TextView and a RecyclerView, as final fields. A subclass sets them once
 * through the protected constructor after ViewDataBinding is initialized. Parameters come
 * alphabetically, emptyView before recyclerView.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of ActivityLanguageLoaderBinding: the views of the activity_language_loader layout that the
 * app reads.
 */
public abstract class LanguageLoaderBinding extends ViewDataBinding {

    public final TextView emptyView;
    public final RecyclerView recyclerView;

    protected LanguageLoaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView emptyView,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }
}
