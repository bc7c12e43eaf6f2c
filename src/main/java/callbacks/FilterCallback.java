package callbacks;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Result of a read of the saved filter document.
 */
public interface FilterCallback {
    /**
     * Receives the whole document; reading its fields is the caller's job.
     */
    void onSuccess(DocumentSnapshot document);

    void onFailure(Exception e);
}
