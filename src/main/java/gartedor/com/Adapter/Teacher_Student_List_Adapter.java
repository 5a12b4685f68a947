/*
 * Binds final-grade records to student rows that show name, id, grade value and an optional active
 * schedule, striped by position. The constructor copies each record's id and full name into two
 * public static arrays sized to the list, so code outside the adapter can read them by index; each
 * new adapter replaces both arrays. Tapping a row stores its position and displayed name in
 * AppData and passes the same values as extras to Student_Info.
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

import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Student_Info;

public class Teacher_Student_List_Adapter extends RecyclerView.Adapter<Teacher_Student_List_Adapter.ViewHolder> {

    private ArrayList<Post_Final_Grade_SetGet> mDataset;
    /**
     * Index i holds the id and name of record i in the list of the most recently constructed
     * adapter.
     */
    public static String[] search_student_ids,search_student_names;
    // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_Student_List_Adapter(ArrayList<Post_Final_Grade_SetGet> myDataset, Context context) {
        mDataset = myDataset;
        // Both arrays are sized to the list, so an empty list gives zero-length arrays and the
        // loop below does nothing.
        search_student_ids = new String[mDataset.size()];
        search_student_names = new String[mDataset.size()];
        for (int i = 0; i < mDataset.size(); i++) {
            search_student_ids[i] = mDataset.get(i).getSTUDENT_ID();
            search_student_names[i] = mDataset.get(i).getFULL_NAME();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_view_student_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.tv_student_name.setText(mDataset.get(position).getFULL_NAME());
        holder.tv_student_id.setText(mDataset.get(position).getSTUDENT_ID());
       holder.tvgradevalue.setText(mDataset.get(position).getGRADE_ID());


        // Every slot is filled in the constructor; binding a row sets its slot again.
        search_student_ids[position]=mDataset.get(position).getSTUDENT_ID();
        search_student_names[position]=mDataset.get(position).getFULL_NAME();


        // The active block appears only when ACTIVE and ACTIVE_SCHEDULE are both non-empty, and it
        // is GONE otherwise.
        if (!(mDataset.get(position).getACTIVE().equals("") || mDataset.get(position).getACTIVE_SCHEDULE().equals(""))) {
            holder.ln_active.setVisibility(View.VISIBLE);
            holder.tv_active.setText(mDataset.get(position).getACTIVE());
            holder.tv_active_schedule.setText(mDataset.get(position).getACTIVE_SCHEDULE());
        } else {
            holder.ln_active.setVisibility(View.GONE);
        }

        // Stripes rows by position: 0, 2 and 4 get #F4F4F4, while 1, 3 and 5 get #FFFFFF. Both
        // branches set a color, so a recycled row doesn't keep its old stripe.
        if(position%2==0){
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        else{
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(view.getContext(), Student_Info.class);
                i.putExtra("pos", position);
                // The same position and name are stored in AppData and also passed as the extras
                // "pos" and "st_name". The name is read from the row's TextView when the row is
                // tapped, and the position is the one captured when the row was bound.
                AppData.position = position;
                AppData.student_name = holder.tv_student_name.getText().toString();
                i.putExtra("st_name", holder.tv_student_name.getText().toString());

                view.getContext().startActivity(i);

            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_student_name, tv_student_id, tvgradevalue, tv_active, tv_active_schedule;
        public LinearLayout ln_active,ln_top;

        public ViewHolder(View v) {
            super(v);
            tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
            tv_student_id = (TextView) v.findViewById(R.id.tv_id);
            tvgradevalue = (TextView) v.findViewById(R.id.tvgradevalue);
            tv_active = (TextView) v.findViewById(R.id.tv_active);
            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);

            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);
            ln_top = (LinearLayout) v.findViewById(R.id.ln_top);

        }
    }
}
