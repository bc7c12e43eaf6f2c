package filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe filter taken by the recipe store's filter-based queries: the ids of the tags a recipe
 * must carry.
 */
public class Filter {
    private final List<Integer> tagIds;

    public Filter(List<Integer> tagIds) {
        // A null list becomes an empty one, so getTagIds never returns null. A given list is kept
        // as is, not copied.
        this.tagIds = tagIds == null ? new ArrayList<>() : tagIds;
    }

    public List<Integer> getTagIds() {
        return tagIds;
    }
}
