/*
 * Lists messaging groups, one Messaging_Group_setGet per row, showing name, description, creation
 * date, member count and group id on alternating row colours. A tap opens
 * Student_Messaging_Groups_View and a long press opens Student_Group_Popup, and both receive the
 * group's name and id as extras. Both listeners are set in onBindViewHolder and read the current
 * adapter position when they fire.
 */
package gartedor.com.Student_Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Group_Popup;
import gartedor.com.StudentActivity.Student_Messaging_Groups_View;

public class Student_Messaging_Groups_Adapter extends RecyclerView.Adapter<Student_Messaging_Groups_Adapter.ViewHolder> {
    private final ArrayList<Messaging_Group_setGet> mDataset;


    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tv_group_title;
        public final TextView tv_group_description;
        public final TextView tv_createddate;
        public final LinearLayout ln_top;
        public final TextView tv_noofmember;
        public final TextView tv_groupid;

        public ViewHolder(View v) {
            super(v);

            tv_group_title = (TextView)v.findViewById(R.id.tv_group_title);
            tv_group_description = (TextView)v.findViewById(R.id.tv_group_description);
            tv_createddate = (TextView)v.findViewById(R.id.tv_createddate);
            ln_top = (LinearLayout)v.findViewById(R.id.ln_top);
            tv_noofmember = (TextView)v.findViewById(R.id.tv_noofmember);
            tv_groupid = (TextView)v.findViewById(R.id.tv_groupid);

            // The holder registers itself here, but onBindViewHolder sets another click listener
            // on the same view, which replaces this empty one.
            v.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

        }
    }

    public Student_Messaging_Groups_Adapter(ArrayList<Messaging_Group_setGet> myDataset) {
        mDataset = myDataset;
    }


    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_messaging_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        holder.tv_group_title.setText(mDataset.get(position).getGROUP_NAME());

        // A description of exactly "N" means none and leaves the label empty; any other value,
        // including an empty string, is shown as is.
        if(mDataset.get(position).getDESCRIPTION().equals("N")){
            holder.tv_group_description.setText("");
        }
        else {
            holder.tv_group_description.setText(mDataset.get(position).getDESCRIPTION());
        }

        holder.tv_createddate.setText(mDataset.get(position).getCREATION_DATE());
        // The count is joined with a fixed singular word, so a count of 3 shows "3 Member".
        holder.tv_noofmember.setText(mDataset.get(position).getMEMBER_COUNT()+" Member");
        holder.tv_groupid.setText(mDataset.get(position).getGROUP_ID());

        // Even rows are white and odd rows #F4F4F4, so neighbouring groups alternate in colour.
        if (position % 2 == 0) {
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(v.getContext(),Student_Messaging_Groups_View.class);
                // The extra keys are spelled "GROUPNMAE" and "GROUPID"; the receiving activity
                // must read exactly these strings to get the values.
                i.putExtra("GROUPNMAE",mDataset.get(holder.getAdapterPosition()).getGROUP_NAME());
                i.putExtra("GROUPID",mDataset.get(holder.getAdapterPosition()).getGROUP_ID());
                v.getContext().startActivity(i);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The popup receives the same two extras under the same keys as a normal tap.
                Intent i = new Intent(view.getContext(),Student_Group_Popup.class);
                i.putExtra("GROUPNMAE",mDataset.get(holder.getAdapterPosition()).getGROUP_NAME());
                i.putExtra("GROUPID",mDataset.get(holder.getAdapterPosition()).getGROUP_ID());
                view.getContext().startActivity(i);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });


    }


    @Override
    public int getItemCount() {
        // Zero groups gives an empty list, and no row is ever bound.
        return mDataset.size();
    }



}
