/*
 * Exposes the login screen's views as final fields: four text views, four buttons, a login
 * progress bar, two linear layouts and three numbered step pairs of progress bar and result image.
 * Only a subclass can build it, through the protected constructor, which initializes
 * ViewDataBinding and then stores each reference unchanged. No values are bound here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ActivityHomeLoginBinding: the views of the activity_home_login layout that the app
 * reads.
 */
public abstract class HomeLoginBinding extends ViewDataBinding {

    public final TextView appNameText;
    public final TextView byLineText;
    public final Button deletedAccountLoginButton;
    public final Button guestLoginButton;
    public final TextView loginMessageText;
    public final LinearLayout loginOptionsLayout;
    public final ProgressBar loginProgress;
    public final LinearLayout loginStepsLayout;
    public final Button primaryLoginButton;
    public final Button skipButton;
    /**
     * The step fields pair up by number, a ProgressBar and an ImageView for each of 101, 102 and
     * 103; passing the 102 views in the 101 slots still compiles but shows one step's progress on
     * another.
     */
    public final ProgressBar step101Progress;
    public final ImageView step101Result;
    public final ProgressBar step102Progress;
    public final ImageView step102Result;
    public final ProgressBar step103Progress;
    public final ImageView step103Result;
    public final TextView trademarkText;

    /**
     * Parameters follow the fields' alphabetical order, not the layout's, and the types alone
     * don't catch a swap between two views of the same type, such as skipButton and
     * primaryLoginButton.
     */
    protected HomeLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView appNameText,
            TextView byLineText,
            Button deletedAccountLoginButton,
            Button guestLoginButton,
            TextView loginMessageText,
            LinearLayout loginOptionsLayout,
            ProgressBar loginProgress,
            LinearLayout loginStepsLayout,
            Button primaryLoginButton,
            Button skipButton,
            ProgressBar step101Progress,
            ImageView step101Result,
            ProgressBar step102Progress,
            ImageView step102Result,
            ProgressBar step103Progress,
            ImageView step103Result,
            TextView trademarkText) {
        // localFieldCount is passed straight through as the number of observable fields the base
        // tracks.
        super(bindingComponent, root, localFieldCount);
        this.appNameText = appNameText;
        this.byLineText = byLineText;
        this.deletedAccountLoginButton = deletedAccountLoginButton;
        this.guestLoginButton = guestLoginButton;
        this.loginMessageText = loginMessageText;
        this.loginOptionsLayout = loginOptionsLayout;
        this.loginProgress = loginProgress;
        this.loginStepsLayout = loginStepsLayout;
        this.primaryLoginButton = primaryLoginButton;
        this.skipButton = skipButton;
        this.step101Progress = step101Progress;
        this.step101Result = step101Result;
        this.step102Progress = step102Progress;
        this.step102Result = step102Result;
        this.step103Progress = step103Progress;
        this.step103Result = step103Result;
        this.trademarkText = trademarkText;
    }
}
