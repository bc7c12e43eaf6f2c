package callbacks;

import java.util.ArrayList;

import models.ChannelPost;

/**
 * Result of a read that returns a channel's posts.
 */
public interface PostListCallback {
    /**
     * A typed ChannelPost list, unlike the raw-list callbacks.
     */
    void onSuccess(ArrayList<ChannelPost> posts);

    void onFailure(Exception e);
}
