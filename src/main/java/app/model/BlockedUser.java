package app.model;

/**
 * A user id from the blocked list, with its status.
 */
public class BlockedUser {
    private final String userId;
    private final int status;

    /**
     * Immutable: the user id and status are set only here and never change.
     */
    public BlockedUser(String userId, int status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
