/*
 * Holds one measured value as text, with its key, label, unit, note and sort order, and combines
 * two parallel lists of entries. mergeLists pairs entries by index, and mergeEntries sums each
 * pair's values, where "-" marks a missing value.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MetricEntry {
    private String label;
    private String key;
    private String value;
    private String unit;
    private String note;
    private int sortOrder;
    private String formattedValue;

    /**
     * Merges by index only when both lists have the same length, building new entries. When the
     * lengths differ it returns the longer list itself, unmerged: sizes 3 and 2 return list1. Two
     * empty lists give a new empty list, and a null list throws NullPointerException.
     */
    public static List mergeLists(List list1, List list2) {
        List mergedList = new ArrayList();
        if (list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                mergedList.add(mergeEntries((MetricEntry) list1.get(i), (MetricEntry) list2.get(i)));
            }
            return mergedList;
        } else if (list1.size() > list2.size()) {
            return list1;
        } else {
            return list2;
        }
    }

    /**
     * When both values are present and neither is "-", they are parsed as floats and their sum is
     * formatted with two decimals in English style: "1.5" and "2.25" give "3.75". If either value
     * fails to parse, the result is "0.0". Otherwise the first usable value is copied, "-" is kept
     * only when no number is available, and two null values leave the result null. A null entry is
     * handled like one with no value.
     */
    private static MetricEntry mergeEntries(MetricEntry entry1, MetricEntry entry2) {
        MetricEntry mergedEntry = new MetricEntry();
        if (entry1 != null && entry2 != null && entry1.getValue() != null && entry2.getValue() != null && !entry1.getValue().equalsIgnoreCase("-") && !entry2.getValue().equalsIgnoreCase("-")) {
            if (entry1.getValue() == null || entry2.getValue() == null) {
                if (entry1.getValue() != null) {
                    mergedEntry.setValue(entry1.getValue());
                } else if (entry2.getValue() != null) {
                    mergedEntry.setValue(entry2.getValue());
                }
            } else {
                try {
                    // Float addition can carry rounding error that %.2f hides: "0.1" plus "0.2"
                    // prints as "0.30".
                    mergedEntry.setValue(String.format(Locale.ENGLISH, "%.2f", new Object[]{Float.valueOf(Float.parseFloat(entry1.getValue()) + Float.parseFloat(entry2.getValue()))}));
                } catch (NumberFormatException e) {
                    mergedEntry.setValue("0.0");
                    e.printStackTrace();
                }
            }
        } else if (entry1 != null && entry1.getValue() != null && !entry1.getValue().equalsIgnoreCase("-")) {
            mergedEntry.setValue(entry1.getValue());
        } else if (entry2 != null && entry2.getValue() != null && !entry2.getValue().equalsIgnoreCase("-")) {
            mergedEntry.setValue(entry2.getValue());
        } else if (entry1 != null && entry1.getValue() != null && entry1.getValue().equalsIgnoreCase("-")) {
            mergedEntry.setValue("-");
        } else if (entry2 != null && entry2.getValue() != null && entry2.getValue().equalsIgnoreCase("-")) {
            mergedEntry.setValue("-");
        }
        // Key, unit and label are each taken from entry1 when set there, else from entry2, one
        // field at a time, so a merged entry can mix both inputs; note, sortOrder and
        // formattedValue stay unset.
        if (entry1 != null && entry1.getKey() != null) {
            mergedEntry.setKey(entry1.getKey());
        } else if (entry2 != null && entry2.getKey() != null) {
            mergedEntry.setKey(entry2.getKey());
        }
        if (entry1 != null && entry1.getUnit() != null) {
            mergedEntry.setUnit(entry1.getUnit());
        } else if (entry2 != null && entry2.getUnit() != null) {
            mergedEntry.setUnit(entry2.getUnit());
        }
        if (entry1 != null && entry1.getLabel() != null) {
            mergedEntry.setLabel(entry1.getLabel());
        } else if (entry2 != null && entry2.getLabel() != null) {
            mergedEntry.setLabel(entry2.getLabel());
        }
        return mergedEntry;
    }

    public String getKey() {
        return key;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * The value as printed, in the reader's number format; null until set.
     */
    public String getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
