/*
 * Holds one user entry about a recipe as a mutable set of fields, filled by setters and read back
 * by getters or turned into maps for storage. Many accessors share one field, so a value set
 * through one name can be read through any of them. The comment field is reached by getComment,
 * getReview and getUserReview, and the timestamp by three getters and two setters. The photo and
 * video JSON each have three getters and two setters. toMap builds the review document,
 * getTrendMap builds a two-key subset, and getSummaryMap starts from toMap and swaps the media
 * strings for parsed lists.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's entry about a recipe: a review with rating and text, or a shared photo or video (held
 * as JSON text in photoData or videoData). termId and termName are the recipe's id and name.
 */
public class MealEntry {
    /**
     * id, entityId and termId are separate fields, but setEntityId(int) writes all three at once;
     * setId or setTermId alone leaves the other two as they were.
     */
    private int id;
    private String entityId;
    private String fallbackEntityId;
    private String entityName;
    private String entityType;
    private String entityImage;
    /**
     * termId is what toMap and getTrendMap write as entity_id, and getRecipeId returns it.
     */
    private int termId;
    /**
     * termName, not entityName, is written as entity_name by toMap, and getFallbackName also
     * returns it.
     */
    private String termName;
    private String name;
    private String description;
    private String image;
    private String imageName;
    private String recipeImageUrl;
    /**
     * reviewId, guestId, mediaId, the vote counts, oldUserId and premiumUser are kept only in
     * memory; none of the three map methods writes them.
     */
    private String reviewId;
    private String userId;
    private String baseUserId;
    private String guestId;
    private String userName;
    private String userImage;
    private int userType;
    /**
     * anonymous is written by toMap as anonymous and by getSummaryMap also as is_anonymous.
     */
    private int anonymous;
    /**
     * rating is a primitive float, so toMap writes 0.0 for an entry never rated.
     */
    private float rating;
    private String comment;
    private String reason;
    /**
     * timestamp and baseTimeStamp are always written by toMap, as 0 when unset, while updatedTime
     * is never written to any map.
     */
    private long timestamp;
    private long baseTimeStamp;
    private long updatedTime;
    /**
     * likeState, liked and unlocked live only in the object; no map includes them.
     */
    private int likeState;
    private boolean liked;
    private boolean unlocked;
    private String appId;
    private String appName;
    private String tableName;
    /**
     * toMap writes these JSON strings unchanged, while getSummaryMap replaces each non-null one
     * with the result of MediaVote.parseList.
     */
    private String photoData;
    private String videoData;
    private String mediaId;
    private int voteUpCount;
    private int voteDownCount;
    private String oldUserId;
    private int premiumUser;

    public int getId() {
        return id;
    }

    public int getRecipeId() {
        return termId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFallbackEntityId() {
        return fallbackEntityId;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * The recipe name, used where no entity name was set.
     */
    public String getFallbackName() {
        return termName;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityImage() {
        return entityImage;
    }

    public int getTermId() {
        return termId;
    }

    public String getTermName() {
        return termName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public String getRecipeImageUrl() {
        return recipeImageUrl;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaseUserId() {
        return baseUserId;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserImageUrl() {
        return userImage;
    }

    public int getUserType() {
        return userType;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public float getRating() {
        return rating;
    }

    public float getUserRate() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getReview() {
        return comment;
    }

    public String getUserReview() {
        return comment;
    }

    public String getReason() {
        return reason;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public long getTime() {
        return timestamp;
    }

    public long getBaseTimeStamp() {
        return baseTimeStamp;
    }

    public long getDefaultTimeStamp() {
        return baseTimeStamp;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getUpdatedAt() {
        return updatedTime;
    }

    public int getLikeState() {
        return likeState;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPhotoData() {
        return photoData;
    }

    public String getUserPhoto() {
        return photoData;
    }

    public String getPrimaryMedia() {
        return photoData;
    }

    public String getVideoData() {
        return videoData;
    }

    public String getUserVideo() {
        return videoData;
    }

    public String getSecondaryMedia() {
        return videoData;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getVoteUpCount() {
        return voteUpCount;
    }

    public int getVoteDownCount() {
        return voteDownCount;
    }

    public String getOldUserId() {
        return oldUserId;
    }

    public int getPremiumUser() {
        return premiumUser;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This overload changes only entityId; id and termId keep their earlier values, so toMap's
     * entity_id does not follow it.
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * The recipe of the entry, which is also its id and term id (the Firestore migration reads
     * entity_id through here and writes the entry back by getId and toMap).
     */
    public void setEntityId(int entityId) {
        this.entityId = String.valueOf(entityId);
        // For example, setEntityId(42) gives entityId "42", id 42 and termId 42, so getId,
        // getRecipeId and the entity_id in toMap all read 42.
        this.id = entityId;
        this.termId = entityId;
    }

    public void setFallbackEntityId(String fallbackEntityId) {
        this.fallbackEntityId = fallbackEntityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setRecipeImageUrl(String recipeImageUrl) {
        this.recipeImageUrl = recipeImageUrl;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * setUserImage, setUserImageUrl and setUserPhotoUrl all write userImage, so the last call
     * wins.
     */
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserImageUrl(String userImage) {
        this.userImage = userImage;
    }

    public void setUserPhotoUrl(String userImage) {
        this.userImage = userImage;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * A null rate leaves the rating unchanged.
     */
    public void setUserRate(Float rate) {
        if (rate != null) {
            // Unboxing happens only after the null check, so a null Float cannot throw here.
            this.rating = rate;
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReview(String comment) {
        this.comment = comment;
    }

    public void setUserReview(String comment) {
        this.comment = comment;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBaseTimeStamp(long baseTimeStamp) {
        this.baseTimeStamp = baseTimeStamp;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUpdatedAt(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public void setVideoData(String videoData) {
        this.videoData = videoData;
    }

    public void setUserPhoto(String photoData) {
        this.photoData = photoData;
    }

    public void setUserVideo(String videoData) {
        this.videoData = videoData;
    }

    public void setVoteUpCount(int voteUpCount) {
        this.voteUpCount = voteUpCount;
    }

    public void setVoteDownCount(int voteDownCount) {
        this.voteDownCount = voteDownCount;
    }

    /**
     * The account the review was written under before the user signed in to another one.
     */
    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }

    /**
     * 1 when the reviewer is a premium user.
     */
    public void setPremiumUser(int premiumUser) {
        this.premiumUser = premiumUser;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * The review document: ids, user, rating, text and times. Text fields never set are left out.
     */
    public Map toMap() {
        // entity_id, user_rate, time_stamp, base_time_stamp and anonymous are primitives and are
        // always present, even when 0.
        Map map = new HashMap();
        map.put("entity_id", termId);
        map.put("user_rate", rating);
        map.put("time_stamp", timestamp);
        map.put("base_time_stamp", baseTimeStamp);
        map.put("anonymous", anonymous);
        // A name set only through setEntityName is not written here, because entity_name takes
        // termName.
        putIfSet(map, "entity_name", termName);
        putIfSet(map, "entity_type", entityType);
        // entityImage is used when it is set; otherwise imageName is used, and when both are null
        // the key is left out. For example, a null entityImage with imageName "a.png" gives
        // entity_image "a.png".
        putIfSet(map, "entity_image", entityImage != null ? entityImage : imageName);
        putIfSet(map, "user_id", userId);
        putIfSet(map, "base_user_id", baseUserId);
        putIfSet(map, "user_name", userName);
        putIfSet(map, "user_image_url", userImage);
        putIfSet(map, "user_review", comment);
        putIfSet(map, "user_photo", photoData);
        putIfSet(map, "user_video", videoData);
        putIfSet(map, "app_id", appId);
        putIfSet(map, "app_name", appName);
        putIfSet(map, "table_name", tableName);
        return map;
    }

    /**
     * The day's trending counter for the recipe.
     */
    public Map<String, Object> getTrendMap() {
        // Only termId and timestamp go in, and both are always present; nothing from the review
        // text or the user is included.
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", termId);
        map.put("time_stamp", timestamp);
        return map;
    }

    /**
     * The user's record in the recipe's list of users: the review document with the photos and
     * videos as lists of maps, which the photo and video screen reads back.
     */
    public Map<String, Object> getSummaryMap() {
        // Because the map starts from toMap, every rule of toMap holds here too; the keys put next
        // either overwrite entries or add new ones.
        Map<String, Object> map = toMap();
        // is_anonymous is added alongside anonymous, so both keys carry the same value.
        map.put("is_anonymous", anonymous);
        // When the JSON text is set, the parsed list replaces the string that toMap put under the
        // same key, and when the text is null neither map has the key. If parseList returns null
        // for non-null text, the string from toMap stays.
        putIfSet(map, "user_photo", photoData == null ? null : MediaVote.parseList(photoData));
        putIfSet(map, "user_video", videoData == null ? null : MediaVote.parseList(videoData));
        return map;
    }

    /**
     * Only null is skipped; an empty string is still written.
     */
    private static void putIfSet(Map map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
