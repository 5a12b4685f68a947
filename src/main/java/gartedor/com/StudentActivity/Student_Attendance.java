/*
 * Shows a student's attendance for one day picked on a week-view calendar. onCreate resets the
 * calendar's static state in AppData, builds today's date as a yyyy-MM-dd string and requests that
 * day's data. Later, onDispatchDateSelect rebuilds the URL for the tapped date. Each successful
 * response replaces arr_my_schedule_SCHEDULE, and a new MyListAdapter renders it as one row per
 * course period with its state code. The spinner leaves this weekly screen for the daily or
 * custom-range screens, passing along the chosen index.
 */
package gartedor.com.StudentActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Student_weekView_custom_CalendarView;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Showcase_week;
import gartedor.com.TeacherActivity.Teacher_view_schedule;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Attendance extends AppCompatActivity implements Student_weekView_custom_CalendarView.OnDispatchDateSelectListener
{
    private static final String TAG =Teacher_view_schedule.class.getSimpleName();
    /**
     * The order sets the spinner indexes 0, 1 and 2 that travel between the attendance screens as
     * "POSITION".
     */
    private final String[] arr={"Daily", "This Week", "Custom Date Range"};
    /**
     * Scratch holder shared by the parsing loop and getView; it holds no lasting state between
     * them.
     */
    private Schedule_Setget schedule_obj;
	private SimpleDateFormat mFormat;
    private SimpleDateFormat mFormat_date;
	private SimpleDateFormat mFormat_month;
	private SimpleDateFormat mFormat_year;
    /**
     * Captured when the activity is created and used only for today's day, month and year in
     * onCreate.
     */
    private final Calendar c = Calendar.getInstance();
    private TextView mTextDate;
    private String Student_Attendance_url;
    /**
     * Replaced with a new list on each successful response and read by MyListAdapter through the
     * outer instance.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    /**
     * Always in yyyy-MM-dd form and sent as selected_date; after a calendar tap it is also sent as
     * start_date and end_date.
     */
    private String fullDate;
	private ListView attList;
	private ProgressDialog dialog;
	private LinearLayout ln_refresh;
	private Spinner spsortby;

	@Override
	public void onBackPressed()
	{
		// Back always opens the dashboard, the same as the header back button.
		startActivity(new Intent(Student_Attendance.this, Student_Dashboard.class));

	}

	/**
	 * MyService runs only while this screen is not in the foreground.
	 */
	@Override
	protected void onPause() {
		Intent service = new Intent(this, MyService.class);
		startService(service);
		super.onPause();
	}
	@Override
	protected void onResume() {
		Intent service = new Intent(this, MyService.class);
		stopService(service);
		super.onResume();
	}

	private void showpDialog() {
		if (!dialog.isShowing())
			dialog.show();
	}
	private void hidepDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Attendance.this));
        setContentView(R.layout.student_attendance);
		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);
		// These values are static, so they are reset here to keep a previous visit's swipe offset
		// and view count out of the new calendar. Calendar.MONTH is zero-based, hence the +1.
		Student_weekView_custom_CalendarView.swipe=0;
		AppData.weekView_adapter_viewCount=0;
		AppData.mCal_month = String.valueOf(c.get(Calendar.MONTH) + 1);
		AppData.mCal_year = String.valueOf(c.get(Calendar.YEAR));
		AppData.current_date = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		AppData.current_month = String.valueOf(c.get(Calendar.MONTH) + 1);
        attList=(ListView) findViewById(R.id.lv_student_attendance_weekView);
		LinearLayout lnattendanceback =(LinearLayout) findViewById(R.id.lnattendanceback);
		ln_refresh =(LinearLayout) findViewById(R.id.ln_refresh);
		spsortby=(Spinner) findViewById(R.id.spsortby);

		mTextDate=(TextView)findViewById(R.id.tvdatetakeattendance);
		// The launching intent must carry extras holding "POSITION"; getExtras() returns null
		// otherwise and this line throws.
		int position = getIntent().getExtras().getInt("POSITION");
		ArrayAdapter<String> adapter = new ArrayAdapter<>
				(this, R.layout.spinner_item, arr);
		spsortby.setAdapter(adapter);
		spsortby.setSelection(position);
		assert lnattendanceback != null;
		lnattendanceback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(Student_Attendance.this, Student_Dashboard.class));
			}
		});

		spsortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Only "Daily" and "Custom Date Range" lead elsewhere. "This Week" is what this
				// screen already shows, so it does nothing.
				String spinnervalue=spsortby.getSelectedItem().toString();
				if(spinnervalue.equals("Custom Date Range"))
				{
					Intent k=new Intent(Student_Attendance.this, Student_Attendance_Custom_Date.class);
					k.putExtra("POSITION", i);
					startActivity(k);
				}
				if(spinnervalue.equals("Daily"))
				{
					Intent k=new Intent(Student_Attendance.this, Student_Attendance_Daily.class);
					k.putExtra("POSITION", i);
					startActivity(k);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});

		// mFormat gives the long header text (full weekday, day, month name, year) in US English.
		// The other three pull out the pieces of the request date.
		mFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.US);
        mFormat_date=new SimpleDateFormat("d", Locale.US);
		mFormat_month=new SimpleDateFormat("MM", Locale.US);
		mFormat_year=new SimpleDateFormat("yyyy", Locale.US);
		Student_weekView_custom_CalendarView customCalendarView;
		assert findViewById(R.id.st_calendar) != null;
		customCalendarView = (Student_weekView_custom_CalendarView) findViewById(R.id.st_calendar);
		// Calendar taps call back into onDispatchDateSelect.
		customCalendarView.setOnDispatchDateSelectListener(this);
        String ndate=AppData.current_date;
        String nmonth=AppData.current_month;

        // AppData holds unpadded numbers, so single digits get a leading zero: day "7" and month
        // "3" become "07" and "03", giving year-03-07.
        if(AppData.current_date.length()<2)
        {
            ndate = "0" + ndate;
        }
        if(AppData.current_month.length()<2)
        {
            nmonth = "0" + nmonth;
        }
        fullDate=AppData.mCal_year+"-"+nmonth+"-"+ndate;

        // The first request leaves start_date and end_date empty and sends only selected_date.
        Student_Attendance_url = AppData.host+"/webservice/student/stu_attendance.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=&end_date=&selected_date="+fullDate+"&mp_id="+AppData.studentcurrentmarkingperiod;
		Student_Attendance_data(Student_Attendance_url);

		// The week showcase opens on every visit until "count_week" in this preference file equals
		// "1"; nothing here writes that value.
		SharedPreferences pref_week = getSharedPreferences("MY_SHARED_PREF_WEEK", MODE_PRIVATE);
		String tour_val = pref_week.getString("count_week","");

		if (!tour_val.equals("1"))
		{
			startActivity(new Intent(this, Showcase_week.class));
		}
		Date d=new Date();
        mTextDate.setText(mFormat.format(d));
		Student_Attendance_data(Student_Attendance_url);
	}

	/**
	 * Rebuilds fullDate from the tapped date, updates the header and requests that single day.
	 */
	@Override
	public void onDispatchDateSelect(Date date)
	{
		mTextDate.setText(mFormat.format(date));

		// The "d" pattern gives no leading zero, so it is padded here. "MM" is already two digits,
		// so the month needs no padding.
		String newDate=mFormat_date.format(date);

        if(newDate.length()==1)
        {
             newDate = "0" + newDate;
        }
		String newYear=mFormat_year.format(date);
		String newMonth=mFormat_month.format(date);
        fullDate=newYear+"-"+newMonth+"-"+newDate;

    	Student_Attendance_url = AppData.host+"/webservice/student/stu_attendance.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date="+fullDate+"&end_date="+fullDate+"&selected_date="+fullDate+"&mp_id="+AppData.studentcurrentmarkingperiod;
		Student_Attendance_data(Student_Attendance_url);
	}

    /**
     * Does nothing but show the refresh view when offline. Otherwise it shows the dialog, queues a
     * GET and fills the list from "student_schedule_data".
     */
    private void Student_Attendance_data(String Student_Attendance_url)
    {
		if(!Util.isConnected(this))
		{
			MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh ,getResources().getString(R.string.no_connection));
		}
		else
		{
			showpDialog();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,Student_Attendance_url,null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						// Any sch_success other than "1" hides the list and leaves the previous
						// data in arr_my_schedule_SCHEDULE untouched.
						if (response.getString("sch_success").equals("1"))
						{
							attList.setVisibility(View.VISIBLE);
							JSONObject jobj;
							arr_my_schedule_SCHEDULE = new ArrayList<>();
							JSONArray schedule = response.getJSONArray("student_schedule_data");
							for (int i = 0; i < schedule.length(); i++)
							{
								schedule_obj = new Schedule_Setget();
								jobj = schedule.getJSONObject(i);
								// Each entry must have all three keys. A missing one throws into
								// the catch, and because the adapter is only set after the loop,
								// the list keeps its earlier contents.
								schedule_obj.setCOURSE_PERIOD(jobj.getString("COURSE_PERIOD"));
								schedule_obj.setPERIOD_TIME_TEXT(jobj.getString("PERIOD_TIME_TEXT"));
								schedule_obj.setSTATE_CODE(jobj.getString("STATE_CODE"));
								arr_my_schedule_SCHEDULE.add(schedule_obj);
							}
							// A new adapter is set on each success, so the ListView picks up the
							// newly built list without a notifyDataSetChanged call.
							attList.setAdapter(new MyListAdapter());
						} else {
							attList.setVisibility(View.GONE);

						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						CrashReport.sendCrashReport(Student_Attendance.this,Student_Attendance.class.getSimpleName(),e);
						Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
					}
					// Runs after success, the non-success branch and the catch, so the
					// non-cancelable dialog always closes.
					hidepDialog();

				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					VolleyLog.d(TAG,"Error: ");
					MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh ,getResources().getString(R.string.network_error));
					hidepDialog();
				}
			}) {
				// Sends AppData.authtoken as Authorization only when it is non-null.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					Map<String, String> headers = new HashMap<>();
					if (AppData.authtoken != null)
					{

						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
    }

    /**
     * Reads arr_my_schedule_SCHEDULE from the enclosing activity. getItem and getItemId return
     * fixed values, and getView reads rows by position straight from that list.
     */
    private class MyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {

            return arr_my_schedule_SCHEDULE.size();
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
        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, which the
            // SuppressLint annotation keeps quiet.
            View view=getLayoutInflater().inflate(R.layout.student_attendance_row, null);
            TextView tv_course_period=(TextView)view.findViewById(R.id.tv_course_period);
            TextView tv_course_time=(TextView)view.findViewById(R.id.tv_course_time);
            TextView tv_PresentAbsent=(TextView)view.findViewById(R.id.tv_PresentAbsent);

            schedule_obj=new Schedule_Setget();


            schedule_obj= arr_my_schedule_SCHEDULE.get(position);

            tv_course_period.setText(schedule_obj.getCOURSE_PERIOD());
            tv_course_time.setText(schedule_obj.getPERIOD_TIME_TEXT());

            //Set Status
            if(schedule_obj.getSTATE_CODE().equals("null"))
            {
                // org.json's getString turns a JSON null into the text "null", so a period with no
                // recorded state shows "-".
                tv_PresentAbsent.setText("-");
            }else {

                tv_PresentAbsent.setText(schedule_obj.getSTATE_CODE());
            }

            return view;
        }
    }
}
