package callbacks;

import models.ChannelInfo;

/**
 * Receives a loaded channel.
 */
public interface ChannelInfoCallback {
    /**
     * The interface has no failure method, only the loaded channel.
     */
    void onChannelLoaded(ChannelInfo channelInfo);
}
