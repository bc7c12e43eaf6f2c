/*
 * Shows a page passed in the launching intent. It logs an analytics screen named by bk_event_key,
 * titles the action bar from title, and loads url either as a URL or, when bk_has_file is false,
 * as an HTML string. initArguments runs first, and when AppSession.state is 0 after refresh it
 * restarts the session and finishes before any layout is inflated.
 */
package cc.seltavik.com.chefchili.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.HtmlOpenerBinding;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

public class HtmlOpener extends BaseDrawerActivity {
    private Bundle extras;
    private HtmlOpenerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(initArguments()) return;
        bindLayout();
        setupWebView();
    }

    private boolean initArguments() {
        AppSession.refresh();
        // Returning true tells onCreate to stop, so bindLayout and setupWebView never run on this
        // path.
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        // The launching intent must carry extras: bk_event_key, title, url and bk_has_file are all
        // read from them.
        extras = getIntent().getExtras();
        AnalyticsTracker.getInstance(this).logScreen(
                extras.getString("bk_event_key"));
        return false;
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.html_opener_layout);
    }

    private void setupWebView() {
        AppUtils.applySavedLocale(getBaseContext());
        setupActionBarTitle(extras.getString("title"));

        // make links clickable
        binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());

        // set transparent background for webview
        try {
            // setLayerType is looked up by reflection. If the method is absent the step is skipped
            // silently, other failures are printed, and loading continues either way.
            binding.webView.getClass().getMethod("setLayerType", int.class, Paint.class)
                    .invoke(binding.webView, View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.webView.setBackgroundColor(Color.TRANSPARENT);

        // allow loading local app files
        binding.webView.getSettings().setAllowContentAccess(true);
        binding.webView.getSettings().setAllowFileAccess(true);

        // load file or raw html
        boolean hasFile = extras.getBoolean("bk_has_file", false);
        // With bk_has_file false, the url extra holds the markup itself and is loaded as UTF-8
        // text/html with a null base URL.
        String url = extras.getString("url");
        if(hasFile)
            binding.webView.loadUrl(url);
        else
            binding.webView.loadDataWithBaseURL(null, url,
                    "text/html", "UTF-8", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
