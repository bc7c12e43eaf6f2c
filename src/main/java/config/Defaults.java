package config;

/**
 * Starting values of a chart column: the kind a new column gets, and the size code that goes
 * with a kind.
 */
public final class Defaults {
    public static final int KIND = 0;
    public static final int SIZE_CODE = sizeCodeFor(KIND);

    private Defaults() {
    }

    /**
     * The size code a column of this kind starts with.
     */
    public static int sizeCodeFor(int kind) {
        // The size code is the kind itself: kind 2 starts with code 2.
        return kind;
    }
}
