/*
 * Holds one banner's title, link address, label and position, each set through its own setter;
 * only title and url have getters.
 */
package app.model;

public class BannerItem {
    private int position;
    private String title;
    private String url;
    private String label;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
