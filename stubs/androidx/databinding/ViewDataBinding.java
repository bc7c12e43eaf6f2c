// Stand-in for androidx.databinding.ViewDataBinding from the data binding runtime, which the
// registry does not serve. The app's bindings bind no expressions: they find views by id
// (mapBindings), keep a dirty flag, and run executeBindings once after a rebind is requested.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /** Root view of each live binding, so a binding can be found from its view. */
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View mRoot;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Marks every binding of this layout dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** True while some binding has changed since executeBindings last ran. */
    public abstract boolean hasPendingBindings();

    /** Brings the views up to date with the bound values. */
    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling thread, if there are any. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules executePendingBindings on the root view's thread; repeated requests run once. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // This posts with View.post; the data binding runtime waits for the next frame through
        // Choreographer on API 16 and above.
        mRoot.post(mRebindRunnable);
    }

    /** Records this binding as the binding of the given root view. */
    protected void setRootTag(View view) {
        synchronized (BINDINGS) {
            BINDINGS.put(view, this);
        }
    }

    static ViewDataBinding getBinding(View view) {
        synchronized (BINDINGS) {
            return BINDINGS.get(view);
        }
    }

    /**
     * Walks the view tree under root and returns numBindings slots: slot 0 holds the root, and each
     * view whose id is a key of viewsWithIds goes into the slot that id maps to (the first such view
     * found, depth first). Slots whose id is not in the tree stay null.
     */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // includes is ignored here. The data binding runtime also fills slots for included layouts
        // and for views tagged binding_N.
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int id = view.getId();
        if (id != View.NO_ID && viewsWithIds != null) {
            int index = viewsWithIds.get(id, -1);
            if (index > 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /**
     * Describes layouts included with &lt;include&gt; that have bindings of their own. No layout of
     * the app includes one, so callers pass null.
     */
    protected static class IncludedLayouts {
    }
}
