/*
 * Shows Course_Catelog_CourseData_SetGet items in a spinner. Each row puts the course id in one
 * text view and "Course : " plus the title in another. getView and getDropDownView run the same
 * steps: they reuse convertView when present and otherwise inflate through the context cast to
 * Activity. Neither method catches exceptions, so a bad position or cast reaches the caller.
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

import gartedor.com.Model.Course_Catelog_CourseData_SetGet;
import gartedor.com.R;

public class Course_Catalog_CourseData_Adapter extends ArrayAdapter<Course_Catelog_CourseData_SetGet> {
    private Context context;

    /**
     * Positions from the spinner index this list directly, so it must stay in step with the list
     * the superclass counts.
     */
    private ArrayList<Course_Catelog_CourseData_SetGet> data = null;


    public Course_Catalog_CourseData_Adapter(Context context, int layoutResourceId,
                                             ArrayList<Course_Catelog_CourseData_SetGet> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        // A null entry is allowed and leaves the row's previous text in place, which matters when
        // convertView is a recycled row.
        Course_Catelog_CourseData_SetGet item = data.get(position);

        if (item != null) {
            TextView tvschoollisttitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tvschoollistid = (TextView) row.findViewById(R.id.tvschoollistid);
            if (tvschoollistid != null) {
                tvschoollistid.setText(item.getCOURSE_ID());
            }
            if (tvschoollisttitle != null) {
                // The title gets a fixed prefix; for example, a title of "Algebra" shows as
                // "Course : Algebra".
                String school_title = "Course : " + item.getTITLE();
                tvschoollisttitle.setText(school_title);
            }
        }
        return row;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The drop-down rows use the same layout and the same prefix as the closed view, so
            // edits to one method should be copied to the other.
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        Course_Catelog_CourseData_SetGet item = this.data.get(position);


        if (item != null) {
            TextView tv_title = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tv_schoolid = (TextView) row.findViewById(R.id.tvschoollistid);
            if (tv_schoolid != null) {
                tv_schoolid.setText(item.getCOURSE_ID());
            }
            if (tv_title != null) {
                String title = "Course : " + item.getTITLE();
                tv_title.setText(title);
            }
        }

        return row;
    }
}
