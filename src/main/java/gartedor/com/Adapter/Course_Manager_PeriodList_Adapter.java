/*
 * Lists the periods of one course in a RecyclerView and opens Course_Manager_Course_Period_Details
 * when one is tapped. Binding fills title, credits, available seats and the period id. The click
 * sends the course and subject ids given to the constructor, together with the period id read back
 * from the row's text view. Each layer of the course manager passes its ids forward this way.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Course_Manager_Period_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Course_Manager_Course_Period_Details;

public class Course_Manager_PeriodList_Adapter extends RecyclerView.Adapter<Course_Manager_PeriodList_Adapter.ViewHolder> {

    private ArrayList<Course_Manager_Period_SetGet> coursemanagerperiodlist;
    /**
     * Both ids are fixed when the adapter is built and are sent unchanged with every click; only
     * the period id varies by row.
     */
    private String Subject_id,course_id;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tile,tvcreadithours,tvavailableseats,courseperiodid;


        public ViewHolder(View v) {
            super(v);


            tv_tile = v.findViewById(R.id.tv_tile);
            tvcreadithours = v.findViewById(R.id.tvcreadithours);
            tvavailableseats = v.findViewById(R.id.tvavailableseats);
            // The period id is stored in the view with id tv_courseid, and the click handler reads
            // it from there.
            courseperiodid = v.findViewById(R.id.tv_courseid);
        }
    }

    public Course_Manager_PeriodList_Adapter(ArrayList<Course_Manager_Period_SetGet> mycoursemanagerperiodlist,String subjectid,String courseid) {
        coursemanagerperiodlist = mycoursemanagerperiodlist;
        Subject_id = subjectid;
        course_id = courseid;
    }

    @Override
    public Course_Manager_PeriodList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_manager_period_child, parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_tile.setText(coursemanagerperiodlist.get(position).getTitle());
        // Credits and seats are shown exactly as the model returns them, with no null or "null"
        // handling like the course list has.
        holder.tvcreadithours.setText(coursemanagerperiodlist.get(position).getCredits());
        holder.tvavailableseats.setText(coursemanagerperiodlist.get(position).getAvailableSeats());
        holder.courseperiodid.setText(coursemanagerperiodlist.get(position).getPeriodId());

        // A new listener is attached on every bind and replaces the one left from the holder's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The period id is read from the text last bound to this holder, which is the row
                // that was tapped.
                String  courseperiodid= holder.courseperiodid.getText().toString();
                Intent mIntent = new Intent(v.getContext(), Course_Manager_Course_Period_Details.class);
                mIntent.putExtra("COURSE_ID",course_id);
                mIntent.putExtra("SUBJECT_ID",Subject_id);
                // The target activity reads these three extra keys by name, so renaming one on
                // either side breaks the hand-off.
                mIntent.putExtra("COURSE_PERIOD_ID",courseperiodid);
                v.getContext().startActivity(mIntent);

            }
        });
    }



    @Override
    public int getItemCount() {
        return coursemanagerperiodlist.size();
    }
}
