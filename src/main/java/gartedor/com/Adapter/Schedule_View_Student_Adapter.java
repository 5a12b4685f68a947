/*
 * Binds a list of Post_Final_Grade_SetGet records to RecyclerView rows that show a student's name,
 * ID and grade, plus an optional active and schedule strip. onCreateViewHolder inflates
 * schedule_view_student_child, and the ViewHolder caches its child views. onBindViewHolder fills
 * those views and alternates the row shading. Tapping a row opens Teacher_view_schedule with the
 * student's ID and name parts as extras.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_view_schedule;

public class Schedule_View_Student_Adapter extends RecyclerView.Adapter<Schedule_View_Student_Adapter.ViewHolder> {
    /**
     * Holds the caller's list object itself, not a copy, and getItemCount calls size() on it, so a
     * null list throws.
     */
    private ArrayList<Post_Final_Grade_SetGet> mDataset;
    /**
     * Looks up each child view once, so that binding a recycled row needs no further findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_student_name, tv_student_id, tvgradevalue, tv_active, tv_active_schedule;
        public LinearLayout ln_active, ln_top;

        public ViewHolder(View v) {
            super(v);
            tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
            tv_student_id = (TextView) v.findViewById(R.id.tv_id);
            tvgradevalue = (TextView) v.findViewById(R.id.tvgradevalue);
            tv_active = (TextView) v.findViewById(R.id.tv_active);
            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);
            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);
            ln_top = (LinearLayout) v.findViewById(R.id.ln_top);

        }
    }

    public Schedule_View_Student_Adapter(ArrayList<Post_Final_Grade_SetGet> myDataset, Context con) {
        mDataset = myDataset;
    }

    @Override
    public Schedule_View_Student_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_view_student_child, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_student_name.setText(mDataset.get(position).getFULL_NAME());
        holder.tv_student_id.setText(mDataset.get(position).getSTUDENT_ID());
        holder.tvgradevalue.setText(mDataset.get(position).getGRADE_ID());
        // The strip shows only when both ACTIVE and ACTIVE_SCHEDULE are non-empty. Visibility is
        // set in both branches because holders are recycled, and a reused row would otherwise keep
        // the previous row's state.
        if (mDataset.get(position).getACTIVE().equals("") || mDataset.get(position).getACTIVE_SCHEDULE().equals("")) {
            holder.ln_active.setVisibility(View.GONE);
        } else {
            holder.ln_active.setVisibility(View.VISIBLE);
            holder.tv_active.setText(mDataset.get(position).getACTIVE());
            holder.tv_active_schedule.setText(mDataset.get(position).getACTIVE_SCHEDULE());
        }
        // Even positions get light grey and odd positions white, so rows 0 and 2 are grey and rows
        // 1 and 3 are white. Both branches set a colour because a recycled row keeps its old
        // background.
        if (position % 2 == 0) {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), Teacher_view_schedule.class);
                // The ID is read back from the TextView filled with getSTUDENT_ID above. The three
                // name parts come from the record at the position captured when the row was bound.
                i.putExtra("student_id", holder.tv_student_id.getText().toString());

                i.putExtra("first_name", mDataset.get(position).getFIRST_NAME());
                i.putExtra("last_name", mDataset.get(position).getLAST_NAME());
                i.putExtra("middle_name", mDataset.get(position).getMIDDLE_NAME());
                v.getContext().startActivity(i);
            }

        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
