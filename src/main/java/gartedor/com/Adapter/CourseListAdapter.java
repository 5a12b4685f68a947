/*
 * getView and getDropDownView both hand off to bindRow, so the closed spinner and its open list
 * show the same title and id for a position. New rows always come from the fixed
 * teacher_slider_spinner layout, whatever resource the constructor was given, and recycled rows
 * are refilled in place.
 */
package gartedor.com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.R;

/**
 * Spinner adapter for courses, on the shared teacher_slider_spinner row: the title is shown and the
 * row's tvschoollistid holds the course id, which the spinners' listeners read back from the chosen row.
 */
public class CourseListAdapter extends ArrayAdapter<Slider_SetGet> {

    /**
     * Must be an Activity, because bindRow casts it to reach the layout inflater.
     */
    private Context context;
    /**
     * Items are read from this list by position on each bind.
     */
    private ArrayList<Slider_SetGet> data;

    public CourseListAdapter(Context context, int resource, ArrayList<Slider_SetGet> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    /**
     * A null item, or a layout lacking either TextView, leaves that part of the row untouched, so
     * a recycled row can keep text from an earlier position.
     */
    private View bindRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);
        }
        Slider_SetGet item = data.get(position);
        if (item != null) {
            TextView tvschoollisttitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tvschoollistid = (TextView) row.findViewById(R.id.tvschoollistid);
            if (tvschoollistid != null) {
                tvschoollistid.setText(item.getCourselist_id());
            }
            if (tvschoollisttitle != null) {
                tvschoollisttitle.setText(item.getCourselist_title());
            }
        }
        return row;
    }
}
