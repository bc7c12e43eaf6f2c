/*
 * Dialog listing the supported languages, built from R.array.language_list via LanguageMap, with
 * the device language placed first. onActivityCreated reads the "is_from_splash" argument and the
 * stored locale, builds and sorts the list, and binds LanguageAdapter. A row tap runs a shrink
 * animation whose LanguageSelectCallback calls switchLanguage. Choosing a language other than the
 * stored one starts LanguageLoader with the choice in the intent extras. Any dismissal is
 * forwarded to the DismissListener given through setListener, if one was set.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.os.ConfigurationCompat;

import app.adapter.LanguageAdapter;
import app.model.ContentSetting;
import app.sync.BackgroundTask;
import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.activity.LanguageLoader;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import config.LanguageMap;

import listener.DismissListener;

public class LanguageSelectDialog extends DialogFragment {

    private String selectedLocale;
    private SharedPreferences prefs;
    private DismissListener listener;
    private boolean fromSplash;
    private SharedPreferences.Editor prefsEditor;

    public void setListener(DismissListener dismissListener) {
        this.listener = dismissListener;
    }

    /**
     * Public wrapper over languageIdValue, the key used to sort the list.
     */
    public static Long boxLanguageId(ContentSetting languageSetting) {
        return languageIdValue(languageSetting);
    }


    private static Long languageIdValue(ContentSetting languageSetting) {
        // The "id" is the entry's sort order widened to a Long, so an order of 1 gives 1L.
        return (long) languageSetting.getSortOrder();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is added, and
        // super.onActivityCreated adds it, so this call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);


        if (getArguments() != null) {
            // Missing arguments, or a missing key, leave fromSplash false.
            fromSplash = getArguments().getBoolean("is_from_splash", false);
        }

        if (fromSplash) {
            // When opened from the splash, back presses and outside taps can't dismiss the dialog.
            setCancelable(false);
        }

        prefs = GlobalApplication.getPreferences(getActivity());
        prefsEditor = prefs.edit();

        // null means no language has been chosen yet. It controls the close button and is what
        // switchLanguage compares against.
        selectedLocale = prefs.getString(
                "sp_selected_app_language_locale",
                null);
        // Language code of the device's first locale, matched case-insensitively against each
        // entry's title.
        String deviceLanguage = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();

        final ArrayList<ContentSetting> languageList = new ArrayList<>();

        // Pre-incremented only for entries that don't match the device, so they get 3, 4, 5 and so
        // on in list order, while a device match gets 1. For codes a, b and c with b the device
        // language: a=3, b=1, c=4, sorted b, a, c.
        int sortOrder = 2;

        for (String code : getResources().getStringArray(R.array.language_list)) {
            // Codes that have no LanguageMap entry are skipped.
            ContentSetting languageSetting = (ContentSetting) LanguageMap.languages.get(code);

            if (languageSetting != null) {

                // The device language sorts first, the rest keep their list order
                int currentSortOrder =
                        languageSetting.getTitle().equalsIgnoreCase(deviceLanguage)
                                ? 1
                                : ++sortOrder;

                // A new ContentSetting carries the computed order, so the shared LanguageMap entry
                // is left unchanged.
                languageList.add(new ContentSetting(
                        languageSetting.getKey(),
                        languageSetting.getTitle(),
                        languageSetting.getImageUrl(),
                        languageSetting.getDetail(),
                        languageSetting.isPremium(),
                        languageSetting.isVisible(),
                        currentSortOrder
                ));
            }
        }
        // Ascending by sort order, so the device language, at 1, comes first.
        Collections.sort(languageList, Comparator.comparing(setting ->
                languageIdValue(setting)
        ));

        ImageView close = getView().findViewById(R.id.close);

        // On a first choice the close button is hidden, so a language has to be picked.
        if (selectedLocale == null) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);
        }

        close.setOnClickListener(v -> onCloseClicked(v));


        ListView languageListView = getView().findViewById(R.id.selection_list);
        languageListView.setAdapter(
                new LanguageAdapter(
                        getActivity(),
                        languageList,
                        selectedLocale,
                        deviceLanguage
                )
        );
        // Adapter and click handler share languageList, so a tapped position maps to the row
        // shown.
        languageListView.setOnItemClickListener((parent, view, position, id) -> onLanguageItemClick(languageListView, languageList, parent, view, position, id));


        final ImageView bgImage = getView().findViewById(R.id.bg);
        // Hidden until layout has run, so it never shows at the wrong height.
        bgImage.setVisibility(View.GONE);

        final RelativeLayout baseLayout = getView().findViewById(R.id.rl_select_base_language);
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the height is set only once, on the first layout pass.
                baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int baseLayoutHeight = baseLayout.getMeasuredHeight();

                bgImage.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams bgImageParams = bgImage.getLayoutParams();

                // The background is stretched to the measured height of the base layout.
                bgImageParams.height = baseLayoutHeight;

                bgImage.requestLayout();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_select_language, null, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DismissListener dismissListener = this.listener;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }


    private void onLanguageItemClick(ListView listView, ArrayList languageList, AdapterView<?> parent, View view, int position, long id) {
        AppUtils.shrinkAnimation(
                view,
                new LanguageSelectCallback(
                        this,
                        listView,
                        languageList,
                        position));
    }


    final void switchLanguage(ContentSetting languageSetting) {
        // Picking the language that is already stored does nothing here; the callback still
        // dismisses the dialog.
        if (!languageSetting.getTitle().equalsIgnoreCase(this.selectedLocale)) {
            System.out.println("Selected language:" + languageSetting.getKey() + " & locale:" + languageSetting.getTitle());

            // Resets cached state, and reopens the database when not from the splash, before the
            // loader is launched.
            new LanguageSwitchTask().run();
            // The new choice reaches LanguageLoader only through the bundle; this is the only
            // preference the dialog writes.
            this.prefsEditor.putBoolean("sp_module_extracted", false).apply();

            Bundle bundle = new Bundle();
            bundle.putString(
                    "sp_selected_app_language",
                    languageSetting.getKey());
            bundle.putString(
                    "sp_selected_app_language_path_part",
                    languageSetting.getImageUrl());
            bundle.putString(
                    "sp_selected_app_language_locale",
                    languageSetting.getTitle());
            bundle.putLong(
                    "sp_cross_app_last_check_time",
                    -1L);
            // The image URL is sent under two keys, the language path part and the module key.
            bundle.putString(
                    "bk_language_module_key",
                    languageSetting.getImageUrl());

            Intent languageLoaderIntent = new Intent()
                    .setClass(
                            getActivity(),
                            LanguageLoader.class);
            languageLoaderIntent.putExtras(bundle);
            startActivity(languageLoaderIntent);

            // Logged only after the loader activity has been started.
            AnalyticsTracker
                    .getInstance(getActivity())
                    .logEvent(
                            "user_action",
                            "Language selected",
                            languageSetting.getKey());
        }
    }

    /**
     * Pre- and post-execute do nothing. Work failures are only printed, so the language switch
     * continues anyway.
     */
    private class LanguageSwitchTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void doInBackground() {
            try {
                BaseDrawerActivity.resetCachedState();

                // From the splash the database is left as it is; otherwise it is closed and opened
                // again.
                if (!LanguageSelectDialog.this.fromSplash) {
                    GlobalApplication.getDataManager().closeDatabase();
                    GlobalApplication.getDataManager().open();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {
        }
    }
}
