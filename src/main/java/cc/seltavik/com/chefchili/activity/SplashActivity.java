package cc.seltavik.com.chefchili.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.ActivitySplashBinding;
import app.dialog.LanguageSelectDialog;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * The launcher. With a language module in place ("sp_module_extracted") it opens the login page,
 * HomeLoginActivity, which passes a signed-in user on to Home (or to the food-preference setup)
 * and offers a new one sign-in, guest or skip. Otherwise
 * the language is asked first (LanguageSelectDialog, which cannot be cancelled from here), or, when
 * it was asked before, the module of the saved language is loaded again through LanguageLoader.
 * LanguageLoader comes back here through AppUtils.getLaunchIntent once the module is unpacked.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String LANGUAGE_DIALOG_TAG = "langSelection";

    private ActivitySplashBinding binding;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        prefs = GlobalApplication.getPreferences(this);
        // An unpacked module comes first. When neither flag is set nothing happens here, and
        // onResume shows the language dialog.
        if (prefs.getBoolean("sp_module_extracted", false)) {
            openHome();
        } else if (prefs.getBoolean("is_language_preference_asked", false)) {
            openLanguageLoader();
        }
    }

    /**
     * LanguageLoader sets "destroySplash" when the module it was started for from here could not
     * be had; the splash then closes too. While no language was asked (the first run, or back from
     * a failed load that the dialog started) the language dialog is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so the next launch is not closed at once.
        if (prefs.getBoolean("destroySplash", false)) {
            prefs.edit().putBoolean("destroySplash", false).apply();
            finish();
        } else if (!prefs.getBoolean("sp_module_extracted", false)
                && !prefs.getBoolean("is_language_preference_asked", false)) {
            showLanguageDialog();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeLoginActivity.class));
        // The splash closes on the way to the login page, so Back does not return to it.
        finish();
    }

    private void showLanguageDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // onResume runs on every return, and a recreated activity gets the dialog back by itself.
        // The tag check keeps a second dialog from stacking on the first.
        if (fragmentManager.findFragmentByTag(LANGUAGE_DIALOG_TAG) != null) {
            return;
        }
        LanguageSelectDialog languageDialog = new LanguageSelectDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_from_splash", true);
        languageDialog.setArguments(arguments);
        languageDialog.show(fragmentManager, LANGUAGE_DIALOG_TAG);
    }

    /**
     * The saved language's module, with the extras LanguageLoader and DbInitTask read. The splash
     * stays open below it, so that "destroySplash" can close it.
     */
    private void openLanguageLoader() {
        String pathPart = prefs.getString("sp_selected_app_language_path_part", null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_splash", true);
        bundle.putString("sp_selected_app_language", prefs.getString("sp_selected_app_language", null));
        bundle.putString("sp_selected_app_language_path_part", pathPart);
        bundle.putString("sp_selected_app_language_locale", prefs.getString("sp_selected_app_language_locale", null));
        // The module key is the language's path part.
        bundle.putString("bk_language_module_key", pathPart);
        // The installed app's version code, or 0 when the package lookup fails.
        bundle.putInt("sp_module_extracted_version", getVersionCode());
        Intent intent = new Intent(this, LanguageLoader.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
