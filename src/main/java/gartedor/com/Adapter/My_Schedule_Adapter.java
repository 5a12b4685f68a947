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
 * One row per scheduled course, showing period, room, term, time and the days it meets.
 */
public class My_Schedule_Adapter extends RecyclerView.Adapter<My_Schedule_Adapter.ViewHolder> {

    private ArrayList<Schedule_Setget> mDataset;


    // Provide a suitable constructor (depends on the kind of dataset)
    public My_Schedule_Adapter(ArrayList<Schedule_Setget> myDataset, Context context) {
        // The list is kept by reference; the context argument is not stored.
        mDataset = myDataset;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_period, tv_room, tv_fullYear, tv_time,tv_child_heading;
        /**
         * Holds one TextView per weekday, in the same order as getArr_days.
         */
        LinearLayout ln_weekdays;

        public ViewHolder(View v) {
            super(v);
            tv_period = (TextView)v.findViewById(R.id.tv_period);
            tv_room = (TextView)v.findViewById(R.id.tv_room);
            tv_fullYear = (TextView)v.findViewById(R.id.tv_fullYear);
            tv_time = (TextView)v.findViewById(R.id.tv_time);
            tv_child_heading = (TextView)v.findViewById(R.id.tv_child_heading);
            ln_weekdays = (LinearLayout)v.findViewById(R.id.ln_weekdays);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_my_schedule_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element

        holder.tv_child_heading.setText(mDataset.get(position).getCOURSE());
        holder.tv_period.setText(mDataset.get(position).getPERIOD());
        holder.tv_room.setText(mDataset.get(position).getROOM());
        holder.tv_fullYear.setText(mDataset.get(position).getTERM());
        // Each comma gets a line break after it. For example, "9:00-9:50,10:00-10:50" shows as two
        // lines, the first ending in a comma.
        String duration = mDataset.get(position).getDURATION().replace(",",",\n");
        holder.tv_time.setText(duration);

        ArrayList<Schedule_Setget_Days> arr_days = mDataset.get(position).getArr_days();

        // Highlight the weekday labels on which the class is held
        for (int i=0;i<arr_days.size();i++)
        {
            // Day i colours the i-th child. arr_days must not be longer than the number of
            // children, or getChildAt returns null.
            TextView tv = (TextView) holder.ln_weekdays.getChildAt(i);
            // Status "1" gets orange; anything else gets grey. Labels past arr_days.size() are not
            // touched and keep their previous colour.
            if(arr_days.get(i).getStatus().equals("1"))
            {
                tv.setTextColor(Color.parseColor("#ff6600"));
            }
            else
            {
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
