/*
 * Shows Course_Catalog_SetGet items as marking periods in a spinner. Each row puts the marking
 * period id in one text view and "Marking Period : " plus the title in another. getView and
 * getDropDownView share the layout and binding: they reuse convertView and otherwise inflate
 * through the context cast to Activity. Exceptions are not caught.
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

import gartedor.com.Model.Course_Catalog_SetGet;
import gartedor.com.R;

public class Course_Catalog_Marking_Period_Adapter extends  ArrayAdapter<Course_Catalog_SetGet> {
    private Context context;

    /**
     * Read by position in both view methods, so it must hold the same items the superclass
     * reports.
     */
    private ArrayList<Course_Catalog_SetGet> data = null;


    public Course_Catalog_Marking_Period_Adapter(Context context, int layoutResourceId, ArrayList<Course_Catalog_SetGet> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The context cast above requires an Activity; any other Context throws.
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        // A null item skips binding, so a recycled row keeps the text it had before.
        Course_Catalog_SetGet item = data.get(position);

        if (item != null) {
            TextView tvschoollisttitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tvschoollistid = (TextView) row.findViewById(R.id.tvschoollistid);
            if (tvschoollistid != null) {
                tvschoollistid.setText(item.getMARKING_PERIOD_ID());
            }
            if (tvschoollisttitle != null) {
                // For example, a title of "Fall" becomes "Marking Period : Fall".
                String school_title = "Marking Period : " + item.getTITLE();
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
            // The drop-down rows inflate the same layout and fill it the same way as getView, so
            // the two methods must change together.
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        Course_Catalog_SetGet item = this.data.get(position);


        if (item != null) {
            TextView tv_title = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tv_schoolid = (TextView) row.findViewById(R.id.tvschoollistid);
            if (tv_schoolid != null) {
                tv_schoolid.setText(item.getMARKING_PERIOD_ID());
            }
            if (tv_title != null) {
               String  title = "Marking Period : " + item.getTITLE();
                tv_title.setText(title);
            }
        }

        return row;
    }
}
