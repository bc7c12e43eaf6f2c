/*
 * Carries one day's activity totals, filled through setters and read back through getters.
 * setStepCount and setSteps write the same counter, and getDayOfMonth returns the same day as
 * getDay. Nothing checks that year, month and day form a valid date or that the counts are
 * non-negative.
 */
package app.model;

/**
 * Steps, calories and move minutes of one day, as read from the fitness service.
 */
public class StepEntry {
    private int year;
    private int month;
    private int day;
    private int steps;
    /**
     * A double, so fractional calorie totals are kept as given, while steps and minutes are whole
     * numbers.
     */
    private double calories;
    private int durationMinutes;
    private String activityName;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfMonth() {
        return day;
    }

    public int getSteps() {
        return steps;
    }

    public double getCalories() {
        return calories;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setStepCount(int steps) {
        this.steps = steps;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
