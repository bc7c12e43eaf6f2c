// Stand-in for Google Fit's DataPoint: the values of a data type at one time.
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final DataType dataType;
    private final long timestampMillis;
    private final Map<Field, Value> values;

    DataPoint(DataType dataType, long timestampMillis, Map<Field, Value> values) {
        this.dataType = dataType;
        this.timestampMillis = timestampMillis;
        this.values = values;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
