/*
 * Keeps only the loaded channels whose user id equals the channel id of some locally stored like,
 * then shows them with the shared sort.
 */
package fragments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import models.ChannelInfo;
import models.LikeInfo;

/**
 * The channels of the posts the user liked, from the liked-posts records.
 */
public class ThirdTabFragment extends AdManager {

    @Override
    void onChannelsLoaded(ArrayList<ChannelInfo> channels) {
        // A set folds repeated likes of one channel into a single entry and makes each lookup in
        // removeIf constant time.
        Set<String> likedChannelIds = new HashSet<>();
        for (LikeInfo like : GlobalApplication.getLikeStore().getLikeInfos()) {
            likedChannelIds.add(like.getChannelId());
        }
        channels.removeIf(channel -> !likedChannelIds.contains(channel.getUserId()));
        showChannels(channels);
    }
}
