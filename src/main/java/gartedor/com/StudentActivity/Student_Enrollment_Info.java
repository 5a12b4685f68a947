/*
 * Fetches one student's enrollment details with a Volley GET and shows them in this fragment: a
 * calendar line, a next-school line and a list with one row per school. onActivityCreated creates
 * the progress dialog, looks up the views and starts the request, so the dialog and views must
 * exist before any callback runs. The response handler fills the shared arr_school_info table, and
 * MyAdapter reads that table to build the rows. Without a connection, or after a request error, a
 * refresh fragment carrying a message is placed in the refresh container instead.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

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

public class Student_Enrollment_Info extends Fragment
{
	/**
	 * Tag passed to VolleyLog when a request fails.
	 */
	private final String TAG=Student_Enrollment_Info.class.getSimpleName();
	private ListView lv_enrollment_info;
	private LinearLayout ln_refresh;
	private TextView tv_calender,tv_nextschool;
	/**
	 * Scratch holder reused for every string read from the response; it only matters within a
	 * single parse.
	 */
	private String data="";

	/**
	 * Created in onActivityCreated, so showpDialog and hidepDialog must not run before then.
	 */
	private ProgressDialog dialog;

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
	 * One row per school, with columns 0 name, 1 enrollment code, 2 drop code, 3 start date and 4
	 * end date. It stays null until a response is parsed.
	 */
	private String[][] arr_school_info;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is not attached here. Views are later found through the activity, so
		// these ids must be in the activity's hierarchy once the fragment is added.
		return inflater.inflate(R.layout.student_enrollment_info,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Replaces the process-wide default handler each time this fragment's activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
		dialog= MyCustomProgressDialog.ctor(getActivity());
		// Not cancelable, so the spinner stays until a callback hides it.
		dialog.setCancelable(false);

		tv_calender=(TextView)getActivity().findViewById(R.id.tv_calender);
		tv_nextschool=(TextView)getActivity().findViewById(R.id.tv_nextschool);
		lv_enrollment_info=(ListView)getActivity().findViewById(R.id.lv_enrollment_info);
		ln_refresh=(LinearLayout)getActivity().findViewById(R.id.ln_enrollment_info_refresh);

		// The AppData values are read once, at this moment, so later changes to them do not affect
		// this request.
		final String st_enrollment_info_url=AppData.host + "/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;

		get_enrollment_info(st_enrollment_info_url);
	}

	private void get_enrollment_info(String st_enrollment_info_url)
	{
		// Offline, no request is queued and the dialog is never shown.
		if (!Util.isConnected(getActivity()))
		{
			try
			{
				MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_enrollment_info_refresh,ln_refresh,getResources().getString(R.string.no_connection));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
			}
		}
		else
		{
			// Both callbacks hide the dialog: onResponse after its try/catch, so it is hidden even
			// when parsing throws, and onErrorResponse at its end.
			showpDialog();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, st_enrollment_info_url,null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response)
						{
							try
							{
								// A missing "tab_data" or "tab_data_success" key throws, which
								// lands in the catch below and shows a toast.
								JSONArray tab_data=response.getJSONArray("tab_data");
								String tab_data_success=response.getString("tab_data_success");
								if(tab_data_success.equals("1"))
								{
									if(tab_data.length()>0)
									{
										for(int j=0;j<tab_data.length();j++)
										{
											JSONObject jobjtab_data=tab_data.getJSONObject(j);
											String tab_name=jobjtab_data.getString("tab_name").trim();
											// Tabs without a "tab_success" key are skipped.
											if(jobjtab_data.has("tab_success"))
											{
												String tab_success=jobjtab_data.getString("tab_success").trim();
												// Only the first tab named "Enrollment Info" (in any
												// case) whose success is "1" is used. The break
												// below stops the scan after it.
												if(tab_name.equalsIgnoreCase("Enrollment Info") && tab_success.equalsIgnoreCase("1"))
												{
													JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
													if (jarr.length() > 0)
													{
														// If tab_content holds several objects, each one
														// overwrites the text views and the table and resets
														// the adapter, so the last object wins.
														for (int l = 0; l < jarr.length(); l++) {
															JSONObject jobj = jarr.getJSONObject(l);
															data = jobj.getString("CALENDAR");
															// getString turns a JSON null into the text "null",
															// so that value and a literal "null" both display as
															// empty text.
															if (data.equals("null")) {
																tv_calender.setText("");
															} else {
																tv_calender.setText(data);
															}

															data = jobj.getString("NEXT_SCHOOL");
															if (data.equals("null")) {
																tv_nextschool.setText("");
															} else {
																tv_nextschool.setText(data);
															}
															JSONArray sc_arr = jobj.getJSONArray("SCHOOL_INFO");
															// The table is sized from SCHOOL_INFO with five
															// columns; an empty array gives zero rows.
															arr_school_info = new String[sc_arr.length()][5];
															for (int i = 0; i < sc_arr.length(); i++)
															{
																JSONObject sc_jobj = sc_arr.getJSONObject(i);

																data = sc_jobj.getString("SCHOOL_NAME");
																if (data.equals("null"))
																{
																	arr_school_info[i][0] = "";
																}
																else
																{
																	arr_school_info[i][0] = data;
																}

																data = sc_jobj.getString("ENROLLMENT_CODE_NAME");
																if (data.equals("null"))
																{
																	arr_school_info[i][1] = "";
																}
																else
																{
																	arr_school_info[i][1] = data;
																}

																data = sc_jobj.getString("DROP_CODE_NAME");
																if (data.equals("null"))
																{
																	arr_school_info[i][2] = "";
																}
																else
																{
																	arr_school_info[i][2] = data;
																}

																data = sc_jobj.getString("START_DATE");
																if (data.equals("null"))
																{
																	arr_school_info[i][3] = "";
																}
																else
																{
																	arr_school_info[i][3] = data;
																}

																data = sc_jobj.getString("END_DATE");
																if (data.equals("null"))
																{
																	arr_school_info[i][4] = "";
																}
																else
																{
																	arr_school_info[i][4] = data;
																}
															}

															// The adapter must be set before resizing, because
															// updateListViewHeight measures rows through it.
															lv_enrollment_info.setAdapter(new MyAdapter());
															updateListViewHeight(lv_enrollment_info);
														}
													}
													break;
												}
											}
										}
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
								// The exception message is shown to the user, prefixed so the
								// failing screen can be identified.
								Toast.makeText(getActivity(),"Error_enrollment: "+e.getMessage(), Toast.LENGTH_LONG).show();
							}
							hidepDialog();
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: ");
					try
					{
						// Same refresh container as the offline case, but with the network-error
						// message.
						MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_enrollment_info_refresh,ln_refresh,getResources().getString(R.string.network_error));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
					}
					hidepDialog();
				}
			})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null)
						headers.put("Authorization", AppData.authtoken);
					return headers;
				}
			};
			// Volley delivers the response and error callbacks later, on the main thread.
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}

	/**
	 * Fixes the list's height to the full height of all its rows, so the ListView shows every row
	 * without scrolling by itself. Example: three rows of 100px and a 2px divider give 300 + 2*2 =
	 * 304.
	 */
	private static void updateListViewHeight(ListView myListView)
	{
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter != null)
		{
			int totalHeight = 0;
			int adapterCount = myListAdapter.getCount();
			for (int size = 0; size < adapterCount; size++)
			{
				View listItem = myListAdapter.getView(size, null, myListView);
				// Passing 0 for both specs means unspecified, so each row reports its natural
				// size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			// Math.max keeps the divider term at zero when there are no rows, so an empty list
			// gets height 0.
			params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, adapterCount - 1));
			myListView.setLayoutParams(params);
		}
	}

	/**
	 * Builds one row per table entry. It must only be attached after arr_school_info is filled, or
	 * getCount would dereference null.
	 */
	private class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return arr_school_info.length;
		}

		@Override
		public Object getItem(int i) {
			// Rows are built directly from the table, so getItem and getItemId are not used to
			// look up data.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			// A new row is inflated on every call and the passed view is not reused.
			// updateListViewHeight depends on this when it passes null.
			View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_enrollment_info_child,viewGroup,false);
			TextView schoolename = (TextView) row.findViewById(R.id.tv_schoolname);
			TextView tv_enroll_code = (TextView) row.findViewById(R.id.tv_enroll_code);
			TextView tv_drop_code = (TextView) row.findViewById(R.id.tv_drop_code);
			TextView tv_startdate = (TextView) row.findViewById(R.id.tv_start_date);
			TextView tv_dropdate = (TextView) row.findViewById(R.id.tv_dropdate);
			TextView tv_active_inactive = (TextView) row.findViewById(R.id.tv_active_inactive);

			schoolename.setText(arr_school_info[i][0]);
			tv_enroll_code.setText(arr_school_info[i][1]);
			tv_drop_code.setText(arr_school_info[i][2]);
			// Start and end dates are reformatted to the "MMM dd, yyyy" pattern through Util.
			tv_startdate.setText(Util.changeDateFormat(arr_school_info[i][3],"MMM dd, yyyy"));
			tv_dropdate.setText(Util.changeDateFormat(arr_school_info[i][4],"MMM dd, yyyy"));
			// An empty end date means the enrollment is still running
			if(arr_school_info[i][4].equals(""))
			{
				// The status label and its background color switch together, depending on whether
				// column 4 is empty.
				tv_active_inactive.setText("ACTIVE");
				tv_active_inactive.setBackgroundColor(Color.parseColor("#48A550"));
			}
			else
			{
				tv_active_inactive.setText("INACTIVE");
				tv_active_inactive.setBackgroundColor(Color.parseColor("#D93637"));
			}
			return row;
		}
	}
}
