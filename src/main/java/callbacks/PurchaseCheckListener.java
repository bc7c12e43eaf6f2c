package callbacks;

import java.util.List;

/**
 * Receives the purchases found by the billing client.
 */
public interface PurchaseCheckListener {
    /**
     * A raw list; callers cast each purchase element themselves.
     */
    void onPurchasesLoaded(List purchases);
}
