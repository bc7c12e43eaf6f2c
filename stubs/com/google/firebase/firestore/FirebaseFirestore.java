// Stand-in for Firebase Firestore: one in-memory document store per process. Documents are kept by
// their full path; writes are applied at once, their Tasks completed and snapshot listeners told on
// the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    /** The system property naming the JSON file of the documents the server holds from the start. */
    public static final String DOCUMENTS_PROPERTY = "firebase.firestore.documents";

    private static FirebaseFirestore instance;

    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final Map<String, List<Registration>> listeners = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            // Unlike Firestore, this stub starts from the documents in the JSON file named by the
            // system property, and keeps nothing beyond the process.
            instance.load(System.getProperty(DOCUMENTS_PROPERTY));
        }
        return instance;
    }

    /** Puts in the documents of the file, a JSON object of document paths to their fields. */
    @SuppressWarnings("unchecked")
    private void load(String file) {
        if (file == null || file.isEmpty()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
            Map<String, Object> stored = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .create().fromJson(reader, Map.class);
            for (Map.Entry<String, Object> document : stored.entrySet()) {
                documents.put(join("", document.getKey()), (Map<String, Object>) copy(document.getValue()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, join("", collectionPath));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Joins path segments, dropping empty ones, so "/a/b" and "a/b" name the same thing. */
    static String join(String base, String path) {
        StringBuilder out = new StringBuilder(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(segment);
            }
        }
        return out.toString();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> Task<T> complete(T result, Exception failure) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (failure != null) {
                source.setException(failure);
            } else {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    /** A copy in the stored form: whole numbers as Long, fractions as Double, maps and lists copied. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof FieldValue) {
            return ((FieldValue) value).apply(null);
        } else if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        } else if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    DocumentSnapshot snapshot(String path) {
        synchronized (documents) {
            return new DocumentSnapshot(new DocumentReference(this, path), documents.get(path));
        }
    }

    /** Applies the writes all together, or none of them when one updates a missing document. */
    Task<Void> write(List<Write> writes) {
        ArrayList<String> changed = new ArrayList<>();
        Exception failure = null;
        synchronized (documents) {
            TreeMap<String, Map<String, Object>> staged = new TreeMap<>();
            try {
                for (Write write : writes) {
                    Map<String, Object> current = staged.containsKey(write.path) ? staged.get(write.path)
                            : documents.get(write.path);
                    if (write.kind == Write.UPDATE && current == null) {
                        throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + write.path);
                    }
                    staged.put(write.path, write.apply(current));
                }
                for (Map.Entry<String, Map<String, Object>> entry : staged.entrySet()) {
                    Map<String, Object> old = entry.getValue() == null ? documents.remove(entry.getKey())
                            : documents.put(entry.getKey(), entry.getValue());
                    if (!Objects.equals(old, entry.getValue())) {
                        changed.add(entry.getKey());
                    }
                }
            } catch (FirebaseFirestoreException e) {
                failure = e;
            }
        }
        for (String path : changed) {
            notifyListeners(path);
        }
        return complete(null, failure);
    }

    private void notifyListeners(String path) {
        List<Registration> registered;
        synchronized (listeners) {
            registered = listeners.containsKey(path) ? new ArrayList<>(listeners.get(path)) : new ArrayList<>();
        }
        for (Registration registration : registered) {
            registration.fire();
        }
    }

    ListenerRegistration listen(String path, EventListener<DocumentSnapshot> listener) {
        Registration registration = new Registration(path, listener);
        synchronized (listeners) {
            if (!listeners.containsKey(path)) {
                listeners.put(path, new ArrayList<>());
            }
            listeners.get(path).add(registration);
        }
        registration.fire();
        return registration;
    }

    private class Registration implements ListenerRegistration {
        final String path;
        final EventListener<DocumentSnapshot> listener;
        volatile boolean active = true;

        Registration(String path, EventListener<DocumentSnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }

        void fire() {
            post(() -> {
                if (active) {
                    // The snapshot is read when the posted event runs, so it shows the store at
                    // that moment; it carries no metadata such as hasPendingWrites, unlike
                    // Firestore's snapshots.
                    listener.onEvent(snapshot(path), null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (listeners) {
                if (listeners.containsKey(path)) {
                    listeners.get(path).remove(this);
                }
            }
        }
    }

    /** One write of a batch: a set (whole, merged, or of some fields), an update or a delete. */
    static class Write {
        static final int SET = 0, UPDATE = 1, DELETE = 2;
        final String path;
        final int kind;
        final Map<String, Object> data;
        final SetOptions options;

        @SuppressWarnings("unchecked")
        Write(String path, int kind, Object data, SetOptions options) {
            this.path = path;
            this.kind = kind;
            // Only a Map is accepted here; a plain Java object, which Firestore would map field by
            // field, fails this cast with ClassCastException.
            this.data = (Map<String, Object>) data;
            this.options = options;
            if (options != null && options.fields != null) {
                for (String field : options.fields) {
                    if (!this.data.containsKey(field)) {
                        throw new IllegalArgumentException("Field '" + field
                                + "' is specified in your field mask but not in your input data.");
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> apply(Map<String, Object> current) {
            if (kind == DELETE) {
                return null;
            }
            if (kind == SET && options == null) {
                return (Map<String, Object>) copy(data);
            }
            Map<String, Object> result = current == null ? new HashMap<>() : (Map<String, Object>) copy(current);
            if (kind == SET && options.fields == null) {
                merge(result, data);
            } else {
                for (String field : kind == UPDATE ? data.keySet() : options.fields) {
                    // Each update key is stored as one literal top-level field, whereas Firestore
                    // treats a dotted key such as a.b as a path into a nested map.
                    result.put(field, resolve(result.get(field), data.get(field)));
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        private static void merge(Map<String, Object> target, Map<String, Object> values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object old = target.get(entry.getKey());
                if (entry.getValue() instanceof Map && old instanceof Map) {
                    merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
                } else {
                    target.put(String.valueOf(entry.getKey()), resolve(old, entry.getValue()));
                }
            }
        }

        private static Object resolve(Object old, Object value) {
            return value instanceof FieldValue ? ((FieldValue) value).apply(old) : copy(value);
        }
    }
}
