package callbacks;

/**
 * Called when a purchase package grants no benefit.
 */
public interface BenefitListener {
    /**
     * Only the no-benefit case is reported through this interface.
     */
    void onNoBenefit();
}
