package callback;

import models.ChannelPost;

/**
 * Result of a read of one channel post.
 */
public interface PostDetailCallback {
    /**
     * Receives the single post that was read, already as ChannelPost.
     */
    void onSuccess(ChannelPost post);

    void onError(Exception e);
}
