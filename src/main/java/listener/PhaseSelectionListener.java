package listener;

/**
 * Called with the keto phase picked in the phase dialog.
 */
public interface PhaseSelectionListener {
    /**
     * phase is the number picked in the dialog, given as an int.
     */
    void onKetoPhaseChanged(int phase);
}
