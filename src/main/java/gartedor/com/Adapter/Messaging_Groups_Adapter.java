/*
 * Lists messaging groups, one row per Messaging_Group_setGet, showing name, description, creation
 * date, member count and group id on alternating white and light grey backgrounds. A tap opens
 * Messaging_Groups_View and a long press opens Group_Popup. Both pass the row's group name and id
 * as extras under the keys "GROUPNMAE" and "GROUPID", which the receiving activities must read
 * with exactly that spelling.
 */
package gartedor.com.Adapter;

import android.content.Context;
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
import gartedor.com.TeacherActivity.Group_Popup;
import gartedor.com.TeacherActivity.Messaging_Groups_View;

public class Messaging_Groups_Adapter extends RecyclerView.Adapter<Messaging_Groups_Adapter.ViewHolder> {


    /**
     * List supplied by the caller and held by reference, so changes made to it outside the adapter
     * show up once the adapter is notified.
     */
    private ArrayList<Messaging_Group_setGet> mDataset;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_group_title, tv_group_description, tv_createddate, tv_noofmember, tv_groupid;
        public LinearLayout ln_top;

        public ViewHolder(View v) {
            super(v);


            tv_group_title = (TextView) v.findViewById(R.id.tv_group_title);
            tv_group_description = (TextView) v.findViewById(R.id.tv_group_description);
            tv_createddate = (TextView) v.findViewById(R.id.tv_createddate);
            ln_top = (LinearLayout) v.findViewById(R.id.ln_top);
            tv_noofmember = (TextView) v.findViewById(R.id.tv_noofmember);
            tv_groupid = (TextView) v.findViewById(R.id.tv_groupid);

        }
    }

    public Messaging_Groups_Adapter(ArrayList<Messaging_Group_setGet> myDataset, Context context) {

        mDataset = myDataset;
    }

    @Override
    public Messaging_Groups_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_messaging_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        holder.tv_group_title.setText(mDataset.get(position).getGROUP_NAME());
        // A description of exactly "N" is treated as no description and shown blank. Clearing the
        // text in this branch matters because the holder may be recycled from a row that had a
        // description.
        if (mDataset.get(position).getDESCRIPTION().equals("N")) {

            holder.tv_group_description.setText("");

        } else {
            holder.tv_group_description.setText(mDataset.get(position).getDESCRIPTION());
        }

        holder.tv_createddate.setText(mDataset.get(position).getCREATION_DATE());
        // Builds the count label by appending " Member" to the raw count; a count of 3 gives "3
        // Member" and a count of 1 gives "1 Member".
        String no_of_member = mDataset.get(position).getMEMBER_COUNT() + " Member";
        holder.tv_noofmember.setText(no_of_member);
        holder.tv_groupid.setText(mDataset.get(position).getGROUP_ID());

        // Stripes rows by position: even positions (0, 2, ...) are white #FFFFFF and odd ones
        // light grey #F4F4F4. Both branches set a colour so a recycled row never keeps its old
        // stripe.
        if (position % 2 == 0) {

            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured at bind time, so the extras come from the item that was at
                // that index when the row was bound.
                Intent i = new Intent(v.getContext(), Messaging_Groups_View.class);
                i.putExtra("GROUPNMAE", mDataset.get(position).getGROUP_NAME());
                i.putExtra("GROUPID", mDataset.get(position).getGROUP_ID());
                v.getContext().startActivity(i);

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Intent i = new Intent(view.getContext(), Group_Popup.class);
                i.putExtra("GROUPNMAE", mDataset.get(position).getGROUP_NAME());
                i.putExtra("GROUPID", mDataset.get(position).getGROUP_ID());
                view.getContext().startActivity(i);
                // Returning true consumes the long press so the tap listener above does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
