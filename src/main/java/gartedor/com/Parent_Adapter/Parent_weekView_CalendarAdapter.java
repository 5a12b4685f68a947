/*
 * Supplies the cells of a one-week calendar strip, one per Date in the array given to the
 * constructor, each with a weekday name, a day number, a marker image and a present/absent/holiday
 * badge. getView depends on shared static state: AppData's selected month and year and a running
 * cell counter, plus Parent_weekView_custom_CalendarView's swipe flags and attendance array. That
 * state must be set before the grid draws. Whether a cell's number is drawn bright or dimmed
 * depends on whether the week's first and last day numbers are six apart, which tells a week
 * inside one month from one that crosses a month boundary.
 */
package gartedor.com.Parent_Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.Parent_weekView_custom_CalendarView;
import gartedor.com.Other.Student_weekView_custom_CalendarView;
import gartedor.com.R;

public class Parent_weekView_CalendarAdapter extends BaseAdapter {

    // days of week
    private SimpleDateFormat mFormatDay;
    // button text
    private SimpleDateFormat mFormatNumber;
    // Month
    private SimpleDateFormat mFormatMon;
    // full date... Saves going back and forth
    private SimpleDateFormat mFormatDate;
    // current context
    private Context mContext;
    // current week
    private Date[] mWeek;
    // inflator for getView
    private LayoutInflater mInflater;

    /**
     * Today's day of month (no leading zero), four-digit year and two-digit month, taken once when
     * the adapter is built and compared with each cell and with AppData's selected month and year.
     */
    String date = new SimpleDateFormat("d").format(new Date());
    String year = new SimpleDateFormat("yyyy").format(new Date());
    String month = new SimpleDateFormat("MM").format(new Date());

    String startdate, enddate;
    String[] arrPrestAbsent = new String[7];
    /**
     * One-shot flag: once a cell matches today's date below, the check is skipped for the
     * rest of this adapter's life.
     */
    int k = 0;// this is written to not run 'if' condition continuously
    /**
     * Only an initial value; getView recomputes it on every call before use.
     */
    String constMonth = AppData.mCal_month;
    private ProgressDialog dialog;

    public Parent_weekView_CalendarAdapter(Context _context, Date[] _week) {
        mContext = _context;
        mWeek = _week;

        mFormatNumber = new SimpleDateFormat("d");
        mFormatDay = new SimpleDateFormat("EEE");
        mFormatMon = new SimpleDateFormat("mm");
        // The full yyyy-MM-dd form lets the one-shot check below match today exactly, not just the
        // same day number in another month.
        mFormatDate = new SimpleDateFormat("yyyy-MM-dd");
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // getView always reads mWeek[0] and mWeek[6], so the array needs at least seven dates.
        return mWeek.length;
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

        // two-digit month for comparison with the current month
        if ((AppData.mCal_month).length() == 1) {
            constMonth = "0" + AppData.mCal_month;
        } else {
            constMonth = AppData.mCal_month;
        }
        ViewHolder holder;

        if (convertView == null) { //check condition
            // day in question
            convertView = mInflater.inflate(
                    R.layout.student_weekview_calender_day_child, null);
            holder = new ViewHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvNumber = (TextView) convertView
                    .findViewById(R.id.tv_number);
            holder.rl_number = (RelativeLayout) convertView
                    .findViewById(R.id.rl_number);

            holder.tv_underline = (ImageView) convertView
                    .findViewById(R.id.tv_underline);

            holder.tv_present_absent = (TextView) convertView
                    .findViewById(R.id.tv_present_absent);
            holder.ln_present_absent = (LinearLayout) convertView
                    .findViewById(R.id.ln_present_absent);
            // The holder is stored as the tag so a recycled cell reuses its looked-up views.
            convertView.setTag(holder);
        }
        else {
            //Returns this view's tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // date in question
        String date1 = mFormatNumber.format(mWeek[position]);

        // The marker shows when this cell's day number, the selected year and the padded selected
        // month all equal today's.
        if (date.equals(date1) && year.equals(AppData.mCal_year)
                && (month.equals(constMonth))) {

            convertView.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.tv_underline).setVisibility(View.INVISIBLE);
            // Otherwise the first cell gets the marker once at least seven cells have been drawn
            // so far and a swipe has been recorded.
            if (position == 0) {
                if (AppData.weekView_adapter_viewCount >= 7) {
                    if (Parent_weekView_custom_CalendarView.swipe != 0) {

                        convertView.findViewById(R.id.tv_underline)
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // day on button. Mon, Tue, etc.
        holder.tvDay.setText(mFormatDay.format(mWeek[position]));
        holder.tvNumber.setText(mFormatNumber.format(mWeek[position])); // set date on the header


        // Runs only until the first match; after k becomes 1, later calls never show the marker
        // through this check.
        if ((k == 0)) {

            // Compares this cell's own date with today's, so only today's cell gets the marker.
            if (mFormatDate.format(mWeek[position]).equals(mFormatDate.format(new Date()))) {
                convertView.findViewById(R.id.tv_underline)
                        .setVisibility(View.VISIBLE);
                k++;
            }
        }

        // For seven consecutive days, day7 - day1 equals 6 only inside one month, e.g. days 10 to
        // 16 give 6, while days 29 to 4 give -25 and take the split-week branch.
        int day1 = Integer.parseInt(mFormatNumber.format(mWeek[0]));
        int day7 = Integer.parseInt(mFormatNumber.format(mWeek[6]));
        int day_num = Integer.parseInt(holder.tvNumber.getText().toString());

        if ((day7 - day1) == 6) { //the whole week lies within one month
            holder.rl_number.setBackgroundColor(Color.parseColor("#fffc9b"));
            holder.tvNumber.setTextColor(Color.parseColor("#6f6457"));
        } else { //the week spans two months

            // In a split week, days 23 to 31 are dimmed when the selected month equals the current
            // month, and days 1 to 6 are bright in that case and dimmed otherwise.
            if (AppData.mCal_month.equals(AppData.current_month)) {
                if ((day_num == 23) || (day_num == 31) || (day_num == 30)
                        || (day_num == 24) || (day_num == 25)
                        || (day_num == 26) || (day_num == 27)
                        || (day_num == 28) || (day_num == 29)) {
                    holder.rl_number.setBackgroundColor(Color
                            .parseColor("#FFFFCC"));
                    holder.tvNumber.setTextColor(Color.parseColor("#BBB9BC"));

                }
            }
            if ((day_num >= 1) && (day_num <= 6)) {
                if (AppData.mCal_month.equals(AppData.current_month)) {

                    holder.rl_number.setBackgroundColor(Color
                            .parseColor("#fffc9b"));
                    holder.tvNumber.setTextColor(Color.parseColor("#6f6457"));
                } else {
                    holder.rl_number
                            .setBackgroundColor(Color.parseColor("#FFFFCC"));
                    holder.tvNumber.setTextColor(Color.parseColor("#BBB9BC"));

                }

            }
        }

        // Counts every cell drawn by any instance, since the counter is static; the position-0
        // marker rule above reads it.
        AppData.weekView_adapter_viewCount++;

        // The attendance array is indexed by cell position; a null entry or any value other than
        // P, A or H leaves the badge blank and transparent.
        if (Parent_weekView_custom_CalendarView.arrPresetAbsent[position] != null) {
            try {
                // "P" shows the stored value on green, while "A" and "H" always show the
                // upper-case letter on red or amber.
                if (Parent_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("P")) {
                    holder.tv_present_absent.setText(Parent_weekView_custom_CalendarView.arrPresetAbsent[position]);
                    holder.ln_present_absent.setBackgroundColor(Color.parseColor("#11a014"));
                } else if (Parent_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("A")) {
                    holder.tv_present_absent.setText(Student_weekView_custom_CalendarView.arrPresetAbsent[position]);
                    holder.tv_present_absent.setText("A");
                    holder.ln_present_absent.setBackgroundColor(Color.RED);
                } else if (Parent_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("H")) {
                    holder.tv_present_absent.setText("H");
                    holder.ln_present_absent.setBackgroundColor(Color.parseColor("#FFC300"));
                } else {
                    holder.tv_present_absent.setText("");
                    holder.ln_present_absent.setBackgroundColor(Color.TRANSPARENT);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failure while setting the badge is logged and reported, and the cell is still
                // returned.
                CrashReport.sendCrashReport(mContext, Parent_weekView_CalendarAdapter.class.getSimpleName(),e);
            }
        } else {
            holder.tv_present_absent.setText("");
            holder.ln_present_absent.setBackgroundColor(Color.TRANSPARENT);

        }

        // When swipe_flag is non-zero this overrides every marker decision above: only the first
        // cell shows it.
        if (Parent_weekView_custom_CalendarView.swipe_flag != 0) {
            if (position == 0) {
                convertView.findViewById(R.id.tv_underline).setVisibility(
                        View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_underline)
                        .setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Plain view cache kept in each cell's tag.
     */
    private static class ViewHolder {
        public RelativeLayout rl_number;
        public TextView tvDay;
        // number
        public TextView tvNumber;
        public TextView tv_present_absent;
        public ImageView tv_underline;
        public LinearLayout ln_present_absent;
    }

}
