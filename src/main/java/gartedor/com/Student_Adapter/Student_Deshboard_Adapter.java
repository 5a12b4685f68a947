/*
 * Shows the student dashboard tiles, where each Dashboard_SetGet supplies a title and an icon
 * resource. Tapping a tile starts the activity chosen by comparing the displayed title with four
 * fixed labels. The text size for every tile comes from the static Splash_Screen.textsizdashboard
 * and is read again on each bind.
 */
package gartedor.com.Student_Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Dashboard_SetGet;
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Attendance_Daily;
import gartedor.com.StudentActivity.Student_Gradebook_Submenu;
import gartedor.com.StudentActivity.Student_Schedule;
import gartedor.com.StudentActivity.Student_School_Info;

public class Student_Deshboard_Adapter extends  RecyclerView.Adapter<Student_Deshboard_Adapter.ViewHolder> {
    /**
     * Array from the caller; its length fixes the tile count.
     */
    private final Dashboard_SetGet[] itemsData;

    public Student_Deshboard_Adapter(Dashboard_SetGet[] itemsData) {
        this.itemsData = itemsData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout attributes on the row's root are ignored and the layout
        // manager's default parameters size the row.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teacher_dashboard_list_rowitem, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.txtViewTitle.setText(itemsData[position].getTitle());
        // getImageUrl returns a drawable resource id here, since it is passed to setImageResource.
        viewHolder.imgViewIcon.setImageResource(itemsData[position].getImageUrl());
        viewHolder.txtViewTitle.setTextSize(Splash_Screen.textsizdashboard);
        // A new listener is set on every bind, replacing the one from the view's previous row when
        // it is recycled.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routing depends on the exact, case-sensitive title text, so a tile whose title
                // matches none of Attendance, Schedule, Grades or School Information does nothing
                // on tap; for example, "Grades " with a trailing space opens nothing.
                if(viewHolder.txtViewTitle.getText().toString().equals("Attendance")){
                    Intent intent =new Intent(v.getContext(),Student_Attendance_Daily.class);
                    v.getContext().startActivity(intent);
                }
                else if(viewHolder.txtViewTitle.getText().toString().equals("Schedule")) {
                    Intent intent =new Intent(v.getContext(),Student_Schedule.class);
                    v.getContext().startActivity(intent);
                }
                else if(viewHolder.txtViewTitle.getText().toString().equals("Grades")) {
                    Intent intent =new Intent(v.getContext(),Student_Gradebook_Submenu.class);
                    v.getContext().startActivity(intent);
                }
                else if(viewHolder.txtViewTitle.getText().toString().equals("School Information")) {
                    Intent intent =new Intent(v.getContext(),Student_School_Info.class);
                    v.getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView txtViewTitle;
        public final ImageView imgViewIcon;

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(),"position = " + getLayoutPosition(),Toast.LENGTH_SHORT).show();
        }

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.tvname);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.ivimage);

        }
    }


}
