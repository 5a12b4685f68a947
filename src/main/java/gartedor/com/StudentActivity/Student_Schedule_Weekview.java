/*
 * Shows one student's timetable for a week as a grid, with a row per period and a cell per
 * weekday. The user can step by week, jump to a picked date, switch marking period, or open the
 * day and month views. Each route ends the same way: getStartEndOFWeek turns a week number and
 * week year into first_day_of_week and last_day_of_week, and a webservice URL is built from those
 * plus the AppData student, school, year and marking-period values. schedule_data then fetches
 * that URL with Volley, and its callback rebuilds the grid and refills the marking-period spinner,
 * with the counter field deciding whether a spinner selection reloads. mCal_next and mCal_prev,
 * kept by getStartEndOFWeek, hold the neighbouring weeks that addweek and subweek read.
 */
package gartedor.com.StudentActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Schedule_Weekview extends AppCompatActivity{

	/**
	 * Tag passed to VolleyLog when a request fails.
	 */
	private static final String TAG = Student_Schedule_Weekview.class.getSimpleName();
	/**
	 * Non-cancelable progress dialog shown while a schedule request is in flight; showpDialog and
	 * hidepDialog check its state first, so a second show or dismiss is skipped.
	 */
	private ProgressDialog dialog;

	LinearLayout ln_scroll;
	LinearLayout ln_refresh;
	HorizontalScrollView hl_scroll;
	/**
	 * Row view being filled in the response loop; reassigned for each schedule_data entry before
	 * it is added to ln_scroll.
	 */
	View v;
	/**
	 * Rebuilt before every schedule_data call from the current week bounds and marking period.
	 */
	String schedule_data_url = "";

	// spinner options array
	String[] arr = {"Week", "Month", "Day"};

	TextView tv_date_duration;
	int mYear, mMonth, mDay;
	/**
	 * Calendars placed one week after and one week before the displayed week's start; cleared in
	 * onCreate and afterwards moved only by getStartEndOFWeek.
	 */
	Calendar mCal_next = Calendar.getInstance();
	Calendar mCal_prev = Calendar.getInstance();
	String time_period, title;
	/**
	 * Counts marking-period spinner selections since the last reset. Zero means the next selection
	 * comes from code setting the adapter or position, so it must not reload; the response handler
	 * resets it to zero after reselecting, which stops one reload from causing another.
	 */
	int counter = 0;

	String current_date = "";
	String current_week = "";
	String current_year = "";
	/**
	 * These yyyy-MM-dd bounds are written only by getStartEndOFWeek, which must run before each
	 * URL is built, or the request would carry the previous week's bounds.
	 */
	String first_day_of_week = "";
	String last_day_of_week = "";
	/**
	 * Day-cell object of the entry being rendered; one field reused for every row and day.
	 */
	JSONObject jobj_cdata;

	DrawerLayout mDrawerLayout;
	Student_Slider_Fragment fragment;
	FragmentManager fm = getSupportFragmentManager();

	ImageView ivslidermenu;
	LinearLayout lnslidemenu;
	String selected_mp="";
	/**
	 * Marking period sent by the date picker and week navigation; starts as the student's current
	 * period and changes only when a spinner selection is handled as a user pick.
	 */
	String selected_mp_id;
	/**
	 * Marking periods from the latest successful response, in server order; the spinner adapter is
	 * built from it.
	 */
	ArrayList<Slider_SetGet> arrmarkingperiod=null;
	Spinner spmarkingperiod,sp_viewType;

	float scale = 0;
	/**
	 * Bottom padding for the grid, 55 dp converted to pixels in onCreate.
	 */
	int dpAsPixels = 0;

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Week-of-year number in the default locale, the same one Calendar.getInstance uses, so
	 * parsing it back in getStartEndOFWeek lands on the same week.
	 */
	SimpleDateFormat week_df = new SimpleDateFormat("w");
	/**
	 * YYYY is the week-based year, not the calendar year, so a late-December day that falls in
	 * week 1 yields the following year and the week and year pair still names the right week.
	 */
	SimpleDateFormat year_df = new SimpleDateFormat("YYYY");

	@Override
	public void onBackPressed() {
		// In landscape the back key only restores the header, footer and padding that a tap on the
		// grid hid; it does not leave the screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.fm_top).setVisibility(View.VISIBLE);
			findViewById(R.id.footerlist).setVisibility(View.VISIBLE);
			hl_scroll.setPadding(0, 0, 0, dpAsPixels);
		}
		else {
			// In portrait it starts the schedule list screen; super is not called, so this
			// activity is not finished here.
			Intent NextScreen = new Intent(Student_Schedule_Weekview.this,
					Student_Schedule.class);
			startActivity(NextScreen);
		}
	}

	@Override
	protected void onPause() {
		// MyService is started on pause and stopped on resume, so from this screen it runs while
		// the screen is in the background.
		Intent myService = new Intent(Student_Schedule_Weekview.this, MyService.class);
		startService(myService);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Intent myService = new Intent(Student_Schedule_Weekview.this, MyService.class);
		stopService(myService);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the process-wide default handler for uncaught exceptions, not just the
		// handler for this thread.
		Thread.setDefaultUncaughtExceptionHandler( new UnCaughtException(
				Student_Schedule_Weekview.this));
		setContentView(R.layout.student_schedule_weekview);

		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);

		scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 2.0, 55 * 2.0 + 0.5 = 110.5, cast to 110.
		dpAsPixels = (int) (55 * scale + 0.5f);

		ln_scroll = (LinearLayout) findViewById(R.id.ln_scroll);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		hl_scroll = (HorizontalScrollView) findViewById(R.id.hl_scroll);
		// The screen starts with header, footer and padding shown; the landscape tap handler
		// removes them and onBackPressed restores them.
		findViewById(R.id.fm_top).setVisibility(View.VISIBLE);
		findViewById(R.id.footerlist).setVisibility(View.VISIBLE);
		hl_scroll.setPadding(0, 0, 0, dpAsPixels);

		spmarkingperiod=(Spinner)findViewById(R.id.spcourseperiodname);
		sp_viewType=(Spinner)findViewById(R.id.sp_viewType);
		lnslidemenu=(LinearLayout)findViewById(R.id.lnslidemenu);
		tv_date_duration=(TextView)findViewById(R.id.tv_date_duration);
		mDrawerLayout = (DrawerLayout)findViewById(R.id.studentdrawer_layout);
		fragment=(Student_Slider_Fragment)fm.findFragmentById(R.id.studentfreagmentitem);
		ivslidermenu=(ImageView)findViewById(R.id.ivslidermenu);

		// Start from fully unset fields so the first getStartEndOFWeek call resolves week and year
		// to the first day of that week, without mixing in today's day of week.
		mCal_next.clear();
		mCal_prev.clear();


		ln_scroll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// in landscape, hide header and footer to give the grid full height
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					findViewById(R.id.fm_top).setVisibility(View.GONE);
					findViewById(R.id.footerlist).setVisibility(View.GONE);
					hl_scroll.setPadding(0, 0, 0, 0);
				}

			}
		});


		// Today's week and week year set the first range shown; getStartEndOFWeek has to run here,
		// before the URL below, because it fills the week bounds.
		Calendar cal = Calendar.getInstance(); // creates calendar
		current_date = df.format(cal.getTime());
		// Shared through AppData as yyyy-MM-dd.
		AppData.currentdate=current_date;
		current_week = week_df.format(cal.getTime());
		current_year = year_df.format(cal.getTime());
		tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week), Integer.parseInt(current_year)));

		// The slider fragment's ok and close buttons both just close the left drawer.
		fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		ivslidermenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		// The back arrow starts the schedule list screen, as back does in portrait.
		findViewById(R.id.lnbackgpaclassrank).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent NextScreen = new Intent(Student_Schedule_Weekview.this,
						Student_Schedule.class);
				startActivity(NextScreen);
			}
		});

		dialog = MyCustomProgressDialog.ctor(Student_Schedule_Weekview.this);
		dialog.setCancelable(false);
		selected_mp_id = AppData.studentcurrentmarkingperiod;
		// The first load sends today's date and the student's current marking period, with
		// view_mode=week and the week bounds just computed.
		schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+AppData.studentcurrentmarkingperiod+"&date="+current_date+"&view_mode=week&week_start="+first_day_of_week+"&week_end="+last_day_of_week;
		// Making volley request to fetch the data
		schedule_data(schedule_data_url);

		// creating a new arrayadapter for the spinner, passing the array to it
		ArrayAdapter<String> arrWeekMonthDay = new ArrayAdapter<String>(this,
				R.layout.spinner_item, arr);
		// Setting the adapter selects Week at position 0, which matches neither branch below, so
		// the initial callback does nothing.
		sp_viewType.setAdapter(arrWeekMonthDay);

		sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Day and Month each start their own activity without finishing this one.
				if(sp_viewType.getSelectedItem().equals("Day")){
					Intent intent = new Intent(Student_Schedule_Weekview.this,Student_Schedule_Dayview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				}
				if(sp_viewType.getSelectedItem().equals("Month")){
					Intent intent = new Intent(Student_Schedule_Weekview.this,Student_Schedule_Monthview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
				// The row's id text view carries the marking-period id. It is stored in
				// AppData.dropdowrmp on every selection, including ones made by code, and the
				// response handler uses it to reselect the row after rebuilding the adapter.
				TextView id = (TextView) view.findViewById(R.id.tvschoollistid);
				AppData.dropdowrmp=id.getText().toString();
				// the first selection comes from setting the adapter, so it does not reload
				if(counter>0){
					// Only a handled selection changes selected_mp_id, so later week moves and
					// date picks keep that period.
					selected_mp_id = id.getText().toString();
					schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+id.getText().toString()+"&date="+current_date+"&view_mode=week&week_start="+first_day_of_week+"&week_end="+last_day_of_week;

					// Making volley request to fetch the data
					schedule_data(schedule_data_url);
				}
				// Trace: the first response sets the adapter with counter 0, so that selection is
				// skipped and counter becomes 1. A user pick then reloads and makes it 2. That
				// response resets counter to 0 while reselecting, so the resulting callback is
				// skipped again and leaves counter at 1.
				counter++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Fetches one week's schedule from the given URL and redraws the grid and marking-period
	 * spinner from the reply. Without a connection it shows a refresh fragment with the
	 * no-connection text and sends nothing. Otherwise the progress dialog stays up until the
	 * success or error callback hides it.
	 */
	void schedule_data(String schedule_url) {

		// checking internet connection
		if (!Util.isConnected(Student_Schedule_Weekview.this)) {
			ln_refresh.setPadding(0, 0, 0, 40);
			MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),
					R.id.ln_refresh, ln_refresh,
					getResources().getString(R.string.no_connection));

		} else {
			showpDialog();
			Log.e("callUrl:", schedule_url);

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, schedule_url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// success, msg and mp_success are all required. If any is missing,
								// getString throws before the grid is touched, and the catch below
								// reports the error and shows its message.
								String suc = response.getString("success");
								String msg = response.getString("msg");
								String mp_success=response.getString("mp_success");
								if (suc.equals("1")) { // Successfully connection
									// Old rows are dropped first, so if a period entry throws
									// partway through the loop, only the rows built so far remain.
									ln_scroll.removeAllViews();

									LayoutInflater inf = getLayoutInflater();

									JSONArray jarr = response
											.getJSONArray("schedule_data");
									for (int i = 0; i < jarr.length(); i++) {
										JSONObject jobj = jarr.getJSONObject(i);

										time_period = jobj.getString("TIME_PERIOD");
										title = jobj.getString("TITLE");

										// Each period gets its own inflated row; the title and
										// time share the first cell on two lines.
										v = inf.inflate(R.layout.student_weekview_row, null);

										TextView tv_periods = (TextView) v.findViewById(R.id.tv_periods);
										tv_periods.setText(title +"\n"+ time_period);

										// one entry per weekday, Monday first; a failing day is reported and skipped
										JSONArray jarr_cdata = jobj.getJSONArray("COURSE_DATA");
										// Entries past index 6 match no branch and are dropped;
										// with fewer than seven entries, the remaining day cells
										// stay as the layout defines them.
										for (int j = 0; j < jarr_cdata.length(); j++) {

											if(j==0){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(0);
													TextView tv_mon = (TextView) v.findViewById(R.id.tv_mon);
													tv_mon.setText(jobj_cdata.getString("TITLE"));
													// Only a non-blank title gets the highlight
													// background, so a blank or whitespace-only title
													// leaves the cell uncoloured.
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_mon).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==1){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(1);
													TextView tv_tue = (TextView) v.findViewById(R.id.tv_tue);
													tv_tue.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_tue).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==2){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(2);
													TextView tv_wed = (TextView) v.findViewById(R.id.tv_wed);
													tv_wed.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_wed).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==3){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(3);
													TextView tv_thu = (TextView) v.findViewById(R.id.tv_thu);
													tv_thu.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_thu).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==4){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(4);
													TextView tv_fri = (TextView) v.findViewById(R.id.tv_fri);
													tv_fri.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_fri).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==5){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(5);
													TextView tv_sat = (TextView) v.findViewById(R.id.tv_sat);
													tv_sat.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_sat).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
											if(j==6){
												try {
													jobj_cdata = jarr_cdata.getJSONObject(6);
													TextView tv_sun = (TextView) v.findViewById(R.id.tv_sun);
													tv_sun.setText(jobj_cdata.getString("TITLE"));
													if(jobj_cdata.getString("TITLE").trim().length()>0)
														v.findViewById(R.id.ln_sun).setBackgroundColor(Color.parseColor("#FFD893"));
												} catch (Exception e) {
													CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
												}
											}
										}
										ln_scroll.addView(v);
									}
								}
								else {
									// When success is not 1, the grid is emptied, the server's msg
									// is shown, and the marking-period spinner is left untouched.
									ln_scroll.removeAllViews();
									Toast.makeText(Student_Schedule_Weekview.this,
											msg, Toast.LENGTH_LONG).show();
								}

								if(suc.equals("1"))
								{
									// A new list is made on each success; if mp_success is not 1
									// it stays empty, while the spinner keeps its previous
									// adapter.
									arrmarkingperiod=new ArrayList<Slider_SetGet>();
									if(mp_success.equals("1")){
										JSONArray jarrmpdata=response.getJSONArray("mp_data");
										for(int s = 0; s < jarrmpdata.length(); s++){
											Slider_SetGet slidesetget=new Slider_SetGet();
											final JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(s);
											slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
											slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
											arrmarkingperiod.add(slidesetget);
										}
										// counter 0 marks the first load, so the student's current
										// marking period is selected.
										if(counter==0){
											spmarkingperiod.setAdapter(new GpaClassMarkingPeriodListAdapter(Student_Schedule_Weekview.this,R.layout.teacher_slider_spinner,arrmarkingperiod));
											for(int i=0;i<arrmarkingperiod.size();i++) {
												Slider_SetGet id = (Slider_SetGet) arrmarkingperiod.get(i);
												if (id.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
													spmarkingperiod.setSelection(i);
												}
											}
										}else{
											// After a user-triggered reload the adapter is
											// rebuilt, and the loop below reselects the period
											// stored in AppData.dropdowrmp.
											spmarkingperiod.setAdapter(new GpaClassMarkingPeriodListAdapter(Student_Schedule_Weekview.this, R.layout.teacher_slider_spinner, arrmarkingperiod));
											for(int i=0;i<arrmarkingperiod.size();i++) {
												Slider_SetGet id = (Slider_SetGet) arrmarkingperiod.get(i);
												if (id.getMarkingperiodlist_id().equals(AppData.dropdowrmp)) {
													spmarkingperiod.setSelection(i);
													// Reset so the selection callback caused by this
													// reselect is not taken for a user pick and does not
													// reload again.
													counter = 0;
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								CrashReport.sendCrashReport(Student_Schedule_Weekview.this,Student_Schedule_Weekview.class.getSimpleName(),e);
								Toast.makeText(getApplicationContext(),
										"Error: " + e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
							// Placed outside the try, so the dialog is hidden whether parsing
							// succeeded or failed.
							hidepDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: ");
							// On any Volley failure the refresh fragment shows the network-error
							// text, and the grid keeps its previous rows.
							ln_refresh.setPadding(0, 0, 0, 40);
							MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),
									R.id.ln_refresh, ln_refresh,
									getResources().getString(R.string.network_error));
							hidepDialog();
						}
					}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// The Authorization header carries the token as is, and only when one is set;
					// otherwise no extra headers are sent.
					if(AppData.authtoken != null){
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};
			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}

	}

	/**
	 * Opens a date picker set to today, not to the displayed week, and reloads the week containing
	 * the chosen date.
	 */
	public void show_date_picker(View view) {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Launch Date Picker Dialog
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so it is shifted by one and both parts are
						// zero-padded: month index 2 with day 5 gives -03-05.
						int m = monthOfYear + 1;
						String mofyear;
						String dofmonth;

						if (m < 10) {
							mofyear = "0" + m;
						} else {
							mofyear = "" + m;
						}
						if (dayOfMonth < 10) {
							dofmonth = "0" + dayOfMonth;
						} else {
							dofmonth = "" + dayOfMonth;
						}
						// The picked date itself, not the week start, is sent as date; the week
						// bounds come from getStartEndOFWeek below.
						current_date = (year + "-" + (mofyear) + "-" + (dofmonth));

						Calendar mCal = Calendar.getInstance();
						// Cleared so the time of day and other fields are zero before the week and
						// week year are formatted.
						mCal.clear();
						mCal.set(year, monthOfYear, dayOfMonth);
						current_week = week_df.format(mCal.getTime());
						current_year = year_df.format(mCal.getTime());
						tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week), Integer.parseInt(current_year)));

						schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+selected_mp_id+"&date="+current_date+"&view_mode=week&week_start="+first_day_of_week+"&week_end="+last_day_of_week;

						// Making volley request to fetch the data
						schedule_data(schedule_data_url);
					}
				}, mYear, mMonth, mDay);
		dpd.show();
	}

	/**
	 * Returns the display range as two dd MMM yyyy dates joined by " - ". It also stores the start
	 * and end as yyyy-MM-dd in first_day_of_week, last_day_of_week and AppData, and moves
	 * mCal_next and mCal_prev to the neighbouring weeks.
	 */
	public String getStartEndOFWeek(int enterWeek, int enterYear) {
		Calendar calendar = Calendar.getInstance(); // creates calendar
		calendar.clear(); // clears out data

		// With the day of week unset after clear, Calendar resolves week plus year to the locale's
		// first day of that week.
		calendar.set(Calendar.WEEK_OF_YEAR, enterWeek);
		calendar.set(Calendar.YEAR, enterYear);

		// These calendars are not cleared here, so they keep the day of week left by the previous
		// call. Each earlier value was a week start shifted by whole weeks, so they resolve to
		// this week's start before the plus or minus 7 days below.
		mCal_next.set(Calendar.WEEK_OF_YEAR, enterWeek);
		mCal_next.set(Calendar.YEAR, enterYear);
		mCal_prev.set(Calendar.WEEK_OF_YEAR, enterWeek);
		mCal_prev.set(Calendar.YEAR, enterYear);

		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		Date startDate = calendar.getTime();
		String startDateInStr = formatter.format(startDate);
		first_day_of_week = mSdf.format(startDate);
		AppData.startdayofweek=first_day_of_week;
		mCal_next.add(Calendar.DAY_OF_MONTH, +7);
		mCal_prev.add(Calendar.DAY_OF_MONTH, -7);

		// The end is the start plus 6 days, a seven-day inclusive range; a week that starts on
		// Monday ends on Sunday.
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		Date enddate = calendar.getTime();
		String endDaString = formatter.format(enddate);
		last_day_of_week= mSdf.format(enddate);
		AppData.enddayofweek=last_day_of_week;

		return ""+startDateInStr+" - "+endDaString;
	}

	/**
	 * Steps forward one week from mCal_next. getStartEndOFWeek then moves both neighbour calendars
	 * again, so repeated taps keep stepping. The new week's start is sent as date, while
	 * current_date keeps its old value.
	 */
	public void addweek(View v) {
		// Week and week year are read back from the calendar, so a step across a year end parses
		// as week 1 of the following week year.
		current_week = week_df.format(mCal_next.getTime());
		current_year = year_df.format(mCal_next.getTime());
		tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week), Integer.parseInt(current_year)));

		schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+selected_mp_id+"&date="+first_day_of_week+"&view_mode=week&week_start="+first_day_of_week+"&week_end="+last_day_of_week;

		// Making volley request to fetch the data
		schedule_data(schedule_data_url);
	}

	/**
	 * Mirror of addweek: steps back one week using mCal_prev.
	 */
	public void subweek(View v) {
		current_week = week_df.format(mCal_prev.getTime());
		current_year = year_df.format(mCal_prev.getTime());
		tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week), Integer.parseInt(current_year)));

		schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+selected_mp_id+"&date="+first_day_of_week+"&view_mode=week&week_start="+first_day_of_week+"&week_end="+last_day_of_week;

		// Making volley request to fetch the data
		schedule_data(schedule_data_url);
	}
}
