package gartedor.com.Model;

import android.widget.CheckBox;

/**
 * Ties a single Android CheckBox (a yes/no field) to its title, required flag and column name. It
 * holds the view reference, keeping that view reachable while this object is.
 */
public class SetGetSingleCheckbox {

    String title;
    String required;
    String columnName;
    CheckBox checkbox;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public CheckBox getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(CheckBox checkbox) {
        this.checkbox = checkbox;
    }
}
