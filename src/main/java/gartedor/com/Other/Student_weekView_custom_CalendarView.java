/*
 * A week strip for a student screen that also fetches attendance for the shown week. It is a
 * LinearLayout whose grid starts on the Monday of the current week, with a header text and a
 * date-picker area. Swipes and picker dates move the week through addWeek or subWeek, which refill
 * mWeek from mCalendar, update AppData's month, year and date strings, and simulate a tap on the
 * first cell. Each newly shown week, the constructor's included, calls downloadFromServer; it
 * blanks the static arrPresetAbsent, queues a request, and on reply stores one code per day and
 * re-attaches the adapter.
 */
package gartedor.com.Other;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_weekView_CalendarAdapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_weekView_custom_CalendarView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Receives the tapped day; every week move also delivers the new Monday through a simulated
     * tap on position 0.
     */
    public interface OnDispatchDateSelectListener {
        public void onDispatchDateSelect(Date date);
    }

    private Context mContext;

    private SimpleDateFormat mFormatMonth;
    private SimpleDateFormat mFormatDay;
    private SimpleDateFormat mFOrmatDay1;
    private SimpleDateFormat mFormatYear;
    private SimpleDateFormat mFormatDate;
    /**
     * X position of the last ACTION_DOWN on the grid, read when the matching ACTION_UP arrives.
     */
    private float downX;

    /**
     * One attendance code per shown day, by position in the server reply. Being public and static,
     * it is shared by every instance. downloadFromServer fills it with empty strings before each
     * request and replaces it with a new array on a successful reply.
     */
    public static String[] arrPresetAbsent = new String[7];

    /**
     * ACTION_DOWN returns false so taps still reach the grid. ACTION_UP treats more than
     * MIN_DISTANCE of horizontal travel as a swipe: down at 400 and up at 250 gives deltaX 150 and
     * shows the next week, while a travel of 50 stays a tap.
     */
    @Override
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


                float deltaX = downX - upX;
                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        // Only swipes change this counter, which goes down for the previous week
                        // and up for the next; date-picker jumps leave it unchanged.
                        swipe--;
                        subWeek();
                        return true;
                    }
                    if (deltaX > 0) {
                        swipe++;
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
     * Smallest horizontal travel, in MotionEvent.getX pixel units, that counts as a swipe; exactly
     * 100 is still a tap.
     */
    private static final int MIN_DISTANCE = 100;

    private OnDispatchDateSelectListener mListenerDateSelect;

    /**
     * Must be set before any tap or week move, since onItemClick calls the listener unchecked.
     */
    public void setOnDispatchDateSelectListener(OnDispatchDateSelectListener l) {
        mListenerDateSelect = l;
    }

    private TextView mMonthText;
    private GridView mGrid;
    /**
     * Monday of the shown week, with the time of day at which the view was built; the date picker
     * measures from here.
     */
    private Date myDate;
    /**
     * Between moves this sits on the day after the shown Sunday; addWeek reads forward from there
     * and subWeek steps back 14 days first.
     */
    private GregorianCalendar mCalendar;
    private Student_weekView_CalendarAdapter mAdapter;
    /**
     * The seven shown days, Monday first; created once in the constructor and refilled in place on
     * every move.
     */
    private Date[] mWeek;
    /**
     * Static, so one counter is shared by every instance of this view.
     */
    public static int swipe = 0;

    public Student_weekView_custom_CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;


        mFormatMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        mFormatDay = new SimpleDateFormat("d");
        mFOrmatDay1 = new SimpleDateFormat("dd");
        mFormatYear = new SimpleDateFormat("yyyy");
        // Formats request dates as year-month-day, and also serves to check whether a reply still
        // matches the shown week.
        mFormatDate = new SimpleDateFormat("yyyy-MM-dd");


        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.schedule_weekview_calendar, this);

        mGrid = (GridView) convertView.findViewById(R.id.calendar_days);
        mGrid.setOnItemClickListener(this);
        mGrid.setOnTouchListener(this);
        View lnCalender = convertView.findViewById(R.id.lncalender);
        lnCalender.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                              Calendar newCalendar = Calendar.getInstance();
                                              final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                                                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                                      Calendar newDate = Calendar.getInstance();
                                                      Calendar newDate2 = Calendar.getInstance();
                                                      newDate2.setTime(myDate);
                                                      newDate.setTime(myDate);
                                                      newDate.set(year, monthOfYear, dayOfMonth);
                                                      long end = newDate.getTimeInMillis();
                                                      long start = newDate2.getTimeInMillis();
                                                      // Both calendars carry the shown Monday's time of day, and
                                                      // the result is rounded to whole days.
                                                      long interval=Math.round((end-start)/(24 * 60 * 60 * 1000.0));
                                                      int weeks=(int)(Math.abs(interval)/7);
                                                      // Picking 20 days after the shown Monday gives weeks
                                                      // 2, then 3, and two addWeek calls show days 14 to
                                                      // 20. Picking 20 days before gives 2, then 4, and
                                                      // three subWeek calls show days -21 to -15. A pick
                                                      // fewer than 7 days after moves nothing, and any
                                                      // earlier pick moves back at least one week.
                                                      if(interval!=0){
                                                          if(interval>0){
                                                              weeks++;
                                                          }else{
                                                              weeks+=(Math.abs(interval)%7!=0)?2:1;
                                                          }
                                                      }
                                                      // Each addWeek or subWeek here starts its own
                                                      // download; a reply that arrives after the loop has
                                                      // ended is dropped unless it is for the last week
                                                      // reached.
                                                      for(int x1=1;x1<weeks;x1++) {
                                                          if (interval > 0){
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

        mCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        mCalendar.setTime(new Date());

        // English weekday names are used so the checks match; the offset moves back to Monday, so
        // Thursday gives -3 and Sunday gives -6.
        String dayshortname = new SimpleDateFormat("EEE", Locale.US).format(new Date());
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

        // After the loop below, mCalendar stands on the Monday after the shown week.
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
        // downloadFromServer reads mWeek, so it has to follow the loop; mAdapter is created after
        // it and is used only by the reply handler.
        downloadFromServer();

        mAdapter = new Student_weekView_CalendarAdapter(mContext, mWeek);
        mGrid.setAdapter(mAdapter);

    }

    /**
     * Day offset back to Monday, used only by the constructor; it ranges from 0 to -6 and stays 0
     * if no name matches.
     */
    private int i;

    /**
     * Empty; the date-picker area has its own listener.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Clears every underline, shows the one in the given cell, and reports mWeek[position] to the
     * listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        clearBackground();
        v.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);

        mListenerDateSelect.onDispatchDateSelect(mWeek[position]);

    }

    /**
     * mCalendar already points at the next Monday, so the loop fills the following week and leaves
     * mCalendar on the Monday after it.
     */
    private void addWeek() {
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                myDate = mCalendar.getTime();
            }
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Month and year come from the shown Sunday.
        AppData.mCal_month = new SimpleDateFormat("M", Locale.US).format(mWeek[6]);
        AppData.mCal_year = new SimpleDateFormat("yyyy", Locale.US).format(mWeek[6]);
        setSelectedMonthText();
        // A fresh fade controller is set so the grid animates when it lays out the new days.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(mContext, R.anim.fade));
        mGrid.setLayoutAnimation(controller);
        mAdapter.notifyDataSetChanged();
        // A detached cell for position 0 is built and clicked, so the listener learns the new
        // Monday before this week's download starts.
        View firstView = mGrid.getAdapter().getView(0, null, null);
        long firstRowId = mGrid.getItemIdAtPosition(0);
        mGrid.performItemClick(firstView, 0, firstRowId);
        Log.d("sa","Add week");
        downloadFromServer();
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
     * Stepping back 14 days from the Monday after the shown week reaches the Monday before it; the
     * loop fills that week and leaves mCalendar one day past its Sunday.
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


        AppData.mCal_month = new SimpleDateFormat("M", Locale.US).format(mWeek[6]);
        AppData.mCal_year = new SimpleDateFormat("yyyy", Locale.US).format(mWeek[6]);
        setSelectedMonthText();
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(mContext, R.anim.fade));
        mGrid.setLayoutAnimation(controller);
        mAdapter.notifyDataSetChanged();
        View firstView = mGrid.getAdapter().getView(0, null, null);
        long firstRowId = mGrid.getItemIdAtPosition(0);
        mGrid.performItemClick(firstView, 0, firstRowId);
        Log.d("sa","Sub week");
        downloadFromServer();
    }


    /**
     * The header is prefixed with "**" and shows both days unpadded. The header text is set first,
     * and the AppData start and end strings are derived afterwards from padded versions of the
     * same two days.
     */
    private void setSelectedMonthText() {
        String result = "";
        result = "**" + mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase() +
                " " + mFormatDay.format(mWeek[0]) + ", " + mFormatYear.format(mWeek[0]);

        result += " - " + mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " " + mFormatDay.format(mWeek[6]) + ", " + mFormatYear.format(mWeek[6]);
        mMonthText.setText(result);

        result = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase() + " " + mFormatDay.format(mWeek[0]) + ", " + mFormatYear.format(mWeek[0]);
        String str1 = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase() + " "
                + mFOrmatDay1.format(mWeek[0]) + ", " + mFormatYear.format(mWeek[0]);

        String previousdate = str1;
        // The year is the text after the last space, and the replace below removes its leading
        // space. The day is characters 4 to 6, which holds because the month part is three letters
        // and a space. The month comes from Util.monthnameToNum on the three-letter name.
        AppData.startdate = previousdate.substring(previousdate.lastIndexOf(" "), previousdate.length()) + "-"
                + Util.monthnameToNum(str1.substring(0, 3))
                + "-" + previousdate.substring(4, 6);
        AppData.startdate = AppData.startdate.replace(" ", "");


        str1 += " - " + mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " " + mFormatDay.format(mWeek[6]) + ", " + mFormatYear.format(mWeek[6]);
        // Built with the two-digit day so that substring(4, 6) finds the day; for day 5 this gives
        // "05" where the header shows "5".
        str1 = mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " "
                + mFOrmatDay1.format(mWeek[6]) + ", " + mFormatYear.format(mWeek[6]);
        AppData.enddate = str1.substring(str1.lastIndexOf(" "), str1.length()) + "-"
                + Util.monthnameToNum(str1.substring(0, 3))
                + "-" + str1.substring(4, 6);
        AppData.enddate = AppData.enddate.replace(" ", "");
    }

    /**
     * When Util.isConnected is false, nothing is sent and arrPresetAbsent keeps its previous
     * codes. Otherwise the method takes the first and last shown days as year-month-day strings,
     * fills the codes with empty strings, and queues a GET built from AppData's student, school,
     * year and marking-period values. The callbacks run later and may find a different week on
     * screen.
     */
    private void downloadFromServer() {
        if (Util.isConnected(mContext)) {
            final String startdate = mFormatDate.format(mWeek[0]);
            final String enddate = mFormatDate.format(mWeek[mWeek.length - 1]);

            String URL = AppData.host + "/webservice/student/stu_attendance.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=" + startdate + "&end_date=" + enddate + "&selected_date=2016-01-05&mp_id=" + AppData.studentcurrentmarkingperiod;
            JsonObjectRequest jsonObjReq = null;
            // Filling with empty strings first means nothing from the previous week remains in the
            // array while the request is pending.
            Arrays.fill(arrPresetAbsent, "");

            jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    URL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply for a week that is no longer shown is dropped.
                            if (!startdate.equals(mFormatDate.format(mWeek[0]))) {
                                return;
                            }
                            try {

                                // Any other att_success value leaves every slot as the empty
                                // string set before the request.
                                if (response.getString("att_success").equals("1")) {

                                    JSONArray schedule = response.getJSONArray("student_attendance_all_data");

                                    // A new array rather than a refill, so any day without an
                                    // entry in the reply is null rather than empty.
                                    arrPresetAbsent = new String[7];

                                    // Entry j goes to day j, with Monday at 0, and an entry
                                    // without STATE_CODE becomes "X". An eighth entry throws an
                                    // index exception, which the catch below shows as a toast.
                                    for (int j = 0; j < schedule.length(); j++) {
                                        JSONObject jobj = schedule.getJSONObject(j);

                                        if (jobj.has("STATE_CODE")) {
                                            arrPresetAbsent[j] = jobj.getString("STATE_CODE");
                                        } else {
                                            arrPresetAbsent[j] = "X";
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Missing keys or wrong JSON types also end up here.
                                e.printStackTrace();
                                Toast.makeText(mContext,
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            // Setting the same adapter again makes the grid rebuild every cell;
                            // this also runs after a failed parse.
                            mGrid.setAdapter(mAdapter);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure, arrPresetAbsent keeps the empty strings
                    // written before the request.
                    VolleyLog.d("", "Error: " + error.getMessage());
                    Toast.makeText(mContext, "Network error " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

}
