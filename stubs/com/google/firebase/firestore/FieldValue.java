// Stand-in for Firestore's FieldValue: a change worked out against the field's stored value.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Offers no delete or serverTimestamp, unlike Firestore's FieldValue; only increments and array
 * unions and removals exist here.
 */
public final class FieldValue {
    private final UnaryOperator<Object> change;

    private FieldValue(UnaryOperator<Object> change) {
        this.change = change;
    }

    Object apply(Object old) {
        return change.apply(old);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(old -> old instanceof Long ? (Object) ((Long) old + l)
                : old instanceof Number ? (Object) (((Number) old).doubleValue() + l) : (Object) l);
    }

    public static FieldValue increment(double d) {
        return new FieldValue(old -> old instanceof Number ? ((Number) old).doubleValue() + d : d);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(old -> {
            List<Object> list = list(old);
            for (Object element : elements) {
                Object value = FirebaseFirestore.copy(element);
                if (!list.contains(value)) {
                    list.add(value);
                }
            }
            return list;
        });
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(old -> {
            List<Object> list = list(old);
            for (Object element : elements) {
                list.removeIf(FirebaseFirestore.copy(element)::equals);
            }
            return list;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object old) {
        return old instanceof List ? (List<Object>) FirebaseFirestore.copy(old) : new ArrayList<>();
    }
}
