/*
 * A plain holder of an app id, name and link set through setters. appId stays 0 and the strings
 * stay null until set, and nothing ties the id to any CrossApp.
 */
package app.model;

/**
 * The latest click on another app's flyer or drawer item.
 */
public class CrossAppUsed {
    private int appId;
    private String name;
    private String link;

    public int getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
