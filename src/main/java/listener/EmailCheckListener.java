package listener;

/**
 * Result of the check whether an e-mail already has an account.
 */
public interface EmailCheckListener {
    /**
     * exists is true when an account already uses the e-mail.
     */
    void onResult(boolean exists);
}
