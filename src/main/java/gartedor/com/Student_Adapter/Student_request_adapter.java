/*
 * Lists the student's requests, one row per request. Each row shows the course, the with-teacher
 * and without-teacher names, the with-period and without-period names, and the request ID. For
 * each of the five name fields, onBindViewHolder shows a blank where the value is the literal text
 * "null". A long press reads the request ID and the displayed course title back from the row. It
 * then opens Student_Request_Popup with them as the "REQUESTID" and "TITLE" extras.
 */
package gartedor.com.Student_Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Request_Popup;
import gartedor.com.Student_Model.Student_request_setget;

public class Student_request_adapter extends RecyclerView.Adapter<Student_request_adapter.ViewHolder> {
    private final ArrayList<Student_request_setget> mDataset;




    /**
     * Non-static inner class, so each holder keeps a reference to the adapter instance that
     * created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_header;
        public final TextView tv_with_teacher;
        public final TextView tv_without_teacher;
        public final TextView tv_period;
        public final TextView tv_no_period;
        /**
         * Holds the request ID in the row so the long-press handler can read it back.
         */
        public final TextView requestid;


        public ViewHolder(View v) {
            super(v);
            tv_header =v.findViewById(R.id.tv_header);
            tv_with_teacher =v.findViewById(R.id.tv_with_teacher);
            tv_without_teacher =v.findViewById(R.id.tv_without_teacher);
            tv_period =v.findViewById(R.id.tv_period);
            tv_no_period =v.findViewById(R.id.tv_no_period);
            requestid=v.findViewById(R.id.requestid);



        }
    }
    public Student_request_adapter(ArrayList<Student_request_setget> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public Student_request_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_my_request_row, parent, false);
        Student_request_adapter.ViewHolder vh = new Student_request_adapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One local string is reused for each field in turn. The four-character text "null" is
        // treated as an absent value and shown as an empty string.
        String Data= mDataset.get(position).getCOURSE();
        if (Data.equals("null"))
        {
            holder.tv_header.setText("");
        }
        else {
            holder.tv_header.setText(Data);
        }
        Data= mDataset.get(position).getWITH_TEACHER_NAME();
        if (Data.equals("null"))
        {
            holder.tv_with_teacher.setText("");
        }
        else {
            holder.tv_with_teacher.setText(Data);
        }

        Data= mDataset.get(position).getWITHOUT_TEACHER_NAME();
        if (Data.equals("null"))
        {
            holder.tv_without_teacher.setText("");
        }
        else
        {
            holder.tv_without_teacher.setText(Data);
        }
        Data= mDataset.get(position).getWITH_PERIOD_NAME();
        if (Data.equals("null"))
        {
            holder.tv_period.setText("");
        }
        else
        {
            holder.tv_period.setText(Data);
        }

        Data= mDataset.get(position).getWITHOUT_PERIOD_NAME();
        if (Data.equals("null"))
        {
            holder.tv_no_period.setText("");
        }
        else {
            holder.tv_no_period.setText(Data);
        }
        // The request ID gets no "null" check, so it is displayed exactly as stored.
        Data=mDataset.get(position).getREQUEST_ID();
        holder.requestid.setText(Data);
        // Each bind installs a new long-click listener that replaces the previous one, so a
        // recycled row refers to its current request.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String requestid=holder.requestid.getText().toString();
                // The title sent on is the header text as shown, so a course of "null" arrives as
                // an empty string.
                String title=holder.tv_header.getText().toString();
                Intent mIntent=new Intent(view.getContext(), Student_Request_Popup.class);
                mIntent.putExtra("REQUESTID",requestid);
                mIntent.putExtra("TITLE",title);
                view.getContext().startActivity(mIntent);
                // Returning false leaves the long press unconsumed, so the framework does not
                // count it as handled.
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataset.size();

    }

}
