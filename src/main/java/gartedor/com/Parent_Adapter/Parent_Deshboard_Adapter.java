/*
 * Builds the parent dashboard list of menu items from a fixed array of title and icon entries and
 * turns each tap into a screen launch. The array passed in is kept as is; getItemCount returns its
 * length, and onBindViewHolder copies the title, the icon resource id and a shared text size into
 * each row. The click listener set while binding picks the target screen by comparing the row's
 * shown title with fixed strings, so a title in the array must match one of those strings exactly
 * for its row to open anything.
 */
package gartedor.com.Parent_Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Dashboard_SetGet;
import gartedor.com.ParentActivity.Parent_Attendance_Daily;
import gartedor.com.ParentActivity.Parent_Gradebook_Submenu;
import gartedor.com.ParentActivity.Parent_Schedule;
import gartedor.com.ParentActivity.Parent_School_Info;
import gartedor.com.ParentActivity.Parent_Student_List;
import gartedor.com.R;

public class Parent_Deshboard_Adapter extends RecyclerView.Adapter<Parent_Deshboard_Adapter.ViewHolder> {
    /**
     * Each entry supplies a title string and a drawable resource id; the array must not be null,
     * since getItemCount reads its length.
     */
    private Dashboard_SetGet[] itemsData;


    public Parent_Deshboard_Adapter(Dashboard_SetGet[] itemsData) {
        this.itemsData = itemsData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Taken from the row view when the holder is made, so it is the context the row was
         * inflated with.
         */
        private final Context context;

        public TextView txtViewTitle;
        public ImageView imgViewIcon, ivarrow;
        public LinearLayout lnmain;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            context = itemLayoutView.getContext();
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.tvname);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.ivimage);
            ivarrow = (ImageView) itemLayoutView.findViewById(R.id.ivarrow);
            lnmain = (LinearLayout) itemLayoutView.findViewById(R.id.lnmain);

        }


        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();


        }
    }
    // Create new views (invoked by the layout manager)
    @Override
    public Parent_Deshboard_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_dashboard_list_rowitem, null);
        // create ViewHolder
        Parent_Deshboard_Adapter.ViewHolder viewHolder = new Parent_Deshboard_Adapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.txtViewTitle.setText(itemsData[position].getTitle());
        // getImageUrl yields a drawable resource id here, since the value goes straight to
        // setImageResource.
        viewHolder.imgViewIcon.setImageResource(itemsData[position].getImageUrl());
        // The text size comes from a static field on the splash screen class, so every row uses
        // whatever value was set there before binding.
        viewHolder.txtViewTitle.setTextSize(Splash_Screen.textsizdashboard);

        // Open the screen that matches the tapped item's title
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The title is read at tap time from the TextView, so a recycled holder routes by
                // the item it shows now; a title matching none of the five strings, for example
                // "Messages", starts nothing.
                if (viewHolder.txtViewTitle.getText().toString().equals("Attendance")) {

                    Intent intent = new Intent(v.getContext(), Parent_Attendance_Daily.class);
                    v.getContext().startActivity(intent);
                } else if (viewHolder.txtViewTitle.getText().toString().equals("Schedule")) {

                    Intent intent = new Intent(v.getContext(), Parent_Schedule.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("Grades")) {
                    Intent intent = new Intent(v.getContext(), Parent_Gradebook_Submenu.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("School Information")) {
                    Intent intent = new Intent(v.getContext(), Parent_School_Info.class);
                    v.getContext().startActivity(intent);

                } else if (viewHolder.txtViewTitle.getText().toString().equals("Student")) {
                    Intent intent = new Intent(v.getContext(), Parent_Student_List.class);
                    v.getContext().startActivity(intent);
                }


            }
        });

    }
    // Return the number of dashboard items (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemsData.length;
    }
}
