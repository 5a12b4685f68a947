package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.R;

/**
 * Grid adapter for the seven days of the week shown by Schedule_weekView_custom_CalendarView.
 * Each cell shows the day name and number; today's cell starts with its underline shown. The
 * calendar view moves the underline to the day that is tapped.
 */
public class Schedule_weekView_CalendarAdapter extends BaseAdapter {

    private final SimpleDateFormat mFormatDay = new SimpleDateFormat("EEE", Locale.US);
    private final SimpleDateFormat mFormatNumber = new SimpleDateFormat("d", Locale.US);
    private final SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final LayoutInflater mInflater;
    /**
     * The calendar view refills this array in place for another week and then calls
     * notifyDataSetChanged.
     */
    private final Date[] mWeek;

    public Schedule_weekView_CalendarAdapter(Context context, Date[] week) {
        mInflater = LayoutInflater.from(context);
        mWeek = week;
    }

    @Override
    public int getCount() {
        return mWeek.length;
    }

    @Override
    public Object getItem(int position) {
        return mWeek[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.schedule_weekview_calender_day_child, parent, false);
        }
        ((TextView) v.findViewById(R.id.tv_day)).setText(mFormatDay.format(mWeek[position]));
        ((TextView) v.findViewById(R.id.tv_number)).setText(mFormatNumber.format(mWeek[position]));
        boolean today = mFormatDate.format(mWeek[position]).equals(mFormatDate.format(new Date()));
        v.findViewById(R.id.tv_underline).setVisibility(today ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
