// Stand-in for Firestore's Query: filters, order and limit over one collection of the store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Offers only equality and greater-than filters, ordering and limit, where Firestore's Query has
 * more, such as whereLessThan, whereIn and addSnapshotListener.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query with(Object[] filter, Object[] order, long newLimit) {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.limit = newLimit;
        if (filter != null) {
            query.filters.add(filter);
        }
        if (order != null) {
            query.orders.add(order);
        }
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Object[]{field, "==", FirebaseFirestore.copy(value)}, null, limit);
    }

    public Query whereGreaterThan(String field, Object value) {
        return with(new Object[]{field, ">", FirebaseFirestore.copy(value)}, null, limit);
    }

    public Query orderBy(String field, Direction direction) {
        return with(null, new Object[]{field, direction}, limit);
    }

    public Query limit(long limit) {
        // Zero and negative values are accepted here: with 0, run cuts the list to subList(0, 0),
        // so no documents come back, and a negative value means no limit, while Firestore rejects
        // a limit that is not positive.
        return with(null, null, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.complete(new QuerySnapshot(run()), null);
    }

    private List<QueryDocumentSnapshot> run() {
        String prefix = path + "/";
        ArrayList<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (firestore.documents) {
            documents:
            for (Map.Entry<String, Map<String, Object>> entry
                    : firestore.documents.subMap(prefix, prefix + '\uffff').entrySet()) {
                Map<String, Object> data = entry.getValue();
                if (entry.getKey().indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                for (Object[] filter : filters) {
                    Object value = data.get(filter[0]);
                    boolean keep = "==".equals(filter[1])
                            ? data.containsKey(filter[0]) && compare(value, filter[2]) == 0
                            : rank(value) == rank(filter[2]) && compare(value, filter[2]) > 0;
                    if (!keep) {
                        continue documents;
                    }
                }
                for (Object[] order : orders) {
                    if (!data.containsKey(order[0])) {
                        continue documents;
                    }
                }
                result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, entry.getKey()), data));
            }
        }
        // Ties are broken by document id, in the direction of the last ordering.
        boolean lastDescending = !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Direction.DESCENDING;
        Collections.sort(result, (a, b) -> {
            for (Object[] order : orders) {
                int c = compare(a.get((String) order[0]), b.get((String) order[0]));
                if (c != 0) {
                    return order[1] == Direction.DESCENDING ? -c : c;
                }
            }
            int c = a.getId().compareTo(b.getId());
            return lastDescending ? -c : c;
        });
        return limit >= 0 && result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    /** Firestore's order of value types: null, booleans, numbers, timestamps, strings, lists, maps. */
    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof Timestamp ? 3 : value instanceof String ? 4 : value instanceof List ? 5 : 6;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        } else if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Timestamp) {
            return ((Timestamp) a).toDate().compareTo(((Timestamp) b).toDate());
        } else if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a == null || a.equals(b) ? 0 : 1;
    }
}
