/*
 * Looks up the views of the settings_layout screen once, at construction, and exposes them as
 * public fields: a drawer with a toolbar and navigation view, five rows and three summary texts.
 * The constructor maps each id to a fixed slot, casts each slot into its field, tags the root with
 * this binding and marks it dirty. With no binding expressions, a rebind only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the settings_layout layout. It only finds views by id.
 */
public class SettingsLayoutBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final LinearLayout deleteAccountRow;
    public final DrawerLayout drawerLayout;
    public final LinearLayout foodPreferencesRow;
    public final LinearLayout ketoPhaseRow;
    public final TextView ketoPhaseSummary;
    public final LinearLayout languageRow;
    public final TextView languageSummary;
    public final NavigationView nv;
    public final LinearLayout themeRow;
    public final TextView themeSummary;
    public final Toolbar toolbar;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final RelativeLayout mRoot;
    /**
     * -1 sets every bit, so the binding counts as pending from the moment it exists; invalidateAll
     * narrows the flags to the single bit 0x1, and executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.food_preferences_row, 3);
        sViewsWithIds.put(R.id.language_row, 4);
        sViewsWithIds.put(R.id.language_summary, 5);
        sViewsWithIds.put(R.id.theme_row, 6);
        sViewsWithIds.put(R.id.theme_summary, 7);
        sViewsWithIds.put(R.id.keto_phase_row, 8);
        sViewsWithIds.put(R.id.keto_phase_summary, 9);
        sViewsWithIds.put(R.id.delete_account_row, 10);
        sViewsWithIds.put(R.id.nv, 11);
    }

    public SettingsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private SettingsLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there are no observable values for the binding to watch.
        super(bindingComponent, root, 0);
        // Slot numbers must match the static block, e.g. R.id.keto_phase_summary is put at 9 and
        // read from bindings[9] as a TextView; an array of 12 covers slots 0 to 11. Changing an
        // index in only one place puts the wrong view in a field or throws ClassCastException.
        this.drawerLayout = (DrawerLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.foodPreferencesRow = (LinearLayout) bindings[3];
        this.languageRow = (LinearLayout) bindings[4];
        this.languageSummary = (TextView) bindings[5];
        this.themeRow = (LinearLayout) bindings[6];
        this.themeSummary = (TextView) bindings[7];
        this.ketoPhaseRow = (LinearLayout) bindings[8];
        this.ketoPhaseSummary = (TextView) bindings[9];
        this.deleteAccountRow = (LinearLayout) bindings[10];
        this.nv = (NavigationView) bindings[11];
        this.mRoot = (RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, which is how
        // DataBindingUtil.getBinding later finds the binding from the root view.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs last, so the flag is set and the rebind requested only once every field has been
        // assigned.
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The flag is set under the instance lock, but requestRebind runs outside it and only
        // schedules executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // True while the bit set by invalidateAll remains, that is, until the scheduled
                // executeBindings has run.
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
