/*
 * Fetches one student's goals from the parent web service, turns the "Goals" tab of the JSON reply
 * into Student_Goal_info_SetGet objects, and lists them. onActivityCreated binds the views, builds
 * the request URL from shared AppData values and Parent_Student_Info.id, and calls get_goal_info.
 * get_goal_info either shows a no-connection message or sends a Volley GET, and its listener fills
 * arrayList and attaches GoalBaseAdapter. Tapping a goal copies that goal's progress list into the
 * static arr_progress and adds Parent_fragment_progress over the list, passing title, id and raw
 * start date in a Bundle. arr_progress has to be set before that fragment is created, because it
 * reads the list from there.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class Parent_Students_Goals_Info extends Fragment
{


	/**
	 * Used only as the Volley log tag when a request fails.
	 */
	private final String TAG = Parent_Students_Goals_Info.class.getSimpleName();

	/**
	 * Created in onActivityCreated, so showpDialog and hidepDialog must not run before that, since
	 * both dereference it.
	 */
	private ProgressDialog dialog;

	private ListView lv_goals;

	private TextView tvalert;
	/**
	 * Shared with Parent_fragment_progress, which reads it while it builds its list; it holds the
	 * progress entries of the goal tapped last.
	 */
	public static ArrayList<gartedor.com.Model.Student_Goal_info_Progress_SetGet> arr_progress;
private LinearLayout ln_goal_frame,ln_refresh;
	/**
	 * Null until the first successful response and replaced on each one; the adapter and click
	 * listener only run after it has been filled, because the adapter is attached after the parse.
	 */
	private ArrayList<Student_Goal_info_SetGet> arrayList = null;  //Global access


	/**
	 * Scratch value reused for every string read from the JSON reply, so it always holds whatever
	 * field was read last.
	 */
	private String data = "";

	/**
	 * The guard means repeated calls neither show the dialog twice nor fail.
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.parent_student_goals_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Replaces the process-wide default handler each time this fragment's activity is created,
		// not just for this fragment.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
		// Not cancelable, so the user cannot dismiss it while the request is pending; both the
		// response and the error listener hide it again.
		dialog = MyCustomProgressDialog.ctor(getActivity());
		dialog.setCancelable(false);

// Views are looked up on the activity rather than on the fragment's own view, which works because
// the inflated layout is already attached by onActivityCreated.
lv_goals = (ListView) getActivity().findViewById(R.id.lv_goals);
		tvalert = (TextView) getActivity().findViewById(R.id.tvalert);
ln_goal_frame=(LinearLayout)getActivity().findViewById(R.id.ln_goal_frame);
ln_refresh=(LinearLayout)getActivity().findViewById(R.id.ln_refresh_goal);
		lv_goals.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                // The row position indexes arrayList directly, matching GoalBaseAdapter, which
                // binds row n to arrayList.get(n).
                Student_Goal_info_SetGet obj1 = arrayList.get(position);
                arr_progress=obj1.getArr();
				Parent_fragment_progress frag_ob = new Parent_fragment_progress();

				FragmentManager fm = getFragmentManager();

				Bundle bundle = new Bundle();
				// Values are read back from the row's TextViews that the adapter filled;
				// start_date comes from the hidden unformatted view, not from the reformatted
				// begin date shown to the user.
				bundle.putString("goal_title", ((TextView) view.findViewById(R.id.tv_goaltitle)).getText().toString());
				bundle.putString("goal_id", ((TextView) view.findViewById(R.id.tv_goaltileid)).getText().toString());
				bundle.putString("start_date", ((TextView) view.findViewById(R.id.tv_startdate_original)).getText().toString());

				frag_ob.setArguments(bundle);
				FragmentTransaction ft = fm.beginTransaction();
				// add, not replace: the goal list stays underneath, and hiding ln_goal_frame below
				// is undone by the progress fragment's back control, which makes it visible again.
				ft.add(R.id.ln_goal, frag_ob, "frag_progress");

				ft.commit();

				ln_goal_frame.setVisibility(View.GONE);
			}
		});


		// Parent, student, school year, school and profile ids all come from static state, so they
		// must already be set when this fragment is shown.
		String st_goals_info_url = AppData.host+"/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID;

		get_goal_info(st_goals_info_url);

	}

	/**
	 * Reads arrayList on every call, so it always reflects the list the field currently holds;
	 * getItem returns null and getItemId 0, so callers index arrayList themselves, as the click
	 * listener does.
	 */
	class GoalBaseAdapter extends BaseAdapter
	{
		Student_Goal_info_SetGet obj;


		@Override
		public int getCount()
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			obj = arrayList.get(position);
			// A new row is inflated on every call, and convertView is never reused.
			View v = getActivity().getLayoutInflater().inflate(R.layout.student_info_goals_row, parent, false);

			TextView tv_goaltitle = (TextView) v.findViewById(R.id.tv_goaltitle);

			TextView tv_begindate = (TextView) v.findViewById(R.id.tv_begindate);
			TextView tv_enddate = (TextView) v.findViewById(R.id.tv_enddate);
			TextView tv_goaltileid = (TextView) v.findViewById(R.id.tv_goaltileid);
			LinearLayout lnmain = (LinearLayout) v.findViewById(R.id.lnmain);
			TextView tv_goal_desc = (TextView) v.findViewById(R.id.tv_goal_desc);
			TextView tv_startdate_original = (TextView) v.findViewById(R.id.tv_startdate_original);
			TextView tv_enddate_original = (TextView) v.findViewById(R.id.tv_enddate_original);

			tv_goaltitle.setText(obj.getGOAL_TITLE());
			tv_goaltileid.setText(obj.getGOAL_ID());
			tv_goal_desc.setText(obj.getGOAL_DESCRIPTION());
			// The raw dates are kept in hidden views next to the formatted ones so that the click
			// handler can pass the unformatted start date on.
			tv_startdate_original.setText(obj.getORIGINALSTARTDATE());
			tv_enddate_original.setText(obj.getORIGINALENDDATE());


			// The visible dates go through Util.changeDateFormat with the pattern MMM/dd/yyyy,
			// while the *_original views keep the server strings.
			tv_begindate.setText(Util.changeDateFormat(obj.getGOAL_START_DATE(), "MMM/dd/yyyy"));
			tv_enddate.setText(Util.changeDateFormat(obj.getGOAL_END_DATE(), "MMM/dd/yyyy"));


			// Rows alternate in colour: even positions get #F4F4F4 and odd ones white, so row 0 is
			// grey, row 1 white, row 2 grey.
			if (position % 2 != 0)
			{
				lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
			}

			return v;
		}
	}


	private void get_goal_info(String URL)
	{

		// When offline, no request is queued and the progress dialog is never shown;
		// MyUtil.showFragment puts the no_connection message into the ln_refresh_goal container.
		if(!Util.isConnected(getActivity())){
			try {
				MyUtil.showFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_refresh_goal, ln_refresh, getResources().getString(R.string.no_connection));
			}
			catch(Exception e){
				CrashReport.sendCrashReport(getActivity(),Parent_Students_Goals_Info.class.getSimpleName(),e);
				e.printStackTrace();
			}
		}
		else {
			// Shown before the request is queued; the success path and the error path each hide
			// it.
			showpDialog();


			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					URL, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// A fresh list on each response keeps a reload from appending
								// duplicates to the old goals.
								arrayList = new ArrayList<>();
								// getJSONArray and getString throw if a key is missing; the catch
								// below reports the crash, shows a toast, and still hides the
								// dialog.
								JSONArray tab_data = response.getJSONArray("tab_data");
								String tab_data_success = response.getString("tab_data_success");

								// Any value other than "1" leaves the list and the alert
								// unchanged; the "No Goals were found." alert is only shown when
								// tab_data is empty, not when a Goals tab is missing, unsuccessful
								// or has no content.
								if (tab_data_success.equals("1"))
								{
									if (tab_data.length() > 0)
									{

										for (int l = 0; l < tab_data.length(); l++)
										{
											final JSONObject jobjtab_data = tab_data.getJSONObject(l);
											String st_tab_name = jobjtab_data.getString("tab_name");

											String tab_name = st_tab_name.trim();

											// Tabs without a tab_success key are skipped entirely.
											if (jobjtab_data.has("tab_success"))
											{

												String st_tab_success = jobjtab_data.getString("tab_success");
												String tab_success = st_tab_success.trim();

												// Name and success flag are trimmed and compared
												// case-insensitively, so " goals " with " 1 " still
												// matches.
												if (tab_name.equalsIgnoreCase("Goals"))
												{

													if (tab_success.equalsIgnoreCase("1"))
													{

														final JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");

														if (jarrtab_content.length() > 0)
														{

															for (int k = 0; k < jarrtab_content.length(); k++)
															{

																JSONObject jobj = jarrtab_content.getJSONObject(k);
																Student_Goal_info_SetGet ob = new Student_Goal_info_SetGet();

																// With org.json, getString returns the text "null"
																// for a JSON null, and it is mapped to an empty
																// string; the same check repeats for every field
																// below, including a literal "null" string.
																data = jobj.getString("GOAL_ID");
																if (data.equals("null"))
																{
																	ob.setGOAL_ID("");
																}
																else
																{
																	ob.setGOAL_ID(data);
																}

																data = jobj.getString("GOAL_TITLE");
																if (data.equals("null"))
																{
																	ob.setGOAL_TITLE("");
																}
																else
																{
																	ob.setGOAL_TITLE(data);
																}

																// The start date is stored twice, once for display
																// formatting and once as the raw value for the
																// hidden view; END_DATE below does the same.
																data = jobj.getString("START_DATE");
																if (data.equals("null"))
																{
																	ob.setGOAL_START_DATE("");
																	ob.setORIGINALSTARTDATE("");
																}
																else
																{
																	ob.setGOAL_START_DATE(data);
																	ob.setORIGINALSTARTDATE(data);
																}

																data = jobj.getString("END_DATE");
																if (data.equals("null"))
																{
																	ob.setGOAL_END_DATE("");
																	ob.setORIGINALENDDATE("");
																}
																else
																{
																	ob.setGOAL_END_DATE(data);
																	ob.setORIGINALENDDATE(data);
																}

																data = jobj.getString("GOAL_DESCRIPTION");
																if (data.equals("null"))
																{
																	ob.setGOAL_DESCRIPTION("");
																}
																else
																{
																	ob.setGOAL_DESCRIPTION(data);
																}
																// PROGRESS_DATA must be present on every goal; if it
																// is missing the exception ends the whole parse in
																// the catch block before any adapter is attached.
																final JSONArray jarr_progress = jobj.getJSONArray("PROGRESS_DATA");
																ArrayList<Student_Goal_info_Progress_SetGet> arrayList_progress = new ArrayList<Student_Goal_info_Progress_SetGet>();
																for (int j = 0; j < jarr_progress.length(); j++)
																{
																	JSONObject jobj_progress = jarr_progress.getJSONObject(j);
																	Student_Goal_info_Progress_SetGet ob_prog = new Student_Goal_info_Progress_SetGet();

																	data = jobj_progress.getString("START_DATE");
																	if (data.equals("null"))
																	{
																		ob_prog.setSTART_DATE("");
																	}
																	else
																	{
																		ob_prog.setSTART_DATE(data);
																	}
																	data = jobj_progress.getString("PROGRESS_NAME");
																	if (data.equals("null"))
																	{
																		ob_prog.setPROGRESS_NAME("");
																	}
																	else
																	{
																		ob_prog.setPROGRESS_NAME(data);
																	}
																	data = jobj_progress.getString("PROFICIENCY");
																	if (data.equals("null"))
																	{
																		ob_prog.setPROFICIENCY("");
																	}
																	else
																	{
																		ob_prog.setPROFICIENCY(data);
																	}
																	data = jobj_progress.getString("PROGRESS_DESCRIPTION");
																	if (data.equals("null"))
																	{
																		ob_prog.setPROGRESS_DESCRIPTION("");
																	}
																	else
																	{
																		ob_prog.setPROGRESS_DESCRIPTION(data);
																	}
																	data = jobj_progress.getString("COURSE_PERIOD");
																	if (data.equals("null"))
																	{
																		ob_prog.setCOURSE_PERIOD("");
																	}
																	else
																	{
																		ob_prog.setCOURSE_PERIOD(data);
																	}
																	data = jobj_progress.getString("PROGRESS_ID");
																	if (data.equals("null"))
																	{
																		ob_prog.setPROGRESS_ID("");
																	}
																	else
																	{
																		ob_prog.setPROGRESS_ID(data);
																	}
																	arrayList_progress.add(ob_prog);
																}


																// Each goal owns its own progress list, which the
																// click listener later copies into arr_progress.
																ob.setArr(arrayList_progress);
																arrayList.add(ob);

															}

															// The list is shown and the adapter attached only
															// after every goal in the Goals tab has been parsed.
															lv_goals.setVisibility(View.VISIBLE);

															tvalert.setVisibility(View.GONE);

															lv_goals.setAdapter(new GoalBaseAdapter());
														}

													}
												}
											}

										}



									}
									else
									{
										lv_goals.setVisibility(View.GONE);

										tvalert.setVisibility(View.VISIBLE);

										tvalert.setText("No Goals were found.");

									}

								}
							}
							catch (Exception e) {
								e.printStackTrace();
								CrashReport.sendCrashReport(getActivity(),Parent_Students_Goals_Info.class.getSimpleName(),e);
								Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
							}
							// Runs after both a completed parse and a caught failure, so the
							// dialog never stays up after a reply arrives.
							hidepDialog();

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or HTTP error the message is logged and the network_error text
					// is shown in the ln_refresh_goal container.
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					try {
						MyUtil.showFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_refresh_goal, ln_refresh, getResources().getString(R.string.network_error));
					}
					catch(Exception e){
						CrashReport.sendCrashReport(getActivity(),Parent_Students_Goals_Info.class.getSimpleName(),e);
						e.printStackTrace();
					}
					hidepDialog();
				}
			}) {

				/**
				 * Passing some request headers *
				 */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The Authorization header is added only when AppData.authtoken is set;
					// otherwise the request carries no extra headers.
					HashMap<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null)
						headers.put("Authorization", AppData.authtoken);
					return headers;
				}
			};

// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}


	}

}
