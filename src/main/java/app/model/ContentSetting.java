/*
 * Describes one content option by key, title, image address and detail text, with premium and
 * visible flags and a sort order. It is built either empty or through one of two constructors that
 * differ only in whether sortOrder is passed. There are no setters, so values set at construction
 * stay as they are.
 */
package app.model;

public class ContentSetting {
    private String key;
    private String title;
    private String imageUrl;
    private String detail;
    private boolean premium;
    private boolean visible;
    private int sortOrder;

    public ContentSetting() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPremium() {
        return premium;
    }

    public ContentSetting(String key, String title, String imageUrl, String detail, boolean premium, boolean visible, int sortOrder) {
        this.key = key;
        this.title = title;
        this.imageUrl = imageUrl;
        this.detail = detail;
        this.premium = premium;
        this.visible = visible;
        this.sortOrder = sortOrder;
    }

    public ContentSetting(String key, String title, String imageUrl, String detail, boolean premium, boolean visible) {
        this.key = key;
        this.title = title;
        this.imageUrl = imageUrl;
        this.detail = detail;
        this.premium = premium;
        this.visible = visible;
        // The six-argument form fixes sortOrder at 0, the same value the no-argument constructor
        // leaves.
        this.sortOrder = 0;
    }
}
