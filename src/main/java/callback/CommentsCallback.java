package callback;

import java.util.ArrayList;

/**
 * Result of a read that returns a post's comments.
 */
public interface CommentsCallback {
    /**
     * A raw list; callers cast each comment element themselves.
     */
    void onCommentsLoaded(ArrayList comments);

    void onError(Exception e);
}
