/*
 * Animation callback for the KetoPhaseDialog start button. It keeps the button disabled during the
 * shrink so it can't be tapped twice, then re-enables it and confirms, which dismisses the dialog.
 */
package app.dialog;

import callback.AnimationCallback;

class KetoPhaseStartCallback implements AnimationCallback {
    final KetoPhaseDialog dialog;

    KetoPhaseStartCallback(KetoPhaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart() {
        dialog.startButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        dialog.startButton.setEnabled(true);
        dialog.confirmAndDismiss();

    }
}
