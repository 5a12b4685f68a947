/*
 * A week strip for a parent screen: a seven-day grid from Monday to Sunday that moves a week at a
 * time on horizontal swipes, or jumps to a week picked in a date dialog, and loads that week's
 * attendance codes from a web service. Each week change refills mWeek from mCalendar. Then
 * setSelectedMonthText writes the range label and the start and end dates into AppData, and only
 * after that does downloadFromServer build its URL from those AppData values. Every addWeek or
 * subWeek call also clicks the first cell, which reports the Monday to the listener set through
 * setOnDispatchDateSelectListener. Results land in the static arrPresetAbsent, and the grid gets a
 * new adapter.
 */
package gartedor.com.Other;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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

import gartedor.com.Parent_Adapter.Parent_weekView_CalendarAdapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_weekView_custom_CalendarView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {
	private Context mContext;
	/**
	 * After every refill of mWeek this points at the day after the shown Sunday, which is the next
	 * Monday; addWeek and subWeek both rely on that position.
	 */
	private GregorianCalendar mCalendar;
	private SimpleDateFormat mFormatMonth;
	private SimpleDateFormat mFormatDay;
	private SimpleDateFormat mFormatYear;
	private SimpleDateFormat mFormatDate;
	private TextView mMonthText;
	private GridView mGrid;
	/**
	 * The seven days shown, Monday at index 0 through Sunday at index 6; the adapter is built on
	 * this same array.
	 */
	private Date[] mWeek;
	private Parent_weekView_CalendarAdapter mAdapter;
	private float downX;
	private float upX;
	/**
	 * Horizontal travel in pixels, as reported by MotionEvent.getX, that a gesture must exceed to
	 * count as a swipe.
	 */
	private static final int MIN_DISTANCE = 100;
	/**
	 * Shared by every instance: swipe rises on a left swipe and falls on a right one, while
	 * swipe_flag counts swipes in either direction.
	 */
	public static int swipe = 0;
	public static int swipe_flag = 0;
	/**
	 * Attendance codes for the shown week, one per entry of the last successful response, reset to
	 * empty strings before each request.
	 */
	public static String[] arrPresetAbsent = new String[7];
	/**
	 * Monday of the shown week; the date picker measures its jump from here.
	 */
	private Date myDate;
	private SimpleDateFormat mFOrmatDay1;
	private int weekOffset;
	/**
	 * weeks and x1 are the step count and loop index of a picker jump; addWeek and subWeek read
	 * them to decide whether to reload.
	 */
	private int weeks;
	private int x1;

	public Parent_weekView_custom_CalendarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// English month names keep the three-letter prefix used in setSelectedMonthText
		// independent of the device locale.
		mFormatMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);

		mFormatDay = new SimpleDateFormat("d");
		mFOrmatDay1 =new SimpleDateFormat("dd");
		mFormatYear = new SimpleDateFormat("yyyy");
		mFormatDate = new SimpleDateFormat("yyyy-MM-dd");
		View mConvertView = LayoutInflater.from(context).inflate(R.layout.schedule_weekview_calendar, this);
		mGrid = (GridView) mConvertView.findViewById(R.id.calendar_days);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnTouchListener(this);
		mConvertView.findViewById(R.id.lncalender).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When offline, the picker is not offered at all.
						if (!Util.isConnected(context)) {
							Toast.makeText(context, "Internet connection unavailable.",
									Toast.LENGTH_LONG).show();
						} else {
							Calendar newCalendar = Calendar.getInstance();
							// The dialog opens on today's date, not on the shown week.
							DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
									mContext,
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view,
															  int year, int monthOfYear,
															  int dayOfMonth) {
											Calendar newDate = Calendar
													.getInstance();
											Calendar newDate2 = Calendar
													.getInstance();
											newDate2.setTime(myDate);
											newDate.setTime(myDate);
											newDate.set(year, monthOfYear,
													dayOfMonth);
											long timeinMillis = newDate
													.getTimeInMillis();
											long timeinMillis2 = newDate2
													.getTimeInMillis();
											// Whole days between the picked date and the displayed
											// Monday, both taken at the same time of day.
											long diffDays = Math.round((timeinMillis - timeinMillis2)
													/ (86400 * 1000.0));
											// Example: 20 days ahead gives 2, plus 1 makes 3, so
											// two addWeek calls; 10 days back rounds up to 2, plus 1
											// makes 3, so two subWeek calls. Under 7 days ahead,
											// nothing moves.
											weeks = (int) (Math.abs(diffDays) / 7);
											if (diffDays < 0)
												weeks = (int) ((Math.abs(diffDays) + 6) / 7);
											if (weeks != 0) {
												weeks = weeks + 1;
											}
											// Step week by week towards the picked date
											for (x1 = 1; x1 < weeks; x1++) {
												if (diffDays > 0) {
													addWeek();
												} else {
													subWeek();
												}
											}
										}
									}, newCalendar.get(Calendar.YEAR),
									newCalendar.get(Calendar.MONTH),
									newCalendar.get(Calendar.DAY_OF_MONTH));

							fromDatePickerDialog.show();
						}
					}
				});
		mMonthText = (TextView) mConvertView.findViewById(R.id.tvdatetakeattendance);
		mCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
		mCalendar.setTime(new Date());
		// Day names are compared in English, so exactly one of the seven cases below matches, and
		// weekOffset becomes the number of days back to Monday.
		CharSequence today = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
		String oddw = (String) today;
		if (oddw.equals("Mon")) {
			weekOffset = 0;
		}
		if (oddw.equals("Tue")) {
			weekOffset = -1;
		}
		if (oddw.equals("Wed")) {
			weekOffset = -2;
		}
		if (oddw.equals("Thu")) {
			weekOffset = -3;
		}
		if (oddw.equals("Fri")) {
			weekOffset = -4;
		}
		if (oddw.equals("Sat")) {
			weekOffset = -5;
		}
		if (oddw.equals("Sun")) {
			weekOffset = -6;
		}
		// Move back to the Monday of the current week
		mCalendar.add(Calendar.DATE, weekOffset);

		// Fill Monday to Sunday; the loop leaves mCalendar on the following Monday.
		mWeek = new Date[7];
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				myDate = mCalendar.getTime();
			}
			mWeek[i] = mCalendar.getTime();
			mCalendar.add(GregorianCalendar.DATE, 1);
		}
		setSelectedMonthText();
			// The first load also creates the adapter: at once when offline, otherwise when the
			// response arrives.
			downloadFromServer();


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only one cell carries the underline at a time.
		clearBackground();
		view.findViewById(R.id.tv_underline).setVisibility(View.VISIBLE);
		// The listener must be registered before any tap or week change, since addWeek and subWeek
		// also end in a click here.
		mListenerDateSelect.onDispatchDateSelect(mWeek[position]);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Moves one week forward: mCalendar already sits on the next Monday, so refilling from it
	 * shows the following week.
	 */
	private void addWeek() {
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				myDate = mCalendar.getTime();
			}
			mWeek[i] = mCalendar.getTime();
			mCalendar.add(GregorianCalendar.DATE, 1);
		}

		// Month and year come from the shown Sunday.
		AppData.mCal_month = new SimpleDateFormat("M", Locale.US).format(mWeek[6]);
		AppData.mCal_year = new SimpleDateFormat("yyyy", Locale.US).format(mWeek[6]);

		// Must run before downloadFromServer, which reads the start and end dates this stores in
		// AppData.
		setSelectedMonthText();
		Animation a = AnimationUtils.loadAnimation(mContext, R.anim.fade);
		LayoutAnimationController lac = new LayoutAnimationController(a);
		mGrid.setLayoutAnimation(lac);


		// Covers a week change made before the first download has created the adapter.
		if (mAdapter == null) {
			mAdapter = new Parent_weekView_CalendarAdapter(mContext, mWeek);
			mGrid.setAdapter(mAdapter);
		}
		// During a picker jump only the last three steps reload. For example, with weeks at 6, x1
		// runs from 1 to 5 and reloads at 3, 4 and 5. After the loop, x1 stays at least as large
		// as weeks, so swipes always reload.
		if(x1>=(weeks-3)){
			mAdapter.notifyDataSetChanged();
			downloadFromServer();
		}

		clearBackground();
		// Selecting position 0 underlines the Monday and dispatches it to the date listener
		// through onItemClick.
		mGrid.performItemClick(
				mGrid.getAdapter().getView(0, null, null),0, mGrid.getItemIdAtPosition(0));
	}

	private void clearBackground() {
		// Skips items that have no laid-out child view yet.
		for (int i = 0; i < mGrid.getCount(); i++)
			if (mGrid.getChildAt(i) != null)
				mGrid.getChildAt(i).findViewById(R.id.tv_underline)
						.setVisibility(View.INVISIBLE);
	}

	private void subWeek() {
		// Goes back 14 days because mCalendar sits one week past the shown Monday; the refill then
		// leaves it one week ahead again.
		mCalendar.add(GregorianCalendar.DATE, -14);
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				myDate = mCalendar.getTime();
			}
			mWeek[i] = mCalendar.getTime();
			mCalendar.add(GregorianCalendar.DATE, 1);
		}

		AppData.mCal_month = new SimpleDateFormat("M", Locale.US).format(mWeek[6]);
		AppData.mCal_year = new SimpleDateFormat("yyyy", Locale.US).format(mWeek[6]);

		setSelectedMonthText();
		Animation a = AnimationUtils.loadAnimation(mContext, R.anim.fade);
		LayoutAnimationController lac = new LayoutAnimationController(a);
		mGrid.setLayoutAnimation(lac);


		if (mAdapter == null) {
			mAdapter = new Parent_weekView_CalendarAdapter(mContext, mWeek);
			mGrid.setAdapter(mAdapter);
		}
		// Same reload rule as in addWeek.
		if(x1>=(weeks-3)){
			mAdapter.notifyDataSetChanged();
			downloadFromServer();
		}
		clearBackground();
		mGrid.performItemClick(mGrid.getAdapter().getView(0, null, null),0,mGrid.getItemIdAtPosition(0));
	}

	/**
	 * Writes the label as MMM d, yyyy - MMM d, yyyy with upper-case month prefixes, then rebuilds
	 * both ends with two-digit days so that fixed positions can be cut out for AppData.startdate
	 * and AppData.enddate.
	 */
	private void setSelectedMonthText() {
		String monthsplit;
		monthsplit = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase()
				+ " " + mFormatDay.format(mWeek[0]) + ", "
				+ mFormatYear.format(mWeek[0]);
		monthsplit += " - "
				+ mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " "
				+ mFormatDay.format(mWeek[6]) + ", "
				+ mFormatYear.format(mWeek[6]);
		this.mMonthText.setText(monthsplit);
		String previousdate;
		previousdate = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase()
				+ " " + mFormatDay.format(mWeek[0]) + ", "
				+ mFormatYear.format(mWeek[0]);
		previousdate = mFormatMonth.format(mWeek[0]).substring(0, 3).toUpperCase()
				+ " " + mFOrmatDay1.format(mWeek[0]) + ", "
				+ mFormatYear.format(mWeek[0]);
		// With a two-digit day the text is three letters, a space, two digits, a comma, a space
		// and the year. So lastIndexOf(" ") yields the year with a leading space, substring(0, 3)
		// the month prefix and substring(4, 6) the day; day 05 gives year-month-05 once the spaces
		// are removed.
		AppData.startdate = previousdate.substring(previousdate.lastIndexOf(" "),
				previousdate.length())
				+ "-"
				+ Util.monthnameToNum(previousdate.substring(0, 3))
				+ "-"
				+ previousdate.substring(4, 6);
		AppData.startdate = AppData.startdate.replace(" ", "");
		String nextdate;
		nextdate = previousdate + " - "
				+ mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " "
				+ mFormatDay.format(mWeek[6]) + ", "
				+ mFormatYear.format(mWeek[6]);
		nextdate = mFormatMonth.format(mWeek[6]).substring(0, 3).toUpperCase() + " "
				+ mFOrmatDay1.format(mWeek[6]) + ", "
				+ mFormatYear.format(mWeek[6]);
		// Same cut, applied to the Sunday.
		AppData.enddate = nextdate.substring(nextdate.lastIndexOf(" "),
				nextdate.length())
				+ "-"
				+ Util.monthnameToNum(nextdate.substring(0, 3))
				+ "-"
				+ nextdate.substring(4, 6);
		AppData.enddate = AppData.enddate.replace(" ", "");
	}

	public void setOnDispatchDateSelectListener(
			OnDispatchDateSelectListener listener) {
		mListenerDateSelect = listener;
	}

	public interface OnDispatchDateSelectListener {
		void onDispatchDateSelect(Date seletedDate);
	}

	/**
	 * Null until setOnDispatchDateSelectListener is called.
	 */
	private OnDispatchDateSelectListener mListenerDateSelect;

	@Override
	public boolean onTouch(View view, MotionEvent moving) {

		boolean onswipe=false;
		switch (moving.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = moving.getX();
			}
			// DOWN has no break and falls through here; at that point upX equals downX, so deltaX
			// is 0 and nothing happens.
			case MotionEvent.ACTION_UP: {
				upX = moving.getX();
				float deltaX = downX - upX;

				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// A negative delta means the finger moved right, which shows the previous
					// week; moving left shows the next.
					if (deltaX < 0) {
						swipe = swipe - 1;
						swipe_flag = swipe_flag + 1;
						subWeek();
						onswipe= true;
						break;
					}
					if (deltaX > 0) {
						swipe = swipe + 1;
						swipe_flag = swipe_flag + 1;
						addWeek();
						onswipe= true;
						break;
					}
				}
			}
		}
		return onswipe;
	}

	private void downloadFromServer(){

		// When offline, the grid is still rebuilt, but without fresh codes for the week.
		if (!Util.isConnected(mContext)) {
			Toast.makeText(mContext, "Internet connection unavailable.", Toast.LENGTH_LONG).show();

			mAdapter = new Parent_weekView_CalendarAdapter(mContext, mWeek);
			mGrid.setAdapter(mAdapter);

		}else {
			// Sent as selected_date, while start_date and end_date come from the values
			// setSelectedMonthText stored in AppData.
			final String startdate = mFormatDate.format(mWeek[0]);

			String u_AttendanceURL = AppData.host
					+ "/webservice/parent/parent_attendance.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "" +
					"&syear=" + AppData.parrentcurrentschoolyear + "&start_date=" + AppData.startdate + "&end_date=" + AppData.enddate +
					"&selected_date=" + startdate + "&mp_id=" + AppData.parrentcurrentmarkingperiod;


			// Clears the codes before the request, so the previous week's values are not left in
			// place while it is pending.
			Arrays.fill(arrPresetAbsent, "");
			// JSON Object request
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					u_AttendanceURL, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// An answer for a week other than the one now shown is dropped.
					if (!startdate.equals(mFormatDate.format(mWeek[0]))) return;
					try {
						if (response.getString("att_success").equals("1")) {
							JSONArray schedule = response
									.getJSONArray("student_attendance_all_data");

							// A fresh array, so days beyond the returned entries are null rather
							// than empty strings.
							arrPresetAbsent = new String[7];
							for (int i = 0; i < schedule.length(); i++) {
								JSONObject jobj = schedule.getJSONObject(i);
								if (jobj.has("STATE_CODE" )) {
									arrPresetAbsent[i] = jobj.getString(
											"STATE_CODE");
								} else {
									// An entry without STATE_CODE is stored as X.
									arrPresetAbsent[i] = "X";
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								mContext,
								"Error: " + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					// Reached on success, on an att_success other than 1 and after a parse error,
					// so the grid always redraws once the answer belongs to the shown week.
					mAdapter = new Parent_weekView_CalendarAdapter(mContext, mWeek);
					mGrid.setAdapter(mAdapter);

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the grid is left as it was.
					VolleyLog.d("", "Error: " + error.getMessage());
					Toast.makeText(mContext, "Network error ",
							Toast.LENGTH_LONG).show();
				}

			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// The Authorization header is sent only when a token is set.
					if (AppData.authtoken != null)
						headers.put("Authorization", AppData.authtoken);
					return headers;
				}

			};
			// Adding JsonObject request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}

	}
}
