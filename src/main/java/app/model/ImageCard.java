/*
 * Bundles a title, a subtitle and an Android Bitmap for one card; all three are fixed at
 * construction, and the Bitmap is held by reference.
 */
package app.model;

import android.graphics.Bitmap;

public class ImageCard {
    private String title;
    private String subtitle;
    private Bitmap image;

    public ImageCard(String title, String subtitle, Bitmap image) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
