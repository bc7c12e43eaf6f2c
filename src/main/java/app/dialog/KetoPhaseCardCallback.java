/*
 * Animation callback for a phase card tap in KetoPhaseDialog. The card is disabled while its
 * shrink animation runs. At the end, the tapped phase becomes the dialog's selectedPhase and the
 * start button is enabled only if that phase differs from savedPhase. It writes the dialog's
 * package-private fields directly.
 */
package app.dialog;

import android.view.View;

import com.seltavik.cc.anti_inflammatory.R;

import resources.ResourceHelper;

import callback.AnimationCallback;

class KetoPhaseCardCallback implements AnimationCallback {
    final KetoPhaseDialog dialog;
    final View view;
    final int phase;

    KetoPhaseCardCallback(KetoPhaseDialog dialog, View view, int phase) {
        this.dialog = dialog;
        this.view = view;
        this.phase = phase;
    }

    @Override
    public void onAnimationStart() {

        this.view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        this.view.setEnabled(true);
        dialog.selectedPhase = this.phase;
        // Tapping the phase already saved, for example saved 2 and tapped 2, disables start again.
        if (dialog.savedPhase != dialog.selectedPhase) {
            dialog.startButton.setEnabled(true);
            dialog.startButton.setBackground(ResourceHelper.getDrawable(dialog.getActivity(), R.drawable.keto_phase_start_selector));
        } else {
            dialog.startButton.setEnabled(false);
            dialog.startButton.setBackground(ResourceHelper.getDrawable(dialog.getActivity(), R.drawable.keto_phase_start_selector_un));
        }
        dialog.highlightPhase(dialog.selectedPhase);
    }
}
