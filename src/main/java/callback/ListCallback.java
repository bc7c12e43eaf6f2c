package callback;

import java.util.ArrayList;

/**
 * Result of a read that returns a list.
 */
public interface ListCallback {
    /**
     * A raw list; callers cast each element themselves.
     */
    void onSuccess(ArrayList list);

    void onFailure(Exception e);
}
