// Stand-in for Firestore's SetOptions: merge all given fields, or only the named ones.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class SetOptions {
    final List<String> fields;

    private SetOptions(List<String> fields) {
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(null);
    }

    public static SetOptions mergeFields(String... fields) {
        return new SetOptions(Arrays.asList(fields));
    }

    public static SetOptions mergeFields(List<String> fields) {
        return new SetOptions(fields);
    }
}
