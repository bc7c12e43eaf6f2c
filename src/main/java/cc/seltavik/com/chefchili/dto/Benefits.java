package cc.seltavik.com.chefchili.dto;

/**
 * A health benefit of an ingredient, with the name of its picture.
 */
public class Benefits {
    private final String text;
    private final String imageName;

    public Benefits(String text, String imageName) {
        this.text = text;
        this.imageName = imageName;
    }

    public String getText() {
        return text;
    }

    public String getImageName() {
        return imageName;
    }
}
