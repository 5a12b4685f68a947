/*
 * Lists students for posting final grades, one row each, with name, id, optional active and
 * schedule info, a comment icon and either a percent field or a report-card grade spinner, chosen
 * by the flag. Edits go straight into the Post_Final_Grade_SetGet objects of the list passed in:
 * typed text through a per-holder TextWatcher that stores the percent in Double form, and spinner
 * choices into REPORT_CARD_GRADE. Each bind first points the holder's watcher at the current
 * position, then fills the fields. Tapping the comment area opens Post_Final_Grade_Comment_popup
 * with the row's position and the student's name.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Other.CrashReport;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Post_Final_Grade_Comment_popup;

public class Post_Final_Grade_Adapter extends RecyclerView.Adapter<Post_Final_Grade_Adapter.ViewHolder> {

    /**
     * One student per row; the watcher and spinner listener write grades directly into these
     * objects.
     */
    private ArrayList<Post_Final_Grade_SetGet> mDataset;
    /**
     * Report-card grade choices for every row's spinner; each item's value is matched against a
     * student's REPORT_CARD_GRADE.
     */
    private ArrayList<Assignment_sorting_Setget> arrreportGrades;
    private Context con;
    /**
     * Value 1 switches rows to percent entry; any other value shows the grade spinner.
     */
    private int flag ;
    /**
     * Only "Y" shows the comment area; any other string hides it.
     */
    private String  MP_comment_view;

    public Post_Final_Grade_Adapter(ArrayList<Assignment_sorting_Setget> arrrepoetcard, ArrayList<Post_Final_Grade_SetGet> myDataset, int flag_percent, String mp_comment_view, Context context) {
        mDataset = myDataset;
        arrreportGrades = arrrepoetcard;
        con = context;
        flag =  flag_percent;
        MP_comment_view = mp_comment_view;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public  class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name, tv_id, tv_active, tv_active_schedule, tv_spinner_value, tv_grade_value, tv_reportcard_gradevalue;
        public ImageView iv_comment;
        public Spinner sp_report_cards;
        public EditText et_grade_percent;
        public RelativeLayout  rl_child;
        public LinearLayout ln_comment, ln_active, ln_grade_value;
        /**
         * Each holder owns one watcher, attached once in the constructor; only its stored position
         * ties it to a student.
         */
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolder(View v,MyCustomEditTextListener myCustomEditTextListener) {
            super(v);

            tv_name = (TextView) v.findViewById(R.id.tv_student_name);
            tv_id = (TextView) v.findViewById(R.id.tv_id);
            tv_active = (TextView) v.findViewById(R.id.tv_active);
            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);
            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);
            iv_comment = (ImageView) v.findViewById(R.id.iv_comment);
            sp_report_cards = (Spinner) v.findViewById(R.id.sp_report_cards);
            et_grade_percent = (EditText) v.findViewById(R.id.et_grade_percent);
            tv_spinner_value = (TextView) v.findViewById(R.id.tv_spinner_value);
            rl_child = (RelativeLayout) v.findViewById(R.id.rl_post_final_child);
            ln_comment = (LinearLayout) v.findViewById(R.id.ln_comment);
            ln_grade_value = (LinearLayout) v.findViewById(R.id.ln_grade_value);
            tv_grade_value = (TextView) v.findViewById(R.id.tv_grade_value);
            tv_reportcard_gradevalue = (TextView) v.findViewById(R.id.tv_reportcard_gradevalue);


            this.myCustomEditTextListener = myCustomEditTextListener;
            et_grade_percent.addTextChangedListener(myCustomEditTextListener);


        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_final_grades_child, parent, false);
        // The watcher is created per holder, so a recycled holder keeps its watcher and only the
        // watcher's position changes on rebinding.
        ViewHolder vh = new ViewHolder(v, new MyCustomEditTextListener());
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element


        holder.tv_name.setText(mDataset.get(position).getFULL_NAME());
        holder.tv_id.setText(mDataset.get(position).getSTUDENT_ID());


        // This must run before the percent field is filled below: setText fires the watcher, which
        // writes into mDataset at its stored position, so a stale position would overwrite another
        // student's grade. For example, a bound GRADE_PERCENT of "85" is written back as "85.0".
        holder.myCustomEditTextListener.updatePosition(position);

        if (MP_comment_view.equals("Y"))
            holder.ln_comment.setVisibility(View.VISIBLE);
        else
            holder.ln_comment.setVisibility(View.GONE);




        // Active info appears only when both ACTIVE and ACTIVE_SCHEDULE are non-empty; if either
        // is empty the whole block is hidden.
        if ((!mDataset.get(position).getACTIVE().equals("") && !mDataset.get(position).getACTIVE_SCHEDULE().equals("")))
        {
            holder.ln_active.setVisibility(View.VISIBLE);
            holder.tv_active.setText(mDataset.get(position).getACTIVE());
            holder.tv_active_schedule.setText(mDataset.get(position).getACTIVE_SCHEDULE());
        }
        else
            holder.ln_active.setVisibility(View.GONE);

        // A blue icon marks a student with a non-empty comment, gray otherwise.
        if (!mDataset.get(position).getCOMMENT().equals(""))
            holder.iv_comment.setImageResource(R.drawable.blue_comment);
        else
            holder.iv_comment.setImageResource(R.drawable.gray_comment);


        // Any exception while filling the percent field is printed and sent through CrashReport,
        // tagged with this class's simple name, and binding continues.
        try {
            if (mDataset.get(position).getGRADE_PERCENT().equals(""))
                holder.et_grade_percent.setText("");
            else
                holder.et_grade_percent.setText(mDataset.get(position).getGRADE_PERCENT());
        }catch (Exception e)
        {
            e.printStackTrace();
            CrashReport.sendCrashReport(con, Post_Final_Grade_Adapter.class.getSimpleName(), e);
        }


        // This text is set before the flag branch below, which copies it into tv_grade_value.
        if (mDataset.get(position).getREPORT_CARD_GRADE_TITLE().equals(""))
            holder.tv_reportcard_gradevalue.setText("");
        else
            holder.tv_reportcard_gradevalue.setText(mDataset.get(position).getREPORT_CARD_GRADE_TITLE());



        AssignmentSortingAdapter assignmentsortingadapter = new AssignmentSortingAdapter(con, R.layout.assignment_sorting_spinner, arrreportGrades);
        holder.sp_report_cards.setAdapter(assignmentsortingadapter);
        // Every grade is compared with no break, so the last match wins; with no match,
        // setSelection is not called.
        for (int i = 0; i < arrreportGrades.size(); i++)
        {
            Assignment_sorting_Setget mitem = arrreportGrades.get(i);
            if(mitem.getValue().equals(mDataset.get(position).getREPORT_CARD_GRADE()))
            {
                holder.sp_report_cards.setSelection(i);
            }
        }

        // Even positions get light gray and odd ones white, e.g. rows 0, 2 and 4 are #F4F4F4.
        if(position % 2 == 0)
            holder.rl_child.setBackgroundColor(Color.parseColor("#F4F4F4"));
        else
            holder.rl_child.setBackgroundColor(Color.parseColor("#FFFFFF"));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        holder.ln_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives the bound position as "pos" and the student's name as
                // "STUDENTNAME".
                Intent i = new Intent(new Intent(view.getContext(), Post_Final_Grade_Comment_popup.class));
                i.putExtra("pos",position);
                String studentName = mDataset.get(position).getFULL_NAME();
                i.putExtra("STUDENTNAME",studentName);
                view.getContext().startActivity(i);
            }
        });


        holder.sp_report_cards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int index, long itemId)
            {
                // view is the chosen spinner row; its tvassignmentsortingvalue text is the grade
                // value stored for the student.
                TextView tvassignmentsortingvalue = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);
                String id = tvassignmentsortingvalue.getText().toString();
                holder.tv_spinner_value.setText(id);

                // position is the one captured at bind time. The spinner's report of its selection
                // after binding also arrives here, so REPORT_CARD_GRADE takes whichever item the
                // spinner shows.
                mDataset.get(position).setREPORT_CARD_GRADE(id)  ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }

        });


        // With flag 1 the percent field replaces the spinner. When no report-card title exists the
        // grade line is INVISIBLE, so it keeps its space; otherwise it shows the title set above.
        if (flag==1)
        {
            holder.sp_report_cards.setVisibility(View.GONE);
            holder.et_grade_percent.setVisibility(View.VISIBLE);

            if (mDataset.get(position).getREPORT_CARD_GRADE_TITLE().equals(""))
            {
                holder.ln_grade_value.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.ln_grade_value.setVisibility(View.VISIBLE);
                holder.tv_grade_value.setText(holder.tv_reportcard_gradevalue.getText().toString());
            }
        }

        else
        {
            // Other flag values show the spinner and remove both the percent field and the grade
            // line from the layout.
            holder.sp_report_cards.setVisibility(View.VISIBLE);
            holder.et_grade_percent.setVisibility(View.GONE);
            holder.ln_grade_value.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count equals the number of students.
        return mDataset.size();
    }

    /**
     * Stores the text typed into its holder's percent field into the student at its current
     * position; only onTextChanged does any work.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;
        /**
         * Called from onBindViewHolder on every bind, before the field's text is set.
         */
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String a = s.toString();
            if(a.length()>0)
            {
                // Text that parses is stored in Double's form. For example, "85" becomes "85.0" and
                // "7." becomes "7.0". An empty field, or text that is not yet a number, stores "".
                try {
                    double x = Double.parseDouble(a);
                    a=x+"";
                    mDataset.get(position).setGRADE_PERCENT(a);
                } catch (NumberFormatException e) {
                    mDataset.get(position).setGRADE_PERCENT("");
                }
            }else
                mDataset.get(position).setGRADE_PERCENT("");



        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
