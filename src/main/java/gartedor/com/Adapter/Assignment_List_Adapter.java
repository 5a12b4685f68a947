/*
 * Shows a RecyclerView list of Assignment_list_SetGet entries, with a title, id, points, assigned
 * date and due date in each row. onCreateViewHolder inflates teacher_assignment_list_child and
 * wraps it in a ViewHolder that caches the views. onBindViewHolder fills that holder from the list
 * and shades alternate rows. It also attaches tap and long-press handlers that read the displayed
 * id and title and open Teacher_View_Assignment or Assignment_list_popup. getItemCount reports the
 * list size, so edits to the list appear only after the adapter is notified.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_list_SetGet;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Assignment_list_popup;
import gartedor.com.TeacherActivity.Teacher_View_Assignment;

public class Assignment_List_Adapter extends RecyclerView.Adapter<Assignment_List_Adapter.ViewHolder>
{

    /**
     * This holds the list passed to the constructor; binding and getItemCount read it directly,
     * and a null list throws in getItemCount.
     */
    private ArrayList<Assignment_list_SetGet> assignmenttypelistdata;

    public Assignment_List_Adapter(ArrayList<Assignment_list_SetGet> myassignmentDataset)
    {
        assignmenttypelistdata = myassignmentDataset;
    }

    @Override
    public Assignment_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_assignment_list_child, parent, false);
        Assignment_List_Adapter.ViewHolder vh = new Assignment_List_Adapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(Assignment_List_Adapter.ViewHolder holder, int position)
    {

        holder.tv_asignment_title.setText(assignmenttypelistdata.get(position).getTITLE());
        holder.tv_assignment_id.setText(assignmenttypelistdata.get(position).getASSIGNMENT_ID());
        holder.tvpoints.setText(assignmenttypelistdata.get(position).getPOINTS());
        holder.tv_startdate.setText(assignmenttypelistdata.get(position).getASSIGNED_DATE());
        holder.tv_end_date.setText(assignmenttypelistdata.get(position).getDUE_DATE());

        // Rows are shaded by the parity of their position: position 0 is white, 1 is #F4F4F4, 2 is
        // white again, giving a striped list.
        if(position%2==0)
        {
            holder.rl_assignment_list_row.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            holder.rl_assignment_list_row.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        // A new listener is set on each bind and replaces the previous one, so a recycled row
        // never opens the entry it showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The id is read from the view's current text rather than from the list, so it is
                // whatever getASSIGNMENT_ID() last put into this row.
                String assignment_id= holder.tv_assignment_id.getText().toString();
                Intent mIntent = new Intent(v.getContext(), Teacher_View_Assignment.class);
                // The receiving activity has to read the extra under this exact key,
                // "Assignment_id".
                mIntent.putExtra("Assignment_id", assignment_id);
                v.getContext().startActivity(mIntent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // Both extras come from the displayed text of the row the user pressed, bound
                // during the latest onBindViewHolder.
                String name= holder.tv_asignment_title.getText().toString();
                String id= holder.tv_assignment_id.getText().toString();

                Intent mIntent = new Intent(v.getContext(), Assignment_list_popup.class);
                mIntent.putExtra("name",name);
                mIntent.putExtra("id", id);
                v.getContext().startActivity(mIntent);
                // Returning true marks the long press as handled, so no tap follows it.
                return true;
            }
        });
    }
    /**
     * Looks up each row's views once, when the row is created, so binding a reused row only sets
     * text and colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tv_startdate, tv_asignment_title,tvpoints,tv_assignment_id,tv_end_date;
        public LinearLayout rl_assignment_list_row;

        public ViewHolder(View v)
        {
            super(v);

            // Each lookup yields null if the row layout lacks the id, and onBindViewHolder would
            // then throw NullPointerException on that field.
            tv_startdate = (TextView) v.findViewById(R.id.tv_startdate);
            tv_asignment_title = (TextView) v.findViewById(R.id.tv_asignment_title);
            tvpoints = (TextView) v.findViewById(R.id.tvpoints);
            tv_assignment_id = (TextView) v.findViewById(R.id.tv_assignment_id);
            tv_end_date = (TextView) v.findViewById(R.id.tv_end_date);
            rl_assignment_list_row = (LinearLayout) v.findViewById(R.id.rl_assignment_list_row);

        }
    }
    @Override
    public int getItemCount()
    {
        // The list's size sets how many rows RecyclerView creates and binds.
        return assignmenttypelistdata.size();
    }
}
