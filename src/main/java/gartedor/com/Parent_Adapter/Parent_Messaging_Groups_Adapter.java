/*
 * Lists messaging groups for a parent in a RecyclerView, each row showing name, description,
 * creation date, member count and group id from the list handed to the constructor. Binding also
 * shades rows in alternating colours. It sets a tap listener that opens the group view and a
 * long-press listener that opens a group popup, and both pass the group name and id as extras
 * under the same keys. Receiving screens must read those keys exactly as spelled here, including
 * "GROUPNMAE".
 */
package gartedor.com.Parent_Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.ParentActivity.Parent_Group_Popup;
import gartedor.com.ParentActivity.Parent_Messaging_Groups_View;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_Read_Message;

public class Parent_Messaging_Groups_Adapter extends RecyclerView.Adapter<Parent_Messaging_Groups_Adapter.ViewHolder> {
    SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * Kept by reference from the constructor; the row count and every bound value come straight
     * from this list.
     */
    private ArrayList<Messaging_Group_setGet> mDataset;
    Context con;
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String TAG;
        public TextView tv_group_title,tv_group_description,tv_createddate;
        public LinearLayout ln_top;
        public TextView tv_noofmember,tv_groupid;


        public ViewHolder(View v) {
            super(v);
            tv_group_title = (TextView) v.findViewById(R.id.tv_group_title);
            tv_group_description = (TextView) v.findViewById(R.id.tv_group_description);
            tv_createddate = (TextView) v.findViewById(R.id.tv_createddate);
            ln_top = (LinearLayout) v.findViewById(R.id.ln_top);
            tv_noofmember = (TextView) v.findViewById(R.id.tv_noofmember);
            tv_groupid = (TextView) v.findViewById(R.id.tv_groupid);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getPosition(), Toast.LENGTH_SHORT).show();
            Intent intent  = new Intent(v.getContext(), Teacher_Read_Message.class);
            v.getContext().startActivity(intent);


        }
    }

    /**
     * The context is stored here, but binding and the click handlers use each view's own context.
     */
    public Parent_Messaging_Groups_Adapter(ArrayList<Messaging_Group_setGet> myDataset, Context context) {
        mDataset = myDataset;
        con=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_messaging_child, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_group_title.setText(mDataset.get(position).getGROUP_NAME());

        // "N" marks a group without description
        if(mDataset.get(position).getDESCRIPTION().equals("N")){
            // Clearing the text matters because rows are recycled: without it a reused holder
            // would keep the previous group's description. getDESCRIPTION must not return null,
            // since equals is called on it.
            holder.tv_group_description.setText("");
        }else {
            holder.tv_group_description.setText(mDataset.get(position).getDESCRIPTION());
        }



        holder.tv_createddate.setText(mDataset.get(position).getCREATION_DATE());
        // The count gets a fixed suffix, so 3 shows as "3 Member" and 1 as "1 Member".
        holder.tv_noofmember.setText(mDataset.get(position).getMEMBER_COUNT()+" Member");
        // The id is shown in a row TextView, but the click listeners below take the id from the
        // list entry, not from this view.
        holder.tv_groupid.setText(mDataset.get(position).getGROUP_ID());
        // Even positions get white and odd ones light grey, so rows 0, 1, 2 read white, grey,
        // white; both branches set a colour, so a recycled row never keeps a stale one.
        if (position % 2 == 0){
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // The position captured here is the one at bind time; the list entry at that index
        // supplies the name and id when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), Parent_Messaging_Groups_View.class);
                i.putExtra("GROUPNMAE",mDataset.get(position).getGROUP_NAME());
                i.putExtra("GROUPID",mDataset.get(position).getGROUP_ID());
                v.getContext().startActivity(i);
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent i = new Intent(view.getContext(), Parent_Group_Popup.class);
                i.putExtra("GROUPNMAE",mDataset.get(position).getGROUP_NAME());
                i.putExtra("GROUPID",mDataset.get(position).getGROUP_ID());
                view.getContext().startActivity(i);
                // Returning true consumes the long press, so no click follows the popup.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }




}
