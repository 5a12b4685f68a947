/*
 * Shows the members of one messaging group as a selectable list built from
 * Messaging_Groups_View_SetGet items, each row with name, profile, username, member id and a
 * checkbox. Checking a row adds that row's member id to the shared AppData.arrdeletegroupmember
 * list, and unchecking removes it, so other screens can act on the chosen members through that
 * list. A tap on the checkbox also writes its state back to the item's isSelected flag, so
 * rebinding a recycled row restores the check.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Messaging_Groups_View_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;

public class Messaging_Groups_View_Adapter extends RecyclerView.Adapter<Messaging_Groups_View_Adapter.ViewHolder>{

    private ArrayList<Messaging_Groups_View_SetGet> mDataset;
    /**
     * Positions currently checked, mapped to true; unchecking deletes the key instead of storing
     * false.
     */
    private SparseBooleanArray mChecked=new SparseBooleanArray();


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvmembername,tvprofile,tvusername,tvmemberid;
        public CheckBox chkselect;
        public LinearLayout lngroupviewchild;

        public ViewHolder(View v) {
            super(v);

            tvmembername = (TextView) v.findViewById(R.id.tvmembername);
            tvprofile = (TextView) v.findViewById(R.id.tvprofile);
            tvusername = (TextView) v.findViewById(R.id.tvusername);
            tvmemberid = (TextView) v.findViewById(R.id.tvmemberid);
            chkselect = (CheckBox)v.findViewById(R.id.chkselect);
            lngroupviewchild = (LinearLayout) v.findViewById(R.id.lngroupviewchild);

        }
    }

    public Messaging_Groups_View_Adapter(ArrayList<Messaging_Groups_View_SetGet> myDataset, Context context) {

        mDataset = myDataset;
    }

    @Override
    public Messaging_Groups_View_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_group_view_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final Messaging_Groups_View_Adapter.ViewHolder holder, final int position) {


        holder.tvmembername.setText(mDataset.get(position).getNAME());
        String profile = "Profile : "+ mDataset.get(position).getPROFILE();
        holder.tvprofile.setText(profile);
        String username  = "Username : "+ mDataset.get(position).getUSER_NAME();
        holder.tvusername.setText(username);
        // The member id is put into a TextView so the checked-change listener can read it back
        // from the row.
        holder.tvmemberid.setText(mDataset.get(position).get_ID());

       if (position % 2 == 0) {

            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // Detaching the old listener before setChecked stops the restore of a recycled row's state
        // from firing the previous row's listener and adding or removing ids in AppData.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());
        // The tag holds this row's model object so the click handler can update it from the
        // clicked view alone.
        holder.chkselect.setTag(mDataset.get(position));

        holder.chkselect.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                Messaging_Groups_View_SetGet contact = (Messaging_Groups_View_SetGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                mDataset.get(position).setIsSelected(cb.isChecked());
            }
        });

        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

                String id = holder.tvmemberid.getText().toString();
                if(ischecked)
                {
                    mChecked.put(position,true);
                    AppData.arrdeletegroupmember.add(id);
                }
                else
                {
                    mChecked.delete(position);
                    // ArrayList.remove with a String removes only the first equal entry, so an id
                    // that was added twice leaves one copy behind.
                    AppData.arrdeletegroupmember.remove(id);
                }

            }
        });

        // A plain tap on the row has no action; only the checkbox changes the selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
