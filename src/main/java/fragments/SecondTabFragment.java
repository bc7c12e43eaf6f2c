/*
 * Narrows the loaded channels to those the current user follows, using a second fetch of followed
 * ids. It then hands them to the shared sort and display.
 */
package fragments;

import java.util.ArrayList;

import callback.FollowerListener;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import models.ChannelInfo;

/**
 * The channels the user follows, out of the verified channels.
 */
public class SecondTabFragment extends AdManager {

    @Override
    void onChannelsLoaded(ArrayList<ChannelInfo> channels) {
        FirestoreDataHelper.getFollowingChannelIds(FirestoreDataHelper.getUserId(), new FollowerListener() {
            @Override
            public void onSuccess(ArrayList followedIds) {
                // Keeps a channel only when followedIds holds its user id; removeIf edits the
                // loaded list in place.
                channels.removeIf(channel -> !followedIds.contains(channel.getUserId()));
                showChannels(channels);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed fetch shows an empty grid, not the unfiltered list.
                showChannels(new ArrayList<>());
            }
        });
    }
}
