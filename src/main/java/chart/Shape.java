/*
 * Enumerates three shapes: circle, square and diamond.
 */
package chart;

public enum Shape {
    CIRCLE,
    SQUARE,
    DIAMOND
}
