/*
 * Holds a video's name, description, image address, video address, duration and sort order from
 * the constructor, plus an id and rating set afterward. The id stays 0 until setId runs. Rating
 * can be set but has no getter, and all fields are package-private.
 */
package app.model;

public class VideoItem {
    int id;
    int rating;
    String name;
    String description;
    String imageUrl;
    String videoUrl;
    int duration;
    int sortOrder;

    public VideoItem(String name, String description, String imageUrl, String videoUrl, int newDuration, int sortOrder) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        duration = newDuration;
        this.sortOrder = sortOrder;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
