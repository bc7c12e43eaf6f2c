/*
 * A mutable holder of one festival: its id, name, detail text, image name, and a start and end
 * held as longs. getTitle and getName return the same field, so either name reads the value set by
 * setName.
 */
package app.model;

/**
 * A festival from the language module; its dates are refreshed from the server each year.
 */
public class Festival {
    private int festivalId;
    private String name;
    private String detail;
    private String imageName;
    /**
     * startDate and endDate are plain longs; no unit and no start-before-end order is checked
     * here, and both read 0 until set.
     */
    private long startDate;
    private long endDate;

    public int getFestivalId() {
        return festivalId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageName() {
        return imageName;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setFestivalId(int festivalId) {
        this.festivalId = festivalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
