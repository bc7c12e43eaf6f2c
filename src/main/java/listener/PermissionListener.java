package listener;

/**
 * Called when a runtime permission request has been answered.
 */
public interface PermissionListener {
    /**
     * No result is passed, so the receiver must check the permission itself.
     */
    void onPermissionHandled();
}
