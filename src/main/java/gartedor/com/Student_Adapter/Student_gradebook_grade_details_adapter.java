/*
 * Shows a gradebook as a list of course sections. Each section is a header with the course title
 * above a nested ListView of that course's graded items. onBindViewHolder takes the course's inner
 * list, wraps it in the inner Myadapter and then calls updateListViewHeight. That call must come
 * after setAdapter, because it reads the adapter back from the ListView. The nested list is sized
 * to show every item at once instead of scrolling inside the outer row. Each item row shows title,
 * dates, percent, points, a grade range and an HTML-rendered letter grade.
 */
package gartedor.com.Student_Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;
import gartedor.com.Student_Model.Student_gradebook_grade_details_setget;

public class Student_gradebook_grade_details_adapter extends RecyclerView.Adapter<Student_gradebook_grade_details_adapter.ViewHolder> {
    /**
     * Held by reference as passed in; getItemCount reads its size on each call, so changes to it
     * show only after the RecyclerView is notified.
     */
    private final ArrayList<Student_detailed_grade_main_Setget> mDataset;
    /**
     * Passed to every inner Myadapter, which uses it to inflate item rows.
     */
    private final Context con;

    public static class ViewHolder extends RecyclerView.ViewHolder   {
        public final TextView tv_header_name;
        final ListView lv_child;

        public ViewHolder(View v) {
            super(v);
            tv_header_name = (TextView) v.findViewById(R.id.tv_header_name);
            lv_child=(ListView)v.findViewById(R.id.lv_child);
        }
    }

    public Student_gradebook_grade_details_adapter(ArrayList<Student_detailed_grade_main_Setget> myDataset, Context context) {
        mDataset = myDataset;
        con=context;
    }

    @Override
    public Student_gradebook_grade_details_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's LayoutParams still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_gradebook_grade_details_heading_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Student_gradebook_grade_details_adapter.ViewHolder holder, final int position) {
        Student_detailed_grade_main_Setget ob=mDataset.get(position);
        ArrayList<Student_gradebook_grade_details_setget> arr=ob.getArrayList();
        // The course title is shown with a single leading space.
        holder.tv_header_name.setText(" "+mDataset.get(position).getCourse_title());
        // A new inner adapter is created on every bind, so a recycled holder drops the previous
        // course's items.
        holder.lv_child.setAdapter(new Myadapter(con,arr));
        // The height has to be recomputed after each setAdapter, because the new course can have a
        // different number of items.
        updateListViewHeight(holder.lv_child);
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Sets the ListView height to the sum of its rows' natural heights plus the dividers between
     * them. Example: 3 rows of 48 px with a 2 px divider give 144 + 2*2 = 148 px. An empty list
     * gives 0, because Math.max keeps the divider count from reaching -1. Nothing changes if the
     * ListView has no adapter.
     */
    private static void updateListViewHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter != null) {
            int totalHeight = 0;
            int adapatercnt=myListAdapter.getCount();

            for (int size = 0; size < adapatercnt; size++) {
                // Passing null as convertView makes the adapter inflate a fresh row for each
                // measurement.
                View listItem = myListAdapter.getView(size, null,myListView);
                // measure(0, 0) passes UNSPECIFIED specs for both width and height, so each row
                // reports its unconstrained natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.height = totalHeight + (myListView.getDividerHeight() *Math.max(adapatercnt - 1, 0));
            myListView.setLayoutParams(params);
        }
    }
    /**
     * Inner adapter for one course's graded items; it reads the list given at construction and
     * fills one student_gradebook_grade_details_row per item.
     */
    class Myadapter extends BaseAdapter
    {
        final ArrayList<Student_gradebook_grade_details_setget> arrlst;
        Student_gradebook_grade_details_setget obj;
        final Context context;
        public Myadapter(Context context,ArrayList<Student_gradebook_grade_details_setget> arrlst)
        {
            this.context=context;
            this.arrlst=arrlst;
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
        public View getView(int i, View con, final ViewGroup viewGroup) {
            View vw=con;
            obj=new Student_gradebook_grade_details_setget();
            obj=arrlst.get(i);
            // A recycled row from ListView is reused; a new row is inflated only when convertView
            // is null.
            if(vw==null)
            {
                vw=LayoutInflater.from(context).inflate(R.layout.student_gradebook_grade_details_row,viewGroup,false);
            }
                TextView tv_title = (TextView) vw.findViewById(R.id.tv_title);
                TextView tv_assigned_date = (TextView) vw.findViewById(R.id.tv_assigned_date);
                TextView tv_due_date = (TextView) vw.findViewById(R.id.tv_due_date);
                TextView tv_percent = (TextView) vw.findViewById(R.id.tv_percent);
                TextView tv_points = (TextView) vw.findViewById(R.id.tv_points);
                TextView tv_grade_range = (TextView) vw.findViewById(R.id.tv_grade_range);
                TextView tv_letter_grade = (TextView) vw.findViewById(R.id.tv_letter_grade);
                LinearLayout ln_rightarrow=(LinearLayout)vw.findViewById(R.id.ln_rightarrow);
                // The arrow container is hidden on every row, recycled ones included.
                ln_rightarrow.setVisibility(View.GONE);

                tv_title.setText(obj.getTITLE());
                tv_assigned_date.setText(obj.getASSIGNED_DATE());
                tv_due_date.setText(obj.getDUE_DATE());
                tv_percent.setText(obj.getPERCENT());
                tv_points.setText(obj.getPOINTS());
                tv_grade_range.setText(obj.getBAR1());

                // The letter grade goes through Html.fromHtml, so any markup in it appears as
                // styled text rather than raw tags.
                tv_letter_grade.setText(Html.fromHtml(obj.getLETTER()));

                vw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            return vw;
        }
    }


}
