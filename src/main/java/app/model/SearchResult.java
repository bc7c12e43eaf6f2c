package app.model;

/**
 * A recipe or ingredient found by a search, with a short help line.
 */
public class SearchResult {
    private final int id;
    private final String name;
    private final String helpText;

    public SearchResult(int id, String name, String helpText) {
        this.id = id;
        this.name = name;
        this.helpText = helpText;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Same as getName; both return the name given to the constructor.
     */
    public String getTitle() {
        return name;
    }

    public String getHelpText() {
        return helpText;
    }
}
