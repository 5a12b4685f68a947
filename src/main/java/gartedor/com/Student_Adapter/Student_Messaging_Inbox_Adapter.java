/*
 * Lists mailbox messages as striped rows showing sender, subject, date, an attachment icon and an
 * id string, with a checkbox per row. The id string written into tv_messageid_status during
 * binding is the value every handler uses later. Checking a row adds it to AppData.arrdeletemsgid
 * and unchecking removes it. A tap opens Student_Read_Message with it, and a long press opens
 * Student_Messaging_Popup with it, the mail type and the dropdown id. MailType and DROPDOWNID are
 * fixed at construction and passed on unchanged in those intents.
 */
package gartedor.com.Student_Adapter;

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
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Messaging_Popup;
import gartedor.com.StudentActivity.Student_Read_Message;
import gartedor.com.TeacherActivity.Teacher_Read_Message;

public class Student_Messaging_Inbox_Adapter extends RecyclerView.Adapter<Student_Messaging_Inbox_Adapter.ViewHolder> {
    /**
     * Held by reference; the click listener writes selection state back into its items.
     */
    private final ArrayList<Message_Inbox_view_setGet> mDataset;
    private final SparseBooleanArray mChecked = new SparseBooleanArray();


    /**
     * Passed as the MAILTYPE extra to both activities this adapter opens from a row.
     */
    private final String MailType;
    /**
     * Passed only to the long-press popup, as the DROPDOWNID extra.
     */
    private final int DROPDOWNID;


    public Student_Messaging_Inbox_Adapter(ArrayList<Message_Inbox_view_setGet> myDataset,String mailtype,int dropdownid) {
        mDataset = myDataset;
        MailType=mailtype;
        DROPDOWNID=dropdownid;


    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_inbox_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.tvfromusername.setText(mDataset.get(position).getFROM_USER());
        holder.tvmailsubject.setText(mDataset.get(position).getMAIL_SUBJECT());
        holder.tvmessagedate.setText(mDataset.get(position).getMAIL_DATETIME());
        // A non-empty status is joined to the id with an underscore, so MAIL_ID 42 and STATUS 1
        // give "42_1", while an empty status leaves just "42". A null status would throw here.
        if(!mDataset.get(position).getSTATUS().equals("")){
            holder.tv_messageid_status.setText(mDataset.get(position).getMAIL_ID()+"_"+mDataset.get(position).getSTATUS());
        }
        else{
            holder.tv_messageid_status.setText(mDataset.get(position).getMAIL_ID());
        }
        // The attachment icon shows for any non-empty attachment value and is removed from layout
        // when the value is empty.
        if(mDataset.get(position).getMAIL_ATTACHMENT().equals("")){
            holder.iv_attachment.setVisibility(View.GONE);
        }
        else{
            holder.iv_attachment.setVisibility(View.VISIBLE);
        }

        // Rows alternate backgrounds: even positions are white and odd positions are light grey.
        if (position % 2 == 0) {
            holder.lntop.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.lntop.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // Detaching the listener first keeps the setChecked call below from firing it, so binding
        // or recycling a row never changes AppData.arrdeletemsgid.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());

        // The tag ties the checkbox to this row's model item, so the click handler can update that
        // item directly.
        holder.chkselect.setTag(mDataset.get(position));
        holder.chkselect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Message_Inbox_view_setGet contact = (Message_Inbox_view_setGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                mDataset.get(holder.getAdapterPosition()).setIsSelected(cb.isChecked());


            }
        });
        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Reads the combined text shown in the row, so the delete list holds values like
                // "42_1" rather than bare mail ids.
                String messageid = holder.tv_messageid_status.getText().toString();
                if (ischecked) {
                    mChecked.put(holder.getAdapterPosition(), true);
                    AppData.arrdeletemsgid.add(messageid);

                } else {
                    mChecked.delete(holder.getAdapterPosition());
                    // remove(Object) drops only the first equal string, and leaves the list
                    // unchanged if the value is not there.
                    AppData.arrdeletemsgid.remove(messageid);

                }
            }
        });


        // This replaces the listener the ViewHolder set on the same view, so a tap opens
        // Student_Read_Message with the combined id string rather than running the ViewHolder's
        // own onClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailid=holder.tv_messageid_status.getText().toString();
                Intent intent = new Intent(v.getContext(), Student_Read_Message.class);
                intent.putExtra("MAILID", mailid);
                intent.putExtra("MAILTYPE",MailType);
                v.getContext().startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String mailid=holder.tv_messageid_status.getText().toString();
                // The popup receives the same id string as a tap does, plus the dropdown id.
                Intent i = new Intent(view.getContext(), Student_Messaging_Popup.class);
                i.putExtra("MAILTYPE", MailType);
                i.putExtra("MAILID", mailid);
                i.putExtra("DROPDOWNID", DROPDOWNID);
                view.getContext().startActivity(i);


                // Returning true consumes the long press, so the click does not also fire on
                // release.
                return true;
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

        public final TextView tvfromusername;
        public final TextView tvmailsubject;
        public final TextView tvmessagedate;
        public final TextView tv_messageid_status;

        public final CheckBox chkselect;
        public final LinearLayout lntop;
        public final ImageView iv_attachment;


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

        /**
         * This handler fires only while no other click listener is set on the row view;
         * onBindViewHolder replaces it. It starts Teacher_Read_Message with no extras.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), Teacher_Read_Message.class);

            v.getContext().startActivity(intent);
        }
    }
}
