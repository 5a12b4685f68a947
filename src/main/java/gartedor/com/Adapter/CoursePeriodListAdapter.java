/*
 * Binds a list of Slider_SetGet items to spinner rows, filling up to three text views from the
 * item's course-period getters. getView fills the closed spinner and getDropDownView fills each
 * open list row, and both run the same steps on the same layout. Each method reuses convertView
 * when one is passed in. Otherwise it inflates a row through the context cast to Activity, so the
 * adapter must be built with an Activity context. Any exception while binding is printed and sent
 * to CrashReport, and the row is still returned.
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
import gartedor.com.Other.CrashReport;
import gartedor.com.R;

public class CoursePeriodListAdapter extends  ArrayAdapter<Slider_SetGet> {
    private Context context;

    /**
     * Both view methods index this list by position, so it has to be the same list given to the
     * superclass, which reports the item count.
     */
    private ArrayList<Slider_SetGet> data = null;


    public CoursePeriodListAdapter(Context context, int layoutResourceId, ArrayList<Slider_SetGet> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // This cast runs outside the try block, so a non-Activity context throws
            // ClassCastException to the caller instead of being reported.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        try {

            // An out-of-range position throws here and goes to the catch block, so the recycled or
            // freshly inflated row comes back without new text.
            Slider_SetGet item = data.get(position);

            if (item != null) {
                TextView tvschoolyeartitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
                // The view with id tvschoollistid shows the cp id, and tvenddate shows the cpv id.
                // Each view is null-checked, so a layout without one of them just skips it.
                TextView tvschoolyearstartdate = (TextView) row.findViewById(R.id.tvschoollistid );
                TextView tvenddate = (TextView) row.findViewById(R.id.tvenddate);
                if (tvschoolyearstartdate != null) {
                    tvschoolyearstartdate.setText(item.getCourseperiodlist_cp_id());
                }
                if (tvenddate != null) {
                    tvenddate.setText(item.getCourseperiodlist_cpv_id());
                }
                if (tvschoolyeartitle != null) {

                    tvschoolyeartitle.setText(item.getCourseperiodlist_title());


                }

            }

        }catch (Exception e){
            e.printStackTrace();
            // The simple class name tags the report, which lets crashes from this adapter be told
            // apart from others.
            CrashReport.sendCrashReport(context,CoursePeriodListAdapter.class.getSimpleName(),e);
        }
        return row;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows repeat getView's binding exactly, so any change to which getter feeds
        // which view has to be made in both methods.
        View row = convertView;
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);

        }

        try {
            Slider_SetGet item = data.get(position);


            if (item != null) {
                TextView tvschoolyeartitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
                TextView tvschoolyearstartdate = (TextView) row.findViewById(R.id.tvschoollistid);
                TextView tvenddate = (TextView) row.findViewById(R.id.tvenddate);
                if (tvschoolyearstartdate != null) {
                    tvschoolyearstartdate.setText(item.getCourseperiodlist_cp_id());
                }
                if (tvenddate != null) {
                    tvenddate.setText(item.getCourseperiodlist_cpv_id());
                }
                if (tvschoolyeartitle != null) {

                    tvschoolyeartitle.setText(item.getCourseperiodlist_title());


                }
            }

        }catch (Exception e){
            e.printStackTrace();
            CrashReport.sendCrashReport(context,CoursePeriodListAdapter.class.getSimpleName(),e);
        }

        return row;

    }
}
