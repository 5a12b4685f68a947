/*
 * Lists the courses of one subject in a RecyclerView and opens Course_Manager_Period for the
 * tapped course. The click passes the course id and the subject id that was given to the
 * constructor. Binding fills title, short name, course id, grade level and period count. The click
 * handler reads the course id back from the bound courseid text view rather than from the list.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Course_Manager_Course_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Course_Manager_Period;

public class Course_Manager_CourseList_Adapter extends RecyclerView.Adapter<Course_Manager_CourseList_Adapter.ViewHolder> {

    private ArrayList<Course_Manager_Course_SetGet> coursemanagercourselist;
    /**
     * Fixed for the adapter's lifetime and sent as SUBJECT_ID with every click, so all rows are
     * assumed to belong to one subject.
     */
    private String Subject_id;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView coursename,tvshortname,gradelavelvalue,periodcount,courseid;


        public ViewHolder(View v) {
            super(v);

            coursename = v.findViewById(R.id.coursename);
            tvshortname = v.findViewById(R.id.tvshortname);
            gradelavelvalue = v.findViewById(R.id.gradelavelvalue);
            periodcount = v.findViewById(R.id.periodcount);
            // This text view holds the course id that the click handler later reads, so it must
            // always be bound.
            courseid = v.findViewById(R.id.courseid);
        }
    }

    public Course_Manager_CourseList_Adapter(ArrayList<Course_Manager_Course_SetGet> mycoursemanagercourselist,String subjectid) {
        coursemanagercourselist = mycoursemanagercourselist;
       Subject_id = subjectid;
    }

    @Override
    public Course_Manager_CourseList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_manager_course_child, parent,false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.coursename.setText(coursemanagercourselist.get(position).getTitle());
        holder.tvshortname.setText(coursemanagercourselist.get(position).getShortName());
        holder.courseid.setText(coursemanagercourselist.get(position).getCourseId());

        // Only the literal text "null" is blanked. A real null reference throws at this equals
        // call instead.
        if (coursemanagercourselist.get(position).getGradeLevel().equals("null")){
            holder.gradelavelvalue.setText("");
        }else {
            holder.gradelavelvalue.setText(coursemanagercourselist.get(position).getGradeLevel());
        }

        holder.periodcount.setText(coursemanagercourselist.get(position).getPeriodCount());

        // Each bind sets a new listener that replaces the holder's old one, so a recycled row
        // always opens the course it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the text last bound to this holder, so it matches the row the
                // user tapped.
                String  courseid= holder.courseid.getText().toString();
                Intent mIntent = new Intent(v.getContext(), Course_Manager_Period.class);
                // The keys COURSE_ID and SUBJECT_ID must match the ones the target activity reads.
                mIntent.putExtra("COURSE_ID",courseid);
                mIntent.putExtra("SUBJECT_ID",Subject_id);
                v.getContext().startActivity(mIntent);

            }
        });
    }



    @Override
    public int getItemCount() {
        return coursemanagercourselist.size();
    }
}
