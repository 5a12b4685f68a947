package gartedor.com.Parent_Adapter;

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

import gartedor.com.ParentActivity.Parent_Gradebook_assignment_Details;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;
import gartedor.com.Student_Model.Student_gradebook_grade_details_setget;

/**
 * Outer list of course cards. Each card holds a nested ListView of that course's assignment rows,
 * sized to its content so the card shows every row.
 */
public class Parent_gradebook_grade_details_CP_adapter extends
        RecyclerView.Adapter<Parent_gradebook_grade_details_CP_adapter.ViewHolder> {
    private ArrayList<Student_detailed_grade_main_Setget> mDataset;
    ArrayList<Student_gradebook_grade_details_setget> arr;
    Student_detailed_grade_main_Setget ob;
    Context con;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Parent_gradebook_grade_details_CP_adapter(
            ArrayList<Student_detailed_grade_main_Setget> myDataset, Context context) {
        mDataset = myDataset;
        con = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.student_gradebook_grade_details_heading_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of the view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ob = new Student_detailed_grade_main_Setget();
        // The object made on the line above is replaced at once. ob and arr are shared fields, so
        // they hold whichever position was bound most recently.
        ob = mDataset.get(position);
        arr = ob.getArrayList();
        holder.tv_header_name.setText(" " + mDataset.get(position).getCourse_title());
        // A fresh child adapter is built on each bind, so a recycled holder does not keep rows
        // from its previous course.
        holder.lv_child.setAdapter(new Myadapter(con, arr));
        // Must run after setAdapter, because the height is measured from the adapter just set. The
        // helper returns early when no adapter is set.
        updateListViewHeight(holder.lv_child);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Method for adjusting the height of a listview
    public static void updateListViewHeight(ListView myListView) {
        // Get the listview adapter
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // Set listAdapterCount to total number of items in the listview
        int listAdapterCount = myListAdapter.getCount();
        // Create totalHeight variable (will be used to set listview height)
        int totalHeight = 0; // variable for total listview height
        // Create adapterItem variable (represents a single item view)
        View adapterItem;
        // Iterate through each listview item and find the total height of the items
        for (int size = 0; size < listAdapterCount; size++) {
            // Get the size of an individual item
            adapterItem = myListAdapter.getView(size, null, myListView); // get a list item's size
            // measure(0, 0) passes two UNSPECIFIED specs, so each row reports its natural size
            // with no limit from the parent.
            adapterItem.measure(0, 0); // tell the listview item to measure (calculate) itself
            totalHeight += adapterItem.getMeasuredHeight(); // total height of all items
        }
        // Set the height of the the listview (in the layout)
        ViewGroup.LayoutParams myListViewParams = myListView.getLayoutParams(); // get current params of listview
        // Dividers sit only between items, hence count minus one.
        int setListViewHeight = (myListView.getDividerHeight() * Math.max(0, listAdapterCount - 1)) + totalHeight; // get list view height
        myListViewParams.height = setListViewHeight; // total value of all items plus the single dividers heights
        // Setting the params again asks for a new layout pass with the new height.
        myListView.setLayoutParams(myListViewParams); // set list view params
    }

    /**
     * Row adapter for one course's assignments. getItem and getItemId return placeholders, so row
     * data is read from arrlst by position.
     */
    class Myadapter extends BaseAdapter {

        Student_gradebook_grade_details_setget obj;
        Context context;
        ArrayList<Student_gradebook_grade_details_setget> arrlst;

        public Myadapter(Context context,
                         ArrayList<Student_gradebook_grade_details_setget> arrlst) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            obj = new Student_gradebook_grade_details_setget();
            obj = arrlst.get(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new view is inflated only when none is recycled; row texts and the click handler
            // are set on every call.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.student_gradebook_grade_details_row, parent, false);
            }
                final TextView tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                final TextView tv_assigned_date = (TextView) convertView
                        .findViewById(R.id.tv_assigned_date);
                final TextView tv_due_date = (TextView) convertView
                        .findViewById(R.id.tv_due_date);
                final TextView tv_percent = (TextView) convertView
                        .findViewById(R.id.tv_percent);
                final TextView tv_points = (TextView) convertView
                        .findViewById(R.id.tv_points);
                final TextView tv_grade_range = (TextView) convertView
                        .findViewById(R.id.tv_grade_range);
                final TextView tv_letter_grade = (TextView) convertView
                        .findViewById(R.id.tv_letter_grade);

                tv_title.setText(obj.getTITLE());
                tv_assigned_date.setText(obj.getASSIGNED_DATE());
                tv_due_date.setText(obj.getDUE_DATE());
                tv_percent.setText(obj.getPERCENT());
                tv_points.setText(obj.getPOINTS());
                tv_grade_range.setText(obj.getBAR1());
                // The letter grade is parsed as HTML rather than set as plain text, so any markup
                // in it is rendered.
                tv_letter_grade.setText(Html.fromHtml(obj.getLETTER()));

                // Copied into finals so the click handler keeps this row's category and
                // description, not whatever obj holds later.
                final String cat = obj.getCATEGORY();
                final String desc = obj.getDESCRIPTION();

                // row is clicked
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context,
                                Parent_Gradebook_assignment_Details.class);
                        in.putExtra("Assignment_types", cat);
                        // Title, points and dates are read back from the row's text views at click
                        // time.
                        in.putExtra("Title", tv_title.getText().toString());
                        in.putExtra("Points", tv_points.getText().toString());
                        in.putExtra("Assigned_date",
                                tv_assigned_date.getText().toString());
                        in.putExtra("Due_date", tv_due_date.getText().toString());
                        in.putExtra("Desc", desc);
                        context.startActivity(in);
                    }
                });

            return convertView;
        }


    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header_name;
        ListView lv_child;

        public ViewHolder(View v) {
            super(v);
            tv_header_name = (TextView) v.findViewById(R.id.tv_header_name);
            lv_child = (ListView) v.findViewById(R.id.lv_child);

        }
    }

}
