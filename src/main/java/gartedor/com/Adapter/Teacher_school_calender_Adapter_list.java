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
import gartedor.com.opensisbllib.App.Util;

/**
 * Lists calendar events. Every row carries its own day header, built from SCHOOL_DATE.
 */
public class Teacher_school_calender_Adapter_list extends RecyclerView.Adapter<Teacher_school_calender_Adapter_list.ViewHolder> {
    private ArrayList<Calender_Setget2> mDataset;

   // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_school_calender_Adapter_list(ArrayList<Calender_Setget2> myDataset, Context context) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_info_calendar_listviewrow, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.tv_title.setText(mDataset.get(position).getTITLE());
        Spanned sp = Html.fromHtml(mDataset.get(position).getDESCRIPTION());
        holder.tv_notes.setText(sp);
        String sc_date = mDataset.get(position).getSCHOOL_DATE();
        // The header is computed for each row rather than per group of rows, so consecutive events
        // on the same date each repeat it.
        holder.tv_header.setText(new Util().convertDateToDay(sc_date));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_notes,tv_header;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            // The field is tv_notes, but the view id is tv_note.
            tv_notes = (TextView) v.findViewById(R.id.tv_note);
            tv_header = (TextView)v.findViewById(R.id.tv_header);


        }
    }
}
