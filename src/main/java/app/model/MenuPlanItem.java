package app.model;

/**
 * One planned meal: a day, a meal type, a time (the hour as start time, the minute as end time), a
 * note and the planned recipe ids joined by "|", for example "12|40".
 */
public class MenuPlanItem {
    private int id;
    /**
     * A single recipe has no separator, for example "12"; the text is stored as given and never
     * split here.
     */
    private String recipeIds;
    private int mealType;
    private String note;
    private long startTime;
    private long endTime;
    /**
     * Day, month and year are separate ints with no range check in this class.
     */
    private int day;
    private int month;
    private int year;

    public int getId() {
        return id;
    }

    public String getRecipeIds() {
        return recipeIds;
    }

    public int getMealType() {
        return mealType;
    }

    public String getNote() {
        return note;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecipeIds(String recipeIds) {
        this.recipeIds = recipeIds;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
