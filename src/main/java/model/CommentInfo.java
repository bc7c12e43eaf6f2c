/*
 * A mutable holder for one post comment, its reply, and its report and like state, filled through
 * setters. Several getters read a field under another name. getCommentText returns comment,
 * getOwnerId returns userId, and getMediaPath returns userImage. The reply getters likewise return
 * what their matching setters stored.
 */
package model;

/**
 * A comment on a channel post with the post owner's reply. The paired names below read and write
 * the same value.
 */
public class CommentInfo {
    private String comment;
    /**
     * Both time stamps stay as text; nothing here parses or checks them.
     */
    private String commentTimeStamp;
    private String commentReply;
    private String commentReplyTimeStamp;
    /**
     * The reported state is an int, and this class places no range on it.
     */
    private int commentReported;
    private String userId;
    private String userName;
    private String userImage;
    /**
     * One counter serves setLikeCount and setCommentsLiked, so the last call wins: setLikeCount(3)
     * then setCommentsLiked(5) leaves getLikeCount at 5.
     */
    private int commentsLiked;
    private String replyUserImage;
    private String replyUserName;
    /**
     * Both flags start false until a setter changes them.
     */
    private boolean expanded;
    private boolean liked;

    /**
     * The no-argument constructor leaves every string null, every count zero and both flags false.
     */
    public CommentInfo() {
    }

    public String getCommentText() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentTime() {
        return commentTimeStamp;
    }

    public void setCommentTimeStamp(String commentTimeStamp) {
        this.commentTimeStamp = commentTimeStamp;
    }

    public String getReplyText() {
        return commentReply;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public String getReplyTime() {
        return commentReplyTimeStamp;
    }

    public void setCommentReplyTimeStamp(String commentReplyTimeStamp) {
        this.commentReplyTimeStamp = commentReplyTimeStamp;
    }

    public void setCommentReported(int commentReported) {
        this.commentReported = commentReported;
    }

    /**
     * Returns the userId given to setUserId.
     */
    public String getOwnerId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the value given to setUserImage.
     */
    public String getMediaPath() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getLikeCount() {
        return commentsLiked;
    }

    public void setLikeCount(int likeCount) {
        this.commentsLiked = likeCount;
    }

    public void setCommentsLiked(int commentsLiked) {
        this.commentsLiked = commentsLiked;
    }

    /**
     * Returns the value given to setReplyUserImage.
     */
    public String getReplyMediaPath() {
        return replyUserImage;
    }

    public void setReplyUserImage(String replyUserImage) {
        this.replyUserImage = replyUserImage;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
