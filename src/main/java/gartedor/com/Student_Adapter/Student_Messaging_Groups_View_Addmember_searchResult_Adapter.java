/*
 * Shows member search results for a messaging group as striped rows with a checkbox each, and
 * keeps two shared lists in AppData, member ids and profile ids, in step with which rows are
 * checked. When the dataset is non-empty, the constructor replaces both lists and, if flag is
 * true, fills them with every member's ids so all start selected. onBindViewHolder fills each row
 * and sets the checkbox state while its listener is detached. It then attaches listeners: the
 * click listener stores the state on the model item, and the checked-change listener adds or
 * removes the row's ids. This code appends to and removes from both lists at the same index, so
 * the i-th profile id belongs to the i-th member id.
 */
package gartedor.com.Student_Adapter;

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

import gartedor.com.Model.MemberList_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;

public class Student_Messaging_Groups_View_Addmember_searchResult_Adapter extends RecyclerView.Adapter<Student_Messaging_Groups_View_Addmember_searchResult_Adapter.ViewHolder> {
    /**
     * Held by reference; rows are drawn from it and the click listener writes selection state back
     * into its items.
     */
    private final ArrayList<MemberList_SetGet> mDataset;

    /**
     * Positions currently checked, set and cleared by the checked-change listener alongside the
     * shared lists.
     */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * When true, the constructor puts every member into the shared lists, and binding forces every
     * checkbox to this value if num is non-zero.
     */
    private final boolean flag;


    /**
     * Non-zero makes binding override each item's own selection with flag; zero leaves the item's
     * isSelected value in charge.
     */
    private final int num;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Student_Messaging_Groups_View_Addmember_searchResult_Adapter(
            ArrayList<MemberList_SetGet> myDataset,
            boolean itemsCheckedlist, int noofcount) {
        mDataset = myDataset;
        flag = itemsCheckedlist;
        num = noofcount;
        // With an empty dataset the shared lists are not replaced, so whatever they held before
        // stays in them.
        if (mDataset.size() > 0) {
            AppData.arrdeletegroupmember = new ArrayList<>();
            AppData.arrdeletegroupmemberprofile = new ArrayList<>();

            // Ids are added in dataset order, so three members with flag true give both lists
            // entries at indexes 0 to 2, matching rows 0 to 2.
            for (int i = 0; i < mDataset.size(); i++) {
                if (flag) {
                    String groupid = mDataset.get(i).getUSER_ID();
                    String profileid = mDataset.get(i).getPROFILE_ID();
                    AppData.arrdeletegroupmember.add(groupid);
                    AppData.arrdeletegroupmemberprofile.add(profileid);
                }


            }

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_group_view_child, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvmembername.setText(mDataset.get(position).getFIRST_NAME());
        holder.tvprofile.setText(mDataset.get(position).getPROFILE_ID());
        holder.tvusername.setText("Username : " + mDataset.get(position).getUSERNAME());
        holder.tvmemberid.setText(mDataset.get(position).getUSER_ID());


        // Rows alternate backgrounds: positions 0, 2 and 4 are white, and positions 1 and 3 are
        // light grey.
        if (position % 2 == 0) {
            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        // Detaching the listener first keeps the setChecked calls below from firing it, so binding
        // or recycling a row never adds or removes ids in the shared lists.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());
        // With num non-zero every row shows flag whatever the item's saved selection is; for
        // example, flag false with num 1 shows all rows unchecked.
        if (num != 0) {
            holder.chkselect.setChecked(flag);
        }

        // The tag ties the checkbox to this row's model item, so the click handler can update that
        // item without looking up its position.
        holder.chkselect.setTag(mDataset.get(position));
        holder.chkselect.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                MemberList_SetGet contact = (MemberList_SetGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                // Writes the same state through the current adapter position; while the tagged
                // item is still at that position, both lines store one value on one item.
                mDataset.get(holder.getAdapterPosition()).setIsSelected(cb.isChecked());


            }
        });
        // Keeps the shared lists in step with later changes to the checkbox.
        // The ids are read from the text views set at the top of this method.
        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                String memberid = holder.tvmemberid.getText().toString();
                String profile = holder.tvprofile.getText().toString();
                // Checking appends both ids at the end of their lists; a row whose ids the
                // constructor already added gets a second copy if it is unchecked and then checked
                // again.
                if (ischecked) {
                    mChecked.put(holder.getAdapterPosition(), true);
                    AppData.arrdeletegroupmember.add(memberid);
                    AppData.arrdeletegroupmemberprofile.add(profile);

                } else {
                    mChecked.delete(holder.getAdapterPosition());
                    // Removes the entry at the index of this member's id from both lists.
                    int idx = AppData.arrdeletegroupmember.indexOf(memberid);
                    // indexOf gives -1 when the id is absent, and then neither list changes; only
                    // the first matching entry is removed.
                    if (idx >= 0) {
                        AppData.arrdeletegroupmember.remove(idx);
                        AppData.arrdeletegroupmemberprofile.remove(idx);
                    }

                }
            }
        });


        // This replaces the listener the ViewHolder set on the same view, so a tap on a row does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Returning false leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView tvmembername;
        public final TextView tvprofile;
        public final TextView tvusername;
        public final TextView tvmemberid;
        public final CheckBox chkselect;
        public final LinearLayout lngroupviewchild;

        public ViewHolder(View v) {
            super(v);
            tvmembername = (TextView) v.findViewById(R.id.tvmembername);
            tvprofile = (TextView) v.findViewById(R.id.tvprofile);
            tvusername = (TextView) v.findViewById(R.id.tvusername);
            tvmemberid = (TextView) v.findViewById(R.id.tvmemberid);
            chkselect = (CheckBox) v.findViewById(R.id.chkselect);
            lngroupviewchild = (LinearLayout) v.findViewById(R.id.lngroupviewchild);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
