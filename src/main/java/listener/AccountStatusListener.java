package listener;

/**
 * Result of the account deletion status check.
 */
public interface AccountStatusListener {
    /**
     * deleted is true when the check found the account deleted.
     */
    void onStatusChecked(boolean deleted);
}
