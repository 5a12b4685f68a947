/*
 * Builds the cells of a seven-day week strip. For each date in the supplied array, getView
 * inflates or reuses a day cell and fills in the weekday abbreviation and day number. It then
 * decides whether to show the underline, tints the number area depending on whether the week
 * crosses a month boundary, and paints a P/A/H attendance badge. Besides its own fields it reads
 * shared statics: mCal_month, mCal_year and current_month from AppData, and swipe and
 * arrPresetAbsent from Student_weekView_custom_CalendarView. It also bumps
 * AppData.weekView_adapter_viewCount on every getView call, so those statics must hold values
 * before the strip is drawn.
 */
package gartedor.com.Student_Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.Student_weekView_custom_CalendarView;
import gartedor.com.R;

public class Student_weekView_CalendarAdapter extends BaseAdapter
{
    /**
     * Day-of-month formatter, used both to display the number and to parse it back into an int for
     * the month-boundary test.
     */
    private final SimpleDateFormat mFormatNumber;
    private final SimpleDateFormat mFormatDay;
    private final LayoutInflater mInflater;
    /**
     * Today's day of month without a leading zero, such as "7", captured once when the adapter is
     * constructed and not refreshed afterwards.
     */
    private final String date = new SimpleDateFormat("d", Locale.US).format(new Date());
    private final String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    /**
     * Two-digit month such as "03", which is why getView pads mCal_month before comparing against
     * it.
     */
    private final String month = new SimpleDateFormat("MM", Locale.US).format(new Date());
    Context _context;
    /**
     * One date per cell; getView reads indexes 0 and 6 on every call, so the array needs at least
     * seven entries or an ArrayIndexOutOfBoundsException follows.
     */
    private final Date[] mWeek;
    /**
     * Counts matches of today's date. Once it is non-zero, the second today check in getView
     * is skipped for this adapter.
     */
    private int todayFound = 0;

    /**
     * Keeps the given array reference and fixes both formatters to Locale.US, so weekday labels
     * are English abbreviations like "Mon" whatever the device language.
     */
    public Student_weekView_CalendarAdapter(Context context, Date[] week)
    {
        super();
        mWeek = week;
        mFormatNumber = new SimpleDateFormat("d", Locale.US);
        mFormatDay = new SimpleDateFormat("EEE", Locale.US);
        mInflater = LayoutInflater.from(context);
        this._context = context;
    }

    @Override
    public int getCount()
    {
        return mWeek.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Cells are built from the position alone, so no item object is exposed and getItemId
        // always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        String constMonth = "";
        ViewHolder holder;

        // Pads a one-digit month such as "3" to "03" so it can match the month field; a null
        // mCal_month throws here.
        if(AppData.mCal_month.length() == 1)
            constMonth = "0" + AppData.mCal_month;
        else constMonth = AppData.mCal_month;

        if (v == null)
        {
            // Inflated without a parent, so layout params on the layout's root are not resolved
            // against the grid.
            v = mInflater.inflate(R.layout.student_weekview_calender_day_child, null);

            holder = new ViewHolder();
            holder.tvDay = (TextView) v.findViewById(R.id.tv_day);
            holder.tvNumber = (TextView) v.findViewById(R.id.tv_number);
            holder.rl_number = (RelativeLayout) v.findViewById(R.id.rl_number);
            holder.tv_present_absent = (TextView) v.findViewById(R.id.tv_present_absent);
            holder.ln_present_absent = (LinearLayout)v.findViewById(R.id.ln_present_absent);

            v.setTag(holder);
        } else
        {
            holder = (ViewHolder) v.getTag();
        }

        String date1 = mFormatNumber.format(mWeek[position]);

        // Compares only the cell's day number with today's; year and month come from the displayed
        // calendar (mCal_year, mCal_month), not from the cell's own date.
        if (date.equals(date1) && year.equals(AppData.mCal_year) && month.equals(constMonth) )
        {
            v.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
        } else
        {
            // Cleared first so a recycled cell does not keep the underline from the date it showed
            // before.
            v.findViewById(R.id.tv_underline).setVisibility(View.INVISIBLE);

            // Position 0 is underlined instead once the shared view counter has reached 7 and
            // swipe is non-zero.
            if(position == 0 && AppData.weekView_adapter_viewCount >= 7 && Student_weekView_custom_CalendarView.swipe != 0)
                v.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
        }



        holder.tvDay.setText(mFormatDay.format(mWeek[position]));
        holder.tvNumber.setText(mFormatNumber.format(mWeek[position]));

        // This check compares the cell's own date with today's, and only the first match per
        // adapter is underlined.
        if(todayFound == 0)
        {
            // Matches the full yyyy-MM-dd of the cell against today's, building two new formatters
            // on each call.
            if(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mWeek[position]).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())))
            {
                v.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
                todayFound ++;
            }

        }
        // For a week inside one month the difference is 6 (days 10 to 16 give 16 - 10 = 6); a week
        // running from 29 into 4 gives 4 - 29 = -25.
        int day1 = Integer.parseInt(mFormatNumber.format(mWeek[0]));
        int day7 = Integer.parseInt(mFormatNumber.format(mWeek[6]));
        int day_num = Integer.parseInt(holder.tvNumber.getText().toString());

        int dayDiff = day7 - day1;

        // A difference other than 6 means the week crosses a month boundary
        if(dayDiff != 6)
        {
            // Seven consecutive days that cross a month end have numbers of either 23 or more or 6
            // or less, so this test and the next one cover every cell of such a week.
            if (AppData.mCal_month.equals(AppData.current_month) && (day_num == 23 || day_num == 31 || day_num == 30 || day_num == 24 ||day_num == 25 || day_num == 26 || day_num == 27 || day_num == 28 ||day_num == 29))
            {
                holder.rl_number.setBackgroundColor(Color.parseColor("#FFFFCC"));
                holder.tvNumber.setTextColor(Color.parseColor("#BBB9BC"));
            }

            // Low numbers get the normal colours when the displayed month equals current_month,
            // and the pale ones otherwise.
            if (day_num >= 1 && day_num <= 6)
            {
                if (AppData.mCal_month.equals(AppData.current_month))
                {
                    holder.rl_number.setBackgroundColor(Color.parseColor("#fffc9b"));
                    holder.tvNumber.setTextColor(Color.parseColor("#6f6457"));
                }
                else
                {
                    holder.rl_number.setBackgroundColor(Color.parseColor("#FFFFCC"));
                    holder.tvNumber.setTextColor(Color.parseColor("#BBB9BC"));

                }
            }
        }

        else
        {
            // Within a single month, every cell gets the normal colours.
            holder.rl_number.setBackgroundColor(Color.parseColor("#fffc9b"));
            holder.tvNumber.setTextColor(Color.parseColor("#6f6457"));
        }

        // Counts every getView call, including repeat calls for the same position; this is the
        // count the position-0 underline test reads.
        AppData.weekView_adapter_viewCount++;

        // A null code, or any code other than P, A or H, clears the badge so a recycled cell shows
        // no stale mark.
        if(Student_weekView_custom_CalendarView.arrPresetAbsent[position] != null)
        {
            try {
                // P and A display the stored string as is, so a lowercase "p" stays lowercase,
                // while the H branch always shows "H".
                if(Student_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("P"))
                {
                    holder.tv_present_absent.setText(Student_weekView_custom_CalendarView.arrPresetAbsent[position]);
                    holder.ln_present_absent.setBackgroundColor(Color.parseColor("#11a014"));
                }
                else if(Student_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("A"))
                {
                    holder.tv_present_absent.setText(Student_weekView_custom_CalendarView.arrPresetAbsent[position]);
                    holder.ln_present_absent.setBackgroundColor(Color.parseColor("#ff0000"));
                }
                else if(Student_weekView_custom_CalendarView.arrPresetAbsent[position].equalsIgnoreCase("H"))
                {
                    holder.tv_present_absent.setText("H");
                    holder.ln_present_absent.setBackgroundColor(Color.parseColor("#FFC300"));
                }

                else
                {
                    holder.tv_present_absent.setText("");
                    holder.ln_present_absent.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            catch (Exception e)
            {
                // The exception is printed and reported under this class's simple name; the cell
                // is still returned, with the badge left as it was.
                e.printStackTrace();
                CrashReport.sendCrashReport(_context,Student_weekView_CalendarAdapter.class.getSimpleName(),e);
            }
        }
        else
        {
            holder.tv_present_absent.setText("");
            holder.ln_present_absent.setBackgroundColor(Color.TRANSPARENT);
        }

        return v;
    }

    /**
     * Caches the child views at inflation so recycled cells skip findViewById; tv_underline is not
     * cached and is looked up on every call.
     */
    private static class ViewHolder
    {
        public TextView tvDay;
        public TextView tvNumber;
        public RelativeLayout rl_number;
        public TextView tv_present_absent;
        public LinearLayout ln_present_absent;
    }
}
