package cc.seltavik.com.chefchili.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One selected home filter value (allergy, cuisine, course or diet), and the stored form of the
 * four selections.
 */
public class FilterSelection implements Serializable {
    private int id;
    private String title;
    private String summary;

    /**
     * Every field is a primitive or a String, so the whole object can go into a Bundle as
     * Serializable.
     */
    public FilterSelection() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The home filter document holding the selected ids of each group.
     */
    public Map<String, Object> buildSelectionMap(ArrayList<Integer> allergyIds, ArrayList<Integer> cuisineIds,
                                                 ArrayList<Integer> courseIds, ArrayList<Integer> dietIds) {
        return filterMap(allergyIds, cuisineIds, courseIds, dietIds);
    }

    /**
     * The home filter document holding the given values of each group.
     */
    public Map toFilterMap(ArrayList<String> allergies, ArrayList<String> cuisines, ArrayList<String> courses,
                           ArrayList<String> diets) {
        return filterMap(allergies, cuisines, courses, diets);
    }

    /**
     * Raw lists, so that both the id lists and the value lists go through this one builder. The
     * four keys are the field names of the stored home filter document.
     */
    private static Map<String, Object> filterMap(ArrayList allergies, ArrayList cuisines, ArrayList courses, ArrayList diets) {
        // A new map is made on each call. The lists are stored as given, not copied, so later
        // changes to them show in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("filter_allergy", allergies);
        map.put("filter_cuisine", cuisines);
        map.put("filter_course", courses);
        map.put("filter_diet", diets);
        return map;
    }
}
