package gartedor.com.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Calender_Setget2;
import gartedor.com.R;

/**
 * Lists calendar events, each with a title and an HTML description.
 */
public class Teacher_school_calender_Adapter_events extends RecyclerView.Adapter<Teacher_school_calender_Adapter_events.ViewHolder> {

    private ArrayList<Calender_Setget2> mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_school_calender_Adapter_events(ArrayList<Calender_Setget2> myDataset, Context context) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_school_cal_row_events, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.tv_title.setText(mDataset.get(position).getTITLE());
        // DESCRIPTION is parsed as HTML, so its markup renders instead of showing as raw tags.
        Spanned sp = Html.fromHtml(mDataset.get(position).getDESCRIPTION());
        holder.tv_notes.setText(sp);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataset must be non-null here. Unlike the assignments adapter, there is no null guard.
        return mDataset.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_notes;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_notes = (TextView) v.findViewById(R.id.tv_notes);

        }
    }
}
