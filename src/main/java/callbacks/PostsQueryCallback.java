package callbacks;

import java.util.ArrayList;

/**
 * Result of an ordered posts query; onSyncStatus tells whether the remote list is up to date.
 */
public interface PostsQueryCallback {
    /**
     * A raw list; callers cast each post element themselves.
     */
    void onSuccess(ArrayList items);

    void onError(Exception e);

    void onSyncStatus(boolean synced);
}
