/*
 * A Runnable that calls loadNextPage on the activity; addPostImage posts it with a one-second
 * delay.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

class ReloadPostsRunnable implements Runnable {

    final OtherUsersChannel activity;

    ReloadPostsRunnable(OtherUsersChannel outer) {
        this.activity = outer;
    }

    @Override
    public void run() {
        this.activity.loadNextPage();
    }
}
