/*
 * Loads one student's class schedule for a single date from the view_schedule web service and
 * lists it in a RecyclerView, with the staff, school year and school ids taken from shared
 * AppData. onCreate reads the student id and names from the intent extras, wires up the hiding
 * toolbar, the date picker and the Day/Week/Month spinner, then builds the request URL for today
 * and calls my_schedule_data. Picking a date rebuilds the URL with that date and fetches again,
 * while picking Week or Month opens another activity with the same student extras. The date
 * travels through the shared AppData.system_date, so it must be written before the URL is built.
 * Each successful response is parsed into Schedule_Setget objects, each holding its own day list,
 * and handed to a new adapter.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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

import gartedor.com.Adapter.Teacher_view_Schedule_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_view_schedule extends AppCompatActivity {

	/**
	 * Used only as the tag for the Volley error log.
	 */
	private static final String TAG = Teacher_view_schedule.class.getSimpleName();
	//variables
	private RecyclerView my_recycler_view;
	/**
	 * tvdate shows the chosen date in the "MMM dd, yyyy" form; tvalert shows the server's msg
	 * whenever success is not "1".
	 */
	private TextView tvdate,tvalert;

	/**
	 * Rebuilt from an empty list on each successful response, so results from an earlier date
	 * never mix in.
	 */
	private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
	private ProgressDialog pDialog;

	/**
	 * Created once by setDateTimeField, which onCreate runs before the calendar click can show it.
	 */
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * dateFormatter is for display; dateFormatter2 gives the yyyy-MM-dd text put into the
	 * request's date parameter.
	 */
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat dateFormatter2;

	private Spinner spdayweekmonth;
	/**
	 * Spinner positions are 0 Day, 1 Week, 2 Month; the position is passed on as sp_id, and Day
	 * stays on this screen.
	 */
	private final String[] arr = {"Day", "Week", "Month"};

	private LinearLayout ln_refresh;
	/**
	 * Holds the last request URL; it is rebuilt whenever a new date is picked.
	 */
	private String my_schedule_url;
	private String studentid;
	private String firstname;
	private String lastname;
	private String middlename;
	@Override
	public void onBackPressed() {
		// Starts Schedule_View_Student without calling super, so this activity is not finished by
		// the back key.
		startActivity(new Intent(Teacher_view_schedule.this,Schedule_View_Student.class));
	}

    @Override
    protected void onPause() {
        //start service
        Intent mServiceIntent = new Intent(this, MyService.class);
        // MyService runs only while this screen is in the background; onResume stops it again.
        startService(mServiceIntent);
        super.onPause();
    }
    @Override
    protected void onResume() {
        //stop service
        Intent mServiceIntent = new Intent(this, MyService.class);
        stopService(mServiceIntent);
        super.onResume();
    }

    /**
     * The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
     */
    private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

    private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//exception handler
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		setContentView(R.layout.teacher_view_schedule);
		pDialog = MyCustomProgressDialog.ctor(this);
		// Not cancelable, so only hidepDialog closes it once the request ends either way.
		pDialog.setCancelable(false);
		Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");

		mToolbarContainer = findViewById(R.id.toolbarContainer);

		tvdate =  findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender =  findViewById(R.id.lncalender);
		LinearLayout ln_back =  findViewById(R.id.ln_back);
		ln_refresh =  findViewById(R.id.ln_refresh);
        
		TextView tvschedule_student =  findViewById(R.id.tvschedule_student);

        my_recycler_view =  findViewById(R.id.my_teacher_view_schedule_recyclerView);
		spdayweekmonth =  findViewById(R.id.spsortby);

		tvalert =  findViewById(R.id.tvalert);

		my_recycler_view.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		my_recycler_view.setLayoutManager(mLayoutManager);

		initToolbar();
		initRecyclerView();
		assert tvschedule_student!= null;
		tvschedule_student.setTypeface(custom_font_bold);
		tvschedule_student.setTextSize(Splash_Screen.textsizeheader);

		dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			studentid = extras.getString("student_id");
			firstname = extras.getString("first_name");
			lastname = extras.getString("last_name");
			middlename = extras.getString("middle_name");


		}

		assert middlename != null;
		// A middle name that arrives as the text "null" is blanked, so the title reads "first
		// last" with two spaces instead of "first null last"; the blanked value is also what Week
		// and Month receive.
		if (middlename.equals("null")) {
			middlename = "";
		}

		tvschedule_student.setText("Schedule: "+firstname + " " + middlename + " " + lastname);

		setDateTimeField();

		Date now = new Date();

		tvdate.setText(" " + dateFormatter.format(now));
		String cDate2 = dateFormatter2.format(now);
		// AppData.system_date is shared state that the URL below reads, so it must be set first.
		AppData.system_date = cDate2 + "";

		ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item, arr);
		spdayweekmonth.setAdapter(aa);


		spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Android calls this once with position 0 when the adapter is attached; Day
				// matches neither branch, so nothing is opened.
				String spinnervalue = spdayweekmonth.getSelectedItem().toString();

				// Week and Month open their own activities with the same student extras plus the
				// position i as sp_id.
				if (spinnervalue.equals("Month")) {
					Intent k = new Intent(Teacher_view_schedule.this, Calendar_MonthView.class);
					k.putExtra("student_id", studentid);
					k.putExtra("first_name",firstname);
					k.putExtra("last_name", lastname);
					k.putExtra("middle_name", middlename);
					k.putExtra("sp_id", i);
					startActivity(k);
				}

				if (spinnervalue.equals("Week")) {
					Intent k = new Intent(Teacher_view_schedule.this, Schedule_weekView.class);
					k.putExtra("student_id", studentid);
					k.putExtra("first_name",firstname);
					k.putExtra("last_name", lastname);
					k.putExtra("middle_name", middlename);
					k.putExtra("sp_id", i);
					startActivity(k);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		assert lncalender != null;
		lncalender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker starts on the date it was built with in setDateTimeField.
				fromDatePickerDialog.show();

			}
		});


		assert ln_back != null;
		ln_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Teacher_view_schedule.this, Schedule_View_Student.class);
				startActivity(intent);
			}
		});


		// The query carries staff, school year, school, student and date, so it depends on AppData
		// being filled before this screen opens.
		my_schedule_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + AppData.system_date;
		my_schedule_data(my_schedule_url);

	}

	private LinearLayout mToolbarContainer;
	/**
	 * Set in initToolbar; onHide slides the container up by exactly this many pixels to hide it.
	 */
	private int mToolbarHeight;

	private void initToolbar() {

		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		setTitle("");

		mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
	}

	private void initRecyclerView() {
		// padding for the RecyclerView
		int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
		my_recycler_view.setPadding(my_recycler_view.getPaddingLeft(), paddingTop,
				my_recycler_view.getPaddingRight(), my_recycler_view.getPaddingBottom());

		my_recycler_view.addOnScrollListener(new HidingScrollListener(this) {
			@Override
			public void onMoved(int distance) {
				// Follows the scroll: a distance of 30 moves the container up 30 pixels.
				mToolbarContainer.setTranslationY(-distance);
			}

			@Override
			public void onShow() {
				mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
			}

			@Override
			public void onHide() {
				mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(
						new AccelerateInterpolator(2)).start();
			}
		});
	}


	private void my_schedule_data(String my_schedule_url) {

		// When offline no request is made and no progress dialog is shown; a refresh fragment with
		// the no_connection text fills ln_refresh.
		if (!Util.isConnected(Teacher_view_schedule.this)) {
			ln_refresh.setVisibility(View.VISIBLE);
			MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

		} else {


			showpDialog();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest
					(Request.Method.GET, my_schedule_url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							try {

								// A missing key throws JSONException here, which the catch below
								// turns into a toast and a crash report.
								String suc = response.getString("success");
								String msg = response.getString("msg");

								// Only the string "1" counts as success; any other value hides the
								// list and shows msg instead.
								if (suc.equals("1")) {

									tvalert.setVisibility(View.GONE);

									my_recycler_view.setVisibility(View.VISIBLE);
									arr_my_schedule_SCHEDULE = new ArrayList<>();
									ArrayList<Schedule_Setget_Days> arr_days;
									JSONArray jarr = response.getJSONArray("schedule_data");
									for (int i = 0; i < jarr.length(); i++) {
										Schedule_Setget schedule_obj = new Schedule_Setget();

										JSONObject jobj = jarr.getJSONObject(i);
										// A fresh day list per course, so courses never share day
										// entries.
										arr_days = new ArrayList<>();

										schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
										schedule_obj.setROOM(jobj.getString("ROOM"));
										schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
										schedule_obj.setCOURSE(jobj.getString("TITLE"));
										schedule_obj.setTERM(jobj.getString("TERM"));
										schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
										schedule_obj.setPERIOD_PULLDOWN(jobj.getString("PERIOD_PULLDOWN"));

										// Each DAYS entry gives a day and a status string for that
										// course.
										JSONArray jrr = jobj.getJSONArray("DAYS");
										for (int j = 0; j < jrr.length(); j++) {
											Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
											JSONObject jobj_days = jrr.getJSONObject(j);
											schedule_obj_days.setDay(jobj_days.getString("day"));
											schedule_obj_days.setStatus(jobj_days.getString("status"));
											arr_days.add(schedule_obj_days);

										}
										schedule_obj.setArr_days(arr_days);
										arr_my_schedule_SCHEDULE.add(schedule_obj);
									}

									// The adapter is set only after every row parsed, so a failure
									// mid-loop leaves the previous list on screen.
									Teacher_view_Schedule_Adapter my_sc_adapter = new Teacher_view_Schedule_Adapter(arr_my_schedule_SCHEDULE, Teacher_view_schedule.this);
									my_recycler_view.setAdapter(my_sc_adapter);
								} else {

									tvalert.setVisibility(View.VISIBLE);
									tvalert.setText(msg);
									my_recycler_view.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
								CrashReport.sendCrashReport(Teacher_view_schedule.this, Teacher_view_schedule.class.getSimpleName(), e);
							}
							hidepDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: ");

							// HTTP or network failures show the refresh fragment with the
							// network_error text instead of the list.
							ln_refresh.setVisibility(View.VISIBLE);
							MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

							hidepDialog();
						}
					}) {
				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The Authorization header is sent only when a token exists; otherwise the
					// request carries no extra headers.
					HashMap<String, String> headers = new HashMap<>();
					if (AppData.authtoken != null) {
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};
			// Volley runs the request off the main thread and delivers both callbacks on the main
			// thread, so they may touch views directly.
			AppController.getInstance().addToRequestQueue(jsonObjReq);

		}
	}

	private void setDateTimeField() {
		// The dialog's starting year, month and day come from the current date when it is built.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so picking the third month passes
				// 2 straight through; the time of day is left as now and the formatters ignore it.
				newDate.set(year, monthOfYear, dayOfMonth);

				tvdate.setText(" " + dateFormatter.format(newDate.getTime()));
				String cDate2 = dateFormatter2.format(newDate.getTime());
				// Overwrites the shared date so the rebuilt URL, and any other reader of AppData,
				// sees the picked date.
				AppData.system_date = cDate2 + "";
				my_schedule_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + AppData.system_date;
				my_schedule_data(my_schedule_url);
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar
				.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}
}
