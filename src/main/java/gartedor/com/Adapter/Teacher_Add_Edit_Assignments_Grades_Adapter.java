/*
 * Binds student grade records to RecyclerView rows where a teacher types points for each student.
 * Each ViewHolder owns one MyCustomEditTextListener, attached when the holder is created.
 * onBindViewHolder points that listener at the row's position and then fills the points field from
 * AppData.student_arr, so typed text flows back into that shared static array at the same index.
 * The array therefore needs at least one slot per record. The record also supplies the name, id,
 * points total, grade, active schedule and comment indicator, and tapping the comment area opens
 * Teacher_assignment_grades_popup for that row.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_Grades_StudentGrades_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_assignment_grades_popup;

/**
 * Row order follows mDataset, and each row's entered points live in AppData.student_arr at the
 * same index, so the two must stay aligned whenever the list changes.
 */
public class Teacher_Add_Edit_Assignments_Grades_Adapter extends RecyclerView.Adapter<Teacher_Add_Edit_Assignments_Grades_Adapter.ViewHolder> {
    private ArrayList<Assignment_Grades_StudentGrades_SetGet> mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_Add_Edit_Assignments_Grades_Adapter(ArrayList<Assignment_Grades_StudentGrades_SetGet> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public Teacher_Add_Edit_Assignments_Grades_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_edit_assignment_grades_child, parent, false);

        Teacher_Add_Edit_Assignments_Grades_Adapter.ViewHolder vh = new Teacher_Add_Edit_Assignments_Grades_Adapter.ViewHolder(v,new Teacher_Add_Edit_Assignments_Grades_Adapter.MyCustomEditTextListener());
        return vh;
    }

    // Stores the entered points of the bound row in AppData.student_arr
    private class MyCustomEditTextListener implements TextWatcher {
        /**
         * Adapter position of the row currently bound to the owning holder; it chooses which
         * AppData.student_arr slot receives edits.
         */
        private int position;
        public void updatePosition(int position) {
            this.position = position;

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Text is stored as typed, without trimming, and an empty field stores "" instead of
            // keeping the earlier value: typing 7 and then deleting it leaves the slot at "".
            String trim_string = charSequence.toString();
            if (trim_string.length() > 0)
            {
                try
                {
                    // An index outside AppData.student_arr is caught here and only logged, and the
                    // array is left unchanged.
                    AppData.student_arr[position] = trim_string;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                AppData.student_arr[position] = "";
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op

        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(Teacher_Add_Edit_Assignments_Grades_Adapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.myCustomEditTextListener.updatePosition(position);

        // This must come after updatePosition above, because setText fires the holder's
        // TextWatcher; with a stale position, the restored text would overwrite the previous row's
        // slot instead of this row's own slot.
        holder.et_points.setText(AppData.student_arr[position]);

        final String points=mDataset.get(position).getPOINTS();


        holder.tv_student_name.setText(mDataset.get(position).getFULL_NAME());
        holder.tv_student_id.setText(mDataset.get(position).getSTUDENT_ID());

        // Shows the total from the first '/' onward: POINTS "8/10" gives "/10". POINTS must
        // contain '/', because without it indexOf returns -1 and substring throws.
        holder.tv_total_points.setText(points.substring(points.indexOf("/"),points.length()));


        holder.ln_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the row position and student name to the popup; position is the value
                // captured when this row was bound.
                final Intent i = new Intent(new Intent(view.getContext(), Teacher_assignment_grades_popup.class));
                i.putExtra("pos",position);
                i.putExtra("STUDENTNAME",mDataset.get(position).getFULL_NAME());
                view.getContext().startActivity(i);

            }
        });

        // The literal "Not Graded" shows N/A and makes the percentage INVISIBLE, which keeps its
        // space in the layout; any other value gets a percent sign, so "85" becomes "85%".
        if (mDataset.get(position).getGRADE_PERCENT().equals("Not Graded")) {
            holder.ln_grade.setVisibility(View.VISIBLE);
            holder.tv_grade_percentage.setVisibility(View.INVISIBLE);
            holder.tv_grade_value.setText("N/A");

            holder.ln_gradevalue.setBackgroundColor(Color.parseColor("#1F600E"));
        } else {

            final String percentage=mDataset.get(position).getGRADE_PERCENT()+"%";
            holder.tv_grade_percentage.setText(percentage);
            holder.tv_grade_value.setText(mDataset.get(position).getGRADE());

            holder.ln_grade.setVisibility(View.VISIBLE);
            // A null GRADE leaves the grade text empty and selects the lighter background; both
            // branches set a color because a recycled row would otherwise keep its previous one.
            if (mDataset.get(position).getGRADE() == null) {
                holder.ln_gradevalue.setBackgroundColor(Color.parseColor("#F4F4F4"));
            } else {
                holder.ln_gradevalue.setBackgroundColor(Color.parseColor("#1F600E"));
            }
        }

        // The active block needs both ACTIVE and ACTIVE_SCHEDULE to be non-empty; if either is
        // empty it is GONE and takes no space.
        if (!(mDataset.get(position).getACTIVE().equals("") || mDataset.get(position).getACTIVE_SCHEDULE().equals(""))) {
            holder.ln_active.setVisibility(View.VISIBLE);
            holder.tv_active.setText(mDataset.get(position).getACTIVE());
            holder.tv_active_schedule.setText(mDataset.get(position).getACTIVE_SCHEDULE());
        } else {
            holder.ln_active.setVisibility(View.GONE);
        }

        // The count is only ever 1 or 0: it is 1 with the blue icon when COMMENT is non-empty, and
        // 0 with the gray icon otherwise.
        if (!mDataset.get(position).getCOMMENT().equals("")) {
            holder.tv_no_of_comment.setText("1");
            holder.iv_blue_comment.setImageResource(R.drawable.blue_comment);
        } else {
            holder.tv_no_of_comment.setText("0");
            holder.iv_blue_comment.setImageResource(R.drawable.gray_comment);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Teacher_Add_Edit_Assignments_Grades_Adapter.MyCustomEditTextListener myCustomEditTextListener;
        public TextView tv_student_name, tv_student_id,tv_grade_value, tv_grade_percentage, tv_active, tv_active_schedule,tv_no_of_comment;
        public EditText et_points;
        public ImageView iv_blue_comment;
        public TextView tv_total_points;
        public LinearLayout ln_active, ln_grade, ln_comment,ln_gradevalue;

        public ViewHolder(View v, Teacher_Add_Edit_Assignments_Grades_Adapter.MyCustomEditTextListener myCustomEditTextListener) {
            super(v);
            et_points=(EditText)v.findViewById(R.id.et_points);
            this.myCustomEditTextListener=myCustomEditTextListener;
            // The watcher is attached once here rather than in onBindViewHolder, so a recycled
            // EditText never gathers extra watchers; binding only moves the listener's position.
            et_points.addTextChangedListener(myCustomEditTextListener);

            tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
            tv_student_id = (TextView) v.findViewById(R.id.tv_student_id);

            tv_total_points = (TextView) v.findViewById(R.id.tv_total_points);
            tv_grade_value = (TextView)v.findViewById(R.id.tv_grade_value);
            tv_grade_percentage = (TextView)v.findViewById(R.id.tv_grade_percentage);
            tv_active = (TextView) v.findViewById(R.id.tv_active);
            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);
            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);
            tv_no_of_comment=(TextView)v.findViewById(R.id.tv_no_of_comment);


            iv_blue_comment=(ImageView)v.findViewById(R.id.iv_blue_comment);
            ln_grade =(LinearLayout)v.findViewById(R.id.ln_grade);
            ln_comment=(LinearLayout)v.findViewById(R.id.ln_comment);
            ln_gradevalue=(LinearLayout)v.findViewById(R.id.ln_gradevalue);

        }
    }
}
