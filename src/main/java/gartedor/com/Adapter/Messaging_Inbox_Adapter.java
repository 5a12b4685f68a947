/*
 * Lists the messages of one mailbox, one row per Message_Inbox_view_setGet, with sender, subject,
 * date, an attachment icon and a checkbox on alternating backgrounds. Each row keeps a message key
 * in a TextView: either the mail id alone, or the mail id joined to its status by an underscore.
 * Checking a row adds that key to the shared AppData.arrdeletemsgid list, a tap sends it to
 * Teacher_Read_Message, and a long press sends it to Messaging_Popup. The mail type and dropdown
 * id given to the constructor are forwarded unchanged with those intents.
 */
package gartedor.com.Adapter;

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
import gartedor.com.R;
import gartedor.com.TeacherActivity.Messaging_Popup;
import gartedor.com.TeacherActivity.Teacher_Read_Message;

public class Messaging_Inbox_Adapter extends RecyclerView.Adapter<Messaging_Inbox_Adapter.ViewHolder> {

    private ArrayList<Message_Inbox_view_setGet> mDataset;
    /**
     * Passed as the "MAILTYPE" extra on both tap and long press; this adapter does not read it in
     * any other way.
     */
    private String MailType;
    /**
     * Passed only to Messaging_Popup, as the "DROPDOWNID" int extra.
     */
    private int DROPDOWNID;
    /**
     * Positions currently checked, mapped to true; unchecking deletes the key instead of storing
     * false.
     */
    private SparseBooleanArray mChecked = new SparseBooleanArray();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkselect;
        public TextView tvfromusername, tvmailsubject, tvmessagedate, tv_messageid_status;
        public LinearLayout lntop;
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

        }
    }

    public Messaging_Inbox_Adapter(ArrayList<Message_Inbox_view_setGet> myDataset, String mailtype, int dropdownid, Context context) {

        mDataset = myDataset;
        MailType = mailtype;
        DROPDOWNID = dropdownid;
    }

    @Override
    public Messaging_Inbox_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_inbox_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Messaging_Inbox_Adapter.ViewHolder holder, final int position) {


        holder.tvfromusername.setText(mDataset.get(position).getFROM_USER());
        holder.tvmailsubject.setText(mDataset.get(position).getMAIL_SUBJECT());
        holder.tvmessagedate.setText(mDataset.get(position).getMAIL_DATETIME());

        // Builds the row key: a mail id of 42 with status "R" gives "42_R", while an empty status
        // leaves just "42". The key therefore carries a status only when one exists.
        if (!mDataset.get(position).getSTATUS().equals("")) {

            String status = mDataset.get(position).getMAIL_ID() + "_" + mDataset.get(position).getSTATUS();
            holder.tv_messageid_status.setText(status);

        } else {
            holder.tv_messageid_status.setText(mDataset.get(position).getMAIL_ID());
        }

        // The icon is set to GONE, not just invisible, when there is no attachment, so it takes no
        // space. The VISIBLE branch is needed because a recycled row may have hidden the icon.
        if (mDataset.get(position).getMAIL_ATTACHMENT().equals("")) {
            holder.iv_attachment.setVisibility(View.GONE);
        } else {
            holder.iv_attachment.setVisibility(View.VISIBLE);
        }

        if (position % 2 == 0) {

            holder.lntop.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.lntop.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        // Detached before setChecked so that restoring a recycled row's state does not fire the
        // previous row's listener and change AppData.arrdeletemsgid.
        holder.chkselect.setOnCheckedChangeListener(null);
        holder.chkselect.setChecked(mDataset.get(position).isSelected());
        holder.chkselect.setTag(mDataset.get(position));
        holder.chkselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                Message_Inbox_view_setGet contact = (Message_Inbox_view_setGet) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                mDataset.get(position).setIsSelected(cb.isChecked());
            }
        });

        holder.chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

                // Reads the key from the row's view rather than from the model, so the entry added
                // here has the id_status form whenever a status exists. remove(Object) drops only
                // the first equal entry.
                String id = holder.tv_messageid_status.getText().toString();
                if (ischecked) {
                    mChecked.put(position, true);
                    AppData.arrdeletemsgid.add(id);
                } else {
                    mChecked.delete(position);
                    AppData.arrdeletemsgid.remove(id);
                }

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap sends the same composite key as MAILID, not the bare mail id.
                String mailid = holder.tv_messageid_status.getText().toString();

                Intent intent = new Intent(v.getContext(), Teacher_Read_Message.class);
                intent.putExtra("MAILID", mailid);
                intent.putExtra("MAILTYPE", MailType);
                v.getContext().startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String mailid = holder.tv_messageid_status.getText().toString();

                Intent i = new Intent(view.getContext(), Messaging_Popup.class);
                i.putExtra("MAILTYPE", MailType);
                i.putExtra("MAILID", mailid);
                i.putExtra("DROPDOWNID", DROPDOWNID);
                view.getContext().startActivity(i);
                // Returning true consumes the long press so the tap handler does not also open the
                // message.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
