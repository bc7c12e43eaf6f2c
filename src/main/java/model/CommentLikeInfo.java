/*
 * Holds one user's like and report state for one comment, identified by comment, post and user id.
 * It is a mutable holder that is created empty and filled through its setters, with no check on
 * any value.
 */
package model;

/**
 * The user's like or report of a comment on a channel post.
 */
public class CommentLikeInfo {
    private String commentId;
    private String postId;
    private String userId;
    /**
     * Both status fields are plain ints with no range check, so an instance that has not been set
     * reads 0 for each.
     */
    private int likeStatus;
    private int reportStatus;

    public CommentLikeInfo() {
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

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }
}
