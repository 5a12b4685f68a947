package gartedor.com.Model;

import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * Ties the CheckBoxes of one multiple-choice field to its title, required flag and column name.
 * It holds the view references, keeping those views reachable while this object is.
 */
public class SetGetCheckBox {

    String title;
    String required;
    String columnName;
    ArrayList<CheckBox> checkboxlist;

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

    public ArrayList<CheckBox> getCheckboxlist() {
        return checkboxlist;
    }

    public void setCheckboxlist(ArrayList<CheckBox> checkboxlist) {
        this.checkboxlist = checkboxlist;
    }
}
