/*
 * Holds six view references for an alert dialog layout in public final fields, so code using a
 * binding reads the dialog's title, message, description and two buttons directly instead of
 * looking each one up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of AlertDialogBinding: the views of the restart_download_dialog layout that the app reads.
 */
public abstract class AbstractAlertDialogBinding extends ViewDataBinding {

    public final TextView alertDesc;
    public final Button alertGetButton;
    public final TextView alertMsg;
    public final Button alertNotNowButton;
    public final TextView alertTitle;
    public final LinearLayout ll;

    /**
     * Takes the views by position after the three values meant for the base class; alertDesc,
     * alertMsg and alertTitle are all TextViews, so passing two of them in swapped order still
     * compiles but wires the wrong view into each field.
     */
    protected AbstractAlertDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView alertDesc,
            Button alertGetButton,
            TextView alertMsg,
            Button alertNotNowButton,
            TextView alertTitle,
            LinearLayout ll) {
        super(bindingComponent, root, localFieldCount);
        this.alertDesc = alertDesc;
        this.alertGetButton = alertGetButton;
        this.alertMsg = alertMsg;
        this.alertNotNowButton = alertNotNowButton;
        this.alertTitle = alertTitle;
        this.ll = ll;
    }
}
