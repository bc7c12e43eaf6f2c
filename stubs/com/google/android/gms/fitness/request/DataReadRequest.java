// Stand-in for Google Fit's DataReadRequest: what to read, over which time range, in which buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final DataType dataType;
    private final long bucketMillis;
    private final long startMillis;
    private final long endMillis;

    DataReadRequest(Builder builder) {
        this.dataType = builder.dataType;
        this.bucketMillis = builder.bucketMillis;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public static class Builder {
        private DataType dataType;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            this.bucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startMillis = timeUnit.toMillis(start);
            this.endMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * No checks here. Google Fit's build() throws when no data type was given or no valid time
         * range was set.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
