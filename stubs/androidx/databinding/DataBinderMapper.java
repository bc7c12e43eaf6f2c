// Stand-in for androidx.databinding.DataBinderMapper from the data binding runtime, which the
// registry does not serve. A mapper turns an inflated layout into its binding class; the app's
// cc.seltavik.com.chefchili.DataBinderMapperImpl is one.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library class, this stub declares no getLayoutId or convertBrIdToString.
 */
public abstract class DataBinderMapper {

    /**
     * Returns the binding for a layout inflated with a single root, or null when this mapper does
     * not know the layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * Returns the binding for a layout whose root is several views, or null.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * Mappers of the libraries this mapper's module depends on; they are asked when this one returns
     * null.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
