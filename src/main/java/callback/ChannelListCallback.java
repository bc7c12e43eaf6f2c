package callback;

import java.util.ArrayList;

/**
 * Result of a read that returns a list of channels.
 */
public interface ChannelListCallback {
    /**
     * A raw list; callers cast each channel element themselves.
     */
    void onSuccess(ArrayList channels);

    void onError(Exception e);
}
