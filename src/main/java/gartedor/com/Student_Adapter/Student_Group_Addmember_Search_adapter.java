package gartedor.com.Student_Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Student_schedule_setget;
import gartedor.com.R;

/**
 * Spinner adapter for the profiles that the add-member search can look in. Each row shows the
 * profile's title in tvschoollisttitle and keeps its id in tvschoollistid, which the search
 * screens read back from the selected row.
 */
public class Student_Group_Addmember_Search_adapter extends ArrayAdapter<Student_schedule_setget> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<Student_schedule_setget> data;

    public Student_Group_Addmember_Search_adapter(Context context, int layoutResourceId, ArrayList<Student_schedule_setget> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        Student_schedule_setget item = data.get(position);
        ((TextView) row.findViewById(R.id.tvschoollisttitle)).setText(item.getTITLE());
        ((TextView) row.findViewById(R.id.tvschoollistid)).setText(item.getID());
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
