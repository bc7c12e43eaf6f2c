package app.model;

/**
 * A drawer menu entry that opens a recipe list for its query while its date range and status
 * allow it.
 */
public class MenuFeature {
    private int id;
    private String name;
    private String query;
    private String iconUrl;
    /**
     * The dates are kept as text in whatever form the source gives; this class never parses or
     * compares them.
     */
    private String startDate;
    private String endDate;
    private int status;

    public int getId() {
        return id;
    }

    /**
     * Returns the name given to setName; there is no separate title field.
     */
    public String getTitle() {
        return name;
    }

    /**
     * The recipe query the feature's list is built from.
     */
    public String getFeatureImageUrl() {
        return query;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
