package gartedor.com.Model;

import android.widget.TextView;

/**
 * Ties a date field's Android TextView to its title, required flag and column name. It holds the
 * view reference, keeping that view reachable while this object is.
 */
public class SetGetTextview {

    String title;
    String required;
    String columnName;
    TextView textview;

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

    public TextView getTextview() {
        return textview;
    }

    public void setTextview(TextView textview) {
        this.textview = textview;
    }
}
