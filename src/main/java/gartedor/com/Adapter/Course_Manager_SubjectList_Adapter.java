/*
 * Lists subjects in a RecyclerView, showing each subject's title, course count and id, and opens
 * Course_Manager_Course when one is tapped. The view holder caches the three text views, and
 * binding fills them from the item at the given position. The click handler reads the subject id
 * and name back from those bound views and sends them as extras. This is the first step of the
 * course-manager flow.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Course_Manager_Subject_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Course_Manager_Course;

public class Course_Manager_SubjectList_Adapter extends RecyclerView.Adapter<Course_Manager_SubjectList_Adapter.ViewHolder> {

    /**
     * Held by reference from the caller; later changes appear only after the adapter is notified.
     */
    private ArrayList<Course_Manager_Subject_SetGet> coursemanagersubjectlist;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvsubjectname,tv_coursecount,tv_subjectid;


        public ViewHolder(View v) {
            super(v);


            tvsubjectname = v.findViewById(R.id.tvsubjectname);
            tv_coursecount = v.findViewById(R.id.tv_coursecount);
            // This view carries the subject id for the click handler, so it must be bound even if
            // it is not shown to the user.
            tv_subjectid = v.findViewById(R.id.tv_subjectid);

        }
    }



    // Provide a suitable constructor (depends on the kind of dataset)
    public Course_Manager_SubjectList_Adapter(ArrayList<Course_Manager_Subject_SetGet> mycoursemanagersubjectlist) {
        coursemanagersubjectlist = mycoursemanagersubjectlist;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_manager_subject_child, parent,false);


        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvsubjectname.setText(coursemanagersubjectlist.get(position).getTitle());
        // The course count is passed straight to setText as the model returns it.
        holder.tv_coursecount.setText(coursemanagersubjectlist.get(position).getCouseCount());
        holder.tv_subjectid.setText(coursemanagersubjectlist.get(position).getSubjectId());


        // Rebinding replaces the listener, so a recycled holder opens the subject it shows now
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the text on screen, so SUBJECT_NAME is whatever getTitle
                // gave at bind time.
                String  subjectid= holder.tv_subjectid.getText().toString();
                String  subjectname= holder.tvsubjectname.getText().toString();
                Intent mIntent = new Intent(v.getContext(), Course_Manager_Course.class);
                // Course_Manager_Course reads these keys and builds its course list adapter with
                // this subject id.
                mIntent.putExtra("SUBJECT_ID",subjectid);
                mIntent.putExtra("SUBJECT_NAME",subjectname);
                v.getContext().startActivity(mIntent);

            }
        });
    }



    @Override
    public int getItemCount() {
        return coursemanagersubjectlist.size();
    }


}
