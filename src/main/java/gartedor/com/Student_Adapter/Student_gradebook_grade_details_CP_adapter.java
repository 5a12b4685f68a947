/*
 * Shows gradebook details grouped by course: each RecyclerView row holds a course title and a
 * ListView of that course's assignments, filled by the inner Myadapter. onBindViewHolder sets the
 * ListView's adapter and then calls updateListViewHeight, which measures every assignment row and
 * fixes the ListView's height so all rows show inside the outer row. Tapping an assignment opens
 * Student_Gradebook_assignment_Details with its category, title, points, dates and description as
 * extras.
 */
package gartedor.com.Student_Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Gradebook_assignment_Details;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;
import gartedor.com.Student_Model.Student_gradebook_grade_details_setget;

//adapter for Course Period
public class Student_gradebook_grade_details_CP_adapter extends RecyclerView.Adapter<Student_gradebook_grade_details_CP_adapter.ViewHolder> {

    /**
     * One entry per course, each holding its own assignment list.
     */
    private final ArrayList<Student_detailed_grade_main_Setget> mDataset;
    /**
     * Handed to each Myadapter for inflating rows and starting the details activity.
     */
    private final Context con;

    public Student_gradebook_grade_details_CP_adapter(ArrayList<Student_detailed_grade_main_Setget> myDataset, Context context) {
        this.mDataset = myDataset;
        con = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_gradebook_grade_details_heading_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Student_detailed_grade_main_Setget ob = mDataset.get(position);

        ArrayList<Student_gradebook_grade_details_setget> arr = ob.getArrayList();

        holder.tv_header_name.setText(" " + mDataset.get(position).getCourse_title());//for course title
        // A new Myadapter is made on every bind, so a recycled row always lists the current
        // course's assignments.
        holder.lv_child.setAdapter(new Myadapter(con, arr));//for assignments

        // Has to follow setAdapter, because the height is computed from the adapter just set.
        updateListViewHeight(holder.lv_child);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView tv_header_name;

        final ListView lv_child;

        public ViewHolder(View v) {
            super(v);

            tv_header_name = v.findViewById(R.id.tv_header_name);

            lv_child = v.findViewById(R.id.lv_child);
        }
    }


    // Sizes the list to show all its rows, since it sits inside a scrolling RecyclerView
    private static void updateListViewHeight(ListView myListView) {
        int totalHeight = 0;
        ListAdapter myListAdapter = myListView.getAdapter();
        // With no adapter set, the height is left as it was.
        if (myListAdapter != null) {
            int adapterCount = myListAdapter.getCount();
            for (int size = 0; size < adapterCount; size++) {
                // Each row is built without a convertView and measured with unspecified width and
                // height (spec 0), so its natural height counts; getView therefore also runs once
                // per row here.
                View listItem = myListAdapter.getView(size, null, myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Rows plus the gaps between them, e.g. three rows of 60px with 2px dividers give 180
            // + 2 × 2 = 184. With no rows the result is 0.
            params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, adapterCount - 1));
            myListView.setLayoutParams(params);

        }

    }


    /**
     * Assignment list for one course; getView builds each row from arrlst by position.
     */
    class Myadapter extends BaseAdapter {

        final Context context;
        /**
         * Overwritten on every getView call with the item being drawn, so the click listener
         * copies what it needs into locals rather than reading this field later.
         */
        Student_gradebook_grade_details_setget obj;
        final ArrayList<Student_gradebook_grade_details_setget> arrlst;


        public Myadapter(Context context, ArrayList<Student_gradebook_grade_details_setget> arrlst) {
            this.context = context;
            this.arrlst = arrlst;

        }

        @Override
        public int getCount() {
            return arrlst.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            obj = new Student_gradebook_grade_details_setget();
            obj = arrlst.get(position);


            // A new view is inflated only when no convertView is given. Text and the click
            // listener are set on every call, so a reused convertView shows this position.
            if (convertView == null) {

                LayoutInflater layoutInflater = LayoutInflater.from(context);

                convertView = layoutInflater.inflate(R.layout.student_gradebook_grade_details_row, parent, false);
            }

                // Views are looked up on every call because no holder is stored on the row.
                final TextView tv_title = convertView.findViewById(R.id.tv_title);
                final TextView tv_assigned_date = convertView.findViewById(R.id.tv_assigned_date);
                final TextView tv_due_date = convertView.findViewById(R.id.tv_due_date);
                final TextView tv_percent = convertView.findViewById(R.id.tv_percent);
                final TextView tv_points = convertView.findViewById(R.id.tv_points);
                final TextView tv_grade_range = convertView.findViewById(R.id.tv_grade_range);
                final TextView tv_letter_grade = convertView.findViewById(R.id.tv_letter_grade);


                tv_title.setText(obj.getTITLE());
                tv_assigned_date.setText(obj.getASSIGNED_DATE());
                tv_due_date.setText(obj.getDUE_DATE());
                tv_percent.setText(obj.getPERCENT());
                tv_points.setText(obj.getPOINTS());
                // The grade-range text comes from BAR1.
                tv_grade_range.setText(obj.getBAR1());
                // LETTER may carry HTML entities or tags, which Html.fromHtml turns into plain
                // text, e.g. "B&#43;" shows as "B+".
                tv_letter_grade.setText(Html.fromHtml(obj.getLETTER()).toString());

                // Copied into final locals so this row's listener keeps its own category and
                // description after obj moves on to other positions.
                final String cat = obj.getCATEGORY();
                final String desc = obj.getDESCRIPTION();

                // A new listener is set on every call, replacing the one left from the row's
                // previous position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent in = new Intent(context, Student_Gradebook_assignment_Details.class);
                        in.putExtra("Assignment_types", cat);
                        // Title, points and dates are read from the text views at tap time, and
                        // they hold what this call wrote.
                        in.putExtra("Title", tv_title.getText().toString());
                        in.putExtra("Points", tv_points.getText().toString());
                        in.putExtra("Assigned_date", tv_assigned_date.getText().toString());
                        in.putExtra("Due_date", tv_due_date.getText().toString());
                        in.putExtra("Desc", desc);
                        context.startActivity(in);
                    }
                });


            return convertView;
        }
    }
}
