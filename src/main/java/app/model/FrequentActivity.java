package app.model;

/**
 * An activity the user logs often, with how many times it was logged and when last.
 */
public class FrequentActivity {
    /**
     * The count and the last time are set separately; nothing here increments the count or moves
     * the time with it.
     */
    private String activityName;
    private int count;
    private long lastTime;

    public String getActivityName() {
        return activityName;
    }

    public int getCount() {
        return count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
