/*
 * Shows a full-screen promo banner chosen at random from the lumen_720 assets folder and reports
 * back to the caller with a result. Tapping the banner opens the promo page in a custom tab. From
 * the third tap on (purchase counter at 2 or more) it first shows a three-way dialog instead.
 * Click counts and a one-time opened flag are kept in SharedPreferences. finish always returns
 * RESULT_OK with is_to_disable_lumen_icon set from disableRequested, which the two decline choices
 * set.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.LumenPromoBinding;

import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.io.File;
import java.io.IOException;

public class LumenPromoDialog extends BaseDrawerActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LumenPromoBinding binding;
    private String intentSource;
    /**
     * Becomes true only through the dialog's decline choices and is returned to the caller from
     * finish.
     */
    private boolean disableRequested;
    private void bindLayout(){
        binding= DataBindingUtil.setContentView(this,R.layout.lumen_promo);;
        Window window = getWindow();
        // A transparent window background lets the promo layout appear as a floating dialog over
        // the previous screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onBenefitClicked(Dialog dialog, View v) {
        dialog.dismiss();
        // Without a network connection the dialog is dismissed but the activity stays open.
        if (AppUtils.checkNetwork(LumenPromoDialog.this, true)) {
            AppUtils.openCustomTab(
                    LumenPromoDialog.this,
                    "https://www.lumen.me?fid=" + LumenPromoDialog.LUMEN_TRACKING_CODE2
            );
            // Counts each opening of the promo page; onPromoClicked uses it to decide when to show
            // the option dialog.
            prefsEditor.putInt(
                    "lumen_promo_purchase_counter",
                    prefs.getInt("lumen_promo_purchase_counter", 0)+1
            ).apply();
            AnalyticsTracker
                    .getInstance(LumenPromoDialog.this)
                    .logEvent(
                            "custom_event_misc",
                            "Lumen ad button",
                            "show benefit"
                    );
            // The one-time flag makes sure the "opened once" event is logged only on the first
            // opening.
            if(!prefs.getBoolean("is_lumen_promo_clicked_once",false)){
                prefsEditor
                        .putBoolean(
                                "is_lumen_promo_clicked_once",
                                true
                        ).apply();

                AnalyticsTracker.getInstance(LumenPromoDialog.this).logEvent(
                        "Lumen ad opened once"
                );
            }

            finish();
        }
    }

    private void onHealthFreakClicked(Dialog dialog, View v) {
        dialog.dismiss();
        prefsEditor
                .putInt(
                        "sp_lumen_promo_disable_counter",
                        prefs.getInt("sp_lumen_promo_disable_counter", 0) + 1
                ).apply();
        // The count was just incremented and is read back here, so any non-negative stored value
        // leads to the disable request.
        if(prefs.getInt("sp_lumen_promo_disable_counter",0)>=1){
            disableRequested =true;
        }
        AnalyticsTracker
                .getInstance(LumenPromoDialog.this)
                .logEvent(
                        "custom_event_misc",
                        "Lumen ad button",
                        "health freak"
                );
        finish();
    }

    private void onNotInterestedClicked(Dialog dialog, View v) {//from dialog
        dialog.dismiss();

        prefsEditor.putInt(
                "sp_lumen_promo_disable_counter",
                prefs.getInt("sp_lumen_promo_disable_counter", 0) +
                        1
        ).apply();
        // Unlike the other decline choice, this one sets the request without reading the counter.
        disableRequested=true;

        AnalyticsTracker
                .getInstance(LumenPromoDialog.this)
                .logEvent(
                        "custom_event_misc",
                        "Lumen ad button",
                        "not interested"
                );
        finish();
    }

    private void onPromoClicked(View v){
        // The first two taps (counts 0 and 1) open the page directly; from count 2 onward the user
        // must pick one of three choices.
        if(prefs.getInt("lumen_promo_purchase_counter",0) >= 2){
            Dialog purchaseSelectionDlg= new Dialog(LumenPromoDialog.this);
            purchaseSelectionDlg.setContentView(R.layout.dialog_lumen_purchase_option);
            TextView msg=purchaseSelectionDlg
                    .findViewById(R.id.msg);
            msg.setText(R.string.lumen_not_purchase_yet_msg);
            purchaseSelectionDlg.findViewById( R.id.btn_yes)
                    .setOnClickListener(v1 -> {
                        onBenefitClicked(purchaseSelectionDlg, v1);
                    });
            purchaseSelectionDlg.findViewById( R.id.btn_no)
                    .setOnClickListener(v1 -> {
                                onHealthFreakClicked(purchaseSelectionDlg, v1);
                            }
                    );

            purchaseSelectionDlg.findViewById( R.id.btn_neutral)
                    .setOnClickListener(v1 -> {
                                onNotInterestedClicked(purchaseSelectionDlg, v1);
                            }
                    );
            purchaseSelectionDlg.show();
        } else{
            // This branch repeats onBenefitClicked's steps without a dialog and without the "show
            // benefit" event.
            if (AppUtils.checkNetwork(LumenPromoDialog.this, true)) {
                AppUtils.openCustomTab(
                        LumenPromoDialog.this,
                        "https://www.lumen.me?fid=" + LUMEN_TRACKING_CODE2
                );
                prefsEditor.putInt(
                        "lumen_promo_purchase_counter",
                        prefs.getInt("lumen_promo_purchase_counter", 0) + 1
                ).apply();
                if(!prefs.getBoolean("is_lumen_promo_clicked_once",false)){
                    prefsEditor
                            .putBoolean(
                                    "is_lumen_promo_clicked_once",
                                    true
                            ).apply();

                    AnalyticsTracker.getInstance(LumenPromoDialog.this).logEvent(
                            "Lumen ad opened once"
                    );
                }

                finish();
            }
        }
        // Logged on every banner tap, with the page named by the launching intent's intentFromPage
        // extra.
        AnalyticsTracker.getInstance(LumenPromoDialog.this).logEvent(
            "custom_event_misc",
            "Lumen ad click",
                intentSource
        );
    }
    private void onCloseClicked(View v){
        finish();
    }

    private static final String LUMEN_TRACKING_CODE2 = "629";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With session state 0 the session is restarted and finish is called; onCreate still goes
        // on to bind the layout.
        finishIfRestricted();
        bindLayout();
        loadRandomBanner();
        bindClickListeners();
    }
    @Override
    public void finish() {
        // Every exit path, including early finishes during setup, returns this result to the
        // caller.
        Intent in=new Intent();
        in.putExtra("is_to_disable_lumen_icon",disableRequested);
        setResult(RESULT_OK,in);
        super.finish();
    }

    private void showBitmap(Bitmap theBMP){
        binding.promoImage.setImageBitmap(theBMP);
    }

    private void loadRandomBanner(){
        // prefs, prefsEditor and intentSource are first set here, so this method must run before
        // any click handler.
        prefs = getPrefs(this);
        prefsEditor=prefs.edit();
        intentSource =getIntent().getExtras().getString("intentFromPage");
        String[] allBanners = null;
        AssetManager assetManager = this.getAssets();
        try {
            allBanners = assetManager.list("lumen_720");
            if(allBanners!=null && allBanners.length>0){
                // The banner index is drawn between 0 and length-1; with three files it is one of
                // 0, 1 or 2.
                Bitmap theBMP = BitmapFactory.decodeStream(assetManager.open("lumen_720" + File.separator + allBanners[AppUtils.randomInRange(0, allBanners.length - 1)]));
                if(theBMP!=null){
                    showBitmap(theBMP);
                } else {
                    finish();
                }
            } else{
                finish();
            }

        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private boolean finishIfRestricted() {
        AppSession.refresh();
        if(AppSession.state == 0) {
            AppSession.restart(LumenPromoDialog.this);
            finish();
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        // Listeners are attached last, after loadRandomBanner has set up the preferences they use.
        binding.promoImage.setOnClickListener(v->{onPromoClicked(v);});
        binding.closeButton.setOnClickListener(v->{onCloseClicked(v);});
    }
}
