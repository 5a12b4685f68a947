/*
 * Stores one title/value/name triple of strings, the item type that Final_grade_header_setget
 * keeps in its list, with accessors that pass values in and out unchanged.
 */
package gartedor.com.Model;

public class Final_grade_child_setget  {

    /**
     * All three start null until set, and nothing here checks or trims them.
     */
    private String child_title,child_value,child_name;

    public String getChild_title() {
        return child_title;
    }

    public void setChild_title(String child_title) {
        this.child_title = child_title;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_value() {
        return child_value;
    }

    public void setChild_value(String child_value) {
        this.child_value = child_value;
    }
}
