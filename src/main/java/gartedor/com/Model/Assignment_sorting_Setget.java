package gartedor.com.Model;

/**
 * A title and value pair for the gradebook's drop-down lists (assignment sorting, grade rounding,
 * marking periods, report card grades). Both start null.
 */
public class Assignment_sorting_Setget {

    String title;
    String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
