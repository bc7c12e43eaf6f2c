/*
 * Runs after a liked-posts sync started without the prompt. It clears the liked flag of every post
 * in allPosts, then sets it again where the post id matches an entry of likedPosts, ignoring case,
 * and refreshes the adapter. The loaded posts are the same objects as those in allPosts, so the
 * flags show in the list.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

class LikedPostsMarker implements ResultCallback {
    final SyncLikedPostsCallback callback;

    LikedPostsMarker(SyncLikedPostsCallback outerInstance) {
        this.callback = outerInstance;
    }

    @Override
    public void onSuccess() {
        for (int i = 0; i < callback.activity.allPosts.size(); i++) {
            // Clearing first means a post no longer in likedPosts ends up unliked.
            callback.activity.allPosts.get(i).setLikedByMe(false);

            for (int j = 0; j < callback.activity.likedPosts.size(); j++) {
                System.out.println("postsArrayList : PostId : " + callback.activity.allPosts.get(i).getPostId());
                System.out.println("likedPosts : PostId : " + callback.activity.likedPosts.get(j).getPostId());

                if (callback.activity.allPosts.get(i).getPostId().equalsIgnoreCase(callback.activity.likedPosts.get(j).getPostId())) {
                    callback.activity.allPosts.get(i).setLikedByMe(true);
                }
            }
        }
        callback.activity.adapter.notifyDataSetChanged();
    }

    /**
     * A failure leaves the flags as they were.
     */
    @Override
    public void onFailure(Exception exc) {
    }
}
