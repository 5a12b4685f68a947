/*
 * getView and getDropDownView share getRow, so the closed spinner and its open list inflate
 * layoutResourceId and fill it the same way. Recycled rows are reused, and both TextViews are
 * overwritten on every bind.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Course_Manager_Course_SetGet;
import gartedor.com.R;

/**
 * Spinner adapter for the courses on the course manager's period screen. Each row shows the title
 * in tvschoollisttitle and keeps the id in tvschoollistid, where the spinner's selection listener
 * reads it back.
 */
public class Course_Manager_Course_PeriodCourseList_Adapter extends ArrayAdapter<Course_Manager_Course_SetGet> {

    /**
     * The layout must contain both tvschoollisttitle and tvschoollistid, as getRow writes to each
     * without checking that it was found.
     */
    private int layoutResourceId;
    /**
     * Read by position on each bind, instead of through getItem.
     */
    private ArrayList<Course_Manager_Course_SetGet> data;

    public Course_Manager_Course_PeriodCourseList_Adapter(Context context, int layoutResourceId, ArrayList<Course_Manager_Course_SetGet> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    /**
     * Reads the item straight from data, so position must be within its size. Inflation uses the
     * adapter's own context, so the context need not be an Activity.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        Course_Manager_Course_SetGet item = data.get(position);
        ((TextView) row.findViewById(R.id.tvschoollisttitle)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tvschoollistid)).setText(item.getCourseId());
        return row;
    }
}
