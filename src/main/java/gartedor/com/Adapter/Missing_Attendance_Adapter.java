package gartedor.com.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Missing_Attendance_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Missing_Attendance_Category;

/**
 * Lists class periods whose attendance is missing. Tapping a row opens Missing_Attendance_Category
 * for that row.
 */
public class Missing_Attendance_Adapter extends RecyclerView.Adapter<Missing_Attendance_Adapter.ViewHolder> {

    private ArrayList<Missing_Attendance_SetGet> mDataset;


    // Provide a suitable constructor (depends on the kind of dataset)
    public Missing_Attendance_Adapter(ArrayList<Missing_Attendance_SetGet> myDataset) {
        // The caller's list is kept by reference. Item count and bound values follow whatever that
        // list holds when the layout manager asks.
        mDataset = myDataset;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Besides the visible labels, these views hold the row's ids and date. The click handler
         * reads its extras back from them.
         */
        public TextView txtHeader,txtschooldate,tvschool,tvschoolid,tvcourseperiodid,tvperiodid,tvcpvid,tvdate,tvcourseperiodshortname;


        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.tvattendanceperiodtype);
            txtschooldate = (TextView)v.findViewById(R.id.tvattendancedate);
            tvschool = (TextView)v.findViewById(R.id.tvschool);
            tvschoolid = (TextView)v.findViewById(R.id.tvschoolid);
            tvcourseperiodid = (TextView)v.findViewById(R.id.tvcourseperiodid);
            tvperiodid = (TextView)v.findViewById(R.id.tvperiodid);
            tvcpvid = (TextView)v.findViewById(R.id.tvcpvid);
            tvdate = (TextView)v.findViewById(R.id.tvdate);
            tvcourseperiodshortname = (TextView)v.findViewById(R.id.tvcourseperiodshortname);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_missing_attendance_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element

        holder.txtHeader.setText(mDataset.get(position).getTITLE());
        holder.txtschooldate.setText(mDataset.get(position).getSCHOOL_DATE());
        holder.tvschool.setText(mDataset.get(position).getSCHOOL());
        holder.tvschoolid.setText(mDataset.get(position).getSCHOOL_ID());
        holder.tvcourseperiodid.setText(mDataset.get(position).getCOURSE_PERIOD_ID());
        holder.tvperiodid.setText(mDataset.get(position).getPERIOD_ID());
        holder.tvcpvid.setText(mDataset.get(position).getCPV_ID());
        holder.tvdate.setText(mDataset.get(position).getDate());
        holder.tvcourseperiodshortname.setText(mDataset.get(position).getSHORT_NAME());


        // Values are read from the holder's views at tap time, not from the dataset. The extras
        // therefore match what this row last displayed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(v.getContext(),Missing_Attendance_Category.class);

                String date =holder.tvdate.getText().toString();
                String cpvid = holder.tvcpvid.getText().toString();
                intent.putExtra("DATE",date);
                intent.putExtra("CPV_ID",cpvid);

                // The extra is keyed SCHOOL_NAME, but it carries the course period short name.
                intent.putExtra("SCHOOL_NAME",holder.tvcourseperiodshortname.getText().toString());
                v.getContext().startActivity(intent);
            }
        });



    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
