package model;

/**
 * A mark kept on the device for a comment, e.g. type 1 for a comment the user reported.
 */
public class LocalRecord {
    private String commentId;
    private String postId;
    private String userId;
    /**
     * type is stored unchanged in the type column of reported_comment by LikeStore.insertRecord.
     */
    private int type;

    public LocalRecord() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
