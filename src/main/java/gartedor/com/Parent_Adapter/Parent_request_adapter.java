/*
 * Shows a list of requests in a RecyclerView, one row per Student_request_setget, with the course,
 * the names with and without a teacher, and the names with and without a period.
 * onCreateViewHolder inflates the row layout, ViewHolder looks up its TextViews once, and
 * onBindViewHolder fills them for each position. A field holding the text "null" or an empty
 * string is shown as "-". A long press reads the request id and heading back from the row's own
 * TextViews and starts Parent_Request_Popup with them as extras.
 */
package gartedor.com.Parent_Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.ParentActivity.Parent_Request_Popup;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_request_setget;

public class Parent_request_adapter extends RecyclerView.Adapter<Parent_request_adapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so getItemCount and binding read whatever the list
     * holds at the time they run.
     */
    ArrayList<Student_request_setget> mDataset;
    Context _context;

    //this method is used to initialize the variables
    public Parent_request_adapter(ArrayList<Student_request_setget> mDataset, Context _context) {
        this.mDataset = mDataset;
        this._context = _context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflates the row layout of the adapter
        View v = LayoutInflater.from(parent.getContext()) .inflate(R.layout.student_my_request_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //This method is used binding adapter data to ui
        String Data = mDataset.get(position).getCOURSE();
        // The same rule is applied to each of the five text fields below, e.g. a course of "null"
        // or "" shows "-", while "Math" shows as is.
        if (Data.equals("null") || Data.equals("")) {
            holder.tv_header.setText("-");
        } else {
            holder.tv_header.setText(Data);
        }

        Data = mDataset.get(position).getWITH_TEACHER_NAME();
        if (Data.equals("null") || Data.equals("")) {
            holder.tv_with_teacher.setText("-");
        } else {
            holder.tv_with_teacher.setText(Data);
        }

        Data = mDataset.get(position).getWITHOUT_TEACHER_NAME();
        if (Data.equals("null") || Data.equals("")) {
            holder.tv_without_teacher.setText("-");
        } else {
            holder.tv_without_teacher.setText(Data);
        }

        Data = mDataset.get(position).getWITH_PERIOD_NAME();
        if (Data.equals("null") || Data.equals("")) {
            holder.tv_period.setText("-");
        } else {
            holder.tv_period.setText(Data);
        }

        Data = mDataset.get(position).getWITHOUT_PERIOD_NAME();
        if (Data.equals("null") || Data.equals("")) {
            holder.tv_no_period.setText("-");
        } else {
            holder.tv_no_period.setText(Data);
        }

        // The request id gets no "-" substitution; its TextView also serves as the store that the
        // long-click handler reads.
        Data = mDataset.get(position).getREQUEST_ID();
        holder.requestid.setText(Data);

        // A new listener is set on every bind and replaces the one left by the row's previous
        // item; it reads the holder's TextViews when pressed, so it sends what the row shows at
        // that moment.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //This method is for long click listener on adapter view holder
                String requestid = holder.requestid.getText().toString();
                String title = holder.tv_header.getText().toString();

                //opens the request popup for this row
                Intent mIntent = new Intent(view.getContext(), Parent_Request_Popup.class);
                mIntent.putExtra("REQUESTID", requestid);
                mIntent.putExtra("TITLE", title);
                view.getContext().startActivity(mIntent);
                // Returning false reports the long press as not consumed, so the view may go on to
                // handle it in other ways.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looked up once per created row, so rebinding a recycled row does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //Adapter holder
        public TextView tv_header;
        public TextView tv_with_teacher;
        public TextView tv_without_teacher;
        public TextView tv_period;
        public TextView tv_no_period;
        public TextView requestid;

        public ViewHolder(View v) {
            super(v);

            //ui casting findViewById
            tv_header = (TextView) v.findViewById(R.id.tv_header);
            tv_with_teacher = (TextView) v.findViewById(R.id.tv_with_teacher);
            tv_without_teacher = (TextView) v.findViewById(R.id.tv_without_teacher);
            tv_period = (TextView) v.findViewById(R.id.tv_period);
            tv_no_period = (TextView) v.findViewById(R.id.tv_no_period);
            requestid = (TextView) v.findViewById(R.id.requestid);

        }
    }


}
