/*
 * Holds a link's title, address, summary and index, each set through its own setter; only title,
 * url and summary have getters.
 */
package app.model;

public class NamedLink {
    int index;
    String title;
    String url;
    String summary;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSummary(String newSummary) {
        summary = newSummary;
    }
}
