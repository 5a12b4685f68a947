/*
 * Feeds schedule entries into a RecyclerView. Each row shows course, teacher, marking period,
 * location, period and time, and colours a strip of weekday labels by each day's status.
 * onCreateViewHolder inflates the row layout and caches its views in a ViewHolder.
 * onBindViewHolder then reads the item at the given position and writes into those cached views.
 * The constructor keeps only the list; the Context argument is not stored.
 */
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

import gartedor.com.Model.Course_Catalog_Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.R;

public class Course_Catalog_Schedule_Adapter extends RecyclerView.Adapter<Course_Catalog_Schedule_Adapter.ViewHolder> {

    /**
     * Held by reference, so later changes to the list show up only after the adapter is notified.
     */
    private ArrayList<Course_Catalog_Schedule_Setget> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_period,tvteachername,tvmarkingperiod,tvlocation,tvcoursename,tvtime;
        LinearLayout ln_weekdays;

        public ViewHolder(View v) {
            super(v);


            tv_period = (TextView)v.findViewById(R.id.tvperiod);
            tvteachername = (TextView)v.findViewById(R.id.tvteachername);
            tvmarkingperiod = (TextView)v.findViewById(R.id.tvmarkingperiod);
            tvlocation = (TextView)v.findViewById(R.id.tvlocation);
            tvcoursename = (TextView)v.findViewById(R.id.tvcoursename);
            // onBindViewHolder reads the children of this layout by index, one per day, so it
            // needs at least as many TextView children as any item has days.
            ln_weekdays = (LinearLayout)v.findViewById(R.id.ln_weekdays);
            tvtime = (TextView)v.findViewById(R.id.tv_time);

        }
    }



    // Provide a suitable constructor (depends on the kind of dataset)
    public Course_Catalog_Schedule_Adapter(ArrayList<Course_Catalog_Schedule_Setget> myDataset, Context context) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public Course_Catalog_Schedule_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_couse_catalog_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvcoursename.setText(mDataset.get(position).getCOURSE());
        holder.tvteachername.setText(mDataset.get(position).getTEACHER());

        holder.tvmarkingperiod.setText(mDataset.get(position).getMP());
        // Each comma-space separator becomes comma-newline so that several values stack one per
        // line; for example, "Room 1, Room 2" is shown on two lines. A null location throws here.
        String location = mDataset.get(position).getLOCATION().replace(", ", ",\n");
        holder.tvlocation.setText(location);

        String period = mDataset.get(position).getPERIOD().replace(", ", ",\n");
        holder.tv_period.setText(period);

        String duration = mDataset.get(position).getPERIOD_TIME().replace(", ", ",\n");
        holder.tvtime.setText(duration);


        // These entries line up by index with the children of ln_weekdays.
        ArrayList<Schedule_Setget_Days> arr_days = mDataset.get(position).getArr_days();

        for (int i = 0;i< arr_days.size();i++){

            // Day i colours child i. getChildAt returns null past the last child, so the day list
            // must not be longer than the number of labels.
            TextView tv =(TextView)holder.ln_weekdays.getChildAt(i);

            // A status of "1" turns the label orange and any other value turns it grey. Each label
            // within the day list is recoloured on every bind, so recycled rows do not keep
            // colours from an earlier item.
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


}
