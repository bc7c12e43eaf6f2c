package callbacks;

/**
 * Choice made in a confirmation dialog.
 */
public interface ConfirmCallback {
    /**
     * The choice is an int code whose values the dialog defines.
     */
    void onChoice(int choice);
}
