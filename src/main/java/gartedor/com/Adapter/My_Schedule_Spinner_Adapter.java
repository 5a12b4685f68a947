/*
 * Both view methods route through getRow, so the spinner and its open list build rows from
 * layoutResourceId in one way. When a row is recycled, only its title and id texts are rewritten.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Schedule_Setget_MP;
import gartedor.com.R;

/**
 * Spinner adapter for the marking periods of the teacher's schedule (My_Schedule). Each row shows
 * the title in tvschoollisttitle and keeps the id in tvschoollistid, where the spinner's selection
 * listener reads it back.
 */
public class My_Schedule_Spinner_Adapter extends ArrayAdapter<Schedule_Setget_MP> {

    /**
     * The layout must contain tvschoollisttitle and tvschoollistid, since getRow writes to both
     * without checking that they were found.
     */
    private int layoutResourceId;
    /**
     * getRow indexes this list directly by position.
     */
    private ArrayList<Schedule_Setget_MP> data;

    public My_Schedule_Spinner_Adapter(Context context, int layoutResourceId, ArrayList<Schedule_Setget_MP> data) {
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
     * position must lie within data. Inflating through getContext means the constructor's context
     * need not be an Activity.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        Schedule_Setget_MP item = data.get(position);
        ((TextView) row.findViewById(R.id.tvschoollisttitle)).setText(item.getTITLE());
        ((TextView) row.findViewById(R.id.tvschoollistid)).setText(item.getMARKING_PERIOD_ID());
        return row;
    }
}
