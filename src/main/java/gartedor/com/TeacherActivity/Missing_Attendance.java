/*
 * Shows a teacher the missing-attendance entries fetched from a web service. onCreate sets up the
 * layout and the navigation drawer buttons, builds a GET URL from AppData values and passes it to
 * missing_attendance, which queues a Volley request. On success each element of ma_list becomes a
 * Missing_Attendance_SetGet in arrmissing and is shown in the RecyclerView through the adapter;
 * when offline or on a network error, a refresh fragment is placed in ln_refresh instead. A
 * progress dialog is shown while a request is in flight, and onPause and onResume start and stop
 * MyService.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Missing_Attendance_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Missing_Attendance_SetGet;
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

public class Missing_Attendance extends AppCompatActivity {

	private LinearLayout ln_refresh;
	private DrawerLayout mDrawerLayout;
	private RecyclerView mRecyclerView;
	private Missing_Attendance_Adapter mAdapter;
	private ProgressDialog dialog;
	private TextView tvnoofmissingattendance;
	private String missingattendance_url = "";
	private ArrayList<Missing_Attendance_SetGet> arrmissing;
	private static final String TAG = Missing_Attendance.class
			.getSimpleName();
	/**
	 * Used in onCreate to look up the navigation fragment that owns the logout and close buttons.
	 */
	private FragmentManager fm = getSupportFragmentManager();

	/**
	 * The isShowing check makes a repeated call harmless; dialog must already be created in
	 * onCreate before this runs.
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
		// Opens the dashboard first, then lets super finish this activity.
		Intent i = new Intent(this, Teacher_Dashboard.class);
		startActivity(i);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, which stops the same service, so the service runs while this screen
		// is paused.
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
		// Installed before any view work, so crashes on any thread during setup also reach this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				this));
		setContentView(R.layout.teacher_missing_attendance);
		dialog = MyCustomProgressDialog.ctor(this);
		// The user cannot dismiss the dialog; only hidepDialog in a request callback closes it.
		dialog.setCancelable(false);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/OPENSANS-BOLD.TTF");

		// The layout must contain this fragment, because its lnlogout, btcross and btnok fields
		// are used below without a null check.
		mNavigationFragment fragment = (mNavigationFragment) fm
				.findFragmentById(R.id.freagmentitem);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);
		tvnoofmissingattendance = (TextView) findViewById(R.id.tvnoofmissingattendance);
		TextView tvmissingattendance = (TextView) findViewById(R.id.tvmissingattendance);
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		LinearLayout lntop = (LinearLayout) findViewById(R.id.lntop);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

		assert tvmissingattendance != null;
		tvmissingattendance.setTypeface(custom_font);
		tvmissingattendance.setTextSize(Splash_Screen.textsizeheader);
		// Kept hidden until at least one list item has been parsed from a response.
		tvnoofmissingattendance.setVisibility(View.GONE);
		assert lntop != null;
		lntop.getLayoutParams();
		mRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
				this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		fragment.lnlogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), Splash_Screen.class));
			}
		});

		fragment.btcross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mDrawerLayout.closeDrawer(Gravity.START);
			}
		});

		fragment.btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.START);
			}
		});

		assert lnslider != null;
		lnslider.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		});

		// Query values are joined as they are stored in AppData, so the server receives the
		// current staff, school and school year on each screen creation.
		missingattendance_url = AppData.host
				+ "/webservice/missing_attendance.php?staff_id="
				+ AppData.STAFF_ID + "&school_id="
				+ AppData.new_current_school + "&syear="
				+ AppData.new_school_year + "&is_authenticated=1";
		missing_attendance(missingattendance_url);
	}

	// Teacher_Missing_Attendance Api
	private void missing_attendance(String missingattendance_url) {
		// Offline path: no request is made and no dialog is shown, only the no_connection refresh
		// view.
		if (!Util.isConnected(this)) {
			MyUtil.addRefreshFragment(getApplicationContext(),
					getFragmentManager(), R.id.ln_refresh, ln_refresh,
					getResources().getString(R.string.no_connection));
		} else {
			showpDialog();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					missingattendance_url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
								try {
								// Rebuilt on every response, so a later load replaces the old rows
								// rather than appending to them.
								arrmissing = new ArrayList<Missing_Attendance_SetGet>();
								// When success is anything other than "1", the list stays empty,
								// no adapter is set and no message is shown.
								if (response.getString("success").equals("1")) {
									String missing_attendance_count = response.getString("missing_attendance_count");
									JSONArray jarr = response
											.getJSONArray("ma_list");
									for (int i = 0; i < jarr.length(); i++) {
										Missing_Attendance_SetGet missattendancesetget = new Missing_Attendance_SetGet();
										JSONObject c = jarr.getJSONObject(i);

										missattendancesetget.setSCHOOL(c
												.getString("SCHOOL"));
										missattendancesetget.setSCHOOL_ID(c
												.getString("SCHOOL_ID"));
									
										String date = c
												.getString("SCHOOL_DATE");
										// The raw server date is kept with setDate, while
										// SCHOOL_DATE holds the copy reformatted to the
										// MMM/dd/yyyy pattern.
										missattendancesetget.setDate(date);
										date = Util.changeDateFormat(date,
												"MMM/dd/yyyy");
										missattendancesetget
												.setSCHOOL_DATE(date);
										// The shown count is the server's
										// missing_attendance_count, not the length of ma_list, and
										// it is set again on each pass.
										tvnoofmissingattendance
												.setVisibility(View.VISIBLE);
										tvnoofmissingattendance
												.setText(missing_attendance_count);

										missattendancesetget.setTITLE(c
												.getString("TITLE"));
										missattendancesetget
												.setCOURSE_PERIOD_ID(c
														.getString("COURSE_PERIOD_ID"));
										missattendancesetget.setPERIOD_ID(c
												.getString("PERIOD_ID"));
										missattendancesetget.setCPV_ID(c
												.getString("CPV_ID"));
										missattendancesetget.setSHORT_NAME(c
												.getString("SHORT_NAME"));

										arrmissing.add(missattendancesetget);
										// A new adapter is attached on each pass; after the last
										// pass it holds every parsed item.
										mAdapter = new Missing_Attendance_Adapter(
												arrmissing);
										mRecyclerView.setAdapter(mAdapter);
									}
								}
							} catch (Exception e) {
								// Any missing key or parse failure ends the loop here: the rows
								// parsed so far stay shown, a toast shows the message and a crash
								// report is sent.
								e.printStackTrace();
								Toast.makeText(
										getApplicationContext(),
										"Error: "
												+ e.getMessage(),
										Toast.LENGTH_LONG).show();
								CrashReport.sendCrashReport(Missing_Attendance.this,Missing_Attendance.class.getSimpleName(), e);
							
							}
							// Placed after the try/catch so the dialog closes both on success and
							// after a parsing error.
							hidepDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: ");
							
							// Any Volley failure shows the network_error refresh view in the same
							// container used for the offline case.
							MyUtil.addRefreshFragment(getApplicationContext(),
									getFragmentManager(), R.id.ln_refresh, ln_refresh,
									getResources().getString(R.string.network_error));
							hidepDialog();
						}
					}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// With no token the request goes out with no headers at all.
					if (AppData.authtoken != null) {
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}

			};
			// Volley runs the request off the main thread and delivers both callbacks on the main
			// thread, which is why they can touch views directly.
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}

}
