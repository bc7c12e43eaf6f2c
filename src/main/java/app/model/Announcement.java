/*
 * Holds one announcement's id, title, summary, image address and its featured and visible flags.
 * It is filled through setters or through one of two constructors, each of which sets a different
 * subset of fields. Any field a constructor skips keeps the Java default: null text, zero numbers
 * and false flags.
 */
package app.model;

public class Announcement {
    private boolean featured;
    private boolean visible;
    private int id;
    private String title;
    private int position;
    private String summary;
    private int version;
    private String imageUrl;

    public Announcement() {
    }

    public String getSummary() {
        return summary;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Sets only id, title, position and image, so summary stays null and version stays 0.
     */
    public Announcement(int id, String title, int position, String imageUrl) {
        this.id = id;
        this.title = title;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    public Announcement(int id, String title, String imageUrl, int version, String summary) {
        this.id = id;
        this.version = version;
        this.title = title;
        this.imageUrl = imageUrl;
        this.summary = summary;
    }

    /**
     * Returns the title, so getName and getTitle always give the same value; getImage likewise
     * mirrors getImageUrl.
     */
    public String getName() {
        return title;
    }

    public String getImage() {
        return imageUrl;
    }
}
