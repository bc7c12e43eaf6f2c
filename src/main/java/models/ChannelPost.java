/*
 * Models a channel post that is filled either by the two constructors or by the setters, and is
 * written out through toMap or toMapWithChannel. The constructors copy the four incoming lists
 * into new ArrayLists. The setters and getters keep and return the caller's list itself. toMap
 * emits the twelve constructor values, and toMapWithChannel adds the channel name, channel id and
 * user name. userPhoto, hidden, likedByMe, foodTypes, the repost list and the two uri lists are
 * never written by either map.
 */
package models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A post on a user's channel. The post is keyed by its time stamp, so the post id, post time and
 * time stamp are one value; the other paired names below also share one value each.
 */
public class ChannelPost {
    private String caption;
    /**
     * Written as vote_up. setLikeCount, setVoteUp and setVotesUp all set this one field, and the
     * last call wins.
     */
    private int likeCount;
    /**
     * Set only by the constructors. No setter exists, so a post built through the empty
     * constructor writes vote_down as 0.
     */
    private int voteDown;
    private int commentCount;
    private int reportedCount;
    private int privacyType;
    /**
     * Serves as the post id and the post time as well. setPostId and setTimeStamp both overwrite
     * it, so changing either one changes the post's id.
     */
    private String timeStamp;
    private ArrayList photos;
    private ArrayList videos;
    private ArrayList<String> languages;
    /**
     * Has no getter or setter. Only the constructors fill it, and toMap writes it as
     * deleted_language.
     */
    private ArrayList<String> deletedLanguages;
    private int status;
    private String channelName;
    private String channelId;
    private String userName;
    private String userPhoto;
    private boolean hidden;
    private boolean likedByMe;
    private boolean refreshEnabled;
    private ArrayList<String> foodTypes;
    private ArrayList repostMessages;
    private ArrayList imageUris;
    private ArrayList videoUris;

    public ChannelPost() {
    }

    public ChannelPost(String caption, int voteUp, int voteDown, int commentCount, int reportedCount, int privacyType,
                       String timeStamp, List<String> photos, List<String> videos, List<String> languages,
                       List<String> deletedLanguages, int status) {
        this.caption = caption;
        this.likeCount = voteUp;
        this.voteDown = voteDown;
        this.commentCount = commentCount;
        this.reportedCount = reportedCount;
        this.privacyType = privacyType;
        this.timeStamp = timeStamp;
        // Copies into a new list so that later changes to the caller's list do not reach the post.
        // A null list stays null and is written as a null photo_list.
        this.photos = photos == null ? null : new ArrayList<>(photos);
        this.videos = videos == null ? null : new ArrayList<>(videos);
        this.languages = languages == null ? null : new ArrayList<>(languages);
        this.deletedLanguages = deletedLanguages == null ? null : new ArrayList<>(deletedLanguages);
        this.status = status;
    }

    public ChannelPost(String caption, int voteUp, int voteDown, int commentCount, int reportedCount, int privacyType,
                       String timeStamp, List<String> photos, List<String> videos, List<String> languages,
                       List<String> deletedLanguages, int status, String channelName, String channelId, String userName) {
        // Fills the twelve shared values first, then sets the three channel fields that
        // toMapWithChannel reads. A post made by the shorter constructor leaves those fields null.
        this(caption, voteUp, voteDown, commentCount, reportedCount, privacyType, timeStamp, photos, videos, languages,
                deletedLanguages, status);
        this.channelName = channelName;
        this.channelId = channelId;
        this.userName = userName;
    }

    /**
     * The post document as stored under the owner's post list.
     */
    public Map toMap() {
        // Builds a new raw HashMap on each call, with ints boxed as Integer and null fields as
        // null entries. The list values are the post's own lists, not copies, so changing a list
        // taken from the map changes the post.
        Map map = new HashMap();
        map.put("caption", caption);
        map.put("vote_up", likeCount);
        map.put("vote_down", voteDown);
        map.put("comments_count", commentCount);
        map.put("reported", reportedCount);
        map.put("privacy_type", privacyType);
        map.put("timeStamp", timeStamp);
        map.put("photo_list", photos);
        map.put("video_list", videos);
        map.put("language", languages);
        map.put("deleted_language", deletedLanguages);
        map.put("status", status);
        return map;
    }

    /**
     * The post document with its channel, as stored in the shared channel post collection.
     */
    public Map toMapWithChannel() {
        // Starts from toMap, so both document forms share the twelve base keys, and a change to
        // toMap changes both.
        Map map = toMap();
        map.put("channel_name", channelName);
        map.put("channel_id", channelId);
        map.put("channel_user_name", userName);
        return map;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * getTitle and getDescription both return caption, so a post's title and description can never
     * differ.
     */
    public String getTitle() {
        return caption;
    }

    public String getDescription() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.caption = description;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setVoteUp(int voteUp) {
        this.likeCount = voteUp;
    }

    public void setVotesUp(int votesUp) {
        this.likeCount = votesUp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentCount = commentsCount;
    }

    public void setReported(int reported) {
        this.reportedCount = reported;
    }

    public void setReportedCount(int reportedCount) {
        this.reportedCount = reportedCount;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public String getPostId() {
        return timeStamp;
    }

    public String getPostTime() {
        return timeStamp;
    }

    public void setPostId(String postId) {
        this.timeStamp = postId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns photos, the photo_list value. This list is separate from imageUris, which
     * getImageUris and getMediaUrls return.
     */
    public ArrayList getImages() {
        return photos;
    }

    /**
     * Keeps the given list itself, unlike the constructors, which copy it.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setPhotoList(ArrayList photoList) {
        this.photos = photoList;
    }

    public ArrayList getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<String> videos) {
        this.videos = videos;
    }

    public void setVideoList(ArrayList videoList) {
        this.videos = videoList;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLikedByMe() {
        return likedByMe;
    }

    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe;
    }

    public void setLiked(boolean liked) {
        this.likedByMe = liked;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Returns foodTypes under another name. No map writes this list.
     */
    public ArrayList<String> getDietTags() {
        return foodTypes;
    }

    public void setFoodTypes(ArrayList<String> foodTypes) {
        this.foodTypes = foodTypes;
    }

    public ArrayList getRepostMessages() {
        return repostMessages;
    }

    public void setRepostMessages(ArrayList<String> repostMessages) {
        this.repostMessages = repostMessages;
    }

    public void setRepostMessageList(ArrayList repostMessageList) {
        this.repostMessages = repostMessageList;
    }

    public ArrayList getImageUris() {
        return imageUris;
    }

    /**
     * Returns the same list as getImageUris, and getExtraMediaUrls likewise returns videoUris, so
     * each pair of names reads one field.
     */
    public ArrayList getMediaUrls() {
        return imageUris;
    }

    public void setImageUris(ArrayList imageUris) {
        this.imageUris = imageUris;
    }

    public ArrayList getVideoUris() {
        return videoUris;
    }

    public ArrayList getExtraMediaUrls() {
        return videoUris;
    }

    public void setVideoUris(ArrayList videoUris) {
        this.videoUris = videoUris;
    }
}
