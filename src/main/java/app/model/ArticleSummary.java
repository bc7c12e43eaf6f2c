package app.model;

/**
 * Fields are package-private. Each partial constructor leaves the fields it skips null, or 0 for
 * ints.
 */
public class ArticleSummary {
    int id;
    String title;
    int count;
    String subtitle;
    String author;
    String language;
    String thumbnail;

    public ArticleSummary() {
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLanguage() {
        return language;
    }

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * title and subtitle stay null and count stays 0.
     */
    public ArticleSummary(int id, String author, String language, String thumbnail) {
        this.id = id;
        this.author = author;
        this.language = language;
        this.thumbnail = thumbnail;
    }

    /**
     * author, language and thumbnail stay null.
     */
    public ArticleSummary(int id, String title, int count, String subtitle) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
    }

    public ArticleSummary(int id, String title, int count, String subtitle, String author, String language, String thumbnail) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
        this.author = author;
        this.language = language;
        this.thumbnail = thumbnail;
    }
}
