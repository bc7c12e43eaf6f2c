/*
 * Carries the fields one list item shows: title, subtitle, author, language, thumbnail and a
 * count. It also has fields that the yoga-named and activity setters fill. The yoga setters write
 * into the shared title and description fields, so whichever setter runs last wins. The fields are
 * package-private, so classes in app.model can also write them directly.
 */
package app.model;

public class ArticleSummary {
    int id;
    String title;
    int count;
    String subtitle;
    String author;
    String language;
    String thumbnail;
    String description;
    String yogaType;
    String videoId;
    String activityType;
    int activityGroup;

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
     * Java tells this constructor and the next one apart by the third argument's type. A String
     * there picks the author/language/thumbnail form, and an int picks the title/count/subtitle
     * form. For example, new ArticleSummary(3, "writer", "en", "t.png") leaves title null and
     * count 0.
     */
    public ArticleSummary(int id, String author, String language, String thumbnail) {
        this.id = id;
        this.author = author;
        this.language = language;
        this.thumbnail = thumbnail;
    }

    public ArticleSummary(int id, String title, int count, String subtitle) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
    }

    /**
     * Sets every field of both four-argument forms at once; description, yogaType, videoId and the
     * activity fields remain unset.
     */
    public ArticleSummary(int id, String title, int count, String subtitle, String author, String language, String thumbnail) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
        this.author = author;
        this.language = language;
        this.thumbnail = thumbnail;
    }

    /**
     * A yoga pose keeps its name as title.
     */
    public void setYogaName(String name) {
        this.title = name;
    }

    public String getDescription() {
        return description;
    }

    public void setYogaDescription(String description) {
        this.description = description;
    }

    public String getYogaType() {
        return yogaType;
    }

    public void setYogaType(String yogaType) {
        this.yogaType = yogaType;
    }

    /**
     * The pose's video as given by its youtube URL field.
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * The URL is stored unchanged in videoId, and no id is extracted from it.
     */
    public void setYoutubeUrl(String youtubeUrl) {
        this.videoId = youtubeUrl;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getActivityGroup() {
        return activityGroup;
    }

    public void setActivityGroup(int activityGroup) {
        this.activityGroup = activityGroup;
    }
}
