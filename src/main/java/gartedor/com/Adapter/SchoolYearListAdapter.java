/*
 * Fills a spinner with school years from Slider_SetGet items, and each row shows a title, a start
 * date and an end date. getView draws the closed spinner and getDropDownView draws the list
 * entries. Both inflate the same teacher_slider_spinner layout and fill it the same way, so the
 * two look alike. Inflation goes through the context cast to Activity, so the adapter must be
 * built with an Activity context.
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

public class SchoolYearListAdapter extends ArrayAdapter<Slider_SetGet> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, which is also handed to
     * ArrayAdapter, so the count and the rows read the same list.
     */
    private ArrayList<Slider_SetGet> data = new ArrayList<>();

    public SchoolYearListAdapter(Context context, int resource, ArrayList<Slider_SetGet> data){
        super(context, resource,data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Recycle existing view if passed as a parameter
        View row = convertView;
        // Inflates a new row only when Android passes no row to recycle.
        if(row == null){
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);
        }
            // A null item leaves a recycled row showing the previous item's text.
            Slider_SetGet item = data.get(position);
            if (item != null ) {
                // Parse the data from each object and set it.
                TextView tvschoolyeartitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
                // The view with the tvschoollistid ID receives the start date.
                TextView tvschoolyearstartdate = (TextView) row.findViewById(R.id.tvschoollistid);
                TextView tvenddate = (TextView) row.findViewById(R.id.tvenddate);

                // Each view is null-checked, so a layout missing one of these IDs still shows the
                // other two fields.
                if(tvschoolyearstartdate != null){
                    tvschoolyearstartdate.setText(item.getSchoolyearlist_startdate());
                }

                if(tvenddate != null){
                    tvenddate.setText(item.getSchoolyearlist_enddate());
                }

                if (tvschoolyeartitle != null) {
                    tvschoolyeartitle.setText(item.getSchoolyearlist_title());
                }
            }

            return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if(row == null)

        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);
        }


            // Uses the same lookup and null handling as getView, so a null item again leaves a
            // recycled entry's old text in place.
            Slider_SetGet item = data.get(position);
            if (item != null ) {
                // Parse the data from each object and set it.
                TextView tvschoolyeartitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
                TextView tvschoolyearstartdate = (TextView) row.findViewById(R.id.tvschoollistid);
                TextView tvenddate = (TextView) row.findViewById(R.id.tvenddate);

                if(tvschoolyearstartdate != null){
                    tvschoolyearstartdate.setText(item.getSchoolyearlist_startdate());
                }

                if(tvenddate != null){
                    tvenddate.setText(item.getSchoolyearlist_enddate());
                }

                if (tvschoolyeartitle != null) {
                    tvschoolyeartitle.setText(item.getSchoolyearlist_title());
                }
            }

        return row;
    }

}
