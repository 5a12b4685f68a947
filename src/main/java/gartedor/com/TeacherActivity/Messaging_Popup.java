/*
 * Popup that offers Reply and Delete for one mail, identified by the MAILTYPE, MAILID and
 * DROPDOWNID intent extras. Reply is hidden for sent and trashed mail. Delete calls the trash web
 * service and then reopens Messaging_inbox_view in the same mode and dropdown position. Reply
 * fetches the compose view for the mail, stores its from_user in AppData.fromuser_list[0] and
 * opens Teacher_Compose_Mail. Like other screens, it starts MyService while paused and stops it on
 * resume.
 */
package gartedor.com.TeacherActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;

import org.json.JSONObject;

public class Messaging_Popup extends Activity {

	private static final String TAG = Messaging_inbox_view.class.getSimpleName();
	/**
	 * mailtype defaults to "", so without extras the reply button stays visible and no delete
	 * branch matches.
	 */
	private String mailtype = "", mailid = "", deletemeaasgeurl = "", composemailviewonloadurl = "";
	/**
	 * Passed back as "id" to Messaging_inbox_view after a delete. getInt yields 0 when the extra
	 * is missing.
	 */
	private int dropdownid;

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

		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				Messaging_Popup.this));

		// The layout's edit and delete entries are relabelled below as Reply and Delete, and its
		// title as Action.
		setContentView(R.layout.teacher_assignment_list_popup);
		View border = (View) findViewById(R.id.border);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			mailtype = extras.getString("MAILTYPE");
			mailid = extras.getString("MAILID");
			dropdownid = extras.getInt("DROPDOWNID");

		}

		TextView tv_assignment_list_name = (TextView) findViewById(R.id.tv_assignment_list_name);
		TextView mailreply = (TextView) findViewById(R.id.tv_assignmentlist_edit);
		TextView tvmaildelete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
		RelativeLayout rl_cross = (RelativeLayout) findViewById(R.id.rl_cross);

		// Sent and trashed mail cannot be replied to, so the reply entry and its separator are
		// both hidden.
		if (mailtype.equals("sentmail") || mailtype.equals("trash")) {
			mailreply.setVisibility(View.GONE);
			border.setVisibility(View.GONE);
		}

		String delete = "Delete";
		String reply = "Reply";
		String action = "Action";

		tvmaildelete.setText(delete);
		mailreply.setText(reply);
		tv_assignment_list_name.setText(action);

		rl_cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();

			}
		});

		mailreply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// action_type=reply and mail_id tell compose_mail_view.php which mail the reply
				// draft is based on. The marking-period type and term are sent along with it.
				composemailviewonloadurl = AppData.host
						+ "/webservice/compose_mail_view.php?staff_id="
						+ AppData.STAFF_ID + "&school_id="
						+ AppData.new_current_school + "&syear="
						+ AppData.new_school_year + "&mp_type="
						+ AppData.marking_period_type + "&mp_id="
						+ AppData.new_term + "&action_type=reply&mail_id="
						+ mailid;

				ComposeMailViewOnLoad(composemailviewonloadurl);

			}
		});

		tvmaildelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// delete message

				if (mailtype.equals("inbox")) {

					deletemeaasgeurl = AppData.host
							+ "/webservice/trash.php?staff_id="
							+ AppData.STAFF_ID + "&school_id="
							+ AppData.new_current_school + "&syear="
							+ AppData.new_school_year + "&view=" + mailtype
							+ "&mail_ids=" + mailid;
					DeleteMessage(deletemeaasgeurl);

				}

				if (mailtype.equals("sentmail")) {

					deletemeaasgeurl = AppData.host
							+ "/webservice/trash.php?staff_id="
							+ AppData.STAFF_ID + "&school_id="
							+ AppData.new_current_school + "&syear="
							+ AppData.new_school_year + "&view=" + mailtype
							+ "&mail_ids=" + mailid;
					DeleteMessage(deletemeaasgeurl);

				}

				if (mailtype.equals("trash")) {

					deletemeaasgeurl = AppData.host
							+ "/webservice/trash.php?staff_id="
							+ AppData.STAFF_ID + "&school_id="
							+ AppData.new_current_school + "&syear="
							+ AppData.new_school_year + "&view=" + mailtype
							+ "&mail_ids=" + mailid;
					DeleteMessage(deletemeaasgeurl);

				}

			}
		});

	}

	/**
	 * Has no connectivity check and no progress dialog. The response is not checked for a success
	 * flag, so any reply with a "msg" key leads to the toast and the navigation.
	 */
	private void DeleteMessage(String deletemessageurl) {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deletemessageurl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {

					// Parsing json object response

					String msg = response.getString("msg");

					Toast.makeText(Messaging_Popup.this, msg,
							Toast.LENGTH_LONG).show();

					// Clears the shared list of selected message ids, so the reopened list starts
					// with nothing marked.
					AppData.arrdeletemsgid.clear();

					Intent i = new Intent(Messaging_Popup.this,
							Messaging_inbox_view.class);
					// Passing the mode and dropdown id reopens the list in the same view the popup
					// was opened from.
					i.putExtra("MESSAGE_VIEW_MODE", mailtype);
					i.putExtra("id",dropdownid);
					startActivity(i);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Error: " + e.getMessage(), Toast.LENGTH_LONG)
							.show();

					CrashReport.sendCrashReport(Messaging_Popup.this,
							Messaging_Popup.class.getSimpleName(), e);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a toast is shown, and the popup stays open so the user can
				// retry.
				VolleyLog.d(TAG, "Error: ");
				Toast.makeText(getApplicationContext(),
						"Network Error Please Try Again...", Toast.LENGTH_LONG)
						.show();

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

	/**
	 * Reads selected_mail_data.from_user from the response and writes it to slot 0 of
	 * AppData.fromuser_list, so that array must already hold at least one element. An index error
	 * would be caught below and shown as a toast. The popup is not finished, so it stays beneath
	 * the compose screen.
	 */
	private void ComposeMailViewOnLoad(String composemailviewonloadurl) {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, composemailviewonloadurl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject jobselectd_mail_data = response
							.getJSONObject("selected_mail_data");
					String fromuser = jobselectd_mail_data
							.getString("from_user");
					AppData.fromuser_list[0] = fromuser;
					Intent i = new Intent(Messaging_Popup.this,
							Teacher_Compose_Mail.class);
					i.putExtra("MAILID", mailid);
					// Id 3 is sent alongside MESSAGE_VIEW_MODE, the same way DROPDOWNID is sent
					// back as "id" after a delete.
					i.putExtra("id", 3);
					i.putExtra("MESSAGE_VIEW_MODE", mailtype);
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Error: " + e.getMessage(), Toast.LENGTH_LONG)
							.show();
					CrashReport.sendCrashReport(Messaging_Popup.this,
							Messaging_Popup.class.getSimpleName(), e);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: ");
				Toast.makeText(getApplicationContext(),
						"Network Error Please Try Again...", Toast.LENGTH_LONG)
						.show();

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Same header rule as DeleteMessage: Authorization is sent only when
				// AppData.authtoken is non-null.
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
