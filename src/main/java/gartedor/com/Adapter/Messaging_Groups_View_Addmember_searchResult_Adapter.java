/*
 * Shows member search results for adding people to a messaging group, as a checkable list built
 * from MemberList_SetGet items. The constructor can pre-select every result: it resets two shared
 * AppData lists and, when the flag is true, fills them with each member's user id and profile id
 * in matching order. Binding restores each checkbox, and later checks and unchecks keep both lists
 * in step. Index i of the id list and index i of the profile list therefore describe the same
 * member, and other screens read both lists to add the chosen members.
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

import gartedor.com.Model.MemberList_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;

public class Messaging_Groups_View_Addmember_searchResult_Adapter extends RecyclerView.Adapter<Messaging_Groups_View_Addmember_searchResult_Adapter.ViewHolder> {

    private ArrayList<MemberList_SetGet> mDataset;
    private SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * When true, every result starts selected: the constructor records all of them, and with num
     * nonzero each checkbox is bound as checked.
     */
    private boolean flag;
    /**
     * Nonzero makes onBindViewHolder force each checkbox to flag, overriding the item's own
     * isSelected value.
     */
    private int num;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvmembername, tvprofile, tvusername, tvmemberid;
        public CheckBox chkselect;
        public LinearLayout lngroupviewchild;

        public ViewHolder(View v) {
            super(v);

            tvmembername = (TextView) v.findViewById(R.id.tvmembername);
            tvprofile = (TextView) v.findViewById(R.id.tvprofile);
            tvusername = (TextView) v.findViewById(R.id.tvusername);
            tvmemberid = (TextView) v.findViewById(R.id.tvmemberid);
            chkselect = (CheckBox) v.findViewById(R.id.chkselect);
            lngroupviewchild = (LinearLayout) v.findViewById(R.id.lngroupviewchild);

        }
    }

    public Messaging_Groups_View_Addmember_searchResult_Adapter(ArrayList<MemberList_SetGet> myDataset, Context context, boolean a, int no) {

        mDataset = myDataset;
        flag = a;
        num = no;

        // The lists are reset only when there are results; with an empty dataset whatever AppData
        // already holds is left untouched.
        if (mDataset.size() > 0) {

            AppData.arrdeletegroupmember = new ArrayList<>();
            AppData.arrdeletegroupmemberprofile=new ArrayList<>();

            for (int i = 0; i < mDataset.size(); i++) {
                // With flag false the lists stay empty after the reset. For example, three results
                // with flag true give three ids and three profile ids at indexes 0 to 2.
                if (flag) {

                    String id = mDataset.get(i).getUSER_ID();
                    String profile=mDataset.get(i).getPROFILE_ID();

                    AppData.arrdeletegroupmember.add(id);
                    AppData.arrdeletegroupmemberprofile.add(profile);
                }
            }
        }
    }

    @Override
    public Messaging_Groups_View_Addmember_searchResult_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                              int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_group_view_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvmembername.setText(mDataset.get(position).getFIRST_NAME());
        // The profile id is shown raw, with no label, because the checked-change listener reads it
        // back from this view.
        holder.tvprofile.setText(mDataset.get(position).getPROFILE_ID());

        String user_name = "Username : "+ mDataset.get(position).getUSERNAME();
        holder.tvusername.setText(user_name);
        holder.tvmemberid.setText(mDataset.get(position).getUSER_ID());

        if (position % 2 == 0) {

            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.lngroupviewchild.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // Cleared first so that the setChecked calls below, including the forced one, do not run
        // the previous row's listener and change the AppData lists.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());

        // For example, flag true and num 1 show every box checked, even for an item whose
        // isSelected is false.
        if (num!=0) {
            holder.chkselect.setChecked(flag);
        }
        holder.chkselect.setTag(mDataset.get(position));
        holder.chkselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                MemberList_SetGet contact = (MemberList_SetGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                mDataset.get(position).setIsSelected(cb.isChecked());

            }
        });

        // Each check or uncheck changes the id list and the profile list together. Unchecking
        // removes the entry at the index of this user's id from each.
        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

                String id = holder.tvmemberid.getText().toString();
                String profile = holder.tvprofile.getText().toString();

                if (ischecked) {
                    mChecked.put(position, true);
                    AppData.arrdeletegroupmember.add(id);
                    AppData.arrdeletegroupmemberprofile.add(profile);
                } else {
                    mChecked.delete(position);
                    int idx = AppData.arrdeletegroupmember.indexOf(id);
                    // indexOf returns -1 when the id was never added; in that case neither list is
                    // changed.
                    if (idx >= 0) {
                        AppData.arrdeletegroupmember.remove(idx);
                        AppData.arrdeletegroupmemberprofile.remove(idx);
                    }
                }

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
