package gartedor.com.Model;

import android.widget.EditText;

/**
 * Ties an Android EditText to its field's title, required flag and column name. It holds the view
 * reference, keeping that view reachable while this object is.
 */
public class SetGetEditText {

    String title;
    String required;
    String columnName;
    EditText edittext;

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

    public EditText getEdittext() {
        return edittext;
    }

    public void setEdittext(EditText edittext) {
        this.edittext = edittext;
    }
}
