/*
 * Spinner adapter whose rows show only each choice's title. The ID of an entry is not put into the
 * row. The closed spinner and its open list are built by the same getView, from the one layout
 * given to the constructor.
 */
package gartedor.com.Student_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.Student_Model.Student_add_request_setget;

/**
 * Spinner adapter for the add-request choices (subjects, courses, teachers, periods): each row
 * shows the choice's title in the given layout's tvschoollisttitle.
 */
public class Student_add_request_adapter extends ArrayAdapter<Student_add_request_setget> {

    private final int resource;
    /**
     * The same list handed to the superclass; getView reads titles from it by position.
     */
    private final ArrayList<Student_add_request_setget> data;

    public Student_add_request_adapter(Context context, int resource, ArrayList<Student_add_request_setget> data) {
        super(context, resource, data);
        this.resource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and a new one is inflated only when none is offered.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tvtitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
        tvtitle.setText(data.get(position).getTITLE());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open list shows the same rows as the closed spinner.
        return getView(position, convertView, parent);
    }
}
