package gartedor.com.Student_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.Student_Model.Student_all_course_Setget;

/**
 * Spinner adapter for the courses on the gradebook course detail screen: the row shows the course period's title and
 * keeps its course period id in tvschoollistid, which the screen reads back from the selected row.
 */
public class All_Courses_Adapter extends ArrayAdapter<Student_all_course_Setget> {

    private int resource;

    public All_Courses_Adapter(Context context, int resource, ArrayList<Student_all_course_Setget> data) {
        super(context, resource, data);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Student_all_course_Setget item = getItem(position);
        ((TextView) row.findViewById(R.id.tvschoollisttitle)).setText(item.getTITLE());
        ((TextView) row.findViewById(R.id.tvschoollistid)).setText(item.getCOURSE_PERIOD_ID());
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
