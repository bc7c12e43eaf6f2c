package listener;

/**
 * Result of the purchased benefit check.
 */
public interface BenefitListener {
    void onBenefit(int benefit);

    /**
     * Called instead of onBenefit when no benefit is found.
     */
    void onNoBenefit();
}
