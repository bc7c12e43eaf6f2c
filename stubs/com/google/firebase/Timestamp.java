// Stand-in for Firebase's Timestamp: a point in time as stored in a Firestore field.
package com.google.firebase;

import java.util.Date;

/**
 * Not Comparable, unlike Firebase's Timestamp.
 */
public class Timestamp {
    private final Date date;

    public Timestamp(Date date) {
        this.date = new Date(date.getTime());
    }

    public Date toDate() {
        return new Date(date.getTime());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timestamp && ((Timestamp) other).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
