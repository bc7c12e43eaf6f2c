package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.HomeAboutYouActivityBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Asks the height and weight that the calorie and activity screens need, before the drawer
 * opens them (request 1920). Saving answers RESULT_OK, after the Google Fit question when the
 * extra "bk_need_fit_access" asks for it; leaving without saving answers RESULT_CANCELED.
 */
public class AboutYouActivity extends BaseDrawerActivity {
    private HomeAboutYouActivityBinding binding;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.home_about_you_activity);
        prefs = GlobalApplication.getAppPreferences(this);
        setupActionBarTitle(getString(R.string.about_you_title));
        // A saved 0 means none given, and those fields stay empty.
        BmiCalculator.showSaved(binding.heightInput, prefs.getFloat("sp_user_height", 0));
        BmiCalculator.showSaved(binding.weightInput, prefs.getFloat("sp_user_weight", 0));
        binding.saveButton.setOnClickListener(v -> save());
        AnalyticsTracker.getInstance(this).logScreen("About you page");
    }

    private void save() {
        float height = BmiCalculator.readPositive(binding.heightInput);
        float weight = BmiCalculator.readPositive(binding.weightInput);
        // Both fields are read before this check, so each invalid one gets its error mark.
        if (height <= 0 || weight <= 0) {
            return;
        }
        BmiCalculator.saveHeightWeight(prefs, height, weight);
        // Set before the Fit question, so RESULT_OK stands even when that dialog is cancelled.
        setResult(RESULT_OK);
        if (getIntent().getBooleanExtra("bk_need_fit_access", false)) {
            // finish waits for the dialog to close, and cancel and allow both close it.
            CaloriesActivity.showFitPermission(this, prefs, dialog -> finish());
        } else {
            finish();
        }
    }
}
