/*
 * Fills a teacher dashboard list from a fixed array of Dashboard_SetGet items, each tile showing a
 * title and a drawable icon. onCreateViewHolder inflates one row layout, and ViewHolder caches its
 * title and icon views. onBindViewHolder copies the item's data into those views and attaches a
 * click listener. The listener starts a teacher activity chosen by comparing the tile's displayed
 * title with five fixed strings, so the titles in the array decide where each tile leads.
 */
package gartedor.com.Adapter;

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
import gartedor.com.TeacherActivity.Grades_Submenu;
import gartedor.com.TeacherActivity.Schedule;
import gartedor.com.TeacherActivity.Take_Attendance;
import gartedor.com.TeacherActivity.Teacher_Student_List;
import gartedor.com.TeacherActivity.Teacher_school_info_main;

public class DeshboardAdapter extends RecyclerView.Adapter<DeshboardAdapter.ViewHolder>
{

    /**
     * Backing array supplied by the caller and held by reference; its length is the item count and
     * each index is one tile's position.
     */
    private Dashboard_SetGet itemsData[];

    public DeshboardAdapter(Dashboard_SetGet itemsData[]) {
        this.itemsData = itemsData;

    }

    // create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_dashboard_list_rowitem, null);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Binds the views in selected view items in recycler view
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // getImageUrl is passed to setImageResource, so it must return a drawable resource id
        // rather than a URL.
        viewHolder.txtViewTitle.setText(itemsData[position].getTitle());
        viewHolder.imgViewIcon.setImageResource(itemsData[position].getImageUrl());
        // Text size comes from the static Splash_Screen.textsizdashboard and is applied on every
        // bind, so a recycled row always picks up the current value.
        viewHolder.txtViewTitle.setTextSize(Splash_Screen.textsizdashboard);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation is keyed on the text currently in the title view, which must match
                // exactly, including case and spaces. A title such as "Messages" matches none of
                // the five branches, so tapping it does nothing.
                if (viewHolder.txtViewTitle.getText().toString().equals("Attendance")) {

                    Intent intent = new Intent(v.getContext(), Take_Attendance.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("Schedule")) {

                    Intent intent = new Intent(v.getContext(), Schedule.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("Gradebook")) {

                    Intent intent = new Intent(v.getContext(), Grades_Submenu.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("School Information")) {

                    Intent intent = new Intent(v.getContext(), Teacher_school_info_main.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("My Students")) {

                    Intent intent = new Intent(v.getContext(), Teacher_Student_List.class);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }


    // return the total count of items in list
    @Override
    public int getItemCount() {
        return itemsData.length;

    }

    // class to hold reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtViewTitle;
        public ImageView imgViewIcon;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView
                    .findViewById(R.id.tvname);
            imgViewIcon = (ImageView) itemLayoutView
                    .findViewById(R.id.ivimage);
        }

        @Override
        public void onClick(View view) {
            // Shows the holder's layout position as a short toast; for the third row it reads
            // "position = 2".
            Toast.makeText(view.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }
}
