/*
 * Binds one schedule entry per row: course, period, room, term and duration text, plus a row of
 * weekday labels whose colour marks the days the entry meets. Each Schedule_Setget carries its own
 * list of day statuses, applied in order to the children of the weekday layout.
 */
package gartedor.com.Student_Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.R;

public class Student_My_Schedule_Adapter extends RecyclerView.Adapter<Student_My_Schedule_Adapter.ViewHolder> {
    private final ArrayList<Schedule_Setget> mDataset;

    public Student_My_Schedule_Adapter(ArrayList<Schedule_Setget> myDataset) {
        mDataset = myDataset;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_my_schedule_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.tv_child_heading.setText(mDataset.get(position).getCOURSE());
        holder.tv_period.setText(mDataset.get(position).getPERIOD());
        holder.tv_room.setText(mDataset.get(position).getROOM());
        holder.tv_fullYear.setText(mDataset.get(position).getTERM());
        // A line break is inserted after each comma, so "8:00-9:00,10:00-11:00" shows as two
        // lines, with the comma kept at the end of the first.
        String newStr = mDataset.get(position).getDURATION().replace(",", ",\n");
        holder.tv_time.setText(newStr);

        ArrayList<Schedule_Setget_Days> arr_days = mDataset.get(position).getArr_days();

        // Day i colours the i-th child of ln_weekdays, so the layout needs at least as many
        // TextView children as the list has days. Status "1" gets the highlight colour and any
        // other value grey. Children beyond the list's length keep the colour they had.
        for (int i = 0; i < arr_days.size(); i++) {
            TextView tv = (TextView) holder.ln_weekdays.getChildAt(i);
            if (arr_days.get(i).getStatus().equals("1")) {
                tv.setTextColor(Color.parseColor("#ff6600"));
            } else {
                tv.setTextColor(Color.parseColor("#cacaca"));
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its children are the weekday labels, addressed by day index.
         */
        final LinearLayout ln_weekdays;
        public final TextView tv_period;
        public final TextView tv_room;
        public final TextView tv_fullYear;
        public final TextView tv_time;
        public final TextView tv_child_heading;

        public ViewHolder(View v) {
            super(v);
            tv_period = (TextView) v.findViewById(R.id.tv_period);
            tv_room = (TextView) v.findViewById(R.id.tv_room);
            tv_fullYear = (TextView) v.findViewById(R.id.tv_fullYear);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_child_heading = (TextView) v.findViewById(R.id.tv_child_heading);
            ln_weekdays = (LinearLayout) v.findViewById(R.id.ln_weekdays);

        }
    }
}
