/*
 * Shows one messaging group's name, description and member list, loaded from the message_group web
 * service, and lets the user remove selected members or open a search screen to add new ones.
 * onCreate reads the GROUPID extra, wires the buttons and then calls ViewgroupInformation, which
 * turns the JSON members into model objects for the RecyclerView adapter. The delete button turns
 * the ids in the shared AppData.arrdeletegroupmember list into a query parameter for
 * EditGroupMember. On success, EditGroupMember restarts this activity with the same group id so
 * the member list reloads. Both requests read host, staff, school, year and auth token from static
 * AppData fields.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Messaging_Groups_View_Adapter;
import gartedor.com.Model.Messaging_Groups_View_SetGet;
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

public class Messaging_Groups_View extends AppCompatActivity {

	private static final String TAG = Messaging_Groups_View.class.getSimpleName();

	private TextView tvgrouptitle, tvdescription;
	private RecyclerView recycler_view_group_member;
	private Messaging_Groups_View_Adapter messaginggroupviewadapter;
	private LinearLayout ln_refresh;
	/**
	 * groupid stays "" when the intent has no extras, so both request URLs then carry an empty
	 * grp_id.
	 */
	private String groupid = "", editgroupmemberurl = "";
	private TextView tvalert;
	private LinearLayout lndelete_groupmember;
	private ArrayList<Messaging_Groups_View_SetGet> arrgroupmember = null;


	/**
	 * Built in onCreate, so showpDialog and hidepDialog may only run after onCreate has set it.
	 */
	private ProgressDialog dialog;
	/**
	 * The isShowing checks make repeated show or hide calls harmless.
	 */
	private void showpDialog() {
		if (!dialog.isShowing())
			dialog.show();
	}

	private void hidepDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Instead of the default back behaviour, opens the groups list with SPINNER_VALUE "group" and
	 * id 4, the same as the back button in the layout; super is not called, so the default finish
	 * does not run here.
	 */
	@Override
	public void onBackPressed(){

		Intent intentgroups = new Intent(Messaging_Groups_View.this, Messaging_Groups.class);
		intentgroups.putExtra("SPINNER_VALUE", "group");
		intentgroups.putExtra("id",4);
		startActivity(intentgroups);
	}

	/**
	 * MyService runs while this screen is paused and is stopped again in onResume.
	 */
	@Override
	protected void onPause() {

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

		// Replaces the process-wide default handler, so uncaught exceptions on any thread go to
		// UnCaughtException from here on.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Messaging_Groups_View.this));

		setContentView(R.layout.messaging_groups_view);

		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);

		final LinearLayout lnadd_groupmember, lnviewgroupback;

		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);

		tvgrouptitle = (TextView) findViewById(R.id.tvgrouptitle);
		tvdescription = (TextView) findViewById(R.id.tvdescription);
		recycler_view_group_member = (RecyclerView) findViewById(R.id.recycler_view_group_member);
		tvalert = (TextView) findViewById(R.id.tvalert);
		lndelete_groupmember = (LinearLayout) findViewById(R.id.lndelete_groupmember);
		lnadd_groupmember = (LinearLayout) findViewById(R.id.lnadd_groupmember);
		lnviewgroupback = (LinearLayout) findViewById(R.id.lnviewgroupback);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

		recycler_view_group_member.setHasFixedSize(true);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recycler_view_group_member.setLayoutManager(mLayoutManager);

		// A fresh selection list on each creation drops ids left from an earlier instance,
		// including the one finished after a successful edit.
		AppData.arrdeletegroupmember = new ArrayList<String>();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// If GROUPID is absent from the extras, getString returns null and the URLs contain
			// the text "null".
			groupid = extras.getString("GROUPID");
		}

		assert lnviewgroupback != null;
		lnviewgroupback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentgroups = new Intent(Messaging_Groups_View.this, Messaging_Groups.class);
				intentgroups.putExtra("SPINNER_VALUE", "group");
				intentgroups.putExtra("id",4);
				startActivity(intentgroups);
			}
		});

		lndelete_groupmember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String groupmemberlist = "";
				// ArrayList.toString gives "[12, 15]"; removing the brackets leaves "12, 15",
				// which URLEncoder turns into "12%2C+15".
				String data = AppData.arrdeletegroupmember.toString();
				data = data.replace("[", "").replace("]", "");

				try {
					groupmemberlist = URLEncoder.encode(data, "UTF-8");
				} catch (Exception e) {
					// If encoding fails, groupmemberlist stays "" and a non-empty selection is
					// sent with an empty members value.
					e.printStackTrace();
					CrashReport.sendCrashReport(Messaging_Groups_View.this, Messaging_Groups_View.class.getSimpleName(), e);
				}

				// With no ids selected, only a toast is shown and no request is sent.
				if (AppData.arrdeletegroupmember.size() > 0) {
					editgroupmemberurl = AppData.host + "/webservice/message_group.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=edit_grp_members&grp_id=" + groupid + "&members=" + groupmemberlist;
					EditGroupMember(editgroupmemberurl);
				} else {
					Toast.makeText(Messaging_Groups_View.this, "please select atleast one", Toast.LENGTH_LONG).show();
				}
			}
		});

		assert lnadd_groupmember != null;
		lnadd_groupmember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(Messaging_Groups_View.this, Group_AddMember_Search.class);
				i.putExtra("GROUPID", groupid);
				startActivity(i);
			}
		});

		// The load is started last so every view and listener it touches already exists when the
		// response arrives.
		String viewgroupinfourl = AppData.host + "/webservice/message_group.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=selected_grp_view&grp_id=" + groupid;
		ViewgroupInformation(viewgroupinfourl);

	}

	/**
	 * With no connection, a message is shown in ln_refresh and no request is sent; otherwise a GET
	 * runs with the progress dialog shown until the success or error callback hides it.
	 */
	private void ViewgroupInformation(String viewgroupurl) {

		if (!Util.isConnected(this)){
			MyUtil.showFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString((R.string.no_connection)));
		} else {
			showpDialog();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, viewgroupurl, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {

						// A new list per response keeps members from an earlier load out of the
						// adapter.
						arrgroupmember = new ArrayList<Messaging_Groups_View_SetGet>();

						// Parsing json object response

						String groupname = response.getString("GROUP_NAME");
						String description = response.getString("DESCRIPTION");

						JSONArray jrrmembers = response.getJSONArray("MEMBERS");

						// A non-empty MEMBERS array shows the list and delete button. An empty one
						// hides both and shows a red hint in tvalert instead.
						if (jrrmembers.length() > 0) {

							for (int i = 0; i < jrrmembers.length(); i++) {

								Messaging_Groups_View_SetGet messaginggroupviewsetget = new Messaging_Groups_View_SetGet();

								JSONObject jobj = jrrmembers.getJSONObject(i);
								String id = jobj.getString("ID");
								String GROUP_ID = jobj.getString("GROUP_ID");
								String USER_NAME = jobj.getString("USER_NAME");
								String UPDATED_BY = jobj.getString("UPDATED_BY");
								String LAST_UPDATED = jobj.getString("LAST_UPDATED");
								String NAME = jobj.getString("NAME");
								String PROFILE = jobj.getString("PROFILE");

								messaginggroupviewsetget.set_ID(id);
								messaginggroupviewsetget.setGROUP_ID(GROUP_ID);
								messaginggroupviewsetget.setUSER_NAME(USER_NAME);
								messaginggroupviewsetget.setUPDATED_BY(UPDATED_BY);
								messaginggroupviewsetget.setLAST_UPDATED(LAST_UPDATED);
								messaginggroupviewsetget.setNAME(NAME);
								messaginggroupviewsetget.setPROFILE(PROFILE);

								arrgroupmember.add(messaginggroupviewsetget);
								// The adapter is rebuilt and set on every pass with the same
								// growing list, so after the last of N members it shows all N.
								messaginggroupviewadapter = new Messaging_Groups_View_Adapter(arrgroupmember, Messaging_Groups_View.this);
								recycler_view_group_member.setAdapter(messaginggroupviewadapter);
								tvalert.setVisibility(View.VISIBLE);
								recycler_view_group_member.setVisibility(View.VISIBLE);
								lndelete_groupmember.setVisibility(View.VISIBLE);

							}
						}

						else {

							tvalert.setVisibility(View.VISIBLE);
							tvalert.setTextColor(Color.RED);
							tvalert.setText("No user found.\nClick on the plus button to add some users.");
							recycler_view_group_member.setVisibility(View.GONE);
							lndelete_groupmember.setVisibility(View.GONE);

						}

						// Setting group name
						tvgrouptitle.setText(groupname);
						// An empty description hides its TextView so no blank line remains under
						// the title.
						if (description.equals("")) {
							tvdescription.setVisibility(View.GONE);
						} else {
							tvdescription.setVisibility(View.VISIBLE);
						}
						tvdescription.setText(description);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
						CrashReport.sendCrashReport(Messaging_Groups_View.this, Messaging_Groups_View.class.getSimpleName(), e);
					}

					hidepDialog();

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or HTTP failures show a network-error message in ln_refresh instead
					// of a toast.
					VolleyLog.d(TAG, "Error: ");
					MyUtil.showFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString((R.string.network_error)));
					hidepDialog();
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null)
						headers.put("Authorization", AppData.authtoken);
					return headers;
				}
			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}

	}

	/**
	 * Follows the same connectivity, dialog and header pattern as ViewgroupInformation, but reads
	 * a success flag and message rather than group data.
	 */
	private void EditGroupMember(String editgroupmemberurl) {

		if (!Util.isConnected(this)){
			MyUtil.showFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString((R.string.no_connection)));
		} else {
			showpDialog();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, editgroupmemberurl, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {

						// Parsing json object response

						String success = response.getString("success");
						String msg = response.getString("msg");

						// The selection is cleared before success is checked, so a rejected edit
						// also drops the chosen ids. This step only runs if both "success" and
						// "msg" parsed.
						AppData.arrdeletegroupmember.clear();
						if (success.equals("1")) {

							// On success "1", this activity is restarted with the same GROUPID and
							// then finished, which reloads the member list from the server.
							Intent i = new Intent(Messaging_Groups_View.this, Messaging_Groups_View.class);
							i.putExtra("GROUPID", groupid);
							startActivity(i);
							finish();

						} else {
							// Any other success value shows the server's msg and leaves the screen
							// unchanged.
							Toast.makeText(Messaging_Groups_View.this, msg, Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
						CrashReport.sendCrashReport(Messaging_Groups_View.this, Messaging_Groups_View.class.getSimpleName(), e);
					}

					hidepDialog();

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: ");
					MyUtil.showFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString((R.string.network_error)));
					hidepDialog();
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null)
						headers.put("Authorization", AppData.authtoken);
					return headers;
				}
			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}

	}


}
