/*
 * Shows a parent's students in a RecyclerView and exposes their ids, names and school ids through
 * static arrays that other classes can search. The constructor fills those arrays from the list,
 * and binding writes each row's name, id and grade and refreshes that row's array slot. A tap
 * stores the chosen position, school id and displayed name in AppData before opening the student
 * info screen with the position and name as extras. Because the arrays are static, constructing
 * another adapter replaces them for every reader.
 */
package gartedor.com.Parent_Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Student_Info;
import gartedor.com.Parent_Model.StudentDataSetGet;
import gartedor.com.R;

public class Parent_Student_List_Adapter extends RecyclerView.Adapter<Parent_Student_List_Adapter.ViewHolder> {
    // Member variables.
    private ArrayList<StudentDataSetGet> mDataset;
    private String TAG;

    Context con;
    /**
     * These static arrays are filled by position in the constructor, and other classes can read
     * them.
     */
    public static String[]search_student_names,search_student_ids,search_student_schoolids;


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_student_name,tv_student_id;
        public TextView tvgradevalue;
        ImageView iv_photo;
        public TextView tv_active,tv_active_schedule;
        public LinearLayout ln_active;
        public LinearLayout ln_top;


        public ViewHolder(View v) {
            super(v);
            tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
            tv_student_id = (TextView) v.findViewById(R.id.tv_id);
            tvgradevalue = (TextView) v.findViewById(R.id.tvgradevalue);
            tv_active = (TextView) v.findViewById(R.id.tv_active);

            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);
            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);
            ln_top = (LinearLayout) v.findViewById(R.id.ln_top);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getPosition(), Toast.LENGTH_SHORT).show();

        }
    }

    public Parent_Student_List_Adapter(ArrayList<StudentDataSetGet> myDataset, Context context) {
        mDataset = myDataset;
        con = context;
        // The arrays are sized to the list here, so the list must not grow afterwards:
        // onBindViewHolder writes the arrays at the row's position.
        search_student_ids = new String[mDataset.size()];
        search_student_names = new String[mDataset.size()];
        search_student_schoolids = new String[mDataset.size()];
        for (int i = 0; i < mDataset.size(); i++) {
            search_student_ids[i] = mDataset.get(i).getSTUDENT_ID();
            search_student_names[i] = mDataset.get(i).getNAME();
            search_student_schoolids[i] = mDataset.get(i).getSCHOOL_ID();
        }
    }

    @Override
    public Parent_Student_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_view_student_child, parent, false);
        Parent_Student_List_Adapter.ViewHolder vh = new Parent_Student_List_Adapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Parent_Student_List_Adapter.ViewHolder holder, final int position) {
        String student_name = mDataset.get(position).getNAME();
        // Commas get a following space for display, so "Lee,Sam" shows as "Lee, Sam"; the static
        // names array keeps the raw string.
        holder.tv_student_name.setText(student_name.replace(",", ", "));
        holder.tv_student_id.setText(mDataset.get(position).getSTUDENT_ID());
        holder.tvgradevalue.setText(mDataset.get(position).getGRADE_LEVEL());
        // Every slot is filled in the constructor; binding a row sets its slot again.
        search_student_ids[position] = mDataset.get(position).getSTUDENT_ID();
        search_student_names[position] = mDataset.get(position).getNAME();
        search_student_schoolids[position] = mDataset.get(position).getSCHOOL_ID();


        // The active section is hidden on every bind, so no row shows it and a recycled row never
        // carries it over.
        holder.ln_active.setVisibility(View.GONE);


        // Striping here is the reverse of the messaging lists: even positions are light grey and
        // odd ones white, so row 0 is grey.
        if (position % 2 == 0) {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // The position is fixed when the row is bound, so the AppData values and the "pos" extra
        // name that index in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppData statics carry the selection to the info screen alongside the extras; the
                // name stored there and in "st_name" is the displayed, comma-spaced form, not the
                // raw value.
                AppData.position = position;
                AppData.parent_student_schoolid = mDataset.get(position).getSCHOOL_ID();
                Intent i = new Intent(v.getContext(), Parent_Student_Info.class);
                i.putExtra("pos", position);
                AppData.student_name = holder.tv_student_name.getText().toString();
                i.putExtra("st_name", holder.tv_student_name.getText().toString());
                v.getContext().startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
