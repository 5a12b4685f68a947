package gartedor.com.Model;

import android.widget.Spinner;

/**
 * Ties an Android Spinner to its field's title, required flag and column name. It holds the view
 * reference, keeping that view reachable while this object is.
 */
public class SetGetSpinner {

    String title;
    String required;
    String columnName;
    Spinner spinner;

    public void setTitle(String title) {
        this.title = title;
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

    public Spinner getSpinner() {
        return spinner;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }
}
