package app.model;

/**
 * The user's like state for one article, kept in the local store.
 */
public class Article {
    private final int id;
    private final int likeStatus;

    /**
     * Both values are fixed here; the class has no setters, so a changed like state needs a new
     * object.
     */
    public Article(int id, int likeStatus) {
        this.id = id;
        this.likeStatus = likeStatus;
    }

    public int getId() {
        return id;
    }

    public int getLikeStatus() {
        return likeStatus;
    }
}
