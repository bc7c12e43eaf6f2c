/*
 * Carries the know-how screen's page indicator, skip button and ViewPager as final fields.
 * KnowHowFragmentBinding supplies them from slots 2, 3 and 1 of its bindings array, following this
 * constructor's alphabetical parameter order rather than the layout's order.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Base of KnowHowFragmentBinding: the views of the know_how_fragment layout that the app reads.
 */
public abstract class KnowHowBinding extends ViewDataBinding {

    public final TabLayout pageIndicator;
    public final Button skipButton;
    public final ViewPager viewPager;

    protected KnowHowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TabLayout pageIndicator,
            Button skipButton,
            ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.pageIndicator = pageIndicator;
        this.skipButton = skipButton;
        this.viewPager = viewPager;
    }
}
