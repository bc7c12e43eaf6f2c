package listener;

import java.util.HashMap;

/**
 * Result of a read that returns a map of values.
 */
public interface MapCallback {
    /**
     * The map is raw, so keys and values carry no checked types.
     */
    void onSuccess(HashMap map);

    void onFailure(Exception e);
}
