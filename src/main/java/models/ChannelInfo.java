/*
 * Holds a channel's profile, counters and flags as a mutable bean with a no-argument constructor.
 * Where two setters write one field, the setter called last decides its value. getData writes ten
 * of the fields out under their document keys. The followed, hidden, recentPostTime and
 * repostMessageList fields stay in the object only and are never put in that map.
 */
package models;

import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's channel. The channel id is the owner's user id, so both names read and write the same
 * value; the other paired names below also share one value each.
 */
public class ChannelInfo {
    private String userId;
    private String channelName;
    private String userName;
    private String description;
    private int postCount;
    private int followerCount;
    private String coverUrl;
    private String profileUrl;
    private boolean followed;
    /**
     * The state code of the channel. The create sheet saves 0 here for a channel whose
     * verification is in progress.
     */
    private int status;
    private String timeStamp;
    private String recentPostTime;
    private boolean hidden;
    private ArrayList repostMessageList;

    public ChannelInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes userId, the field getData emits as channel_id. Because both names set one field, the
     * channel id and the owner id cannot hold different values.
     */
    public void setChannelId(String channelId) {
        this.userId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setChannelUserName(String channelUserName) {
        this.userName = channelUserName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowersCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    /**
     * Writes the same followerCount field as setFollowerCount, so filling the object under either
     * key name gives the same channel_followers_count.
     */
    public void setFollowersCount(int followersCount) {
        this.followerCount = followersCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns the stored cover value unchanged. For a new channel this is a name such as userId +
     * "_Cover_0", not an image address.
     */
    public String getCoverImage() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getProfileImage() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowing(boolean following) {
        this.followed = following;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChannelStatus(int channelStatus) {
        this.status = channelStatus;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setRecentPostTime(String recentPostTime) {
        this.recentPostTime = recentPostTime;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setRepostMessageList(ArrayList repostMessageList) {
        this.repostMessageList = repostMessageList;
    }

    public ArrayList getRepostMessageList() {
        return repostMessageList;
    }

    public int getStatus() {
        return status;
    }

    public String getRecentPostTime() {
        return recentPostTime;
    }

    /**
     * The channel fields of the owner's user_detail document, as the channel readers parse them.
     */
    public Map<String, Object> getData() {
        // Builds a fresh HashMap on each call. The status and both counts go in boxed as Integer,
        // and a null string field is put as a null entry rather than left out.
        Map<String, Object> data = new HashMap<>();
        data.put("channel_id", userId);
        data.put("channel_name", channelName);
        data.put("channel_user_name", userName);
        data.put("channel_description", description);
        data.put("channel_status", status);
        data.put("channel_profile_url", profileUrl);
        data.put("channel_cover_url", coverUrl);
        data.put("channel_followers_count", followerCount);
        data.put("channel_post_count", postCount);
        // This key is the camelCase timeStamp, unlike the channel_ keys around it, so readers must
        // use this exact name.
        data.put("timeStamp", timeStamp);
        return data;
    }

    /**
     * The channel fields are merged into the user document, keeping its other fields.
     */
    public SetOptions getSetOptions() {
        return SetOptions.merge();
    }
}
