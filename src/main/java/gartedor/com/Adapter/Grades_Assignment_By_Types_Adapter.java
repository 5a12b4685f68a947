package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_Grades_assignment_by_types_SetGet;
import gartedor.com.R;

/**
 * Spinner adapter for the assignments of the chosen type on the grades screen: the row shows the assignment's title
 * and keeps its id in tvassignmentsortingvalue, which the screen reads back from the selected row.
 */
public class Grades_Assignment_By_Types_Adapter extends ArrayAdapter<Assignment_Grades_assignment_by_types_SetGet> {

    private int resource;

    public Grades_Assignment_By_Types_Adapter(Context context, int resource, ArrayList<Assignment_Grades_assignment_by_types_SetGet> data) {
        super(context, resource, data);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Assignment_Grades_assignment_by_types_SetGet item = getItem(position);
        ((TextView) row.findViewById(R.id.tvassignmentsortingtitle)).setText(item.getTITLE());
        ((TextView) row.findViewById(R.id.tvassignmentsortingvalue)).setText(item.getASSIGNMENT_ID());
        return row;
    }

    /**
     * The open list shows the same rows as the closed spinner.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
