/*
 * Exposes seven views of a list screen with a navigation drawer as public final fields, set once
 * at construction. A subclass supplies the views after finding them. The constructor passes
 * bindingComponent, root and localFieldCount straight to ViewDataBinding before it stores each
 * view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of ActivityAppliancesListBinding: the views of the activity_applances_list layout that the
 * app reads.
 */
public abstract class AppliancesListBinding extends ViewDataBinding {

    public final ImageView backgroundImage;
    public final DrawerLayout drawerLayout;
    public final TextView emptyView;
    public final NavigationView navigationView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * Views arrive in alphabetical order of their field names. No argument is checked, so a null
     * passed in stays null in the matching field and shows up only when a caller uses it.
     */
    protected AppliancesListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView backgroundImage,
            DrawerLayout drawerLayout,
            TextView emptyView,
            NavigationView navigationView,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.drawerLayout = drawerLayout;
        this.emptyView = emptyView;
        this.navigationView = navigationView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
