/*
 * Shows a teacher the goals of one student and lets the teacher add, edit and delete them through
 * the student_info.php web service. onActivityCreated binds the views, wires every click handler
 * and date picker, then calls get_goal_info, whose response fills arrayList for GoalBaseAdapter
 * and sets can_edit, which decides which header shows and whether long press opens the edit/delete
 * popup. The add and update forms share the begindate, enddate and arraddgoaldata fields: the
 * pickers or the edit button write the dates, the button handlers pack them into JSON, and the
 * POST requests read that JSON in getParams. A successful add, update or delete restarts
 * Student_Info with the goals extras rather than reloading this list. Tapping a row hands its
 * progress list to Student_fragment_progress through the static arr_progress field.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Model.Student_Goal_info_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose views all live in the host activity's view tree; everything is set up in
 * onActivityCreated rather than in onCreateView.
 */
public class Students_Goals_Info extends Fragment{
	
	
	/**
	 * Created in onActivityCreated and created again just before each add or update request, so
	 * showpDialog and hidepDialog act on the latest instance.
	 */
	private ProgressDialog dialog;
	private String TAG = Students_Goals_Info.class.getSimpleName();
	private ListView lv_goals;
	/**
	 * Null until the first successful load, then replaced by a new list on every response; the row
	 * click handler and the adapter both index it by list position, so it must match what the
	 * ListView shows.
	 */
	private ArrayList<Student_Goal_info_SetGet> arrayList=null;
	/**
	 * Scratch holder for each JSON string read while parsing, checked against the text "null"
	 * before it is stored.
	 */
	private String data="";
	/**
	 * Set to the tapped goal's progress list just before Student_fragment_progress is added, so
	 * that fragment gets the list through this static field rather than through its argument
	 * Bundle.
	 */
	public static ArrayList<Student_Goal_info_Progress_SetGet> arr_progress;
	private LinearLayout ln_add_goal,ln_add_comments,ln_only_goal,ln_refresh,ln_edit_goal,ln_goal_alert,ln_goal_frame;
	private EditText etgoaltitle,etgoaldescription;
	private TextView tv_begindate,tv_enddate,tv_editbegindate,tv_editenddate;
	private DatePickerDialog fromDatePickerDialog;
	private SimpleDateFormat dateFormatter2;
	/**
	 * Goal start date as yyyy-MM-dd, the form sent to the server; starts as today and is
	 * overwritten by either begin picker or by the edit button.
	 */
	private String begindate="";
	/**
	 * Goal end date as yyyy-MM-dd; stays empty until an end picker runs or the edit button copies
	 * a row's stored end date.
	 */
	private String enddate="";
	/**
	 * JSON array text holding one goal object, built by the add or update click right before its
	 * request; getParams reads it when Volley builds the POST body.
	 */
	private String arraddgoaldata="";
	private TextView tvalert;
	private EditText eteditgoaltitle,eteditgoaldescription;
	private Button bt_goalupdate;
	/**
	 * Id of the goal last long-pressed; read by both the delete URL and the update request.
	 */
	private String goalid="";
	/**
	 * Holds the tab_success of the last tab parsed that carried one; the loop stops once it
	 * reaches the Goals tab.
	 */
	private String tab_success="";
	/**
	 * "Y" lets the teacher add and edit; empty until the goal list loads, so a long press before
	 * then opens no popup.
	 */
	private String can_edit="";
	
	
	
	//=======showing progress dialog=======//
			private void showpDialog() {
				// Checks isShowing first so repeated calls don't show the same dialog twice.
				if (!dialog.isShowing())
					dialog.show();
			}
		
			//==========hiding progress dialog======//
			private void hidepDialog() {
				// Dismisses only a visible dialog, so the success and error paths of a request can
				// both call this.
				if (dialog.isShowing())
					dialog.dismiss();
			}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.student_goals_info, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Installs UnCaughtException as the default handler for the whole process each time the
		// host activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				getActivity()));
		
		
		dialog = MyCustomProgressDialog.ctor(getActivity());
		// Not cancelable, so the user can't dismiss the spinner while a request runs.
		dialog.setCancelable(false);
		
		 
		
		// Looks views up through the activity; this finds the fragment's layout because
		// onActivityCreated runs after onCreateView has attached it.
		LinearLayout ln_close_goal = (LinearLayout) getActivity().findViewById(R.id.ln_close_goal);
		ImageView im_cross_tips = (ImageView) getActivity().findViewById(R.id.im_cross_tips);
		ln_goal_alert = (LinearLayout) getActivity().findViewById(R.id.ln_goal_alert);
		// new goal
		ln_add_goal = (LinearLayout) getActivity().findViewById(R.id.ln_add_goal);
		LinearLayout ln_rmv_goal = (LinearLayout) getActivity().findViewById(R.id.ln_rmv_goal);
		ln_only_goal = (LinearLayout) getActivity().findViewById(R.id.ln_only_goal);
		ln_add_comments = (LinearLayout) getActivity().findViewById(R.id.ln_add_comments);
		lv_goals = (ListView) getActivity().findViewById(R.id.lv_goals);
		etgoaltitle = (EditText) getActivity().findViewById(R.id.etgoaltitle);
		LinearLayout ln_begindate = (LinearLayout) getActivity().findViewById(R.id.ln_begindate);
		tv_begindate = (TextView) getActivity().findViewById(R.id.tv_begindate);
		LinearLayout ln_enddate = (LinearLayout) getActivity().findViewById(R.id.ln_enddate);
		tv_enddate = (TextView) getActivity().findViewById(R.id.tv_enddate);
		Button bt_goaladd = (Button) getActivity().findViewById(R.id.bt_goaladd);
		etgoaldescription = (EditText) getActivity().findViewById(R.id.etgoaldescription);	
		tvalert = (TextView) getActivity().findViewById(R.id.tvalert);
		ln_goal_frame = (LinearLayout) getActivity().findViewById(R.id.ln_goal_frame);
		//goal data-refresh
		ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_goal_refresh);
		
		
		//edit goal data
		ln_edit_goal = (LinearLayout) getActivity().findViewById(R.id.ln_edit_goal);
		eteditgoaltitle = (EditText) getActivity().findViewById(R.id.eteditgoaltitle);
		LinearLayout ln_editbegindate = (LinearLayout) getActivity().findViewById(R.id.ln_editbegindate);
		tv_editbegindate = (TextView) getActivity().findViewById(R.id.tv_editbegindate);
		LinearLayout ln_editenddate = (LinearLayout) getActivity().findViewById(R.id.ln_editenddate);
		tv_editenddate = (TextView) getActivity().findViewById(R.id.tv_editenddate);
		eteditgoaldescription = (EditText) getActivity().findViewById(R.id.eteditgoaldescription);
		bt_goalupdate = (Button) getActivity().findViewById(R.id.bt_goalupdate);
		
		
		// Both the edit and add fields take the body text size from the static
		// Splash_Screen.textsizebody.
		eteditgoaltitle.setTextSize(Splash_Screen.textsizebody);
		eteditgoaldescription.setTextSize(Splash_Screen.textsizebody);
		tv_editenddate.setTextSize(Splash_Screen.textsizebody);
		tv_editbegindate.setTextSize(Splash_Screen.textsizebody);
		
		
		etgoaltitle.setTextSize(Splash_Screen.textsizebody);
		etgoaldescription.setTextSize(Splash_Screen.textsizebody);
		tv_enddate.setTextSize(Splash_Screen.textsizebody);
		tv_begindate.setTextSize(Splash_Screen.textsizebody);
		
		
		
		
		
		// The first label uses "MMM dd,yyyy" with no space after the comma, while the pickers
		// later write "MMM dd, yyyy"; dateFormatter2 gives the yyyy-MM-dd form the server
		// receives.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy",Locale.US);
		dateFormatter2=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		tv_begindate.setText(dateFormatter.format(new Date()));
		// Sets begindate to today so an add can go through without opening the begin picker; no
		// end date is set, so the end label stays empty until a date is picked.
		begindate=""+dateFormatter2.format(new Date().getTime());
		
		
		// Swaps the "add goal" header for the add form.
		ln_add_goal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ln_add_goal.setVisibility(View.GONE);
				ln_add_comments.setVisibility(View.VISIBLE);
			}
		});
		
		// Closes the add form and brings the "add goal" header back.
		ln_rmv_goal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ln_add_comments.setVisibility(View.GONE);
				ln_add_goal.setVisibility(View.VISIBLE);
			}
		});

		
		
		// Closes the edit form and brings the "add goal" header back; the add form's inputs are
		// left as they were.
		ln_close_goal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ln_edit_goal.setVisibility(View.GONE);
				ln_add_goal.setVisibility(View.VISIBLE);
			}
		});
		
		
		 
		// Tap opens the progress view for that goal, reading title, id and raw start date from the
		// row's TextViews rather than from arrayList.
		lv_goals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes arrayList directly, which holds because the adapter shows
				// arrayList in order, one row per entry.
				Student_Goal_info_SetGet obj=arrayList.get(position);

				arr_progress=obj.getArr();

			Student_fragment_progress frag_ob=new Student_fragment_progress();

			FragmentManager fm=getFragmentManager();
			Bundle args=new Bundle();



			// The keys goal_title, goal_id, start_date and can_edit are what
			// Student_fragment_progress receives in its arguments.
			args.putString("goal_title", ((TextView)view.findViewById(R.id.tv_goaltitle)).getText().toString());
			args.putString("goal_id", ((TextView)view.findViewById(R.id.tv_goaltileid)).getText().toString());
			args.putString("start_date", ((TextView)view.findViewById(R.id.tv_startdate_original)).getText().toString());
				args.putString("can_edit",can_edit);
			frag_ob.setArguments(args);

			FragmentTransaction ft = fm.beginTransaction();
			// Adds the progress fragment into ln_goal with tag frag_progress, without replacing
			// this fragment and without a back stack entry, then hides the goal list frame.
			ft.add(R.id.ln_goal, frag_ob, "frag_progress");
			ft.commit();
			ln_goal_frame.setVisibility(View.GONE);
			}
		});
		
		
		
		// Long press builds a new edit/delete popup for that row and rewires the shared update
		// button, so every later action works on the row pressed last.
		lv_goals.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long arg3) {

				// Saved in a field, not a local, because the delete and update handlers read it
				// after this method has returned.
				goalid=((TextView)v.findViewById(R.id.tv_goaltileid)).getText().toString();
				final String goaltitle=((TextView)v.findViewById(R.id.tv_goaltitle)).getText().toString();
				// These are display labels formatted "MMM/dd/yyyy" by the adapter; they are only
				// copied into the edit labels, never sent.
				String previousstartdate=((TextView)v.findViewById(R.id.tv_begindate)).getText().toString();
				String previousenddate=((TextView)v.findViewById(R.id.tv_enddate)).getText().toString();
				String tv_goal_desc=((TextView)v.findViewById(R.id.tv_goal_desc)).getText().toString();

				// Reads the stored yyyy-MM-dd dates from hidden row fields. The edit button copies
				// them into the shared begindate and enddate, so an update that leaves the pickers
				// untouched resends the goal's existing dates. The add form sends these same fields,
				// so whichever of a picker or the edit button ran last decides the dates of the next
				// add or update.
				final String originalbegindate=((TextView)v.findViewById(R.id.tv_startdate_original)).getText().toString();
				final String originalenddate=((TextView)v.findViewById(R.id.tv_enddate_original)).getText().toString();
				
				// A new Dialog each long press, with no title, a transparent window background and
				// dismissal on an outside touch.
				final Dialog dialog1 = new Dialog(getActivity(), android.R.style.Theme_Dialog);
				
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.goal_edit_delete_popup);
				dialog1.setCanceledOnTouchOutside(true);
				dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				// The popup only shows when can_edit is "Y"; otherwise the alert strip is hidden
				// and the popup's handlers below are still wired but can't be reached.
				if (can_edit.equalsIgnoreCase("Y"))
				{
					dialog1.show();
				}


                else {
						ln_goal_alert.setVisibility(View.GONE);

					}


				RelativeLayout rl_goalcross=(RelativeLayout) dialog1.findViewById(R.id.rl_goalcross);
				// The cross area just closes the popup.
				rl_goalcross.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				
				TextView tv_goalname=(TextView) dialog1.findViewById(R.id.tv_assignment_list_name);
				// Heads the popup with the pressed row's title.
				tv_goalname.setText(((TextView)v.findViewById(R.id.tv_goaltitle)).getText().toString());
				
				
				// goal delete button
				
		        final TextView tvgoaldelete = (TextView) dialog1.findViewById(R.id.tv_goal_delete);

				
				// Delete closes the popup and sends goal_id and the teacher, school, year and
				// student ids as GET query parameters.
				tvgoaldelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						
						
						// Student_Info.id is read as a static field, so the goal is deleted for
						// whichever student that class currently holds.
						String delete_goal=AppData.host+"/webservice/student_info.php?action_type=delete_goal&staff_id="+AppData.STAFF_ID+
								"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+
								"&student_id="+Student_Info.id+"&goal_id="+goalid+"&profile_id="+ AppData.TEACHER_PROFILE_ID;
						
						Delete_Goal(delete_goal);
						
					}
				});
				
				
				// goal update button
				bt_goalupdate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The listener is replaced on each long press, but it reads only fields
						// and edit views, so which goal gets updated depends on goalid at the
						// moment of the click.
						String goaldescription = eteditgoaldescription.getText().toString().trim();
						String goaltitle = eteditgoaltitle.getText().toString().trim();
						String begin_date = tv_editbegindate.getText().toString().trim();
						String end_date = tv_editenddate.getText().toString().trim();
						
						// Checks run in order: title, begin label, end label, date order,
						// description; the first failure shows a toast and sends nothing.
						if (goaltitle.equals("")) {
							Toast.makeText(getActivity(), "Please enter goal title", Toast.LENGTH_LONG).show();
						}
						else if (begin_date.equals("")) {
							Toast.makeText(getActivity(), "Please enter begin date", Toast.LENGTH_LONG).show();
						}
						else if (end_date.equals("")) {
							Toast.makeText(getActivity(), "Please enter end date", Toast.LENGTH_LONG).show();
						}
						
						else if (Util.CheckDates(begindate, enddate) == false) {
							// The order check is given the begindate and enddate fields, not the
							// labels, so it tests the yyyy-MM-dd values that will be sent.
							Toast.makeText(getActivity(), "End date must be greater than Begin date.", Toast.LENGTH_LONG).show();
						}
						else if (goaldescription.equals("")) {
							Toast.makeText(getActivity(), "Please enter goal description", Toast.LENGTH_LONG).show();
						}
						else {
							
							String urlsubmit= null;
							JSONArray arr=new JSONArray();
							JSONObject obj=new JSONObject();
							try {

								// Title and description are URL-encoded before going into the
								// JSON, while the dates go in as plain yyyy-MM-dd text.
								obj.put("goal_title",URLEncoder.encode(goaltitle,"UTF-8"));
								obj.put("goal_begin_date",begindate);
								obj.put("goal_end_date",enddate);
								obj.put("goal_desc",URLEncoder.encode(goaldescription,"UTF-8"));
								arr.put(obj);
							} catch (Exception e) {
								e.printStackTrace();
								// A failure building the JSON is reported through CrashReport; the
								// request below still goes out with whatever the array holds.
								CrashReport.sendCrashReport(getActivity(),
										Students_Goals_Info.class.getSimpleName(), e);
							}
							
							// Must be set before the request is queued, since getParams reads this
							// field and not a local.
							arraddgoaldata=arr.toString();
							
							if (Util.isConnected(getActivity())) {
								// A fresh progress dialog is created here, replacing the one from
								// onActivityCreated.
								dialog = MyCustomProgressDialog.ctor(getActivity());
								dialog.setCancelable(false);
								
								urlsubmit=AppData.host +"/webservice/student_info.php?";
								// Posts to the base URL with no query; every field travels in the
								// form body built by getParams.
								Edit_Goal_Data(urlsubmit,AppData.STAFF_ID,AppData.new_school_year,AppData.new_current_school,Student_Info.id,goalid);
								
							} else {
								Toast.makeText(getActivity(),
										"Internet connection unavailable.",
										Toast.LENGTH_LONG).show();
							}
						}
						
					}
				});

				
				
				// goal edit button
				
				TextView tveditgoal = (TextView) dialog1.findViewById(R.id.tv_goal_edit);

				
				// Edit copies the row's stored yyyy-MM-dd dates into the shared fields, so an
				// update made without touching the pickers resends the goal's existing dates.
				tveditgoal.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						begindate=originalbegindate;
						enddate=originalenddate;

						// Both branches show the edit form and hide the "add goal" header; the
						// first also closes an open add form so only one form is visible.
						if (ln_add_comments.getVisibility() == View.VISIBLE) {
							ln_add_comments.setVisibility(View.GONE);
							ln_edit_goal.setVisibility(View.VISIBLE);
							ln_add_goal.setVisibility(View.GONE);
						}

						else {
							ln_edit_goal.setVisibility(View.VISIBLE);
							ln_add_goal.setVisibility(View.GONE);
						}
							
					
						
							// Prefills title and description with the row's current values for
							// editing.
							eteditgoaltitle.setText(goaltitle);
							eteditgoaldescription.setText(tv_goal_desc);
							
							// The leading tab matches the format the edit pickers write, so the
							// label looks the same whether it came from the row or a picker.
							String prev_date="\t"+previousstartdate;
							tv_editbegindate.setText(prev_date);
							
							String end_date="\t"+previousenddate;
							tv_editenddate.setText(end_date);
							
						
						
						
					}
				});
				
				
				// Returning true marks the long press as consumed.
				return true;
			}
		});
		
		
		
		// Add uses the same checks and JSON shape as update, but posts without a goal_id.
		bt_goaladd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String goaldescription = etgoaldescription.getText().toString().trim();
				String goaltitle = etgoaltitle.getText().toString().trim();
				String begin_date = tv_begindate.getText().toString().trim();
				String end_date = tv_enddate.getText().toString().trim();
				
				if (goaltitle.equals("")) {
					Toast.makeText(getActivity(), "Please enter goal title", Toast.LENGTH_LONG).show();
				}
				else if (begin_date.equals("")) {
					Toast.makeText(getActivity(), "Please enter begin date", Toast.LENGTH_LONG).show();
				}
				else if (end_date.equals("")) {
					Toast.makeText(getActivity(), "Please enter end date", Toast.LENGTH_LONG).show();
				}
				
				else if (Util.CheckDates(begindate, enddate) == false) {
					// Compares the begindate and enddate fields; begindate starts as today, so
					// with no begin pick this checks the end date against today.
					Toast.makeText(getActivity(), "End date must be greater than Begin date.", Toast.LENGTH_LONG).show();
				}
				else if (goaldescription.equals("")) {
					Toast.makeText(getActivity(), "Please enter goal description", Toast.LENGTH_LONG).show();
				}
				else {
					
					String urlsubmit= null;
					JSONArray arr=new JSONArray();
					JSONObject obj=new JSONObject();
					try {

						obj.put("goal_title",URLEncoder.encode(goaltitle,"UTF-8"));
						obj.put("goal_begin_date",begindate);
						obj.put("goal_end_date",enddate);
						obj.put("goal_desc",URLEncoder.encode(goaldescription,"UTF-8"));
						arr.put(obj);
					} catch (Exception e) {
						// Unlike update, a JSON failure here is only printed.
						e.printStackTrace();
					}
					
					// Stored for getParams in Students_Add_Goal, which reads it when the request
					// body is built.
					arraddgoaldata=arr.toString();
					
					// Connectivity is checked here and again inside Students_Add_Goal.
					if (Util.isConnected(getActivity())) {
						dialog = MyCustomProgressDialog.ctor(getActivity());
						dialog.setCancelable(false);
						
						urlsubmit=AppData.host +"/webservice/student_info.php?";
						// School year, school and student ids are passed in, while profile_id and
						// the goal JSON come from AppData and the field.
						Students_Add_Goal(urlsubmit,AppData.STAFF_ID,AppData.new_school_year,AppData.new_current_school,Student_Info.id);
						
					} else {
						Toast.makeText(getActivity(),
								"Internet connection unavailable.",
								Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		
		
		
		// date event
		
		ln_begindate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh picker into fromDatePickerDialog and then shows it; the
				// picker opens on today's date, not on the date already chosen.
				setDateTimeFieldBegindate();
				fromDatePickerDialog.show();
			}

		});
		
		ln_enddate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the begin picker but writes enddate and the end label.
				setDateTimeFieldEnddate();
				fromDatePickerDialog.show();
			}

		});
		
		
		
		ln_editenddate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit pickers write the same begindate and enddate fields the add form uses,
				// plus the edit labels.
				setDateTimeFieldEditEnddate();
				fromDatePickerDialog.show();
			}
		});
		
		
		ln_editbegindate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDateTimeFieldEditBegindate();
				fromDatePickerDialog.show();
			}
		});
		
		
				// Goal list URL: staff, school, year, student and profile ids as query parameters,
				// with no action_type.
				String st_goals_info_url=AppData.host +"/webservice/student_info.php?" + "staff_id="
						+ AppData.STAFF_ID + "&school_id=" + AppData.new_current_school
						+ "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id
						+"&profile_id="+AppData.TEACHER_PROFILE_ID;
				// Runs once per onActivityCreated; the list is not fetched again until the
				// fragment's activity is created again.
				get_goal_info(st_goals_info_url);
		
		
		// The cross only hides the alert strip; it comes back on the next load that finds goals.
		im_cross_tips.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ln_goal_alert.setVisibility(View.GONE);
				
			}
		});
		
	}

	
	
	/**
	 * Picker for the add form's begin date; on set it stores yyyy-MM-dd in begindate and shows the
	 * same day as "MMM dd, yyyy" in tv_begindate.
	 */
	private void setDateTimeFieldBegindate() {
		Calendar newCalendar = Calendar.getInstance();

		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar.MONTH, so it passes straight to
						// set; the current time of day is kept but only the date is formatted.
						newDate.set(year, monthOfYear, dayOfMonth);
						
						begindate=""+dateFormatter2.format(newDate.getTime());
						String mday=Util.changeDateFormat(begindate,"MMM dd, yyyy");
						tv_begindate.setText(mday);
						
						
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Picker for the add form's end date; stores yyyy-MM-dd in enddate and the "MMM dd, yyyy" form
	 * in tv_enddate.
	 */
	private void setDateTimeFieldEnddate() {
		Calendar newCalendar = Calendar.getInstance();

		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);  
						enddate=""+dateFormatter2.format(newDate.getTime());
						String mday=Util.changeDateFormat(enddate,"MMM dd, yyyy");
						tv_enddate.setText(mday);
						
						
						
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}
	
	
	/**
	 * Picker for the edit form's begin date; writes the shared begindate field, and a tab-prefixed
	 * label in tv_editbegindate.
	 */
	private void setDateTimeFieldEditBegindate() {
		Calendar newCalendar = Calendar.getInstance();

		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						
						begindate=""+dateFormatter2.format(newDate.getTime());
						String mday=Util.changeDateFormat(begindate,"MMM dd, yyyy");
						String begin_date="\t"+mday;
						tv_editbegindate.setText(begin_date);
						
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * Picker for the edit form's end date; writes the shared enddate field, and a tab-prefixed
	 * label in tv_editenddate.
	 */
	private void setDateTimeFieldEditEnddate() {
		Calendar newCalendar = Calendar.getInstance();

		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);  
						enddate=""+dateFormatter2.format(newDate.getTime());
						String mday=Util.changeDateFormat(enddate,"MMM dd, yyyy");
						String end_date="\t"+mday;
						tv_editenddate.setText(end_date);
						
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	
	
	/**
	 * Loads the goals: offline it puts a refresh fragment with the no_connection message into
	 * ln_goal_refresh; online it sends a GET and parses the reply on the main thread.
	 */
	private void get_goal_info(String url) {
		if (!Util.isConnected(getActivity())) {
			try {
				// Uses the activity's platform FragmentManager, not the support one this fragment
				// belongs to.
				MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_goal_refresh, ln_refresh,
						getResources().getString(R.string.no_connection));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Shown before queuing; both the success and the error listener hide it again.
			showpDialog();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

						try

						{
							JSONObject tab;
							JSONObject jobj;

							// goals
							arrayList = new ArrayList<Student_Goal_info_SetGet>();

							// A reply without tab_data or tab_data_success throws here, landing in
							// the catch that shows the exception message as a toast.
							JSONArray tab_data = response.getJSONArray("tab_data");
							String tab_data_success = response.getString("tab_data_success");
							
							// Any value other than "1" leaves the list and views as they were and
							// only hides the spinner.
							if (tab_data_success.equals("1")) {
								if (tab_data.length() > 0) {
									for (int l = 0; l < tab_data.length(); l++) {
										tab = tab_data.getJSONObject(l);
										String tab_name = tab.getString("tab_name").trim();
										
										// Tabs lacking tab_success are skipped; a Goals tab
										// without it is never handled.
										if (tab.has("tab_success")) {
											tab_success = tab.getString("tab_success").trim();
											if (tab_name.equalsIgnoreCase("Goals")) {
												
												// Read before tab_success is checked, so the header
												// matches the teacher's rights even when there are
												// no goals.
												can_edit = tab.getString("can_edit").trim();

												if (can_edit.equalsIgnoreCase("Y")) {
													ln_only_goal.setVisibility(View.GONE);
													ln_add_goal.setVisibility(View.VISIBLE);
												}

												else {
													ln_only_goal.setVisibility(View.VISIBLE);
													ln_add_goal.setVisibility(View.GONE);
												}

												// On "1" with an empty tab_content nothing below
												// runs, so the views keep their prior state.
												if (tab_success.equalsIgnoreCase("1")) {
													
													JSONArray jarrtab_content = tab.getJSONArray("tab_content");
													
													if (jarrtab_content.length() > 0) {
														
														for (int k = 0; k < jarrtab_content.length(); k++) {
															
															jobj = jarrtab_content.getJSONObject(k);
															Student_Goal_info_SetGet ob = new Student_Goal_info_SetGet();
															
															// org.json's getString turns a JSON null into the
															// text "null", so each field maps that text to an
															// empty string.
															data = jobj.getString("GOAL_ID");
															if (data.equals("null")) {
																ob.setGOAL_ID("");
															} else {
																ob.setGOAL_ID(data);
															}

															data = jobj.getString("GOAL_TITLE");
															if (data.equals("null")) {
																ob.setGOAL_TITLE("");
															} else {
																ob.setGOAL_TITLE(data);
															}
															// The start date is stored twice: one copy is
															// reformatted for display, the other goes untouched
															// into a hidden row field read by the click
															// handlers.
															data = jobj.getString("START_DATE");
															if (data.equals("null")) {
																ob.setGOAL_START_DATE("");
																ob.setORIGINALSTARTDATE("");
															} else {
																ob.setGOAL_START_DATE(data);
																ob.setORIGINALSTARTDATE(data);

															}
															data = jobj.getString("END_DATE");
															if (data.equals("null")) {
																ob.setGOAL_END_DATE("");
																ob.setORIGINALENDDATE("");
															} else {
																ob.setGOAL_END_DATE(data);
																ob.setORIGINALENDDATE(data);
															}
															
															data = jobj.getString("GOAL_DESCRIPTION");
															if (data.equals("null")) {
																ob.setGOAL_DESCRIPTION("");
															} else {
																ob.setGOAL_DESCRIPTION(data);
															}
															
															
															// progress array
															JSONArray jarr_progress=jobj.getJSONArray("PROGRESS_DATA");
																// Each goal must carry a PROGRESS_DATA array; its
																// entries get the same "null" to empty mapping.
																ArrayList<Student_Goal_info_Progress_SetGet> arrayList_progress=new ArrayList<Student_Goal_info_Progress_SetGet>();			
																
																for (int j = 0; j < jarr_progress.length(); j++) {
																	JSONObject jobj_progress=jarr_progress.getJSONObject(j);
																	
																	Student_Goal_info_Progress_SetGet ob_prog=new Student_Goal_info_Progress_SetGet();
																	
																	
																	data = jobj_progress.getString("START_DATE");
																	if (data.equals("null")) {
																		ob_prog.setSTART_DATE("");
																	} else {
																		ob_prog.setSTART_DATE(data);
																	}

																	data=jobj_progress.getString("PROGRESS_NAME");
																	if (data.equals("null")) {
																		ob_prog.setPROGRESS_NAME("");
																	} else {
																		ob_prog.setPROGRESS_NAME(data);
																	}
																	
																	data=jobj_progress.getString("PROFICIENCY");
																	if (data.equals("null")) {
																		ob_prog.setPROFICIENCY("");
																	} else {
																		ob_prog.setPROFICIENCY(data);
																	}
																	
																	data=jobj_progress.getString("PROGRESS_DESCRIPTION");
																	if (data.equals("null")) {
																		ob_prog.setPROGRESS_DESCRIPTION("");
																	} else {
																		ob_prog.setPROGRESS_DESCRIPTION(data);
																	}
																	
																	data=jobj_progress.getString("COURSE_PERIOD");
																	if (data.equals("null")) {
																		ob_prog.setCOURSE_PERIOD("");
																	} else {
																		ob_prog.setCOURSE_PERIOD(data);
																	}
																	
																	data=jobj_progress.getString("PROGRESS_ID");
																	if (data.equals("null")) {
																		ob_prog.setPROGRESS_ID("");
																	} else {
																		ob_prog.setPROGRESS_ID(data);
																	}
																	
																	arrayList_progress.add(ob_prog);
																}
															
															// The progress list rides on the goal object and
															// reaches arr_progress only when the row is tapped.
															ob.setArr(arrayList_progress);
															arrayList.add(ob);
														}
														// Shows the list, hides the "no goals" text, shows
														// the alert strip and sets a new adapter on every
														// load.
														lv_goals.setVisibility(View.VISIBLE);
														tvalert.setVisibility(View.GONE);

														ln_goal_alert.setVisibility(View.VISIBLE);
														lv_goals.setAdapter(new GoalBaseAdapter());
													}
													
												}else{
													// Any tab_success other than "1" shows "No Goals
													// were found." in place of the list.
													lv_goals.setVisibility(View.GONE);
													tvalert.setVisibility(View.VISIBLE);

													ln_goal_alert.setVisibility(View.GONE);
													String goal_alert="No Goals were found.";
													tvalert.setText(goal_alert);
												}
												// Stops at the first Goals tab that has tab_success;
												// later tabs are not read.
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							// Any parse failure, including a missing key, is shown to the user as
							// a toast with the exception message.
							e.printStackTrace();
							 Toast.makeText(getActivity(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
						}
						// Runs after the try, so the spinner hides on both parsed and failed
						// replies.
						hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure gets the network_error refresh fragment, the same place as the
                // offline case.
                VolleyLog.d(TAG, "Error: " );
				try {
					MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_goal_refresh, ln_refresh,
							getResources().getString(R.string.network_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				hidepDialog();
            }
        }){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (AppData.authtoken != null){
					headers.put("Authorization", AppData.authtoken);
				}
				return headers;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}
	
	
	//===============add new goals================================//
	private void Students_Add_Goal(String editcommenturl,
			final String staff_id, final String school_year,
			final String school_id, final String studentid) {

		// Repeats the connectivity check so the method also refuses offline when called on its
		// own.
		if (!Util.isConnected(getActivity())) {
			Toast.makeText(getActivity(),
					"Internet connection unavailable.", Toast.LENGTH_LONG)
					.show();
			
		} else {
			
			showpDialog();
			// POST whose form body comes from getParams and whose reply is parsed from text by
			// Util.getjsonobject.
			StringRequest postRequest = new StringRequest(Method.POST, editcommenturl,
					new Response.Listener<String>() {
						private String suc=null;
						@Override
						public void onResponse(String response) {
							// Hidden first, so the spinner goes away before the reply is parsed.
							hidepDialog();
							
							Util util = new Util();
							 JSONObject object = util.getjsonobject(response);
							try {
								
								// Only "1" counts as saved; any other value shows the failure
								// toast.
								suc = object.getString("success");// get result so
																	// we know
																	// it has
																	// been
																	// saved on
																	// server
							
								if (suc.equals("1")) {
									Toast.makeText(getActivity(),
											"Successfully saved", Toast.LENGTH_LONG)
											.show();
									
									// Restarts Student_Info on the goals section for the same
									// student, which reloads the list rather than updating it
									// here.
									Intent in = new Intent(getActivity(),
											Student_Info.class);
									in.putExtra("val", AppData.teacher_student_goals);
									in.putExtra("id", Student_Info.id);
									startActivity(in);
									getActivity().overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
									
								} else {
									Toast.makeText(getActivity(),
											"Goal could not be saved.", Toast.LENGTH_LONG)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// The activity can be gone by the time the reply arrives, so the
								// catch checks for it before showing the toast.
								if (getActivity() != null) Toast.makeText(getActivity(),
										"Goal could not be saved.", Toast.LENGTH_LONG)
										.show();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hidepDialog();
							// Shows Volley's error message, which may be empty for some failures.
							Toast.makeText(getActivity(), error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();

					// Add and update share action_type submit_goal; only update also sends
					// goal_id.
					params.put("action_type", "submit_goal");
					params.put("staff_id", staff_id);
					params.put("syear", school_year);
					params.put("school_id", school_id);
					params.put("student_id", studentid);
					params.put("profile_id", AppData.TEACHER_PROFILE_ID);
					// Read at send time, so it carries the JSON built by the last add or update
					// click.
					params.put("goal_details", arraddgoaldata);
				
					return params;
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null){
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}

			};
			AppController.getInstance().addToRequestQueue(postRequest);
		}
	}

	
	
	
	
	
	//=============================Edit goal data========================================//
	
	private void Edit_Goal_Data(String editcommenturl,
			final String staff_id, final String school_year,
			final String school_id, final String studentid,final String goalid) {

		if (!Util.isConnected(getActivity())) {
			Toast.makeText(getActivity(),
					"Internet connection unavailable.", Toast.LENGTH_LONG)
					.show();
			
		} else {
			
			// Update request: same form body as add plus goal_id; success restarts Student_Info
			// the same way.
			StringRequest postRequest = new StringRequest(Method.POST, editcommenturl,
					new Response.Listener<String>() {
						private String suc=null;
						private String msg=null;
						@Override
						public void onResponse(String response) {
							 
							 Util util = new Util();
							 JSONObject jobj = util.getjsonobject(response);
							 try {
								suc=jobj.getString("success");
								// Both success and msg must be present; a missing key throws into
								// the catch, which only prints the trace.
								msg=jobj.getString("msg");
								 
								if (suc.equals("1")) {
									 Toast.makeText(getActivity(),
												"Successfully updated", Toast.LENGTH_LONG)
												.show();
											
											Intent in = new Intent(getActivity(),
													Student_Info.class);
											in.putExtra("val", AppData.teacher_student_goals);
											in.putExtra("id", Student_Info.id);
											startActivity(in);
											getActivity().overridePendingTransition(R.anim.fade_in,
													R.anim.fade_out);
								}else {
									// On failure the server's msg text is shown as is.
									Toast.makeText(getActivity(),
											msg, Toast.LENGTH_LONG)
											.show();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
					           
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getActivity(), error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();

					params.put("action_type", "submit_goal");
					params.put("staff_id", staff_id);
					params.put("syear", school_year);
					params.put("school_id", school_id);
					params.put("student_id", studentid);
					// Passed in from the goalid field at click time and captured as a final
					// parameter.
					params.put("goal_id", goalid);
					params.put("profile_id", AppData.TEACHER_PROFILE_ID);
					params.put("goal_details", arraddgoaldata);
					
					return params;
				}
				
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null){
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};
			AppController.getInstance().addToRequestQueue(postRequest);
		}
	}
	
	
	
	/**
	 * Deletes through a GET whose query holds every parameter; the reply is read straight as JSON.
	 */
	private void Delete_Goal(String deletegoalurl){
		
		if (!Util.isConnected(getActivity())) {
			Toast.makeText(getActivity(),
					"Internet connection unavailable.", Toast.LENGTH_LONG)
					.show();
			
		}else{
			
			showpDialog();
			
			
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				deletegoalurl, null,
                new Response.Listener<JSONObject>() {
					private String suc=null;
					private String msg=null;

                    @Override
                    public void onResponse(JSONObject response) {

						try {
							// success "1" gives a toast and a Student_Info restart; otherwise the
							// server's msg is shown.
							suc=response.getString("success");
							msg=response.getString("msg");
							
							if (suc.equals("1")) {
								 Toast.makeText(getActivity(),
											"Delete Successful", Toast.LENGTH_LONG)
											.show();
									
									Intent in = new Intent(getActivity(),
											Student_Info.class);
									in.putExtra("val", AppData.teacher_student_goals);
									in.putExtra("id", Student_Info.id);
									startActivity(in);
									getActivity().overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
							}
							
							else {
								Toast.makeText(getActivity(), 
										msg, Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try, so the spinner hides even when a key is missing.
						hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " );
				// Any network failure shows this fixed toast text and hides the spinner.
				Toast.makeText(getActivity(),
                        "Error vvv: " ,
                        Toast.LENGTH_LONG).show();
				hidepDialog();
            }
        }){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (AppData.authtoken != null){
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
	 * Renders arrayList, one inflated row per goal, including hidden fields that the click
	 * handlers read back.
	 */
	class GoalBaseAdapter extends BaseAdapter {

		/**
		 * Holds the item of the row being built, overwritten on each getView call.
		 */
		Student_Goal_info_SetGet obj;

		@Override
		public int getCount() {

			// Only called once arrayList has been filled, since the adapter is set after parsing.
			return arrayList.size();
		}

		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {

			return 0;
		}

		@Override
		public View getView(int i, View v, ViewGroup parent) {
			// A new row is inflated on every call, so each row's views belong to that row only.
			obj = arrayList.get(i);
			View row = getActivity().getLayoutInflater().inflate(
					R.layout.student_info_goals_row, parent, false);
			TextView tv_goaltitle = (TextView) row
					.findViewById(R.id.tv_goaltitle);
			TextView tv_begindate = (TextView) row
					.findViewById(R.id.tv_begindate);
			TextView tv_enddate = (TextView) row.findViewById(R.id.tv_enddate);
			TextView tv_goaltileid = (TextView) row
					.findViewById(R.id.tv_goaltileid);
			LinearLayout lnmain = (LinearLayout) row.findViewById(R.id.lnmain);
			
			TextView tv_goal_desc = (TextView) row.findViewById(R.id.tv_goal_desc);
			// Hidden fields holding the raw yyyy-MM-dd dates, which the edit button copies into
			// begindate and enddate.
			TextView tv_startdate_original = (TextView) row.findViewById(R.id.tv_startdate_original);
			TextView tv_enddate_original = (TextView) row.findViewById(R.id.tv_enddate_original);
			
			
			tv_goaltitle.setText(obj.getGOAL_TITLE());
			tv_goaltileid.setText(obj.getGOAL_ID());
			tv_goal_desc.setText(obj.getGOAL_DESCRIPTION());
			tv_startdate_original.setText(obj.getORIGINALSTARTDATE());
			tv_enddate_original.setText(obj.getORIGINALENDDATE());
			// Display dates use "MMM/dd/yyyy", unlike the "MMM dd, yyyy" form the pickers write.
			tv_begindate.setText(Util.changeDateFormat(obj.getGOAL_START_DATE(), "MMM/dd/yyyy"));

			tv_enddate.setText(Util.changeDateFormat(obj.getGOAL_END_DATE(), "MMM/dd/yyyy"));

			// Alternates backgrounds: position 0 is 0 % 2 == 0, so #F4F4F4; position 1 gives 1, so
			// #FFFFFF.
			if (i % 2 != 0) {
				lnmain.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			}

			else {
				lnmain.setBackgroundColor(Color
						.parseColor("#F4F4F4"));
			}

			return row;
		}
	}

}
