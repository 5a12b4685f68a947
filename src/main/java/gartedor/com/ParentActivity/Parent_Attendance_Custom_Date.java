/*
 * Shows a parent one student's attendance over a date range, fetched from the school web service
 * and drawn as one row per school date with a coloured cell per period. onCreate wires the views,
 * sets both range ends to today and makes the first request. Each date-picker choice updates
 * startdate or enddate, checks the pair with Util.CheckDates and, if it passes, fetches again.
 * get_student_attendance_info clears and rebuilds the whole table from each response, refilling
 * parallel comment lists that the per-row comment popups read by row index. The spinner and back
 * navigation switch to the daily, weekly or dashboard screens.
 */
package gartedor.com.ParentActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Custom_date_range_adapter;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the chosen range, the table's row data and the progress dialog as activity state shared by
 * the callbacks below.
 */
public class Parent_Attendance_Custom_Date extends AppCompatActivity {
	private ImageView ivcalender_customstartdate, ivcalender_customenddate;
	private TextView tv_date_duration_customstartdate,
			tv_date_duration_customenddate, tvalert;
	private LinearLayout ln_column, lnmainlayout, lncustomdaterangeback,ln_refresh;
	private Spinner sp_viewType;
	/**
	 * Parallel per-row lists, together with arrdailydata, filled in response order so that index i
	 * matches the i-th student_data row and the tag on its comment icon.
	 */
	private final ArrayList<String> arrteachercomment = new ArrayList<>();
	private final ArrayList<String> arrofficecomment = new ArrayList<>();
	/**
	 * Spinner labels; the listener compares the selected label text literally, so renaming an
	 * entry changes the navigation.
	 */
	private final String[] arr = { "Daily", "This Week", "Custom Date Range" };
	/**
	 * Rebuilt on every calendar-icon tap, so it only ever holds the picker for whichever end of
	 * the range was tapped last.
	 */
	private DatePickerDialog fromDatePickerDialog;
	private ProgressDialog dialog;
	/**
	 * Reassigned for each inflated row; after a response it refers to the last row built.
	 */
	private Holder holder;
	/**
	 * Display format for the two date labels, while dateFormatter2 gives the yyyy-MM-dd form sent
	 * to the server.
	 */
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat dateFormatter2;
	/**
	 * Query values for the range, always in yyyy-MM-dd form.
	 */
	private String startdate, enddate;
	private final ArrayList<String> arrdailydata = new ArrayList<>();

	@Override
	protected void onPause() {
		// The service is started each time this screen leaves the foreground and stopped again in
		// onResume.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs the handler for every thread in the process, replacing whatever handler was set
		// before.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		setContentView(R.layout.parent_attendance_custom_date);

		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);
		ln_column = (LinearLayout) findViewById(R.id.ln_column);
		ivcalender_customstartdate = (ImageView) findViewById(R.id.ivcalender_customstartdate);
		tv_date_duration_customstartdate = (TextView) findViewById(R.id.tv_date_duration_customstartdate);
		ivcalender_customenddate = (ImageView) findViewById(R.id.ivcalender_customenddate);
		tv_date_duration_customenddate = (TextView) findViewById(R.id.tv_date_duration_customenddate);
		sp_viewType = (Spinner) findViewById(R.id.sp_viewType);
		tvalert = (TextView) findViewById(R.id.tvalert);
		lnmainlayout = (LinearLayout) findViewById(R.id.lnmainlayout);
		lncustomdaterangeback = (LinearLayout) findViewById(R.id.lncustomdaterangeback);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

		dateFormatter = new SimpleDateFormat("MMM dd, yyyy",
				Locale.US);
		dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

		Bundle extras = getIntent().getExtras();
		// Index of the spinner entry to preselect; a missing key gives 0.
		int position = extras.getInt("POSITION");

		Date newDate = new Date();
		// The leading space is kept in both labels and in the picker callbacks.
		String sdatetext = " " + dateFormatter.format(newDate);
		tv_date_duration_customstartdate.setText(sdatetext);
		tv_date_duration_customenddate.setText(sdatetext);

		// Both ends start at today, so the first request covers a single day.
		startdate =""+dateFormatter2.format(newDate);
		enddate = ""+dateFormatter2.format(newDate);

		Custom_date_range_adapter adapter = new Custom_date_range_adapter(this,
				R.layout.spinner_item_custom_date_range, arr);

		sp_viewType.setAdapter(adapter);
		sp_viewType.setSelection(position);
		sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {
				// Only Daily and This Week navigate, passing the spinner index on as POSITION;
				// Custom Date Range does nothing because this screen already shows it.
				String viewtype = sp_viewType.getSelectedItem().toString();
				if (viewtype.equals("Daily")) {
					Intent intent=new Intent(Parent_Attendance_Custom_Date.this,Parent_Attendance_Daily.class);
					intent.putExtra("POSITION", position);
					startActivity(intent);

				}
				if (viewtype.equals("This Week")) {
					Intent weekIntent=new Intent(Parent_Attendance_Custom_Date.this,Parent_Attendance_weekly.class);
					weekIntent.putExtra("POSITION", position);
					startActivity(weekIntent);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		lncustomdaterangeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Parent_Attendance_Custom_Date.this,
						Parrent_Dashboard.class));
			}
		});

		// The picker must be built before show() is called, because fromDatePickerDialog is null
		// until the first tap.
		ivcalender_customstartdate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				setDateTimeFieldstartdate();
				fromDatePickerDialog.show();
			}
		});
		ivcalender_customenddate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				setDateTimeFieldEnddate();
				fromDatePickerDialog.show();
			}
		});

		// Initial fetch with the today-to-today range set above.
		String url = AppData.host + "/webservice/parent/parent_attendance_custom.php?parent_id="
				+ AppData.PARENT_ID + "&student_id=" + AppData.selected_student
				+ "&syear=" + AppData.parrentcurrentschoolyear + "&start_date="
				+ startdate + "&end_date=" + enddate;
		get_student_attendance_info(url);

	}

	
	/**
	 * Fetches the attendance JSON for the given URL and rebuilds the table on the main thread when
	 * Volley delivers the response; with no connection it shows the no_connection message in
	 * ln_refresh and sends no request.
	 */
	private void get_student_attendance_info(String url) {

		if (!Util.isConnected(this)) {
			MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh, getResources().getString(R.string.no_connection));

		} else {
			// The progress dialog is not cancelable, so the screen stays blocked until one of the
			// callbacks hides it.
			showpDialog();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {

								// Drops the previous header and rows so that repeated fetches do
								// not pile up.
								ln_column.removeAllViews();
								// Row indexes restart at 0 for each response
								arrteachercomment.clear();
								arrofficecomment.clear();
								arrdailydata.clear();
								LayoutInflater lif = getLayoutInflater();
								ArrayList<String> periodlist = null;
								// getString throws if a key is absent, which sends control to the
								// catch below and leaves the table partly built.
								String period_data_success = response
										.getString("period_data_success");
								String student_data_success = response
										.getString("student_data_success");

								// Header row: the DATE and PRESENT titles plus one column title
								// per period, with both comment icons hidden.
								if (period_data_success.equals("1")) {
									View vrow = lif.inflate(
											R.layout.student_attendance_custom_date_row, null);
									holder = new Holder(vrow);
									holder.ln_row.setBackgroundColor(
											Color.parseColor("#9ACA5A"));
									String sDate = "DATE";
									String sPresent = "PRESENT";
									holder.tv_date.setText(sDate);
									holder.tv_present.setText(sPresent);
									holder.img_bluecomment
											.setVisibility(View.GONE);
									holder.img_gray_comment
											.setVisibility(View.GONE);

									periodlist = new ArrayList<>();
									JSONArray jarr_period = response.getJSONArray("period_data");
									for (int i = 0; i < jarr_period.length(); i++) {
										View v = lif.inflate(
												R.layout.student_attendance_cdate_period_row, null);

										JSONObject jobj_period = jarr_period.getJSONObject(i);
										// Period ids are collected only so their count can be
										// checked against each row's PERIOD_INFO.
										periodlist.add(jobj_period.getString("PERIOD_ID"));

										TextView tv_period = (TextView)v.findViewById(R.id.tv_title_period);
										tv_period.setText(jobj_period.getString("SHORT_NAME").trim());
										holder.ln_period.addView(v);

									}
									ln_column.addView(vrow);
								}

								// Any success value other than "1" shows the No Data Found alert
								// instead of rows.
								if (student_data_success.equals("1")) {
									lnmainlayout.setVisibility(View.VISIBLE);
									tvalert.setVisibility(View.GONE);
									JSONArray jarr_student_data = response.getJSONArray("student_data");

									for (int i = 0; i < jarr_student_data.length(); i++) {
										View vrow = lif.inflate(R.layout.student_attendance_custom_date_row, null);
										holder = new Holder(vrow);
										JSONObject jobj_student_data = jarr_student_data.getJSONObject(i);

										holder.tv_date.setText(jobj_student_data.getString("SCHOOL_DATE"));
										holder.tv_present.setText(jobj_student_data.getString("DAILY"));

										String ofc_cmnt = jobj_student_data.getString("OFFICE_COMMENT").trim();
										// The text "null" is treated as no comment.
										if(ofc_cmnt.equals("null")){
											ofc_cmnt = "";
										}
										String tch_cmnt = jobj_student_data.getString("TEACHER_COMMENT").trim();
										if(tch_cmnt.equals("null")){
											tch_cmnt = "";
										}
										String dailydata = jobj_student_data.getString("DAILY").trim();
										arrteachercomment.add(tch_cmnt);
										arrofficecomment.add(ofc_cmnt);
										arrdailydata.add(dailydata);

										// The row index stored here is how the shared click
										// listener finds this row's comments.
										holder.img_bluecomment.setTag((Integer) i);

										// A gray icon means neither comment has text; the gray
										// icon gets no click listener, so only rows with a comment
										// open a popup.
										if (ofc_cmnt.equals("") && tch_cmnt.equals("")) {
											holder.img_gray_comment.setVisibility(View.VISIBLE);
											holder.img_bluecomment.setVisibility(View.GONE);

										} else {
											holder.img_gray_comment.setVisibility(View.GONE);
											holder.img_bluecomment.setVisibility(View.VISIBLE);

										}
										holder.img_bluecomment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												// Each tap builds a new dialog from the popup
												// layout; a touch outside it or a tap on rl_cross
												// closes it.
												final Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Dialog);
												dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(R.layout.student_final_grade_show_comment_popup);
												dialog.setCanceledOnTouchOutside(true);
												dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
												dialog.show();

												TextView tv_show_comment = (TextView) dialog.findViewById(R.id.tv_show_comment);
												RelativeLayout rl_cross = (RelativeLayout) dialog.findViewById(R.id.rl_cross);

												int index = (int) view.getTag();
												// Office comment first, then the teacher comment,
												// joined by one space.
												String sShowComment = arrofficecomment.get(index)+" "+ arrteachercomment.get(index);
												tv_show_comment.setText(sShowComment);
												rl_cross.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														dialog.dismiss();
													}
												});
											}
										});
										JSONArray jarr_period_info = jobj_student_data.getJSONArray("PERIOD_INFO");
										// Cells are drawn only when the row has exactly as many
										// entries as there are header periods; if the header was
										// not built, periodlist is null and counts as 0. For
										// example, with 3 header periods a row with 3 PERIOD_INFO
										// entries gets 3 cells, while a row with 2 shows the toast
										// and is added with no cells.
										if((periodlist != null ? periodlist.size() : 0) == jarr_period_info.length()){
											for (int j = 0; j < jarr_period_info.length(); j++) {

												View v = lif.inflate(R.layout.student_attendance_cdate_period_row,null);
												JSONObject jobj_period_info = jarr_period_info.getJSONObject(j);
												// State code is the cell text; a Full-Day, None or
												// Half-Day row leaves a cell with an empty code
												// uncoloured.
												String state_code = jobj_period_info.getString("STATE_CODE").trim();
												TextView tv_period = (TextView) v.findViewById(R.id.tv_title_period);
												tv_period.setTextColor(Color.WHITE);
												// Only the current row's daily value sets the
												// colour. An
												// empty daily value paints gray even with an empty
												// state code.
												if (dailydata.equals("Full-Day")) {
													if(!state_code.equals(""))
													tv_period.setBackgroundColor(Color.parseColor("#347F3F"));
												}
												if (dailydata.equals("None")) {
													if(!state_code.equals(""))
													tv_period.setBackgroundColor(Color.parseColor("#E83238"));
												}
												if (dailydata.equals("Half-Day")) {
													if(!state_code.equals(""))
													tv_period.setBackgroundColor(Color.parseColor("#FDC502"));
												}
												if (dailydata.equals("")) {
													tv_period.setBackgroundColor(Color.parseColor("#C4C4C4"));
												}
												tv_period.setText(state_code);

												holder.ln_period.addView(v);
											}
										}else {
											Toast.makeText(getBaseContext(),"Period Data does not match", Toast.LENGTH_SHORT).show();
										}
										// The row is added whether or not its period cells
										// matched.
										ln_column.addView(vrow);
									}

								} else {
									tvalert.setVisibility(View.VISIBLE);
									String sAlert =  "No Data Found";
									tvalert.setText(sAlert);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getBaseContext(), "Error: "+ e.getMessage(), Toast.LENGTH_LONG).show();
								CrashReport.sendCrashReport(Parent_Attendance_Custom_Date.this, Parent_Attendance_Custom_Date.class.getSimpleName(), e);
							}
							// Runs after both the success and the exception path, so the progress
							// dialog is always dismissed once a response arrives.
							hidepDialog();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or HTTP failure the table keeps its previous content
							// and only the error message is shown.
							MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh, getResources().getString(R.string.network_error));
							hidepDialog();
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					if (AppData.authtoken != null) {
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};

			// Queued on the app-wide Volley queue; the response and error callbacks both run on
			// the main thread.
			AppController.getInstance().addToRequestQueue(jsonObjReq);

		}
	}

	/**
	 * Guards keep show and dismiss from being repeated when the dialog is already in the wanted
	 * state.
	 */
	private void showpDialog() {
		if (!dialog.isShowing())
			dialog.show();
	}

	private void hidepDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onBackPressed() {

		startActivity(new Intent(Parent_Attendance_Custom_Date.this,
				Parrent_Dashboard.class));
	}

	/**
	 * Looks up the views of one inflated student_attendance_custom_date_row, which is used for
	 * both the header row and the data rows.
	 */
	public class Holder {
		public final TextView tv_date;
		public final TextView tv_present;
		public final LinearLayout ln_row;
		public final LinearLayout ln_period;
		public final ImageView img_bluecomment;
		public final ImageView img_gray_comment;

		public Holder(View v) {
			tv_date = (TextView) v.findViewById(R.id.tv_date);
			tv_present = (TextView) v.findViewById(R.id.tv_present);
			ln_row = (LinearLayout) v.findViewById(R.id.ln_row);
			ln_period = (LinearLayout) v.findViewById(R.id.ln_period);
			img_bluecomment = (ImageView) v.findViewById(R.id.img_bluecomment);
			img_gray_comment = (ImageView) v.findViewById(R.id.img_gray_comment);
		}
	}
	/**
	 * Builds the start-date picker, opened on today rather than on the currently chosen start
	 * date.
	 */
	private void setDateTimeFieldstartdate() {
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar months, so monthOfYear can be
				// passed straight to set().
				newDate.set(year, monthOfYear, dayOfMonth);
				String sCustomeStartDate = " " + dateFormatter.format(newDate.getTime());
				tv_date_duration_customstartdate.setText(sCustomeStartDate);

				// startdate is updated even when the check below fails, so the failing value stays
				// in place for the next check and the next fetch.
				startdate = "" + dateFormatter2.format(newDate.getTime());

				// A false result shows the toast and skips the fetch, leaving the old table on
				// screen.
				boolean startdatedate = Util.CheckDates(startdate, enddate);
				if (!startdatedate) {

					Toast toast = Toast.makeText(Parent_Attendance_Custom_Date.this,"start date must be greater than end date.", Toast.LENGTH_LONG);
					toast.show();

				} else {

					String url = AppData.host + "/webservice/parent/parent_attendance_custom.php?parent_id="
							+ AppData.PARENT_ID + "&student_id=" + AppData.selected_student
							+ "&syear=" + AppData.parrentcurrentschoolyear + "&start_date="
							+ startdate + "&end_date=" + enddate;
					get_student_attendance_info(url);
				}

			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Mirrors the start-date picker but writes enddate and its label, then runs the same check and
	 * fetch with the new range.
	 */
	private void setDateTimeFieldEnddate() {
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				String sCustomEndDate =" " + dateFormatter.format(newDate.getTime());
				tv_date_duration_customenddate.setText(sCustomEndDate);

				// As with startdate, enddate changes even when the range check then fails.
				enddate = "" + dateFormatter2.format(newDate.getTime());

				boolean startdatedate = Util.CheckDates(startdate, enddate);
				if (!startdatedate) {

					Toast toast = Toast.makeText(Parent_Attendance_Custom_Date.this,"start date must be greater than end date.", Toast.LENGTH_LONG);
					toast.show();

				} else {
					String url = AppData.host + "/webservice/parent/parent_attendance_custom.php?parent_id="
							+ AppData.PARENT_ID + "&student_id=" + AppData.selected_student
							+ "&syear=" + AppData.parrentcurrentschoolyear + "&start_date="
							+ startdate + "&end_date=" + enddate;
					get_student_attendance_info(url);
				}

			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

}
