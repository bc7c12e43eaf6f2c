package entity;

/**
 * A recipe as ranked for a list: its name, rating, score and order values.
 */
public class ChannelInfo {
    /**
     * There are no setters, so unset strings read as null and unset numbers as 0.
     */
    private String name;
    private int rating;
    private int score;
    private String orderValue;
    private String fallbackOrderValue;

    public String getName() {
        return name;
    }

    public int getRating() {
        return rating;
    }

    public int getScore() {
        return score;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public String getFallbackOrderValue() {
        return fallbackOrderValue;
    }
}
