package cc.seltavik.com.chefchili.utils;

import java.time.ZonedDateTime;

/**
 * A span of time from start to end.
 */
public class DateTimeRange {
    /**
     * Both ends are kept as given, and the constructor does not check their order.
     */
    public final ZonedDateTime start;
    public final ZonedDateTime end;

    public DateTimeRange(ZonedDateTime start, ZonedDateTime end) {
        this.start = start;
        this.end = end;
    }
}
