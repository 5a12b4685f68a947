/*
 * Shows assignments grouped by school date. Each outer row is a date header over a nested ListView
 * of that date's assignments, showing title, assigned date, due date and HTML notes.
 * onBindViewHolder formats the header with Util.convertDateToDay and attaches a new inner
 * Myadapter for that date's list. Only then does it call updateListViewHeight, which reads the
 * adapter back from the ListView to size it. The outer rows reuse the gradebook heading layout,
 * and the assignment rows use the teacher calendar assignment layout.
 */
package gartedor.com.Student_Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Calender_Setget;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_School_cal_listassignment_Setget;
import gartedor.com.opensisbllib.App.Util;

public class Student_school_calender_Assignment_Adapter extends RecyclerView.Adapter<Student_school_calender_Assignment_Adapter.ViewHolder> {
    private final ArrayList<Student_School_cal_listassignment_Setget> mDataset;
    /**
     * Context for the inner adapters, which use it to inflate assignment rows.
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

    public Student_school_calender_Assignment_Adapter(ArrayList<Student_School_cal_listassignment_Setget> myDataset, Context context) {
        mDataset = myDataset;
        con=context;
    }

    @Override
    public Student_school_calender_Assignment_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same heading layout as the gradebook details adapter, with a header TextView
        // and the nested ListView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_gradebook_grade_details_heading_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Student_school_calender_Assignment_Adapter.ViewHolder holder, final int position) {
        Student_School_cal_listassignment_Setget ob1=mDataset.get(position);
        ArrayList<Calender_Setget> arr=ob1.getArrayList();
        // A fresh Util per bind is used only to format the date.
        Util ob=new Util();
        String dt=mDataset.get(position).getSCHOOL_DATE();
        // The header shows whatever convertDateToDay returns for the row's school date string.
        holder.tv_header_name.setText(ob.convertDateToDay(dt));
        // Clears any compound drawables on the header, so only the date text shows in the shared
        // heading layout.
        holder.tv_header_name.setCompoundDrawables(null,null,null,null);
        holder.lv_child.setAdapter(new Myadapter(con,arr));
        // Must follow setAdapter, since the height is measured from the adapter just attached.
        updateListViewHeight(holder.lv_child);
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Runs only when an adapter is set, and sets the nested list's height to fit all its rows.
     */
    private static void updateListViewHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter != null) {
            int totalHeight = 0;
            int adapatercnt=myListAdapter.getCount();

            // Each row is built with a null convertView and measured with 0, 0 (UNSPECIFIED), so
            // its natural height is what gets summed.
            for (int size = 0; size < adapatercnt; size++) {
                View listItem = myListAdapter.getView(size, null,myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Dividers sit only between rows: 4 rows of 60 px with a 1 px divider give 240 + 3 =
            // 243 px, and no rows give 0.
            params.height = totalHeight + (myListView.getDividerHeight() * Math.max(adapatercnt - 1, 0));
            myListView.setLayoutParams(params);
        }
    }
    /**
     * Inner adapter for one date's assignments; it inflates teacher_school_cal_row_assignment and
     * fills four fields per item.
     */
    class Myadapter extends BaseAdapter
    {
        final ArrayList<Calender_Setget> arrlst;
        Calender_Setget obj;
        final Context context;
        public Myadapter(Context context, ArrayList<Calender_Setget> arrlst)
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
            obj=new Calender_Setget();
            obj=arrlst.get(i);
            // A new row is inflated only when ListView supplies no recycled one; a recycled row
            // has all its fields overwritten below.
            if(vw==null)
            {
                vw= LayoutInflater.from(context).inflate(R.layout.teacher_school_cal_row_assignment,viewGroup,false);
            }
                TextView tv_title = (TextView) vw.findViewById(R.id.tv_title);

                TextView tv_asigned_date=(TextView)vw.findViewById(R.id.tv_assigned_date);
                TextView tv_due_date=(TextView)vw.findViewById(R.id.tv_due_date);
                TextView tv_notes=(TextView)vw.findViewById(R.id.tv_notes);





                tv_title.setText(obj.getTITLE());
                tv_asigned_date.setText(obj.getASSIGNED_DATE());
                tv_due_date.setText(obj.getDUE_DATE());
                // Notes are parsed as HTML, so tags in them become styling rather than visible
                // text.
                Spanned sp= Html.fromHtml(obj.getNOTE());
                tv_notes.setText(sp);





            return vw;
        }
    }


}
