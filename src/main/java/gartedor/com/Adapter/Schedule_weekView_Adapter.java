/*
 * Shows schedule entries, one row per Schedule_Setget, with a period heading, a room and a time.
 * onBindViewHolder copies these fields into the TextViews cached by the ViewHolder and splits the
 * duration text onto several lines.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.R;

public class Schedule_weekView_Adapter extends RecyclerView.Adapter<Schedule_weekView_Adapter.ViewHolder> {

    private ArrayList<Schedule_Setget> mDataset;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  tv_room, tv_time, tv_child_heading;
        public ViewHolder(View v) {
            super(v);
            tv_room = (TextView) v.findViewById(R.id.tv_room);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_child_heading = (TextView) v.findViewById(R.id.tv_child_heading);

        }
    }

    public Schedule_weekView_Adapter(ArrayList<Schedule_Setget> myDataset, Context con) {
        mDataset = myDataset;
    }

    @Override
    public Schedule_weekView_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_weekview_row, parent, false);
       ViewHolder   vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_child_heading.setText(mDataset.get(position).getPERIOD_PULLDOWN());
        holder.tv_room.setText(mDataset.get(position).getROOM());
        // A newline is added after each comma, so "9:00-10:00,13:00-14:00" shows as two lines,
        // with the comma kept at the end of the first.
        String Duration = mDataset.get(position).getDURATION().replace(",", ",\n");
        holder.tv_time.setText(Duration);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing, unlike the other RecyclerView
        // adapters here.
        return (mDataset == null) ? 0 : mDataset.size();
    }
}
