/*
 * Lists inbox messages for a parent in a RecyclerView and tracks which rows are ticked for
 * deletion. Each bind fills sender, subject and date, writes a message key into a row TextView,
 * shows the attachment icon only when an attachment value exists, and wires the row's checkbox,
 * tap and long press. The checkbox keeps the row model's selected flag, a position map and the
 * shared AppData.arrdeletemsgid list in step. Taps and long presses read the key back from the row
 * and pass it, with the mail type given at construction, to the read screen or the popup.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Message_Inbox_view_setGet;
import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Messaging_Popup;
import gartedor.com.ParentActivity.Parent_Read_Message;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_Read_Message;

public class Parent_Messaging_Inbox_Adapter extends RecyclerView.Adapter<Parent_Messaging_Inbox_Adapter.ViewHolder> {
    /**
     * Maps each ticked position to true, and unticking deletes the entry, so it holds the
     * positions ticked through this adapter.
     */
    SparseBooleanArray mChecked = new SparseBooleanArray();
    private ArrayList<Message_Inbox_view_setGet> mDataset;
    Context con;
    /**
     * Mail type and dropdown id are fixed at construction and forwarded as extras: the type goes
     * to both the read screen and the popup, the dropdown id only to the popup.
     */
    String MailType;
    int DROPDOWNID;
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String TAG;
        public CheckBox chkselect;
        public TextView tvfromusername,tvmailsubject,tvmessagedate;
        public LinearLayout lntop;
        public TextView tv_messageid_status;
        public ImageView iv_attachment;


        public ViewHolder(View v) {
            super(v);
            chkselect = (CheckBox) v.findViewById(R.id.chkselect);
            tvfromusername = (TextView) v.findViewById(R.id.tvfromusername);
            tvmailsubject = (TextView) v.findViewById(R.id.tvmailsubject);
            tvmessagedate = (TextView) v.findViewById(R.id.tvmessagedate);
            lntop = (LinearLayout) v.findViewById(R.id.lntop);
            tv_messageid_status = (TextView) v.findViewById(R.id.tv_messageid_status);
            iv_attachment = (ImageView) v.findViewById(R.id.iv_attachment);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent  = new Intent(v.getContext(), Teacher_Read_Message.class);
            v.getContext().startActivity(intent);


        }
    }

    public Parent_Messaging_Inbox_Adapter(ArrayList<Message_Inbox_view_setGet> myDataset, String mailtype, int dropdownid, Context context) {
        mDataset = myDataset;
        con=context;
        MailType = mailtype;
        DROPDOWNID = dropdownid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_inbox_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvfromusername.setText(mDataset.get(position).getFROM_USER());
        holder.tvmailsubject.setText(mDataset.get(position).getMAIL_SUBJECT());
        holder.tvmessagedate.setText(mDataset.get(position).getMAIL_DATETIME());

        // The hidden id field carries "<mail id>_<status>" when a status is present
        if (!mDataset.get(position).getSTATUS().equals("")){
            // For mail id "42" with status "1" the text becomes "42_1"; with an empty status it is
            // just "42". That text is what the delete list and the launched screens receive.
            holder.tv_messageid_status.setText(mDataset.get(position).getMAIL_ID()+"_"+mDataset.get(position).getSTATUS());
        }else {
            holder.tv_messageid_status.setText(mDataset.get(position).getMAIL_ID());
        }

        // An empty attachment value hides the icon with GONE, so it takes no space in the row.
        if(mDataset.get(position).getMAIL_ATTACHMENT().equals("")){
            holder.iv_attachment.setVisibility(View.GONE);
        }else {
            holder.iv_attachment.setVisibility(View.VISIBLE);
        }

        if (position % 2 == 0){
            holder.lntop.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.lntop.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // Removing the old listener first stops setChecked from running the recycled holder's
        // previous callback, which would add or remove an id in the shared delete list for a row
        // the user never touched.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());
        // The tag holds this row's model, so the click handler updates the item the checkbox
        // currently represents.
        holder.chkselect.setTag(mDataset.get(position));
        holder.chkselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Message_Inbox_view_setGet contact = (Message_Inbox_view_setGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                // Storing the ticked state in the model lets a later rebind restore it through
                // setChecked above.
                mDataset.get(position).setIsSelected(cb.isChecked());
            }
        });

        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // The key is read from the row TextView rather than the model, so ticking the row
                // for mail "42" with status "1" adds "42_1" to AppData.arrdeletemsgid, and
                // unticking removes that same string.
                String id = holder.tv_messageid_status.getText().toString();

                if (ischecked){
                    mChecked.put(position, ischecked);
                    AppData.arrdeletemsgid.add(id);

                }else {
                    mChecked.delete(position);
                    AppData.arrdeletemsgid.remove(id);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mailid = holder.tv_messageid_status.getText().toString();

                Intent intent = new Intent(v.getContext(), Parent_Read_Message.class);
                intent.putExtra("MAILID",mailid);
                intent.putExtra("MAILTYPE",MailType);
                v.getContext().startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String mailid = holder.tv_messageid_status.getText().toString();
                Intent i = new Intent(view.getContext(), Parent_Messaging_Popup.class);
                i.putExtra("MAILTYPE", MailType);
                i.putExtra("MAILID", mailid);
                i.putExtra("DROPDOWNID",DROPDOWNID);
                view.getContext().startActivity(i);




                // Returning true consumes the long press, so the click does not also fire on
                // release.
                return true;

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }






}
