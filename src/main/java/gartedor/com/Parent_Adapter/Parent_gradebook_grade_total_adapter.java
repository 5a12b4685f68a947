package gartedor.com.Parent_Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.ParentActivity.Parent_Gradebook_Grades_CP_Details;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_gradebook_grade_setget;

/**
 * One row per course grade summary. Tapping a row opens the course detail screen for that row's
 * grade id.
 */
public class Parent_gradebook_grade_total_adapter extends
        RecyclerView.Adapter<Parent_gradebook_grade_total_adapter.ViewHolder> {

    private ArrayList<Student_gradebook_grade_setget> mDataset;
    Context con;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Parent_gradebook_grade_total_adapter(
            ArrayList<Student_gradebook_grade_setget> myDataset, Context context) {
        mDataset = myDataset;
        con = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.student_gradebook_grade_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    // Replace the contents of the view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_title.setText(mDataset.get(position).getTITLE());
        holder.tv_teachers_name.setText(mDataset.get(position).getTEACHER());
        holder.tv_percent.setText(mDataset.get(position).getPERCENT());
        holder.tv_grade_range.setText(mDataset.get(position).getBAR1());
        holder.tv_ungraded.setText(mDataset.get(position).getUNGRADED());
        holder.tv_grade.setText(mDataset.get(position).getGRADE());
        // The id is kept in a text view so the click handler can read it back from the holder.
        holder.tv_gradebook_grade_id.setText(mDataset.get(position).getID());

        // row is clicked
        holder.ln_main_grade_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder at click time rather than from position, so it matches what
                // the row shows now.
                String gradeid = holder.tv_gradebook_grade_id.getText().toString();

                // Started from the clicked view's context, not the context stored in the adapter.
                Intent in = new Intent(v.getContext(),
                        Parent_Gradebook_Grades_CP_Details.class);
                in.putExtra("ID", gradeid);
                v.getContext().startActivity(in);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_teachers_name;
        public TextView tv_percent;
        public TextView tv_grade_range;
        public TextView tv_ungraded;
        public TextView tv_grade;
        public TextView tv_gradebook_grade_id;
        LinearLayout ln_main_grade_row;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_teachers_name = (TextView) v.findViewById(R.id.tv_teachers_name);
            tv_percent = (TextView) v.findViewById(R.id.tv_percent);
            tv_grade_range = (TextView) v.findViewById(R.id.tv_grade_range);
            tv_ungraded = (TextView) v.findViewById(R.id.tv_ungraded);
            tv_grade = (TextView) v.findViewById(R.id.tv_grade);
            tv_gradebook_grade_id = (TextView) v.findViewById(R.id.tv_gradebook_grade_id);
            ln_main_grade_row = (LinearLayout) v.findViewById(R.id.ln_main_grade_row);

        }
    }

}
