/*
 * Holds one chart column's value with a linear animation from base by delta, plus a kind and the
 * size code derived from it. Setters return this so calls can be chained.
 */
package chart;

import java.util.Arrays;

import config.Defaults;

// Evaluated column values
public class ColumnValue
{
	private float value;
	/**
	 * base is where the animation starts and delta how far it moves; value is the currently shown
	 * point between them.
	 */
	private float base;
	private float delta;
	private char [] text;
	private int kind = Defaults.KIND;
	private int sizeCode = Defaults.SIZE_CODE;

	// Create with initial value
	public ColumnValue(float value) {
		setValue(value);
	}

	// Jump to the end value of the animation
	public void advance() {
		// Also clears the animation, because setValue makes the end value the new base with zero
		// delta.
		setValue(base + delta);
	}

	public int getKind() {
		return kind;
	}

	public int getSizeCode() {
		return sizeCode;
	}

	public char [] getText() {
		return(text);
	}

	public float getValue() {
		return value;
	}

	@Override public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ColumnValue that = (ColumnValue) o;

		if (kind != that.kind)
			return false;
		if (sizeCode != that.sizeCode)
			return false;
		// Float.compare treats -0.0 and 0.0 as different and NaN as equal to NaN.
		if (Float.compare(that.delta, delta) != 0)
			return false;
		if (Float.compare(that.base, base) != 0)
			return false;
		if (Float.compare(that.value, value) != 0)
			return false;
		if (!Arrays.equals(text, that.text))
			return false;

		return true;
	}

	// Set the column kind
	public ColumnValue setKind(int kind) {
		this.kind = kind;

		// Changing kind always recomputes sizeCode from Defaults, overwriting any earlier size
		// code.
		sizeCode = Defaults.sizeCodeFor(kind);

		return(this);
	}

	// Set the value (for no animation or starting position)
	public ColumnValue setValue(float value) {
		this.value = value;		// Value

		// Reset animation
		base = value;
		delta = 0.0f;

		return(this);
	}

	// Update the value for the animation (t = 0...1)
	public void interpolate(float t) {
		// Example: base 10, delta 5 and t 0.4 give 12; base and delta stay unchanged, so repeated
		// calls never drift.
		value = base + delta * t;
	}

	@Override public int hashCode() {
		int result = (value != +0.0f ? Float.floatToIntBits(value) : 0);
		result = 31 * result + (base != +0.0f ? Float.floatToIntBits(base) : 0);
		result = 31 * result + (delta != +0.0f ? Float.floatToIntBits(delta) : 0);
		result = 31 * result + kind;
		result = 31 * result + sizeCode;
		result = 31 * result + (text != null ? Arrays.hashCode(text) : 0);
		return result;
	}

	@Override public String toString() {
		return "ColumnValue [value=" + value + ']';
	}

	public ColumnValue(float value, int kind) {
		setValue(value);
		setKind(kind);
	}
}
