/*
 * Builds the student drawer panel: profile photo, name, email, today's date, and spinners for
 * school year and marking period, all read from and written back to static fields in AppData.
 * Picking a school year calls the stu_nav service through setterm, which rebuilds the shared year
 * and period lists and the term spinner from the reply. Picking a marking period stores it in
 * AppData and, depending on which activity hosts the fragment, sets the host's own spinner or
 * makes the host reload its data. The logout row calls the device-logout service and on success
 * clears stored credentials and opens Repeat_login.
 */
package gartedor.com.StudentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Adapter.SchoolYearListAdapter;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Slider_Fragment extends Fragment {

	private static final String TAG = Student_Slider_Fragment.class.getSimpleName();

	/**
	 * Package-private so the host activity can attach drawer handlers directly; all are null until
	 * onCreateView runs.
	 */
	Spinner spstudentterm;
	LinearLayout lnstudentlogout;
	Button btnstudentslideok, studentbtcross_sa;
	/**
	 * Count onItemSelected calls per spinner; the value 0 marks the first call, which a Spinner
	 * raises by itself after its adapter is set, so that call is not handled as a user choice.
	 */
	private int spflagterm = 0;
	private int spschoolyear = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View mFragment = inflater.inflate(R.layout.student_slider_fragment, container, false);

		Spinner spstudentschoolyear = (Spinner) mFragment.findViewById(R.id.spstudentschoolyear);
		spstudentterm = (Spinner) mFragment.findViewById(R.id.spstudentterm);

		ImageView ivstudentprofileimg_sa = (ImageView) mFragment.findViewById(R.id.ivstudentprofileimg_sa);
		TextView tvstudentname_sa = (TextView) mFragment.findViewById(R.id.tvstudentname_sa);
		TextView tvstudentemail_sa = (TextView) mFragment.findViewById(R.id.tvstudentemail_sa);
		TextView tvstudentlastlogindate_sa = (TextView) mFragment.findViewById(R.id.tvstudentlastlogindate_sa);

		btnstudentslideok = (Button) mFragment.findViewById(R.id.btnstudentslideok);
		lnstudentlogout = (LinearLayout) mFragment.findViewById(R.id.lnstudentlogout);
		studentbtcross_sa = (Button) mFragment.findViewById(R.id.studentbtcross_sa);

		// US locale keeps weekday and month names in English on any device; the label gets the
		// current device date in the form weekday, comma, abbreviated month, two-digit day, comma,
		// four-digit year.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		SimpleDateFormat sdf_ = new SimpleDateFormat("EEEE", Locale.US);

		Date now = new Date();
		String dayName = sdf_.format(now);

		tvstudentlastlogindate_sa.setText(dayName + ", " + dateFormatter.format(now));

		// A corner radius of 1000 px rounds any image under 2000 px across into a circle or oval;
		// images are cached on disk and in memory and stay transparent while loading.
		DisplayImageOptions display_photo = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(android.R.color.transparent).build();

		// LIFO loads the most recently requested image first; disk files are named by the MD5 of
		// the URI, and 100 * 1024 * 1024 gives a 104,857,600-byte disk cache.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
		config.threadPriority(Thread.NORM_PRIORITY);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(100 * 1024 * 1024); // 100 MB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
		ImageLoader imageLoader = ImageLoader.getInstance();

		// Both caches are emptied each time the view is built, so the photo at AppData.PHOTO is
		// fetched again instead of an older copy being shown.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();

		if (AppData.PHOTO.equals("")) {

			switch (AppData.STUDENTGENDER) {
				case "Female":
					imageLoader.displayImage("drawable://2131165346", ivstudentprofileimg_sa, display_photo);
					break;
				case "Male":
					imageLoader.displayImage("drawable://2131165364", ivstudentprofileimg_sa, display_photo);
					break;
				default:
					imageLoader.displayImage("drawable://2131165284", ivstudentprofileimg_sa, display_photo);
					break;
			}

		} else {
			imageLoader.displayImage(AppData.PHOTO, ivstudentprofileimg_sa, display_photo);
		}

		int i;

		// Each pass overwrites both labels, so with several entries the last one is shown; an
		// empty list leaves the layout's own text. The literal string "null" counts as no email.
		for (i = 0; i < AppData.arrstudentinfo.size(); i++) {
			tvstudentname_sa.setText(AppData.arrstudentinfo.get(i).getLAST_NAME().trim() + ", " +
					AppData.arrstudentinfo.get(i).getFIRST_NAME().trim());

			if (AppData.arrstudentinfo.get(i).getEMAIL().equals("null") || AppData.arrstudentinfo.get(i).getEMAIL().equals("")) {
				tvstudentemail_sa.setText("-");
			} else {
				tvstudentemail_sa.setText(AppData.arrstudentinfo.get(i).getEMAIL());
			}

		}

		spstudentschoolyear.setAdapter(new SchoolYearListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.studentarrschoolyearlist));
		spstudentterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.studentarrmarkingprdlst));

		// The year is matched on the start-date field, which setterm fills from each entry's "ID";
		// the last match wins and no match leaves the spinner on position 0.
		for (i = 0; i < AppData.studentarrschoolyearlist.size(); i++) {
			Slider_SetGet slidesetget = AppData.studentarrschoolyearlist.get(i);
			if (slidesetget.getSchoolyearlist_startdate().equals(AppData.studentcurrentschoolyear)) {
				spstudentschoolyear.setSelection(i);
			}
		}

		// Compared with the counter, this lets only the first callback (count 0) skip the request;
		// every later call runs setterm.
		final int schoolyear = 0;

		spstudentschoolyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The id comes from the row view's tvschoollistid, so the adapter's row layout
				// must contain that view; AppData is updated even on the first call so it matches
				// the row shown.
				TextView tv_year = (TextView) view.findViewById(R.id.tvschoollistid);
				AppData.studentcurrentschoolyear = tv_year.getText().toString();
				if (spschoolyear != schoolyear) {

					// Sends the new year together with the current marking period; the reply's
					// lists and current values are applied in setterm.
					String manageterm = AppData.host + "/webservice/student/stu_nav.php?student_id=" + AppData.STUDENT_ID
							+ "&syear=" + AppData.studentcurrentschoolyear + "&school_id=" + AppData.SCHOOL_ID + "&mp_id=" + AppData.studentcurrentmarkingperiod;

					setterm(manageterm);

				}
				spschoolyear++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		for (i = 0; i < AppData.studentarrmarkingprdlst.size(); i++) {
			if (AppData.studentarrmarkingprdlst.get(i).getMarkingperiodlist_id()
					.equals(AppData.studentcurrentmarkingperiod)) {
				spstudentterm.setSelection(i);
			}
		}

		return mFragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the process-wide default handler again, now bound to this fragment's activity.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

		lnstudentlogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Offline, only a toast is shown and no request is made.
				if (!Util.isConnected(getActivity())){
					Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
				} else {
					Student_Slider_Fragment.this.logout();
				}
			}
		});


		spstudentterm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

				// A null view or a missing tvschoollistid lands in the catch; AppData then keeps
				// the previous period, yet the forwarding below still runs.
				try {
					TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);
					AppData.studentcurrentmarkingperiod = tvterm.getText().toString();
					AppData.dropdowrmp = AppData.studentcurrentmarkingperiod;

				} catch (Exception e) {
					e.printStackTrace();
					CrashReport.sendCrashReport(getActivity(), Student_Slider_Fragment.class.getSimpleName(), e);

				}

				// After the first callback the choice is passed on by the host activity's class
				// name.
				if (spflagterm != 0) {

					// The host's simple class name is cut from the default Object.toString. For
					// example, "gartedor.com.StudentActivity.Student_Dashboard@1a2b3c" gives
					// "Student_Dashboard". A host that overrides toString matches none of these
					// checks.
					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_Dashboard")) {

						((Student_Dashboard) getActivity()).spmarkingperiodname.setSelection(position);

					}

					// This host reloads its report with the new period passed as both mp_id and
					// sel_mp.
					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Schedule_Report")) {

						String schedule_report_url = AppData.host + "/webservice/student/stu_schedule_report.php?school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear +
								"&student_id=" + AppData.STUDENT_ID + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&sel_mp=" + AppData.studentcurrentmarkingperiod;

						((Schedule_Report) getActivity()).schedule_report_data(schedule_report_url);
					}

					// Hosts with their own marking-period spinner get the same position, so their
					// list must be in the same order as studentarrmarkingprdlst.
					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_Gradebook_Submenu")) {

						((Student_Gradebook_Submenu) getActivity()).spmerkingperiod.setSelection(position);
					}

					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_School_Info")) {

						((Student_School_Info) getActivity()).spmerkingperiod.setSelection(position);
					}

					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_Schedule")) {

						((Student_Schedule) getActivity()).spmarkingperiod.setSelection(position);

					}

					// The week view reloads with the date and week bounds already held in AppData.
					if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_Schedule_Weekview")) {

						String schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id=" + AppData.STUDENT_ID +
								"&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&mp_id=" + AppData.studentcurrentmarkingperiod +
								"&date=" + AppData.currentdate + "&view_mode=week" + "&week_start=" + AppData.startdayofweek + "&week_end=" + AppData.enddayofweek;

						((Student_Schedule_Weekview) getActivity()).schedule_data(schedule_data_url);

					}

				}
				// Incremented on every call, the first included.
				spflagterm++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}



	//-------------------------------------------------Web Services Classes Start-----------------------------------------------------


	/*logout webservice*/
	private void logout() {

		// The device's ANDROID_ID is sent as device_id with action=logout for the student profile.
		String deviceid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		String logouturl = AppData.host + "/webservice/update_device_details.php?user_id=" + AppData.STUDENT_ID + "&profile=student&profile_id=" + AppData.STUDENT_PROFILE_ID
				+ "&device_type=android&device_id=" + deviceid + "&action=logout";

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, logouturl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {

							// A reply without "success" makes getString throw, which lands in the
							// catch below and skips the logout.
							String suc = response.getString("success");
							// Only "1" clears the stored password, logout_response and auth_token and opens
							// Repeat_login. Any other value leaves the user signed in with no
							// message.
							if (suc.equals("1")) {

								// Each key is removed in its own edit, applied asynchronously;
								// clearing AppData.authtoken means later requests carry no
								// Authorization header.
								SharedPreferences preferences = getActivity().getSharedPreferences("gartedor", Context.MODE_PRIVATE);
								preferences.edit().remove("logout_response").apply();
								preferences.edit().remove("password").apply();
								preferences.edit().remove("auth_token").apply();
								AppData.authtoken = null;
								Intent loginIntent = new Intent(getActivity(), Repeat_login.class);
								// NEW_TASK with CLEAR_TASK drops every activity in the task, so
								// Back from the login screen cannot return to the signed-in
								// screens.
								loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(loginIntent);

							}

						} catch (Exception e) {
							e.printStackTrace();
							CrashReport.sendCrashReport(getActivity(), Student_Slider_Fragment.class.getSimpleName(), e);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: ");
				// The fragment may be detached by the time the reply arrives; with no activity the
				// toast is skipped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
			}
		}) {

			//set headers
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();

				// The header is sent only while a token is held.
				if (AppData.authtoken != null) {
					headers.put("Authorization", AppData.authtoken);
				}

				return headers;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}



	/*set term*/
	private void setterm(String managestudentlistdropdown) {
		// Offline, AppData and both spinners are left as they are.
		if (!Util.isConnected(getActivity())) {

			Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();

		} else {

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, managestudentlistdropdown, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Stops handling when the fragment has been detached before the reply
							// arrived.
							if (getActivity() == null) {
								return;
							}

							try {

								String suc = response.getString("success");

								// The lists are replaced before the success check, so a reply
								// whose success is not "1" leaves both lists empty.
								AppData.studentarrschoolyearlist = new ArrayList<>();
								AppData.studentarrmarkingprdlst = new ArrayList<>();

								if (suc.equals("1")) {

									// The server's values replace the current year, marking
									// period, period type and school id.
									AppData.studentcurrentschoolyear = response.getString("SYEAR");
									AppData.studentcurrentmarkingperiod = response.getString("UserMP");
									AppData.studentmarkingperiodtype = response.getString("marking_period_type");
									AppData.SCHOOL_ID = response.getString("SCHOOL_ID");

									JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");

									for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
										Slider_SetGet sliidesetget2 = new Slider_SetGet();
										JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);

										// The entry's "ID" is stored as the start date, the field
										// the year-selection loop in onCreateView compares with
										// studentcurrentschoolyear.
										sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
										sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
										AppData.studentarrschoolyearlist.add(sliidesetget2);

									}

									JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");

									for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {

										Slider_SetGet sliidesetget3 = new Slider_SetGet();
										JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);

										sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
										sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
										AppData.studentarrmarkingprdlst.add(sliidesetget3);

									}

									// Only the term spinner gets a new adapter; its selection is
									// moved to the period the server returned. Because spflagterm
									// is past 0 by now, any onItemSelected call this causes is
									// forwarded to the host like a user choice.
									spstudentterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner,
											AppData.studentarrmarkingprdlst));

									for (int i = 0; i < AppData.studentarrmarkingprdlst.size(); i++) {
										Slider_SetGet slidesetget = AppData.studentarrmarkingprdlst.get(i);
										if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {

											spstudentterm.setSelection(i);
										}
									}

								}

							} catch (Exception e) {
								// Missing keys or wrong JSON types are reported and shown to the
								// user with the exception message.
								CrashReport.sendCrashReport(getActivity(), Student_Slider_Fragment.class.getSimpleName(), e);

								e.printStackTrace();
								Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Logs the Volley message, then shows a toast unless the fragment is detached.
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
				}
			}) {

				//set headers
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();

					// Same rule as in logout: the Authorization header is added only while a token
					// is held.
					if (AppData.authtoken != null) {
						headers.put("Authorization", AppData.authtoken);
					}

					return headers;
				}
			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);

		}
	}

//-------------------------------------------------Web Services Classes End-----------------------------------------------------

}
