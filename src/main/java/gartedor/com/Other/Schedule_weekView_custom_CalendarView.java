/*
 * A week strip for a schedule screen. It is a LinearLayout holding a grid of days that starts on
 * the Monday of the current week, a header text, and a tappable area that opens a date picker.
 * Horizontal swipes on the grid and dates chosen in the picker both move the shown week through
 * addWeek or subWeek. Each move refills mWeek from mCalendar, writes the month, year and start and
 * end date strings into AppData, refreshes the grid and simulates a tap on its first cell. A tap
 * underlines its cell and passes that day to the registered OnDispatchDateSelectListener.
 */
package gartedor.com.Other;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import gartedor.com.Adapter.Schedule_weekView_CalendarAdapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.Util;

public class  Schedule_weekView_custom_CalendarView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Receives the tapped day; after every week move it also receives the new Monday, through the
     * simulated tap on position 0.
     */
    public interface OnDispatchDateSelectListener {
        public void onDispatchDateSelect(Date date);
    }

    private Context mContext;

    private SimpleDateFormat mFormatMonth;
    private SimpleDateFormat mFormatDay;
    private SimpleDateFormat mFOrmatDay1;
    private SimpleDateFormat mFormatYear;
    /**
     * X position of the last ACTION_DOWN on the grid, kept until the matching ACTION_UP measures
     * the swipe.
     */
    private float downX;


    /**
     * Tells a swipe from a tap by horizontal travel alone. ACTION_DOWN returns false so the grid
     * still does its own click handling, and ACTION_UP consumes the event only past MIN_DISTANCE.
     * Down at x 400 and up at 250 gives deltaX 150 and shows the next week; down at 300 and up at
     * 350 gives -50 and stays a tap.
     */
    public boolean onTouch(View v, MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                downX = touchevent.getX();
                float downY = touchevent.getY();
                return false;
            }
            case MotionEvent.ACTION_UP: {
                float upX = touchevent.getX();
                float upY = touchevent.getY();




                // Positive means the finger moved left, which shows the next week; negative means
                // it moved right, which shows the previous one.
                float deltaX = downX - upX;
                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {

                        // A swipe clears any week count left in AppData by the date picker.
                        AppData.weeks_count = 0;
                        subWeek();
                        return true;
                    }
                    if (deltaX > 0) {

                        AppData.weeks_count = 0;
                        addWeek();
                        return true;
                    }
                } else {
                    return false; // We don't consume the event
                }


                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                return false; // don't intercept touch
            }
            case MotionEvent.ACTION_CANCEL:
                return false;

            default:
                return false;
        }

    }

    /**
     * Smallest horizontal travel, in the pixel units of MotionEvent.getX, that counts as a swipe;
     * a travel of exactly 100 is still a tap because the check is strictly greater.
     */
    private static final int MIN_DISTANCE = 100;

    private OnDispatchDateSelectListener mListenerDateSelect;

    /**
     * Must be set before the first tap or week move, because onItemClick calls the listener
     * without checking it.
     */
    public void setOnDispatchDateSelectListener(OnDispatchDateSelectListener l) {
        mListenerDateSelect = l;
    }

    private TextView mMonthText;
    private GridView mGrid;
    /**
     * Monday of the shown week, carrying the time of day at which the view was built; the date
     * picker measures its jump from here.
     */
    private Date myDate;

    /**
     * Between moves this cursor sits on the day after the shown Sunday; addWeek reads forward from
     * there, and subWeek first steps back 14 days.
     */
    private GregorianCalendar mCalendar;

    private Schedule_weekView_CalendarAdapter mAdapter;

    /**
     * The seven shown days, Monday first; only the constructor creates the array, and every move
     * refills it in place.
     */
    private Date[] mWeek;

    public Schedule_weekView_custom_CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;


        mFormatMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        mFormatDay = new SimpleDateFormat("d");
        mFOrmatDay1 = new SimpleDateFormat("dd");
        mFormatYear = new SimpleDateFormat("yyyy");


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // lookups below search inside it.
        View convertView = inflater.inflate(R.layout.schedule_weekview_calendar, this);

        mGrid = (GridView) convertView.findViewById(R.id.calendar_days);
        mGrid.setOnItemClickListener(this);

        // Taps still reach onItemClick because onTouch returns false for everything but a swipe's
        // ACTION_UP.
        mGrid.setOnTouchListener(this);

        View lnCalender = convertView.findViewById(R.id.lncalender);
        lnCalender.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The picker opens on today's date, not on the shown
                                              // week.
                                              Calendar newCalendar = Calendar.getInstance();
                                              DatePickerDialog fromDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                                                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                      // Both calendars carry the shown Monday's time of day, so
                                                      // the day difference depends on the dates alone.
                                                      // The difference is rounded to whole days.
                                                      int weeks=0,x1=0;
                                                      Calendar newDate = Calendar.getInstance();
                                                      Calendar newDate2 = Calendar.getInstance();
                                                      newDate2.setTime(myDate);
                                                      newDate.setTime(myDate);
                                                      newDate.set(year, monthOfYear, dayOfMonth);
                                                      long end = newDate.getTimeInMillis();
                                                      long start = newDate2.getTimeInMillis();
                                                      // A daylight saving change inside the span leaves
                                                      // the difference an hour off a whole number of days,
                                                      // and the rounding absorbs it.
                                                      long interval=Math.round((end-start)/(24.0 * 60 * 60 * 1000));
                                                      weeks=(int)(Math.abs(interval)/7);
                                                        AppData.weeks_count=weeks;
                                                      // The whole-week count is adjusted before looping.
                                                      // Picking 20 days after the shown Monday gives 2,
                                                      // then 3, so the loop runs twice and shows days 14
                                                      // to 20. Picking 20 days before gives 2, then 4, so
                                                      // the loop runs three times and shows days -21 to
                                                      // -15. A pick fewer than 7 days ahead leaves the week
                                                      // unchanged; any earlier pick moves back at least one week.
                                                      if(interval!=0){
                                                          if(interval>0){
                                                              weeks++;
                                                          }else{
                                                              weeks+=(Math.abs(interval)%7==0)?1:2;
                                                          }
                                                      }
                                                      // Each move first decrements weeks_count, so the
                                                      // listener fired inside addWeek or subWeek sees the
                                                      // reduced value. A forward jump ends at 0; a
                                                      // backward jump ends at -1, or at 0 when the pick
                                                      // is a whole number of weeks back.
                                                      for(x1=1;x1<weeks;x1++) {
                                                          AppData.weeks_count--;
                                                          if (interval > 0)
                                                              {
                                                                   addWeek();
                                                              }

                                                          else {
                                                             subWeek();
                                                          }
                                                      }



                                                  }

                                              }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                                              fromDatePickerDialog.show();
                                          }
                                      }
        );
        mMonthText = (TextView) convertView.findViewById(R.id.tvdatetakeattendance);

        // Starts at the current moment and is moved back to this week's Monday below.
        mCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        mCalendar.setTime(new Date());

        // The weekday is read in English so the three-letter names match the checks; the offset
        // moves back to Monday, so Thursday gives -3 and Sunday gives -6.
        String dayshortname = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        if (dayshortname.equals("Mon")) {
            i = 0;
        }
        if (dayshortname.equals("Tue")) {
            i = -1;
        }
        if (dayshortname.equals("Wed")) {
            i = -2;
        }
        if (dayshortname.equals("Thu")) {
            i = -3;
        }
        if (dayshortname.equals("Fri")) {
            i = -4;
        }
        if (dayshortname.equals("Sat")) {
            i = -5;
        }
        if (dayshortname.equals("Sun")) {
            i = -6;
        }

        // After the loop below, mCalendar stands on the Monday after the shown week, which is the
        // position addWeek and subWeek expect.
        mCalendar.add(Calendar.DAY_OF_YEAR, i);

        mWeek = new Date[7];
        for (int i = 0; i < 7; i++) {

            if (i == 0) {
                myDate = mCalendar.getTime();
            }
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }


        setSelectedMonthText();

        mAdapter = new Schedule_weekView_CalendarAdapter(mContext, mWeek);
        mGrid.setAdapter(mAdapter);

    }

    /**
     * Day offset back to Monday, used only by the constructor; it ranges from 0 to -6 and stays 0
     * if no weekday name matches.
     */
    private int i;

    /**
     * Empty; the date-picker area has its own click listener.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Clears every underline, shows the one in the given cell, and reports mWeek[position]. The
     * position indexes mWeek directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        clearBackground();
        v.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
        mListenerDateSelect.onDispatchDateSelect(mWeek[position]);

    }

    /**
     * mCalendar already points at the next Monday, so the loop fills the following seven days and
     * leaves mCalendar on the Monday after them.
     */
    private void addWeek() {
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                myDate = mCalendar.getTime();
            }
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Month and year are read from the shown Sunday.
        Calendar shownSunday = Calendar.getInstance();
        shownSunday.setTime(mWeek[6]);
        // Calendar.MONTH counts from 0, so March yields 2 and is stored as "3".
        AppData.mCal_month = String.valueOf(shownSunday.get(Calendar.MONTH) + 1);
        AppData.mCal_year = String.valueOf(shownSunday.get(Calendar.YEAR));
        setSelectedMonthText();
        // A new fade controller is set on every move so the grid animates when it lays out the new
        // days.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(mContext, R.anim.fade));
        mGrid.setLayoutAnimation(controller);
        mAdapter.notifyDataSetChanged();
        // getView with no parent builds a detached cell for position 0; performItemClick passes it
        // to onItemClick, which reports the new Monday to the listener.
        View firstView = mGrid.getAdapter().getView(0, null, null);
        long firstRowId = mGrid.getItemIdAtPosition(0);
        mGrid.performItemClick(firstView, 0, firstRowId);


    }


    /**
     * Walks the grid's child views by index; these line up with item positions while all seven
     * cells are laid out.
     */
    private void clearBackground() {
        for (int i = 0; i < mGrid.getCount(); i++) {
            View view = mGrid.getChildAt(i);
            view.findViewById(R.id.tv_underline).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * mCalendar starts on the Monday after the shown week, so going back 14 days lands on the
     * Monday before it. The loop fills that week and leaves mCalendar one day past its Sunday
     * again.
     */
    private void subWeek() {
        mCalendar.add(mCalendar.DAY_OF_YEAR, -14);
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                myDate = mCalendar.getTime();
            }
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }


        Calendar shownSunday = Calendar.getInstance();
        shownSunday.setTime(mWeek[6]);
        AppData.mCal_month = String.valueOf(shownSunday.get(Calendar.MONTH) + 1);
        AppData.mCal_year = String.valueOf(shownSunday.get(Calendar.YEAR));
        setSelectedMonthText();
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(mContext, R.anim.fade));
        mGrid.setLayoutAnimation(controller);
        mAdapter.notifyDataSetChanged();
        View firstView = mGrid.getAdapter().getView(0, null, null);
        long firstRowId = mGrid.getItemIdAtPosition(0);
        mGrid.performItemClick(firstView, 0, firstRowId);
    }


    /**
     * The header shows each end as a three-letter upper-case month, the day and the year; the
     * first day is padded to two digits and the last is not. The same two days are also written to
     * AppData.startdate and enddate in year-month-day order.
     */
    private void setSelectedMonthText() {
        String result = "";


        result = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase() + " " + mFOrmatDay1.format(mWeek[0]) + ", " + mFormatYear.format(mWeek[0]);
        String str1 = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase() + " "
                + mFOrmatDay1.format(mWeek[0]) + ", " + mFormatYear.format(mWeek[0]);

        String previousdate = str1;
        // The text after the last space is the year, with a leading space that the replace below
        // removes. Characters 4 to 6 are the two-digit day, because the month part is three
        // letters and a space. The middle part is whatever Util.monthnameToNum returns for the
        // three-letter month.
        AppData.startdate = previousdate.substring(previousdate.lastIndexOf(" "), previousdate.length()) + "-"
                + Util.monthnameToNum(str1.substring(0, 3))
                + "-" + previousdate.substring(4, 6);
        AppData.startdate = AppData.startdate.replace(" ", "");


        result += " - " + mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " " + mFormatDay.format(mWeek[6]) + ", " + mFormatYear.format(mWeek[6]);
        // Rebuilt with the padded day, because substring(4, 6) needs two digits while the header
        // uses the unpadded form; for day 5 the header shows "5" and str1 carries "05".
        str1 = mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " "
                + mFOrmatDay1.format(mWeek[6]) + ", " + mFormatYear.format(mWeek[6]);
        AppData.enddate = str1.substring(str1.lastIndexOf(" "), str1.length()) + "-"
                + Util.monthnameToNum(str1.substring(0, 3))
                + "-" + str1.substring(4, 6);
        AppData.enddate = AppData.enddate.replace(" ", "");

        mMonthText.setText(result);
    }
}
