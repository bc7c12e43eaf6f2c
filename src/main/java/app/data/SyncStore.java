/*
 * Declares a second store contract: snapshot inserts and updates taking a ShoppingItem, setters
 * for labels, notes, titles and metadata addressed by int ids, operations on pairs of row ids, and
 * list queries. As in the recipe store, every List return is raw.
 */
package app.data;

import java.util.List;

import app.model.ShoppingItem;

public interface SyncStore {
    List listByKey(String key);

    void updateSnapshot(ShoppingItem item);

    void updateLabel(int rowId, int status, String value);

    List listStale();

    List listDeleted();

    void setRange(int rowA, int rowB, int monthOfItems);

    List listQueued();

    /**
     * swapOrder, computeDiff and getStateCode each take two int row ids, so a swapped pair still
     * compiles.
     */
    void swapOrder(int rowIdA, int rowIdB);

    void removeSnapshot(int rowId);

    int countFor(int rowId);

    void setNote(int catalogId, String name);

    List listPendingIds();

    void removeByName(String name);

    int computeDiff(int rowIdA, int rowIdB);

    void setTitle(int dateState, String status);

    List listAll();

    void insertSnapshot(ShoppingItem item);

    int getStateCode(int rowIdA, int rowIdB);

    void removeById(int rowId);

    void renameKey(String oldKey, String newKey);

    void insertEntry(String stateCode, int monthOfItems, int aDate, String recipeName, String directionLabel);

    void setPair(int noteState, int monthCal);

    void setMetadata(int catalogId, int status, String dateState, String key);

    List listByRow(int rowId);
}
