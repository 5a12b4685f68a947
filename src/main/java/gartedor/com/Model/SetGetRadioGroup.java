/*
 * Pairs an Android RadioGroup with a column name string; holding the view reference keeps that
 * view reachable for as long as this object is.
 */
package gartedor.com.Model;

import android.widget.RadioGroup;

public class SetGetRadioGroup {

    RadioGroup radioGroup;
    String columnName;

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
