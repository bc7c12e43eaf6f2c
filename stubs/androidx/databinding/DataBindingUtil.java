// Stand-in for androidx.databinding.DataBindingUtil from the data binding runtime, which the
// registry does not serve. Inflates a layout and hands its root view to the mappers, which check
// the root's "layout/NAME_0" tag and build the binding class for that layout.
//
// Registration: the data binding compiler would generate a merged mapper into the app that names
// the app's own mapper. Here that list is written out below: the app's
// cc.seltavik.com.chefchili.DataBinderMapperImpl, followed by the mappers it reports through
// collectDependencies(). Nothing has to be registered at start-up.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {

    private static List<DataBinderMapper> sMappers;

    private DataBindingUtil() {
    }

    /**
     * Sets the activity's content to the layout and returns the binding of its root view.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        return bindToAddedView(contentView, 0, layoutId);
    }

    /**
     * Inflates the layout, attaching it to parent when attachToParent is true, and returns the
     * binding of the inflated root.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedView(parent, startChildren, layoutId);
        }
        return bind(view, layoutId);
    }

    /**
     * Returns the binding that was built for this root view, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    private static <T extends ViewDataBinding> T bindToAddedView(ViewGroup parent, int startChildren, int layoutId) {
        // More than one added root, as from a merge layout, throws here, unlike the data binding
        // runtime, which binds all the added views together.
        if (parent.getChildCount() - startChildren != 1) {
            throw new IllegalStateException("The layout must inflate exactly one root view");
        }
        return bind(parent.getChildAt(startChildren), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            List<DataBinderMapper> list = new ArrayList<>();
            addMapper(list, new cc.seltavik.com.chefchili.DataBinderMapperImpl());
            sMappers = list;
        }
        return sMappers;
    }

    private static void addMapper(List<DataBinderMapper> list, DataBinderMapper mapper) {
        for (DataBinderMapper known : list) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        list.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(list, dependency);
        }
    }
}
