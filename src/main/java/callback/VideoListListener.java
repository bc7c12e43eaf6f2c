package callback;

import java.util.ArrayList;

/**
 * Result of a read that returns a list of videos.
 */
public interface VideoListListener {
    void onSuccess(ArrayList videos);

    void onError(Exception e);
}
