package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.R;

/**
 * Spinner adapter for the gradebook's title and value lists (assignment sorting, grade rounding, marking periods,
 * report card grades): the row shows the title, and keeps the value in tvassignmentsortingvalue, which the screens
 * read back from the selected row.
 */
public class AssignmentSortingAdapter extends ArrayAdapter<Assignment_sorting_Setget> {

    private int resource;

    public AssignmentSortingAdapter(Context context, int resource, ArrayList<Assignment_sorting_Setget> data) {
        super(context, resource, data);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Assignment_sorting_Setget item = getItem(position);
        ((TextView) row.findViewById(R.id.tvassignmentsortingtitle)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tvassignmentsortingvalue)).setText(item.getValue());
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
