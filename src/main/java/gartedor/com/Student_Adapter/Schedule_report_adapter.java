/*
 * Renders a list of schedule entries as rows, one Schedule_Setget per row, showing duration,
 * course, room and period in the schedule_report_child layout. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it by position. Row taps reach
 * an empty handler.
 */
package gartedor.com.Student_Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.R;

public class Schedule_report_adapter extends RecyclerView.Adapter<Schedule_report_adapter.ViewHolder> {
    /**
     * Holds the caller's list itself, so the row count follows later changes to that list once the
     * adapter is notified.
     */
    private final ArrayList<Schedule_Setget> mDataset;


    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tv_time;
        public final TextView tv_child_heading;
        public final TextView tv_room;
        public final TextView tv_term;

        public ViewHolder(View v) {
            super(v);

            tv_time = (TextView)v.findViewById(R.id.tv_time);
            tv_child_heading = (TextView)v.findViewById(R.id.tv_child_heading);
            tv_room = (TextView)v.findViewById(R.id.tv_room);
            tv_term = (TextView)v.findViewById(R.id.tv_term);

            v.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {


        }
    }

    public Schedule_report_adapter(ArrayList<Schedule_Setget> myDataset) {
        mDataset = myDataset;
    }


    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        // Inflating against parent with attachToRoot false lets the row's layout parameters
        // resolve from the RecyclerView without adding the row twice.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_report_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_time.setText(mDataset.get(position).getDURATION());
        holder.tv_child_heading.setText(mDataset.get(position).getCOURSE());
        holder.tv_room.setText(mDataset.get(position).getROOM());
        // The term label shows the entry's period value.
        holder.tv_term.setText(mDataset.get(position).getPERIOD());
    }


    @Override
    public int getItemCount() {
        // An empty list yields zero rows, and onBindViewHolder is then never called.
        return mDataset.size();
    }



}
