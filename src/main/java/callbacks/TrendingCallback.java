package callbacks;

import java.util.ArrayList;

/**
 * Result of a read that returns a list of recipe counts.
 */
public interface TrendingCallback {
    /**
     * A raw list; callers cast each recipe-count element themselves.
     */
    void onSuccess(ArrayList items);

    void onFailure(Exception e);
}
