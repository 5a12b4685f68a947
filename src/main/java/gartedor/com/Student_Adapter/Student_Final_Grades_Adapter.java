/*
 * Lists a student's final grades, one Finalgrades_setget per row, showing course, teacher, grade
 * title and percent, with placeholders for missing values. onBindViewHolder also picks a gray or
 * blue comment icon depending on whether the comment is blank, and stripes rows by position. It
 * wires the blue icon to a dialog that displays the comment text. The item click listener set
 * during binding replaces the one the ViewHolder constructor registers.
 */
package gartedor.com.Student_Adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Finalgrades_setget;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_Read_Message;

public class Student_Final_Grades_Adapter extends RecyclerView.Adapter<Student_Final_Grades_Adapter.ViewHolder> {
    private final ArrayList<Finalgrades_setget> mDataset;


    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tv_course_title;
        public final TextView tv_teacher_name;
        public final TextView tv_grade_title;
        public final TextView tv_gradepercent;
        public final LinearLayout ln_top;
        public final ImageView img_bluecomment;
        public final ImageView img_gray_comment;

        public ViewHolder(View v) {
            super(v);

            tv_course_title = (TextView)v.findViewById(R.id.tv_course_title);
            tv_teacher_name = (TextView)v.findViewById(R.id.tv_teacher_name);
            tv_grade_title = (TextView)v.findViewById(R.id.tv_grade_title);
            tv_gradepercent = (TextView)v.findViewById(R.id.tv_gradepercent);
            ln_top = (LinearLayout)v.findViewById(R.id.ln_top);
            img_bluecomment = (ImageView)v.findViewById(R.id.img_bluecomment);
            img_gray_comment = (ImageView)v.findViewById(R.id.img_gray_comment);

            // This listener opens Teacher_Read_Message, but onBindViewHolder later sets its own
            // click listener on the same view, which replaces it for every bound row.
            v.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            Intent intent =new Intent(v.getContext(),Teacher_Read_Message.class);
            v.getContext().startActivity(intent);

        }
    }

    public Student_Final_Grades_Adapter(ArrayList<Finalgrades_setget> myDataset) {
        mDataset = myDataset;
    }


    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_final_grades_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        // An empty string and the literal text "null" both count as missing and show "-"; each
        // getter must return non-null, since equals is called on its result.
        if(!mDataset.get(position).getCOURSE_TITLE().equals("") && !mDataset.get(position).getCOURSE_TITLE().equals("null")){
            holder.tv_course_title.setText(mDataset.get(position).getCOURSE_TITLE());
        }else {
            holder.tv_course_title.setText("-");
        }
        if(!mDataset.get(position).getTEACHER().equals("") && !mDataset.get(position).getTEACHER().equals("null")){
            holder.tv_teacher_name.setText(mDataset.get(position).getTEACHER());
        }else {
            holder.tv_teacher_name.setText("-");
        }

        if(!mDataset.get(position).getGRADE_TITLE().equals("") && !mDataset.get(position).getGRADE_TITLE().equals("null")){
            holder.tv_grade_title.setText(mDataset.get(position).getGRADE_TITLE());
        }else {
            holder.tv_grade_title.setText("-");
        }

        // Percent values arrive with the percent sign attached, so "%" alone or "null %" means no
        // number and shows "0.00 %"; a value such as "87.50 %" is shown unchanged.
        if(!mDataset.get(position).getGRADE_PERCENT().equals("%") && !mDataset.get(position).getGRADE_PERCENT().equals("null %")){
            holder.tv_gradepercent.setText(mDataset.get(position).getGRADE_PERCENT());
        }else {
            holder.tv_gradepercent.setText("0.00 %");
        }

        // Trimming makes a comment of only spaces count as empty, which shows the gray icon; only
        // the blue icon gets a click handler below.
        if(mDataset.get(position).getCOMMENT().trim().equals("")){
            holder.img_gray_comment.setVisibility(View.VISIBLE);
            holder.img_bluecomment.setVisibility(View.GONE);
        }else {
            holder.img_gray_comment.setVisibility(View.GONE);
            holder.img_bluecomment.setVisibility(View.VISIBLE);
        }


        // Even positions are white and odd ones light gray, so rows 0, 1 and 2 come out white,
        // gray and white.
        if (position % 2 == 0) {
            holder.ln_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.ln_top.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }


        // A new listener is attached on each bind; it reads the row through getAdapterPosition at
        // tap time, because the bind-time position can be stale after items move.
        holder.img_bluecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(view.getContext(),android.R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.student_final_grade_show_comment_popup);
                dialog.setCanceledOnTouchOutside(true);
                // A transparent window background lets the popup layout's own shape show instead
                // of the dialog theme's frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

                // The views exist once setContentView has run, so looking them up after show still
                // finds them.
                final TextView tv_show_comment = (TextView) dialog.findViewById(R.id.tv_show_comment);
                final RelativeLayout rl_cross = (RelativeLayout) dialog.findViewById(R.id.rl_cross);


                tv_show_comment.setText(mDataset.get(holder.getAdapterPosition()).getCOMMENT());

                rl_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });


            }
        });

        // This empty listener replaces the one the ViewHolder constructor registered, so after
        // binding, a tap on the row body does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning false leaves the long press unconsumed, so the view's default
                // long-press handling proceeds.
                return false;
            }
        });


    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }



}
