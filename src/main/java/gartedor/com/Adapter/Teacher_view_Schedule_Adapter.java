package gartedor.com.Adapter;

import android.content.Context;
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

/**
 * Binds each schedule entry to one teacher_view_schedule_row. The list passed in is held, not
 * copied, so later changes to it show after a notify call.
 */
public class Teacher_view_Schedule_Adapter extends RecyclerView.Adapter<Teacher_view_Schedule_Adapter.ViewHolder> {

    private ArrayList<Schedule_Setget> mDataset;

    public Teacher_view_Schedule_Adapter(ArrayList<Schedule_Setget> myDataset,Context ctx) {
        mDataset = myDataset;
    }

// Create new views (invoked by the layout manager)
    @Override
    public Teacher_view_Schedule_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_view_schedule_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

// Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_child_heading.setText(mDataset.get(position).getPERIOD_PULLDOWN());
        holder.tv_course.setText(mDataset.get(position).getCOURSE());
        holder.tv_room.setText(mDataset.get(position).getROOM());
        holder.tv_fullYear.setText(mDataset.get(position).getTERM());
        // Breaks the duration after each comma so every part shows on its own line;
        // "9:00-9:50,10:00-10:50" becomes two lines.
        String duration=mDataset.get(position).getDURATION().replace(",",",\n");
        holder.tv_time.setText(duration);

        // Child i of ln_weekdays stands for day i. The layout must hold at least as many TextView
        // children as arr_days has entries, or the cast or setTextColor fails.
        final ArrayList<Schedule_Setget_Days> arr_days= mDataset.get(position).getArr_days();
        for (int i=0;i<arr_days.size();i++){
            TextView tv= (TextView) holder.ln_weekdays.getChildAt(i);

            // Status "1" colors the day orange and anything else grey. Both branches set a color,
            // so a recycled row never keeps the previous row's highlight.
            if (arr_days.get(i).getStatus().equals("1")){
                tv.setTextColor(Color.parseColor("#ff6600"));
            }else {
                tv.setTextColor(Color.parseColor("#cacaca"));
            }
        }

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
        public TextView tv_course,tv_room,tv_fullYear,tv_time,tv_child_heading;
        LinearLayout ln_weekdays;

        public ViewHolder(View v) {
            super(v);
            tv_course = (TextView) v.findViewById(R.id.tv_course);
            tv_room = (TextView) v.findViewById(R.id.tv_room);
            tv_fullYear = (TextView) v.findViewById(R.id.tv_fullYear);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_child_heading = (TextView) v.findViewById(R.id.tv_child_heading);
            ln_weekdays = (LinearLayout) v.findViewById(R.id.ln_weekdays);

        }
    }

}
