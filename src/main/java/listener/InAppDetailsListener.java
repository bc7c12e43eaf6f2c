package listener;

import java.util.ArrayList;

/**
 * Result of a read that returns a list of document ids, such as purchased product ids.
 */
public interface InAppDetailsListener {
    /**
     * The list is raw, so the element types are not checked.
     */
    void onSuccess(ArrayList ids);

    /**
     * Carries no exception, so callers cannot tell why the read failed.
     */
    void onFailure();
}
