/*
 * Exposes eight views of a list screen with a drawer and toolbar as public final fields. A
 * subclass passes in the views it has found. The constructor first hands bindingComponent, root
 * and localFieldCount to ViewDataBinding, then stores each view, and the fields are never
 * reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of ListScreenBinding: the views of the courses_list_layout layout that the app reads.
 */
public abstract class BaseListScreenBinding extends ViewDataBinding {

    public final LinearLayout adView;
    public final ImageView bg;
    public final DrawerLayout drawerLayout;
    public final NavigationView nv;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView title;
    public final Toolbar toolbar;

    /**
     * Views come in alphabetical order of field name, not layout order, and each is stored as
     * given without null checks. localFieldCount goes to ViewDataBinding unchanged.
     */
    protected BaseListScreenBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout adView,
            ImageView bg,
            DrawerLayout drawerLayout,
            NavigationView nv,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            TextView title,
            Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.bg = bg;
        this.drawerLayout = drawerLayout;
        this.nv = nv;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.title = title;
        this.toolbar = toolbar;
    }
}
