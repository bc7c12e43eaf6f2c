/*
 * Runs after a sync confirmed in the dialog. For each post in allPosts whose id matches a
 * likedPosts entry, ignoring case, it sets the liked flag, then refreshes the adapter. Unlike
 * LikedPostsMarker, it clears no flags first, so a post already marked as liked stays marked even
 * if it is no longer in likedPosts.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

class LikedPostsRetryMarker implements ResultCallback {
    final SyncLikedPostsRetryCallback callback;

    LikedPostsRetryMarker(SyncLikedPostsRetryCallback outerInstance) {
        this.callback = outerInstance;
    }

    @Override
    public void onSuccess() {
        for (int i = 0; i < callback.activity.allPosts.size(); i++) {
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

    @Override
    public void onFailure(Exception exc) {
    }
}
