/*
 * Stores one recipe's catalogue data alongside the user's own state, with no logic beyond getting
 * and setting. Many accessor names lead to fewer fields: getId and getRecipeId read id;
 * getImageName, getImage and getImageUrl read imageName; isFree and isUnlocked read free. Four
 * setters write cloudFavourite, and three getters read it. A value written through any alias is
 * therefore visible through every other alias of the same field.
 */
package app.model;

/**
 * A recipe from the language module, with the user's own state (favourite, synced favourite,
 * rating, cooked count, shopping list) from the local store. "Edubank" is the app's name for the
 * favourites, so the edubank accessors read the same fields.
 */
public class Recipe {
    private int id;
    private String name;
    private String description;
    private String imageName;
    private String videoId;
    private String videoUrl;
    private int servings;
    private int cookingTime;
    private float calories;
    /**
     * The average rating is stored as text, kept apart from userRating below; the two setRating
     * overloads choose between them by the argument's type.
     */
    private String rating;
    private int viewCount;
    private int favouriteCount;
    /**
     * No separate locked state exists: isUnlocked reports this flag, so a recipe that is not free
     * reads as locked.
     */
    private boolean free;
    private boolean alcohol;
    private String appliances;
    /**
     * The local favourite flag is separate from cloudFavourite, so setting it through
     * setFavourite, setFavorite or setEdubanked leaves the synced flag as it was, and the two must
     * be set separately.
     */
    private boolean favourite;
    private boolean cloudFavourite;
    private int userRating;
    private int cookedCount;
    private boolean inShoppingList;

    public int getId() {
        return id;
    }

    public int getRecipeId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImage() {
        return imageName;
    }

    /**
     * Returns the stored image name unchanged, the same value as getImageName; no address is built
     * here.
     */
    public String getImageUrl() {
        return imageName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getServings() {
        return servings;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public float getCalories() {
        return calories;
    }

    /**
     * The average rating as text, for example "4.5"; null when the recipe has none.
     */
    public String getRating() {
        return rating;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public int getEdubankCount() {
        return favouriteCount;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isUnlocked() {
        return free;
    }

    public boolean hasAlcohol() {
        return alcohol;
    }

    /**
     * Appliance names joined by commas, for example "Oven,Blender".
     */
    public String getAppliances() {
        return appliances;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isFavorite() {
        return favourite;
    }

    public boolean isEdubanked() {
        return favourite;
    }

    public boolean isCloudFavourite() {
        return cloudFavourite;
    }

    public boolean isSyncedFavorite() {
        return cloudFavourite;
    }

    /**
     * Reads the synced flag cloudFavourite, not the local favourite flag.
     */
    public boolean isEdubankedInSession() {
        return cloudFavourite;
    }

    public int getUserRating() {
        return userRating;
    }

    public int getCookedCount() {
        return cookedCount;
    }

    public boolean isInShoppingList() {
        return inShoppingList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public void setCookingTime(int cookingTime) {
        this.cookingTime = cookingTime;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    /**
     * Writes the average text that getRating returns; an int argument picks the other overload,
     * which stores into userRating instead.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * The user's own rating, which is not the recipe's average.
     */
    public void setRating(int userRating) {
        // Read back only through getUserRating, so setRating(4) followed by getRating still
        // returns the earlier average text.
        this.userRating = userRating;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setFavouriteCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setEdubankCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public void setAppliances(String appliances) {
        this.appliances = appliances;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setFavorite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setEdubanked(boolean favourite) {
        this.favourite = favourite;
    }

    public void setCloudFavourite(boolean cloudFavourite) {
        this.cloudFavourite = cloudFavourite;
    }

    public void setSyncedFavorite(boolean cloudFavourite) {
        this.cloudFavourite = cloudFavourite;
    }

    /**
     * Saving sets the synced flag, not the local favourite, so setSaved(true) leaves isFavourite
     * unchanged.
     */
    public void setSaved(boolean cloudFavourite) {
        this.cloudFavourite = cloudFavourite;
    }

    public void setEdubankedInSession(boolean cloudFavourite) {
        this.cloudFavourite = cloudFavourite;
    }

    public void setCookedCount(int cookedCount) {
        this.cookedCount = cookedCount;
    }

    public void setInShoppingList(boolean inShoppingList) {
        this.inShoppingList = inShoppingList;
    }
}
