/*
 * Fills a spinner with Attendance_Code_SetGet attendance codes. The closed view uses
 * teacher_attendance_spinner with a ViewHolder kept in the row's tag and shows SHORT_NAME. The
 * drop-down uses teacher_attendance_spinner_drop_down, looks its views up on each call and shows
 * TITLE. Both write the code's ID and state code into the tvid and tvstatecode views, which
 * Take_Attendance_Adapter reads back from the selected view to learn the chosen code.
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

import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.R;

public class StudenctAttendanceSPAdapter extends ArrayAdapter<Attendance_Code_SetGet> {

    private Context                            context;
    private ArrayList<Attendance_Code_SetGet> data         = null;

    public StudenctAttendanceSPAdapter(Context context,  ArrayList<Attendance_Code_SetGet> data){
        super(context, R.layout.teacher_attendance_spinner,data);
        this.context = context;
        this.data = data;
    }


    /**
     * Caches the closed row's three TextViews so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvid;
        TextView tvtitle,tvstatecode;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Recycle existing view if passed as a parameter and cast it to ViewHolder
        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_attendance_spinner, parent, false);

            holder = new ViewHolder();
            holder.tvtitle = (TextView) row.findViewById(R.id.tvname);
            holder.tvid = (TextView) row.findViewById(R.id.tvid);
            holder.tvstatecode = (TextView) row.findViewById(R.id.tvstatecode);


            // The tag is set only on newly inflated rows. It is what the else branch reads back
            // when Android passes this row in again.
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // When the item is null, a recycled row keeps the text of whatever code it showed before.
        Attendance_Code_SetGet item = data.get(position);
        if (item != null) {
            // Parse the data from each object and set it.
            holder.tvid.setText(item.getID());
            // The closed view shows the short name, while the drop-down entries show the full
            // title.
            holder.tvtitle.setText(item.getSHORT_NAME());
            holder.tvstatecode.setText(item.getSTATE_CODE());

        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if(row == null)

        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_attendance_spinner_drop_down, parent, false);
        }


        Attendance_Code_SetGet item = data.get(position);
        if (item != null ) {
            // Parse the data from each object and set it.
            TextView tvtitle = (TextView) row.findViewById(R.id.tvname);
            TextView tvid = (TextView) row.findViewById(R.id.tvid);
            TextView tvstatecode = (TextView) row.findViewById(R.id.tvstatecode);


            // Each view is null-checked, so the drop-down layout may leave out any of the three
            // without a crash.
            if (tvid != null) {
                tvid.setText(item.getID());
            }

            if (tvtitle != null) {
                tvtitle.setText(item.getTITLE());
            }

            if(tvstatecode != null){
                tvstatecode.setText(item.getSTATE_CODE());
            }

        }

        return row;
    }

}
