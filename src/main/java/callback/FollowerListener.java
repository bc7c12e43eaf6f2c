package callback;

import java.util.ArrayList;

/**
 * Result of a read that returns a list of channel ids.
 */
public interface FollowerListener {
    /**
     * A raw list of ids; callers cast each element themselves.
     */
    void onSuccess(ArrayList ids);

    void onFailure(Exception e);
}
