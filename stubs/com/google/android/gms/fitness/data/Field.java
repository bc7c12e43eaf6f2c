// Stand-in for Google Fit's Field: one named value of a data point.
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_DURATION = new Field("duration");

    private final String name;

    Field(String name) {
        this.name = name;
    }
}
