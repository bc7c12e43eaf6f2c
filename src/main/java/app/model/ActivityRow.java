package app.model;

/**
 * One labelled value row, for example a mineral with its amount and unit.
 */
public class ActivityRow {
    private final String title;
    private final String value;
    private final String unit;

    /**
     * Stored as given, with no null check; the amount stays text, e.g. value "12.5" with unit
     * "mg".
     */
    public ActivityRow(String title, String value, String unit) {
        this.title = title;
        this.value = value;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
