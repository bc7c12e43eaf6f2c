package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.SearchLayoutBinding;
import app.dialog.SearchFragment;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * The search screen (drawer item nav_search): holds SearchFragment, which finds recipes or
 * ingredients and opens the one tapped, above the banner.
 */
public class SearchActivity extends BaseDrawerActivity {
    private SearchLayoutBinding binding;
    private SearchFragment searchFragment;
    /**
     * 101 while the fragment waits for the microphone permission it asked for through this
     * activity; the answer is then handed to it.
     */
    private int permissionRequestCode;

    public void setPermissionRequestCode(int requestCode) {
        this.permissionRequestCode = requestCode;
    }

    /**
     * The banner makes room while the keyboard is open (an ad-free user's banner area keeps its
     * zero height).
     */
    public void setKeyboardVisible(boolean visible) {
        binding.adView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result the fragment asked for is passed on. The code goes back to 0 first, so a
        // later result for another request never reaches it.
        if (permissionRequestCode == 101 && searchFragment != null) {
            permissionRequestCode = 0;
            searchFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.search_layout);
        setupActionBarTitle(getString(R.string.nav_search_text));
        setupAdView();
        // After a recreation the fragment manager restores the fragment itself, so it is looked up
        // first to keep a second copy from being added.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_container);
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.search_container, searchFragment).commit();
        }
        AnalyticsTracker.getInstance(this).logScreen("Search page");
    }
}
