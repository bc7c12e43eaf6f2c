/*
 * A mutable holder filled only through its setters, with no checks. Every field keeps its Java
 * default (0, null or false) until it is set.
 */
package app.model;

/**
 * Another app of the maker, shown as a flyer or as a featured item in the drawer.
 */
public class CrossApp {
    private int id;
    private String name;
    private String link;
    private String iconUrl;
    private String flyerUrl;
    /**
     * priority and frequency are plain ints with no range checked here, and both read 0 until set.
     */
    private int priority;
    private int frequency;
    /**
     * featured and flyer are separate flags, so one app can be both, either or neither, and
     * setting one leaves the other unchanged.
     */
    private boolean featured;
    private boolean flyer;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFlyerUrl() {
        return flyerUrl;
    }

    public int getPriority() {
        return priority;
    }

    public int getFrequency() {
        return frequency;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isFlyer() {
        return flyer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setFlyerUrl(String flyerUrl) {
        this.flyerUrl = flyerUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setFlyer(boolean flyer) {
        this.flyer = flyer;
    }
}
