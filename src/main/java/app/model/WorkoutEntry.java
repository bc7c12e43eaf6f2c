/*
 * Holds one workout entry identified by a string key, with title, image address, calories,
 * duration, a category and a date. Two entries are equal when their keys are equal or both keys
 * are null. Because contains and indexOf rely on equals, a list search matches entries by key
 * alone.
 */
package app.model;

public class WorkoutEntry {
    private String category;
    private String title;
    private String key;
    private String imageUrl;
    private float calories;
    private float duration;
    private String caloriesKey;
    private String min;
    private String date;

    public WorkoutEntry() {
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public float getCalories() {
        return calories;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or any object that is not a WorkoutEntry returns false.
        if (obj instanceof WorkoutEntry) {
            WorkoutEntry wEntry = (WorkoutEntry) obj;
            if (key == null) {
                if (wEntry.key == null) {
                    return true;
                }
                return false;
            } else if (key.equals(wEntry.key)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The day (yyyy-MM-dd) and the time of day held in category (HH:mm:ss), as
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getDateTime() {
        // If date or category was never set, that part prints as null, as in "null 08:30:00".
        return date + " " + category;
    }

    public WorkoutEntry(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public WorkoutEntry(String title, String key, String imageUrl, float calories, float duration) {
        this.title = title;
        this.key = key;
        this.imageUrl = imageUrl;
        this.calories = calories;
        this.duration = duration;
        // The derived names append a suffix to the key: key "run" gives caloriesKey "run_calories"
        // and min "run_duration", and a null key gives "null_calories". The two-argument and empty
        // constructors leave both fields null.
        this.caloriesKey = key + "_calories";
        this.min = key + "_duration";
    }
}
