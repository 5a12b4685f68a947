/*
 * Lets a user ask the server to recover a forgotten password or username, choosing a profile type
 * of Student, Parent or Staff. onCreate picks the mode from the launching intent: a "Key" extra
 * puts the screen in forgot-password mode, where the middle field takes a username. With no extras
 * the screen is in forgot-username mode, and that field is masked as a password. The spinner
 * listener reshapes the form and sets the shared AppData.sp_profile_data. The confirm button
 * checks the fields, builds a query URL from AppData.host and hands it to ForgotPassword1stWindow
 * or ForgotUserName, which queue the request and open Reset_Password or Gartedor_Login when the
 * server reports success.
 */
package gartedor.com.LoginActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.FormPostRequest;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Change_Username_Password_Student extends Activity{

	private static final String TAG = Change_Username_Password_Student.class.getSimpleName();
	private ProgressDialog dialog;
	/**
	 * Spinner entries; the listener and the confirm handler compare against these exact strings,
	 * so renaming one means changing those checks as well.
	 */
	private String arr[] = new String[] {"Student","Parent","Staff"};
	/**
	 * Label of the current spinner selection, written only by the spinner listener and read by the
	 * confirm handler to choose both validation and request URL.
	 */
	private String item;
	/**
	 * etpassword holds a username in forgot-password mode and a password in forgot-username mode;
	 * etdateofbirth holds a date of birth for Student and an email address for Parent or Staff.
	 */
	private EditText etstudentid,etpassword,etdateofbirth;
	private ImageView ivcalbutton;
	private Bundle extras;
	/**
	 * Value of the "Key" extra; stays null when the activity starts without extras, which the
	 * confirm handler treats as forgot-username mode.
	 */
	private String result;
	/**
	 * Updated by DatePickerFragment.onDateSet with the picked date; the visible form text itself
	 * is produced separately by showDate.
	 */
	private Calendar mCalendar;
	private String forgotpassword1stwindow="",forgotusername="";

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		// MyService is started while this screen is paused and stopped again in onResume.
		Intent service = new Intent(this, MyService.class);
		startService(service);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() 
	{
		Intent service = new Intent
				(this, MyService.class);
		stopService(service);
		super.onResume();
	}

	/**
	 * Requires dialog to be assigned first; the confirm handler creates it with
	 * MyCustomProgressDialog.ctor just before either request method is called.
	 */
	private void showpDialog()
	{
		if (!dialog.isShowing())
			dialog.show();
	}
	private void hidepDialog() 
	{
		if (dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Binds views and applies fonts and text sizes taken from Splash_Screen, then wires the
	 * spinner, calendar, cancel and confirm listeners; every request starts later from the confirm
	 * listener.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_username_password_student);

		Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS.TTF");
		Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS-BOLD.TTF");

		TextView tvstudnt_infrmtn_system = (TextView) findViewById(R.id.tvstudnt_infrmtn_system);
		TextView tvevery_stdnt_is_promise = (TextView) findViewById(R.id.tvevery_stdnt_is_promise);
		TextView tviforgotusername = (TextView) findViewById(R.id.tviforgotusername);
		TextView tviama = (TextView) findViewById(R.id.tviama);
		TextView tvcopyright = (TextView) findViewById(R.id.tvcopyright);

		etstudentid = (EditText) findViewById(R.id.etstudentid);
		etpassword = (EditText) findViewById(R.id.etpassword);
		etdateofbirth = (EditText) findViewById(R.id.etdateofbirth);

		LinearLayout lnfooter = (LinearLayout) findViewById(R.id.lnfooter);

		Spinner spstudentprofile = (Spinner)findViewById(R.id.spstudentprofile);
		ivcalbutton = (ImageView) findViewById(R.id.ivcalbutton);

		Button btnconfirm = (Button) findViewById(R.id.btnconfirm);
		Button btncancel = (Button) findViewById(R.id.btncancel);

		mCalendar = Calendar.getInstance();
		
		tvstudnt_infrmtn_system.setTypeface(custom_font_bold);
		tvevery_stdnt_is_promise.setTypeface(custom_font);
		tviforgotusername.setTypeface(custom_font_bold);
		tviama.setTypeface(custom_font_bold);
		tvcopyright.setTypeface(custom_font);
		
		etstudentid.setTypeface(custom_font);
		etpassword.setTypeface(custom_font);
		etdateofbirth.setTypeface(custom_font);
		
		tvstudnt_infrmtn_system.setTextSize(Splash_Screen.textsizeheader);
		tvevery_stdnt_is_promise.setTextSize(Splash_Screen.textsizerounded);
		tviforgotusername.setTextSize(Splash_Screen.textsizeheader);
		tviama.setTextSize(Splash_Screen.textsizebody);
		tvcopyright.setTextSize(Splash_Screen.textsizefooter);
		
		etstudentid.setTextSize(Splash_Screen.textsizebody);
		etpassword.setTextSize(Splash_Screen.textsizebody);
		etdateofbirth.setTextSize(Splash_Screen.textsizebody);
		
		tvcopyright.setText(Util.copyright());

		extras = getIntent().getExtras();

		//get the title passed from the previous screen
		if(extras!=null)
		{
			result = extras.getString("Key");

			tviforgotusername.setText(result);
			etpassword.setHint("Username");
		}

		// set input type password without extra
		if (extras==null && result==null)
		{
			// result is only set when extras exist, so this runs exactly when the activity was
			// opened without extras; the field then masks its text as a password.
			etpassword.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// params is the footer's layout object; the spinner listener below captures it and changes
		// its height for the screen widths 720 and 600 read from Splash_Screen.width.
		ViewGroup.LayoutParams params=lnfooter.getLayoutParams();
		if(Splash_Screen.width == 600)
			params.height  = 275;

		//Adapter for Simple spinner
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, arr);

		//set adapter for Simple spinner
		spstudentprofile.setAdapter(arrayAdapter);
		spstudentprofile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Spinner also reports its initial selection here, which is how item and
				// AppData.sp_profile_data get their first values.
				item = parent.getItemAtPosition(position).toString();

				//get the value as parent,student,staff according to spinner value
				if(item.equals("Parent"))
				{
					// The lowercase profile name is appended to request parameters, e.g. "pass_" +
					// "staff" gives pass_user_type=pass_staff.
					AppData.sp_profile_data = "parent";
				}
				if(item.equals("Student"))
				{
					AppData.sp_profile_data = "student";
				}
				if(item.equals("Staff"))
				{
					AppData.sp_profile_data = "staff";
				}
				// Parent and Staff recover by email, so the date field is cleared, relabeled and
				// enabled for typing, while the student id field and calendar button are hidden.
				if(item.equals("Parent") || item.equals("Staff"))
				{
					etstudentid.setVisibility(View.GONE);
					ivcalbutton.setVisibility(View.GONE);
					etdateofbirth.setText("");
					etpassword.setText("");

					etdateofbirth.setHint("Email Address");
					etdateofbirth.setEnabled(true);

					if(Splash_Screen.width == 720)
						params.height  = 220;
					if(Splash_Screen.width == 600)
						params.height  = 330;
				}
				// Student recovers by id and date of birth; the date field is disabled so it can
				// be filled only through the calendar button and showDate.
				if(item.equals("Student"))
				{
					etstudentid.setVisibility(View.VISIBLE);
					ivcalbutton.setVisibility(View.VISIBLE);
					etdateofbirth.setText("");
					etpassword.setText("");
					etstudentid.setText("");

					etdateofbirth.setHint("Date of Birth");
					etdateofbirth.isClickable();
					etdateofbirth.setEnabled(false);

					if(Splash_Screen.width == 720)
						params.height  = 0;
					if(Splash_Screen.width == 600)
						params.height  = 275;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ivcalbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		//call event for cancel button
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the screen without sending any request.
				finish();
			}
		});

		//call event for confirm button
		btnconfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Validation runs top to bottom and stops at the first missing value: student id,
				// then the username or password field for the current mode, then the email or date
				// of birth field. For example, a Staff user in forgot-password mode with a
				// username but an empty email gets "Please enter email address" and no request is
				// sent.
				String studentid = etstudentid.getText().toString().trim();
				String password = etpassword.getText().toString().trim();
				String dateofbirth = etdateofbirth.getText().toString().trim();

				//for profile student has a dropdown in spinner
				if(item.equals("Student") && studentid.equals(""))
				{
					Toast.makeText(Change_Username_Password_Student.this, "Please enter studentid", Toast.LENGTH_LONG).show();
				}

				//get the value result from previous page forgot password or change password
				else if(extras!=null && result.equals("I forgot my password") && password.equals(""))
				{
					Toast.makeText(Change_Username_Password_Student.this, "Please enter username", Toast.LENGTH_LONG).show();
				}
				else if(extras==null && result==null && password.equals(""))
				{
					Toast.makeText(Change_Username_Password_Student.this, "Please enter password", Toast.LENGTH_LONG).show();
				}
				else
				{
					if(item.equals("Parent") || item.equals("Staff"))
					{
						if(dateofbirth.equals(""))
						{
							Toast.makeText(Change_Username_Password_Student.this, "Please enter email address", Toast.LENGTH_LONG).show();
							return;
						}
						else if(isValidEmail(etdateofbirth.getText().toString()))
						{
							// isValidEmail returns true for an address that does not match the
							// pattern, so this branch rejects malformed input such as "name@host",
							// which has no dotted ending.
							Toast.makeText(getBaseContext(), "Not a Valid Email", Toast.LENGTH_LONG).show();
							return;
						}
					}
					else if(item.equals("Student") && dateofbirth.equals(""))
					{
						Toast.makeText(Change_Username_Password_Student.this, "Please enter dateofbirth", Toast.LENGTH_LONG).show();
						return;
					}
					
					if(extras!=null && result.equals("I forgot my password")){

						if(Util.isConnected(Change_Username_Password_Student.this)){

							// Created before the request method runs because showpDialog
							// dereferences dialog.
							dialog = MyCustomProgressDialog.ctor(Change_Username_Password_Student.this);
							dialog.setCancelable(false);
							if(item.equalsIgnoreCase("Staff"))
							{
								// Uri.encode percent-encodes each user value, so an "@" in an
								// email is sent as %40 and cannot split the query string.
								forgotpassword1stwindow = AppData.host+"/webservice/forgot_pwd.php?pass_type_form=password&pass_user_type=pass_"+AppData.sp_profile_data+"&uname="+Uri.encode(etpassword.getText().toString().trim())+"&password_stf_email="+Uri.encode(etdateofbirth.getText().toString().trim());
								ForgotPassword1stWindow(forgotpassword1stwindow);
							}
							if(item.equalsIgnoreCase("Student"))
							{
								forgotpassword1stwindow = AppData.host+"/webservice/forgot_pwd.php?pass_type_form=password&pass_user_type=pass_"+AppData.sp_profile_data+"&uname="+Uri.encode(etpassword.getText().toString().trim())+"&password_stn_id="+Uri.encode(studentid)+"&student_dob="+Uri.encode(etdateofbirth.getText().toString().trim());
								ForgotPassword1stWindow(forgotpassword1stwindow);
							}
							if(item.equalsIgnoreCase("Parent"))
							{
								forgotpassword1stwindow = AppData.host+"/webservice/forgot_pwd.php?pass_type_form=password&pass_user_type=pass_"+AppData.sp_profile_data+"&uname="+Uri.encode(etpassword.getText().toString().trim())+"&password_stf_email="+Uri.encode(etdateofbirth.getText().toString().trim());
								ForgotPassword1stWindow(forgotpassword1stwindow);
							}
						}
						else {
							Toast.makeText(Change_Username_Password_Student.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
						}
					}
					// With no extras the screen recovers a username; the password typed in
					// etpassword goes out as the pass parameter together with the email, or with
					// the student id and date of birth.
					if(extras==null && result==null){

						if(Util.isConnected(Change_Username_Password_Student.this)){

							dialog = MyCustomProgressDialog.ctor(Change_Username_Password_Student.this);
							dialog.setCancelable(false);
							if(item.equalsIgnoreCase("Staff"))
							{
								forgotusername = AppData.host+"/webservice/forgot_pwd.php?user_type_form=username&uname_user_type=uname_"+AppData.sp_profile_data+"&pass="+Uri.encode(etpassword.getText().toString().trim())+"&username_stf_email="+Uri.encode(etdateofbirth.getText().toString().trim());	
								ForgotUserName(forgotusername); 
							}

							if(item.equalsIgnoreCase("Student"))
							{
								forgotusername = AppData.host+"/webservice/forgot_pwd.php?user_type_form=username&uname_user_type=uname_"+AppData.sp_profile_data+"&username_stn_id="+Uri.encode(studentid)+"&pass="+Uri.encode(etpassword.getText().toString().trim())+"&student_dob="+Uri.encode(etdateofbirth.getText().toString().trim());	
								ForgotUserName(forgotusername);	
							}
							if(item.equalsIgnoreCase("Parent"))
							{ 
								forgotusername = AppData.host+"/webservice/forgot_pwd.php?user_type_form=username&uname_user_type=uname_"+AppData.sp_profile_data+"&pass="+Uri.encode(etpassword.getText().toString().trim())+"&username_stf_email="+Uri.encode(etdateofbirth.getText().toString().trim());	
								ForgotUserName(forgotusername); 
							}
						}
						else {
							Toast.makeText(Change_Username_Password_Student.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	//SHOW DATE PICKER DIALOG
	private void showDatePickerDialog(View v) {
		// The fragment writes its result back through getActivity(), so it depends on being hosted
		// by this activity.
		DialogFragment dateFragment = new DatePickerFragment();
		dateFragment.show(getFragmentManager(), "datePicker");
	}

	@SuppressLint("ValidFragment") 
	public static class DatePickerFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {
		//Date Picker Dialog
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// The picker opens on the current date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@SuppressLint("SimpleDateFormat") @Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The cast assumes the host is Change_Username_Password_Student; that is the
			// fragment's only route to the form and calendar.
			Change_Username_Password_Student activity = (Change_Username_Password_Student) getActivity();
			activity.mCalendar.set(Calendar.YEAR, year);
			activity.mCalendar.set(Calendar.MONTH, month);
			activity.mCalendar.set(Calendar.DAY_OF_MONTH, day);

			// DatePicker months are zero-based, so a picked month index of 2 is shown as 3.
			activity.showDate(year, month+1, day);
		}
	}

	// Validation for email: returns true when the address does not match
	private boolean isValidEmail(String email)
	{
		// Requires a local part of letters, digits, _, - or +, optional dot segments, an @, a
		// domain, and a final dot part of at least two letters.
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return !matcher.matches();
	}

	// Show date ,month,year
	private void showDate(int year, int month, int day) {
		String MONTH,DAY;

		// Pads month and day to two digits so the text takes the year-month-day form sent as
		// student_dob; month 3 becomes "03", while day 15 stays "15".
		if (month < 10) {
			MONTH = "0" + month;
		} else {
			MONTH = String.valueOf(month);
		}
		if (day < 10) {
			DAY = "0" + day;
		} else {
			DAY = String.valueOf(day);
		}

		etdateofbirth.setText(new StringBuilder().append(year).append("-")
				.append(MONTH).append("-").append(DAY));
	}

	//ForgotPassword1stWindow json Service
	private void ForgotPassword1stWindow(String forgotpassword1stwindow) {

		// Connectivity is checked again here even though the confirm handler already checked it,
		// so a call without a connection only shows a toast.
		if(!Util.isConnected(Change_Username_Password_Student.this)){

			Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
		}
		else {

			showpDialog();

			// All parameters travel in the URL query; the POST itself carries no JSON body (null).
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
					forgotpassword1stwindow, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							//Parsing json
							try {
								// A response missing success, err_msg or user_info makes getString
								// throw, which lands in the catch and sends a crash report instead
								// of navigating.
								String success = response.getString("success");
								String err_msg = response.getString("err_msg");
								// user_info is stored in the shared AppData before success is
								// examined, so it is overwritten even when the server reports
								// failure.
								AppData.USER_INFO = response.getString("user_info");

								// success "0" shows the server's message, and "1" appends
								// "Success" to it and opens Reset_Password; any other value shows
								// nothing.
								if(success.equals("0")) {
									Toast.makeText(Change_Username_Password_Student.this, err_msg, Toast.LENGTH_LONG).show();
								}
								if(success.equals("1")) {

									Toast.makeText(Change_Username_Password_Student.this, err_msg+"Success", Toast.LENGTH_LONG).show();

									// go to the reset password 
									Intent i = new Intent(Change_Username_Password_Student.this,Reset_Password.class);
									startActivity(i);
								}

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
								//Send custom crash report
								CrashReport.sendCrashReport(Change_Username_Password_Student.this,Change_Username_Password_Student.class.getSimpleName(), e);
							}
							// Placed after the try/catch so the progress dialog is dismissed
							// whether parsing succeeded or failed.
							hidepDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP failures arrive here instead of onResponse, so the
							// dialog is hidden on this path too.
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							
							Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
							hidepDialog();
						}
					});

			// Add request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}

	/**
	 * Unlike ForgotPassword1stWindow, this does not check connectivity itself; the confirm handler
	 * checks it before calling.
	 */
	private void ForgotUserName(String forgotusername2) {

		showpDialog();

		// Sent through FormPostRequest rather than a plain JsonObjectRequest; the parameters are
		// already in the URL built by the confirm handler.
		JsonObjectRequest jsonObjReq1 = new FormPostRequest(
				forgotusername2,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						//Parsing json
						try {
							String success = response.getString("success");
							// fill_username is the recovered username, forwarded to the login
							// screen as the USERNAME extra along with the host as URL.
							String fill_username=response.getString("fill_username");
							String err_msg = response.getString("err_msg");

							if(success.equals("0")) {
								Toast.makeText(Change_Username_Password_Student.this, err_msg, Toast.LENGTH_LONG).show();
							}
							if(success.equals("1")) {

								Toast.makeText(Change_Username_Password_Student.this, err_msg+"Success", Toast.LENGTH_LONG).show();

								// go to the login screen
								Intent i = new Intent(Change_Username_Password_Student.this,Gartedor_Login.class);
								i.putExtra("USERNAME", fill_username);
								i.putExtra("URL", AppData.host);
								startActivity(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
							//Send custom crash report
							CrashReport.sendCrashReport(Change_Username_Password_Student.this,Change_Username_Password_Student.class.getSimpleName(), e);
						}

						hidepDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();


						hidepDialog();
					}
				});

		// Add request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq1);
	}
}
