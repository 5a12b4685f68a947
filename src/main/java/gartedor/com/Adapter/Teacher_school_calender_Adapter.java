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

import gartedor.com.Model.Calender_Setget;
import gartedor.com.R;

/**
 * Lists calendar assignments with title, assigned date, due date and an HTML note.
 */
public class Teacher_school_calender_Adapter extends RecyclerView.Adapter<Teacher_school_calender_Adapter.ViewHolder> {
    private ArrayList<Calender_Setget> mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_school_calender_Adapter(ArrayList<Calender_Setget> myDataset, Context context) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_school_cal_row_assignment, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.tv_title.setText(mDataset.get(position).getTITLE());
        holder.tv_asigned_date.setText(mDataset.get(position).getASSIGNED_DATE());
        holder.tv_due_date.setText(mDataset.get(position).getDUE_DATE());
        // NOTE is parsed as HTML, so its markup shows as styled text rather than raw tags.
        Spanned sp = Html.fromHtml(mDataset.get(position).getNOTE());
        holder.tv_notes.setText(sp);

    }



// Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so this adapter can be created before the data arrives.
        // The other calendar adapters need a non-null list.
        return mDataset != null ? mDataset.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_asigned_date, tv_due_date, tv_notes;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            // The field is spelled "asigned", but the view id is tv_assigned_date.
            tv_asigned_date = (TextView) v.findViewById(R.id.tv_assigned_date);
            tv_due_date = (TextView) v.findViewById(R.id.tv_due_date);
            tv_notes = (TextView) v.findViewById(R.id.tv_notes);

        }
    }
}
