/*
 * Bottom sheet with three radio options for theme mode. onCreateView calls initPrefs, inflate,
 * bindViews and then setupListeners: preferences must exist before bindViews reads them, and
 * listeners come after the initial check so that setting it runs no handler. Each option writes
 * "is_theme_system_default" and "sp_theme_mode" (0 system, 1 light, 2 dark). Light and dark also
 * set the application's dark-mode flag, and all three then call applyThemeMode. The host must
 * implement ThemeSelectListener.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ThemeSelectDialog extends BottomSheetDialogFragment {

    private ThemeSelectListener listener;
    private android.content.SharedPreferences prefs;
    private android.content.SharedPreferences.Editor prefsEditor;
    private RadioGroup themeRadioGroup;
    private RadioButton systemDefaultButton;
    private RadioButton lightButton;
    private RadioButton darkButton;
    private BaseDrawerActivity settingsHelper;



    private void initPrefs() {
        settingsHelper = new BaseDrawerActivity();
        prefs = GlobalApplication.getPreferences(getContext());
        prefsEditor = prefs.edit();
    }



    private void setupListeners() {
        // A checked change is forwarded to performClick, so picking through the group runs the
        // same handler as a direct click.
        themeRadioGroup.setOnCheckedChangeListener((group, resId) -> checkRadio(group, resId));
        systemDefaultButton.setOnClickListener(v -> onSystemDefaultSelected(v));
        lightButton.setOnClickListener(v -> onLightSelected(v));
        darkButton.setOnClickListener(v -> onDarkSelected(v));
    }


    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.theme_select_layout, container, false);
    }

    // Forwards a checked change to the button's own click handler
    private static void checkRadio(RadioGroup radioGroup, int resId) {
        // resId is the newly checked button's id within the group.
        RadioButton radioButton = radioGroup.findViewById(resId);
        radioButton.performClick();
    }

    private void onSystemDefaultSelected(View v) {

        prefsEditor.putBoolean("is_theme_system_default", true)
                .putInt("sp_theme_mode", 0)
                .apply();

        settingsHelper.applyThemeMode(prefs, getContext());


    }

    private void onLightSelected(View v) {

        prefsEditor.putBoolean("is_theme_system_default", false)
                .putInt("sp_theme_mode", 1)
                .apply();

        GlobalApplication.getInstance().setDarkModeEnabled(false);
        // The flag is set before applyThemeMode runs, so the theme is applied with the new value.
        settingsHelper.applyThemeMode(prefs, getContext());


    }

    private void onDarkSelected(View v) {

        prefsEditor.putBoolean("is_theme_system_default", false)
                .putInt("sp_theme_mode", 2)
                .apply();

        GlobalApplication.getInstance().setDarkModeEnabled(true);
        settingsHelper.applyThemeMode(prefs, getContext());

    }

    private void bindViews(View view) {

        themeRadioGroup = view.findViewById(R.id.theme_radio_group);
        systemDefaultButton = view.findViewById(R.id.theme_system_default);
        lightButton = view.findViewById(R.id.theme_lite);
        darkButton = view.findViewById(R.id.theme_dark);

        // Defaults to true, so on first open the system-default option is shown.
        boolean systemDefault = prefs.getBoolean("is_theme_system_default", true);


        if (systemDefault) {
            // sp_theme_mode is rewritten to match the option shown, using the same 0/1/2 values as
            // the click handlers.
            prefsEditor.putInt("sp_theme_mode", 0).apply();
            systemDefaultButton.setChecked(true);
        } else {
            // Read only when not following the system; a missing key means light, mode 1.
            boolean darkMode = prefs.getBoolean("is_dark_mode_enabled", false);
            if (darkMode) {
                prefsEditor.putInt("sp_theme_mode", 2).apply();
                darkButton.setChecked(true);
            } else {
                prefsEditor.putInt("sp_theme_mode", 1).apply();
                lightButton.setChecked(true);
            }
        }
    }

    public interface ThemeSelectListener {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ThemeSelectListener) context;
        } catch (ClassCastException e) {
            // A host without ThemeSelectListener fails the attach immediately.
            throw new ClassCastException(context + " must implement BottomSheetThemeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        initPrefs();

        View view = inflateLayout(inflater, container);

        bindViews(view);

        setupListeners();

        return view;
    }
}
