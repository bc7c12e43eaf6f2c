/*
 * Holds a ranked item by key, with title, author, thumbnail address, summary, score, rank and an
 * enabled flag, all set once by the constructor. Getters cover score, rank, title, thumbnail and
 * author. The enabled field is package-private, so other app.model classes can read or change it
 * directly.
 */
package app.model;

public class RankedEntry {
    private String key;
    private String title;
    private String author;
    private String thumbnailUrl;
    private String summary;
    private int score;
    private int rank;
    boolean enabled;

    public RankedEntry(String key, String title, String author, String thumbnailUrl, String summary, int score, int rank, boolean enabled) {
        this.key = key;
        this.title = title;
        this.author = author;
        this.thumbnailUrl = thumbnailUrl;
        this.summary = summary;
        this.score = score;
        this.rank = rank;
        this.enabled = enabled;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getAuthor() {
        return author;
    }
}
