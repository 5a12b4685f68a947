/*
 * Shows calendar events grouped by school date. Each outer row is a date header above a nested
 * ListView of that date's events, each with a title and an HTML description. onBindViewHolder
 * formats the header through Util.convertDateToDay, attaches a new inner Myadapter, and then sizes
 * the nested ListView to fit all its rows. Inside getView, the description's line count is set
 * from how many characters of its rendered text fit within a fixed on-screen width. That way the
 * row heights measured in updateListViewHeight include multi-line descriptions. The outer
 * adapter's Context supplies the display metrics for that width.
 */
package gartedor.com.Student_Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.Student_Model.Student_School_cal_list_Setget;
import gartedor.com.Student_Model.Student_School_cal_list_events_setget;
import gartedor.com.opensisbllib.App.Util;

public class Student_school_calender_listView_adapter extends RecyclerView.Adapter<Student_school_calender_listView_adapter.ViewHolder> {
    private final ArrayList<Student_School_cal_list_Setget> mDataset;
    /**
     * Used to inflate event rows and to read the display metrics in getView.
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

    public Student_school_calender_listView_adapter(ArrayList<Student_School_cal_list_Setget> myDataset, Context context) {
        mDataset = myDataset;
        con=context;
    }

    @Override
    public Student_school_calender_listView_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_gradebook_grade_details_heading_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Student_school_calender_listView_adapter.ViewHolder holder, final int position) {
        Student_School_cal_list_Setget ob1=mDataset.get(position);
        ArrayList<Student_School_cal_list_events_setget> arr=ob1.getArrayList();
        Util ob=new Util();
        String dt=mDataset.get(position).getSCHOOL_DATE();
        holder.tv_header_name.setText(ob.convertDateToDay(dt));
        // Removes any compound drawables from the header of the shared heading layout.
        holder.tv_header_name.setCompoundDrawables(null,null,null,null);
        holder.lv_child.setAdapter(new Myadapter(con,arr));
        // Runs after the new adapter is attached; each row it measures goes through the line-count
        // estimate in getView.
        updateListViewHeight(holder.lv_child);
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Runs only when an adapter is set, and sets the nested list to the measured height of all its rows.
     */
    private static void updateListViewHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter != null) {
            int totalHeight = 0;
            int adapatercnt=myListAdapter.getCount();

            for (int size = 0; size < adapatercnt; size++) {
                // Each call here inflates a new row and runs its own line estimate, so every
                // summed height includes that row's description lines.
                View listItem = myListAdapter.getView(size, null,myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // The divider count is rows minus one and never drops below zero, so an empty list
            // gets height 0.
            params.height = totalHeight + myListView.getDividerHeight() * Math.max(adapatercnt - 1, 0);
            myListView.setLayoutParams(params);
        }
    }
    /**
     * Inner adapter for one date's events; it inflates student_events_details_row per item.
     */
    class Myadapter extends BaseAdapter
    {
        final ArrayList<Student_School_cal_list_events_setget> arrlst;
        Student_School_cal_list_events_setget obj;
        final Context context;
        public Myadapter(Context context, ArrayList<Student_School_cal_list_events_setget> arrlst)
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
            obj=new Student_School_cal_list_events_setget();
            obj=arrlst.get(i);
            if(vw==null)
            {
                vw= LayoutInflater.from(context).inflate(R.layout.student_events_details_row,viewGroup,false);
            }
                TextView tv_events = (TextView) vw.findViewById(R.id.tv_events);
                TextView tv_desc=(TextView)vw.findViewById(R.id.tv_desc);

                tv_events.setText(obj.getTITLE());

                // The description is parsed as HTML, so tv_desc holds the rendered text, which can
                // be shorter than the raw string.
                Spanned sp= Html.fromHtml(obj.getDESCRIPTION());
                tv_desc.setText(sp);

                // estimate how many characters fit on one line to size the description
                int pxwidth=230;
                // Reaches the outer adapter's Context through the qualified this, because
                // getView's parameter named con hides that field.
                DisplayMetrics disp=Student_school_calender_listView_adapter.this.con.getResources().getDisplayMetrics();
                // xdpi divided by DENSITY_DEFAULT (160) gives a scale factor: a 320 dpi screen
                // yields 2.0, so the width of 230 becomes 460 px below.
                float dpi=disp.xdpi/DisplayMetrics.DENSITY_DEFAULT;
                int px=Math.round(pxwidth*dpi);
                // Measuring with the TextView's own Paint applies its text size and typeface.
                Paint paint = tv_desc.getPaint();
                float w;
                int numChars;
                // Grows the prefix one character at a time and stops at the first prefix wider
                // than px. The limit is the shorter of the raw and rendered lengths. If nothing
                // overflows, numChars ends one past that limit: 30 fitting characters leave it at
                // 31.
                for (numChars = 1; numChars <= obj.getDESCRIPTION().length() && numChars <= tv_desc.getText().length(); numChars++) {
                    w = paint.measureText(tv_desc.getText(),0,numChars);
                    if (w > px)
                        break;
                }
                // Uses the displayed description length, markup removed. Example: 100 characters with
                // the 40th overflowing gives 100 / 40 = 2, so 3 lines; text that fits gives 0, so
                // 1 line. numChars is at least 1, so this never divides by zero.
                int ix=tv_desc.getText().length()/numChars;
                // setLines fixes the TextView at exactly this many lines, and the height
                // measurement then includes them.
                tv_desc.setLines(ix+1);
            return vw;
        }
    }


}
