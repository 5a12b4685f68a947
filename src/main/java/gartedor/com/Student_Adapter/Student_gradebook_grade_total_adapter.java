/*
 * Binds one row per gradebook entry, showing course title, teacher, percent, grade range, ungraded
 * value and grade. Tapping a row opens a details screen. During binding the entry's ID is written
 * into a TextView of the row. The click handler reads it back from that TextView and passes it as
 * the "ID" extra to Student_Gradebook_Grades_CP_Details. Because the handler reads the holder at
 * click time, it uses the ID of whichever entry is currently bound to that recycled row.
 */
package gartedor.com.Student_Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Gradebook_Grades_CP_Details;
import gartedor.com.Student_Model.Student_gradebook_grade_setget;

public class Student_gradebook_grade_total_adapter extends RecyclerView.Adapter<Student_gradebook_grade_total_adapter.ViewHolder> {
    /**
     * Held by reference; each position given to onBindViewHolder indexes straight into this list.
     */
    private final ArrayList<Student_gradebook_grade_setget> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder   {
        public final TextView tv_title;
        public final TextView tv_teachers_name;
        public final TextView tv_percent;
        public final TextView tv_grade_range;
        public final TextView tv_ungraded;
        public final TextView tv_grade;
        /**
         * Carries the entry ID inside the row, so the click handler can read it without the
         * dataset or the position.
         */
        public final TextView tv_gradebook_grade_id;
        final LinearLayout ln_main_grade_row;

        public ViewHolder(View v)   {
            super(v);
            tv_title=(TextView)v.findViewById(R.id.tv_title);
            tv_teachers_name=(TextView)v.findViewById(R.id.tv_teachers_name);
            tv_percent=(TextView)v.findViewById(R.id.tv_percent);
            tv_grade_range=(TextView)v.findViewById(R.id.tv_grade_range);
            tv_ungraded=(TextView)v.findViewById(R.id.tv_ungraded);
            tv_grade=(TextView)v.findViewById(R.id.tv_grade);
            tv_gradebook_grade_id=(TextView)v.findViewById(R.id.tv_gradebook_grade_id);
            ln_main_grade_row=(LinearLayout)v.findViewById(R.id.ln_main_grade_row);
        }
    }

    public Student_gradebook_grade_total_adapter(ArrayList<Student_gradebook_grade_setget> myDataset){
        mDataset = myDataset;

    }

    @Override
    public Student_gradebook_grade_total_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_gradebook_grade_row, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final Student_gradebook_grade_total_adapter.ViewHolder holder, final int position) {
        holder.tv_title.setText(mDataset.get(position).getTITLE());
        holder.tv_teachers_name.setText(mDataset.get(position).getTEACHER());
        holder.tv_percent.setText(mDataset.get(position).getPERCENT());
        holder.tv_grade_range.setText(mDataset.get(position).getBAR1());
        holder.tv_ungraded.setText(mDataset.get(position).getUNGRADED());
        holder.tv_grade.setText(mDataset.get(position).getGRADE());
        // Must be set before the row can be tapped, since the click handler takes its ID from this
        // text.
        holder.tv_gradebook_grade_id.setText(mDataset.get(position).getID());

        // Each bind installs a new listener that replaces the old one, so a recycled row never
        // opens the previous entry.
        holder.ln_main_grade_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gradeid=holder.tv_gradebook_grade_id.getText().toString();


                Intent in=new Intent(v.getContext(), Student_Gradebook_Grades_CP_Details.class);
                    // The details screen receives the ID as a String under the key "ID".
                    in.putExtra("ID",gradeid);
                // Starts the activity from the clicked view's own context.
                v.getContext().startActivity(in);

            }
        });
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
