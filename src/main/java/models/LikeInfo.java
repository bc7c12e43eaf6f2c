package models;

/**
 * A channel post the user liked. Posts are keyed by their time stamp, so the post id and time
 * stamp are one value, as are the channel id and the owner's user id.
 */
public class LikeInfo {
    private String postId;
    private String channelId;

    public LikeInfo() {
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Same field as getPostId: a post is keyed by its time stamp, so setTimeStamp and setPostId
     * overwrite each other.
     */
    public String getTimeStamp() {
        return postId;
    }

    public void setTimeStamp(String timeStamp) {
        this.postId = timeStamp;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Shares the channelId field, so the last of setChannelId and setUserId wins.
     */
    public String getUserId() {
        return channelId;
    }

    public void setUserId(String userId) {
        this.channelId = userId;
    }
}
