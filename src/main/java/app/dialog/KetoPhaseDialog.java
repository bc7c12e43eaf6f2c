/*
 * Lets the user pick keto phase 1, 2 or 3, or 4 for all phases, and reports the result to the
 * host's PhaseSelectionListener when dismissed. onActivityCreated binds the views, reads the saved
 * phase from preferences, fills per-phase recipe counts from AppDatabase, highlights the saved
 * phase and wires clicks. A card tap shrinks the card, and KetoPhaseCardCallback then updates
 * selectedPhase and the start button. The start button's callback calls confirmAndDismiss.
 * onDismiss reports selectedPhase only when confirmed, otherwise -1.
 */
package app.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import model.PhaseCounts;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import resources.ResourceHelper;

import database.AppDatabase;

import listener.PhaseSelectionListener;

public class KetoPhaseDialog extends DialogFragment {

    /**
     * Set only by confirmAndDismiss, so back presses or outside taps leave it false and report -1.
     */
    private boolean confirmed;
    /**
     * Written by KetoPhaseCardCallback. Start stays disabled until a card differing from
     * savedPhase is tapped, so a confirmed dismiss always carries a tapped phase.
     */
    int selectedPhase;
    /**
     * -1 when no phase is stored yet, judging by the title choice below. KetoPhaseCardCallback
     * compares against it to decide whether start is enabled.
     */
    int savedPhase;
    private PhaseSelectionListener listener;
    private CardView phase1Card;
    private CardView phase2Card;
    private CardView phase3Card;
    private CardView phaseAllCard;
    private LinearLayout phase1Layout;
    private LinearLayout phase2Layout;
    private LinearLayout phase3Layout;
    private LinearLayout phaseAllLayout;
    private TextView phaseTitle;
    private TextView phase1Count;
    private TextView phase2Count;
    private TextView phase3Count;
    private TextView phaseAllCount;
    /**
     * Package-private so that both animation callbacks can toggle it.
     */
    TextView startButton;

    @Override
    public int getTheme() {
        return R.style.dialogThemeWithParentWidth;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getView() is set here because onCreateView has already returned the inflated layout.
        phase1Card = getView().findViewById(R.id.phase_1_card);
        phase2Card = getView().findViewById(R.id.phase_2_card);
        phase3Card = getView().findViewById(R.id.phase_3_card);
        phaseAllCard = getView().findViewById(R.id.phase_all_card);


        phase1Layout = getView().findViewById(R.id.phase_1_rl);
        phase2Layout = getView().findViewById(R.id.phase_2_rl);
        phase3Layout = getView().findViewById(R.id.phase_3_rl);
        phaseAllLayout = getView().findViewById(R.id.phase_all_rl);

        phase1Count = getView().findViewById(R.id.phase_1_count);
        phase2Count = getView().findViewById(R.id.phase_2_count);
        phase3Count = getView().findViewById(R.id.phase_3_count);
        phaseAllCount = getView().findViewById(R.id.phase_all_count);

        phaseTitle = getView().findViewById(R.id.phase_title);
        startButton = getView().findViewById(R.id.phase_start);
        // Start begins disabled with its own background, until KetoPhaseCardCallback swaps in an
        // enabled one.
        startButton.setEnabled(false);
        startButton.setBackground(ResourceHelper.getDrawable(getActivity(), R.drawable.user_skip_selector));

        savedPhase = GlobalApplication.getKetoPhase(GlobalApplication.getPreferences(getActivity()));
        // -1 selects the first-time title; any stored phase selects the update title.
        phaseTitle.setText(getString(savedPhase == -1 ? R.string.keto_phase_title_first_time : R.string.keto_phase_title_update));

        String setterText = getString(R.string.all_recipes_subtitle) + ": ";
        PhaseCounts phaseCounts = AppDatabase.getInstance(getActivity()).getKetoPhaseCounts(true, null, null);
        // Each count is prefixed with the subtitle, giving text such as "<subtitle>: 12".
        phase1Count.setText(setterText + phaseCounts.getPhase1Count());
        phase2Count.setText(setterText + phaseCounts.getPhase2Count());
        phase3Count.setText(setterText + phaseCounts.getPhase3Count());
        phaseAllCount.setText(setterText + phaseCounts.getAllPhasesCount());


        // For savedPhase -1 no case matches, so no card starts highlighted.
        highlightPhase(savedPhase);
        setupListeners();
    }

    /**
     * Phases 1 to 4 give one layout the selected color and clear the other three. Any other value
     * leaves every background as it was.
     */
    final void highlightPhase(int i2) {
        switch (i2) {
            case 1:
                markSelected(phase1Layout);
                clearHighlight(phase2Layout, phase3Layout, phaseAllLayout);
                break;
            case 2:
                markSelected(phase2Layout);
                clearHighlight(phase1Layout, phase3Layout, phaseAllLayout);
                break;
            case 3:
                markSelected(phase3Layout);
                clearHighlight(phase1Layout, phase2Layout, phaseAllLayout);
                break;
            case 4:
                markSelected(phaseAllLayout);
                clearHighlight(phase1Layout, phase2Layout, phase3Layout);
                break;
        }
    }

    private void selectPhase(View cardView, int i2, View view) {
        // The shrink runs on the clicked view. The callback gets the card to disable, which here
        // is the same view, since the listener sits on that card.
        AppUtils.shrinkAnimation(view, new KetoPhaseCardCallback(this, cardView, i2));
    }

    private void startWithAnimation(View v) {
        AppUtils.shrinkAnimation(v, new KetoPhaseStartCallback(this));
    }

    private void bindPhaseCard(View cardView, int phase) {

        // The phase number is captured per card, so each click carries its own value.
        cardView.setOnClickListener(view -> selectPhase(cardView, phase, view));
    }

    private void setupListeners() {
        bindPhaseCard(phase1Card, 1);
        bindPhaseCard(phase2Card, 2);
        bindPhaseCard(phase3Card, 3);
        bindPhaseCard(phaseAllCard, 4);
        startButton.setOnClickListener(v -> startWithAnimation(v));
    }

    private void markSelected(View view) {

        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.keto_phase_selected_color));
    }


    private void clearHighlight(View... views) {
        for (View view : views) {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
    }

    final void confirmAndDismiss() {
        // Must be set before dismiss(), because onDismiss reads it to choose between selectedPhase
        // and -1.
        confirmed = true;
        dismiss();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without PhaseSelectionListener is tolerated: the failed cast is only printed and
        // listener stays null, so onDismiss reports nothing.
        try {
            this.listener = (PhaseSelectionListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same cast through the Activity overload, so the listener is assigned whichever attach
        // variant runs.
        try {
            this.listener = (PhaseSelectionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the DialogFragment puts the returned view into its dialog.
        return inflater.inflate(R.layout.fragment_keto_phase_selection, null, false);
    }

    @Override
    public void onDetach() {

        // Cleared so that a dismiss arriving after detach does not call into a host that is gone.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        PhaseSelectionListener phaseSelectionListener = this.listener;
        if (phaseSelectionListener != null) {

            // -1 reports that no phase was confirmed
            phaseSelectionListener.onKetoPhaseChanged(confirmed ? selectedPhase : -1);
        }
    }
}
