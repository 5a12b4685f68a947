/*
 * Lists the assignment types of the current course period in a RecyclerView, with a navigation
 * drawer and an add button. onCreate wires up the views and drawer buttons, builds the "view" URL
 * from AppData and calls Assign_Type_List_View. Offline, that method shows a refresh fragment;
 * online, it queues a Volley GET carrying the stored token. The response callback refills
 * arrasignmenttypelist, rounds each FINAL_GRADE_PERCENT and the overall total_percentage to at
 * most two decimals, and sets a new adapter. A success flag other than "1" hides the list and
 * shows err_msg in tvalert instead.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Assignment_Type_List_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Assignment_ype_List_SetGet;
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

public class Assignments_Types_Lists extends AppCompatActivity{
	private static final String TAG = Assignments_Types_Lists.class.getSimpleName();

	private DrawerLayout mDrawerLayout;
	private LinearLayout ln_alertview,ln_refresh;

	private RecyclerView assignmenttypelistRecyclerView;
	/**
	 * Created in onCreate before the first fetch, and cleared at the start of each response so a
	 * repeated fetch does not duplicate rows.
	 */
	private ArrayList<Assignment_ype_List_SetGet> arrasignmenttypelist = null;


	private Assignment_Type_List_Adapter assigenmenttypeadapter;

	private TextView tvalert;


	private ProgressDialog dialog;

	/**
	 * Taken once when the activity object is built; onCreate uses it to find the drawer fragment.
	 */
	private final FragmentManager fm = getSupportFragmentManager();

	/**
	 * Shows only when not already showing, so a second call does not stack another show.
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
		// Opens Grades_Submenu without finishing, so this screen stays on the back stack beneath
		// it.
		startActivity(new Intent(this, Grades_Submenu.class));
	}
	@Override
	protected void onPause() {
		// Same service pairing as onResume: started on pause, stopped on resume.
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

		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		setContentView(R.layout.teacher_assignment_types_list);
		dialog = MyCustomProgressDialog.ctor(this);
		dialog.setCancelable(false);

		// The fragment is used below without a null check, so the layout must hold a
		// mNavigationFragment at R.id.freagmentitem.
		mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);
		LinearLayout lnaddassignment = (LinearLayout) findViewById(R.id.lnaddassignment);
		ln_alertview = (LinearLayout) findViewById(R.id.ln_alertview);
		LinearLayout ln_cross = (LinearLayout) findViewById(R.id.ln_cross);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

		assignmenttypelistRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_assignments_types);
		LinearLayout lnsecond=(LinearLayout)findViewById(R.id.lnsecond);
		LinearLayout lnfirst=(LinearLayout)findViewById(R.id.lnfirst);

		tvalert=(TextView)findViewById(R.id.tvalert);

		assignmenttypelistRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		assignmenttypelistRecyclerView.setLayoutManager(mLayoutManager);

		/*Adjust layout heights for 600px wide screens.*/
		assert lnsecond != null;
		ViewGroup.LayoutParams params =lnsecond.getLayoutParams();
		assert lnfirst != null;
		ViewGroup.LayoutParams lnfirstparams =lnfirst.getLayoutParams();
		// Only a width of exactly 600 changes the heights, and it does so on the existing params
		// objects; any other width keeps the layout's own values.
		if (Splash_Screen.width == 600) {
			params.height = 700;
			lnfirstparams.height=90;
		}



		assert ln_cross != null;
		ln_cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ln_alertview.setVisibility(View.GONE);


			}
		});




		// The drawer's OK button only closes the drawer; it starts no other action.
		fragment.btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDrawerLayout.closeDrawer(Gravity.START);



			}
		});


		assert lnaddassignment != null;
		lnaddassignment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(Assignments_Types_Lists.this,Add_Assignment_Type.class);
				startActivity(i);

			}

		});

		// The logout entry gets an empty listener, so tapping it on this screen does nothing.
		fragment.lnlogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		fragment.btcross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mDrawerLayout.closeDrawer(Gravity.START);

			}
		});

		assert lnslider != null;
		lnslider.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				mDrawerLayout.openDrawer(Gravity.START);

			}
		});


		// When AppData.new_subject is empty, the add entry is hidden and no type can be added from
		// here.
		if(AppData.new_subject.equals(""))
		{
			lnaddassignment.setVisibility(View.GONE);
		}



		arrasignmenttypelist = new ArrayList<>();
		// Built from the same AppData values as the delete URL in the popup, with type=view and no
		// type id.
		String assignment_type_list_view_url=AppData.host+"/webservice/assignment_types.php?type=view&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&school_id="+AppData.new_current_school;
		Assign_Type_List_View(assignment_type_list_view_url);

	}

	public void Assign_Type_List_View(String assignment_type_list_view_url)
	{
		// No dialog is shown on this path; the no_connection message goes into ln_refresh instead.
		if(!Util.isConnected(Assignments_Types_Lists.this))
		{
			MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

		}
		else {
			showpDialog();

			// Request a JSON object response from the provided URL.
			final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, assignment_type_list_view_url, null,
					new Response.Listener<JSONObject>() {
						String suc=null,msg=null,total_percentage=null;

						@Override
						public void onResponse(JSONObject response) {

							arrasignmenttypelist.clear();
							try {



								suc = (String) response.getString("success");
								msg = (String) response.getString("err_msg");
								// The weight is stored before the success check, so it is updated
								// even when the server reports failure, as long as the key exists.
								AppData.save_assignments_types_weight=(String) response.getString("weight");

								if(suc.equals("1"))
								{
									assignmenttypelistRecyclerView.setVisibility(View.VISIBLE);
									ln_alertview.setVisibility(View.VISIBLE);
									tvalert.setVisibility(View.GONE);

									// "#.##" rounds to two places and drops trailing zeros: 33.333
									// becomes "33.33" and 40.0 becomes "40".
									DecimalFormat dfdistntotalpercent=new DecimalFormat("#.##");
									// parseDouble throws on a non-numeric value, which jumps to
									// the catch and leaves the rows added so far in the list.
									Double final_total_percentage=Double.parseDouble(response.getString("total_percentage"));
									total_percentage=String.valueOf(dfdistntotalpercent.format(final_total_percentage));

									JSONArray jarrassignmenttypes=response.getJSONArray("assignment_types");

									for (int i = 0; i < jarrassignmenttypes.length(); i++) {
										Assignment_ype_List_SetGet assignmenttypelistsetget = new Assignment_ype_List_SetGet();


										JSONObject asgnmnttypejobj=jarrassignmenttypes.getJSONObject(i);

										assignmenttypelistsetget.setASSIGNMENT_TYPE_ID(asgnmnttypejobj.getString("ASSIGNMENT_TYPE_ID"));
										assignmenttypelistsetget.setTITLE(asgnmnttypejobj.getString("TITLE"));

										DecimalFormat dfdistn=new DecimalFormat("#.##");
										Double final_grade_percent=Double.parseDouble(asgnmnttypejobj.getString("FINAL_GRADE_PERCENT"));
										assignmenttypelistsetget.setFINAL_GRADE_PERCENT(String.valueOf(dfdistn.format(final_grade_percent)));


										arrasignmenttypelist.add(assignmenttypelistsetget);
										// A new adapter is built and set on each pass; after the
										// last pass it holds the whole list and the total. With an
										// empty array, no adapter is set.
										assigenmenttypeadapter = new Assignment_Type_List_Adapter(arrasignmenttypelist, total_percentage);
										assignmenttypelistRecyclerView.setAdapter(assigenmenttypeadapter);

									}
								}
								else{
									assignmenttypelistRecyclerView.setVisibility(View.GONE);
									tvalert.setText(msg);
									tvalert.setVisibility(View.VISIBLE);
									ln_alertview.setVisibility(View.GONE);
									// The list was already cleared above, so notifying any earlier
									// adapter removes the rows left from a previous fetch.
									if (assigenmenttypeadapter != null) {
										assigenmenttypeadapter.notifyDataSetChanged();
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
				CrashReport.sendCrashReport(Assignments_Types_Lists.this, Assignments_Types_Lists.class.getSimpleName(), e);
							}
							// Placed after the try/catch so the dialog closes on success, on
							// server failure and after a parse exception.
							hidepDialog();
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: ");
					// A network error shows the refresh fragment with the network_error text
					// instead of a toast.
					MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));

					hidepDialog();
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// Without a stored token, the request goes out with no headers.
					if(AppData.authtoken!=null){
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}

			};

			// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(jsonObjReq);

		}
	}

}
