package callback;

/**
 * Result of a vote: the updated up and down counts.
 */
public interface VoteCallback {
    /**
     * Gives both totals after the vote, not the change it caused.
     */
    void onSuccess(int upCount, int downCount);

    void onFailure(Exception e);
}
