/*
 * Holds the two views of the HTML opener layout, a link TextView and a WebView, as final fields;
 * HtmlOpenerLayoutBinding maps them from slots 1 and 2 of its bindings array and passes them to
 * the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of HtmlOpenerLayoutBinding: the views of the html_opener_layout layout that the app reads.
 */
public abstract class HtmlOpenerBinding extends ViewDataBinding {

    public final TextView linkText;
    public final WebView webView;

    protected HtmlOpenerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView linkText,
            WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.linkText = linkText;
        this.webView = webView;
    }
}
