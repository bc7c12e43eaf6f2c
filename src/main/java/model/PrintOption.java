package model;

/**
 * A part of the recipe that can be picked for printing.
 */
public class PrintOption {
    private final int id;
    private final String title;
    /**
     * checked is the only field that can change, and it follows the user's pick.
     */
    private boolean checked;

    public PrintOption(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
