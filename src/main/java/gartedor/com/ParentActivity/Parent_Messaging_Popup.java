/*
 * Opens as a small action popup for one message, started with MAILTYPE, MAILID and DROPDOWNID
 * extras, and reuses the assignment-list popup layout relabelled as Action, Reply and Delete.
 * Delete sends the message id to the parent trash service with the mail type as the view, then
 * reopens the message list in that view mode and closes the popup. Reply first fetches the
 * selected mail from the compose-view service, stores its sender in AppData.fromuser_list[0], and
 * then opens the compose screen for that mail. Reply is hidden for sent and trashed mail, and
 * MyService runs while the popup is paused.
 */
package gartedor.com.ParentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import gartedor.com.TeacherActivity.Messaging_inbox_view;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Parent_Messaging_Popup extends Activity 
{
	
	
	/**
	 * The list the popup was opened from. It is compared with inbox, sentmail and trash to decide
	 * the visible actions, and it is sent as the view parameter.
	 */
	private String mailtype = "";
	private String mailid = "";
	/**
	 * Read with getInt, so it is 0 when the extra is absent. It is passed back as the id extra
	 * when the list is reopened after a delete.
	 */
	private int dropdownid;
	
	private static final String TAG = Messaging_inbox_view.class.getSimpleName();

	private String deletemeaasgeurl = "";
	private String composemailviewonloadurl = "";
	
	/**
	 * Starts MyService when the popup is paused, and onResume stops it.
	 */
	protected void onPause()
    {
    	Intent service = new Intent(this, MyService.class);
		startService(service);
    	super.onPause(); 
    }
	    
	protected void onResume()
	{
		Intent service = new Intent(this, MyService.class);
		stopService(service);
	    super.onResume();
	}
	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		//handler for Uncaught Exception
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Messaging_Popup.this));
		// The layout's view ids come from the assignment popup. Its labels are overwritten below
		// to fit message actions.
		setContentView(R.layout.teacher_assignment_list_popup);
		
		View border = findViewById(R.id.border);
		Bundle extras = getIntent().getExtras();
    	if(extras != null)
		{
			mailtype = extras.getString("MAILTYPE");
			mailid = extras.getString("MAILID");
			dropdownid = extras.getInt("DROPDOWNID");
		}
		
		TextView tv_assignment_list_name = (TextView) findViewById(R.id.tv_assignment_list_name);
		TextView mailreply = (TextView) findViewById(R.id.tv_assignmentlist_edit);
		TextView tvmaildelete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
		
		RelativeLayout rl_cross = (RelativeLayout) findViewById(R.id.rl_cross);
		
		// Sent and trashed mail cannot be replied to, so the reply text and the border view are
		// hidden. For inbox, both stay visible.
		if (mailtype.equals("sentmail") || mailtype.equals("trash"))
		{
			mailreply.setVisibility(View.GONE);
			border.setVisibility(View.GONE);
		}
		
		String mMailDelete="Delete";
		String mMailReply="Reply";
		String mAssignment="Action";
		tvmaildelete.setText(mMailDelete);
		mailreply.setText(mMailReply);
		tv_assignment_list_name.setText(mAssignment);

		// The cross closes the popup with no request sent.
		rl_cross.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{	
				Parent_Messaging_Popup.this.finish();
			}
		});
		

		mailreply.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				// Built at tap time so it uses the current AppData parent, student and school
				// year. action_type is reply and mail_id is this message.
				composemailviewonloadurl = AppData.host+"/webservice/parent/parent_compose_mail_view.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+ AppData.parrentcurrentschoolyear +"&action_type=reply&mail_id="+mailid+"";
				ComposeMailViewOnLoad(composemailviewonloadurl);
			}
		});
		

		tvmaildelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The branches build the same URL, differing only through mailtype in the view
				// parameter. Any mailtype other than inbox, sentmail or trash sends no request.
				if (mailtype.equals("inbox"))
				{
					deletemeaasgeurl = AppData.host+"/webservice/parent/parent_trash.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+mailtype+"&mail_ids="+mailid+"&profile_id="+AppData.PARENT_PROFILE_ID;
					DeleteMessage(deletemeaasgeurl);
				}
				if (mailtype.equals("sentmail"))
				{
					deletemeaasgeurl = AppData.host+"/webservice/parent/parent_trash.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+mailtype+"&mail_ids="+mailid+"&profile_id="+AppData.PARENT_PROFILE_ID;
					DeleteMessage(deletemeaasgeurl);
				}
				if (mailtype.equals("trash"))
				{
					deletemeaasgeurl = AppData.host+"/webservice/parent/parent_trash.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+mailtype+"&mail_ids="+mailid+"&profile_id="+AppData.PARENT_PROFILE_ID;
					DeleteMessage(deletemeaasgeurl);
				}
			}
		});
		
	}
	

	private void DeleteMessage(String deletemessageurl)
	{
		// Without a connection only a toast is shown. This popup uses no progress dialog for
		// either request.
		if (!Util.isConnected(Parent_Messaging_Popup.this))
		{	
			Toast.makeText( getApplicationContext(),"Internet connection unavailable.",Toast.LENGTH_LONG).show();
		}
		else
		{
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deletemessageurl, null,
					new Response.Listener<JSONObject>() 
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try 
					{
						// Any reply containing msg is handled as finished: the text is shown
						// whatever the outcome, the shared delete-id list is cleared, and the list
						// reopens.
						String msg = response.getString("msg");
						Toast.makeText(Parent_Messaging_Popup.this, msg, Toast.LENGTH_LONG).show();
						AppData.arrdeletemsgid.clear();
						// Reopens the list in the same view mode and dropdown entry. The popup
						// itself is finished.
						Intent i = new Intent(Parent_Messaging_Popup.this,Parent_Messaging_inbox_view.class);
						// The reopened list gets the same view mode and dropdown id the popup was
						// opened with.
						i.putExtra("MESSAGE_VIEW_MODE", mailtype);
						i.putExtra("id",dropdownid);
						startActivity(i);
						finish();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
						CrashReport.sendCrashReport(Parent_Messaging_Popup.this,
								Parent_Messaging_Popup.class.getSimpleName(), e);
					}
				}
			}, new Response.ErrorListener() 
			{
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					// Volley's own message is appended to the toast. ComposeMailViewOnLoad's error
					// toast leaves it out.
					Toast.makeText(	getApplicationContext(),"Network Error Please Try Again..." +error.getMessage(),Toast.LENGTH_LONG).show();
				}
			})	
			{
				 @Override
				 public Map<String, String> getHeaders() throws AuthFailureError
			     {
					 HashMap<String, String> headers = new HashMap<String, String>();
					 // The Authorization header is added only when a token exists. Both requests
					 // in this popup use the same rule.
					 if(AppData.authtoken != null){
						 headers.put("Authorization", AppData.authtoken);
					 }
					 return headers;
			     }
			          
			};

		// Queued on the shared AppController queue. The popup stays open until the reply arrives.
		AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}
	
	private void ComposeMailViewOnLoad(String composemailviewonloadurl)
	{
		if (!Util.isConnected(Parent_Messaging_Popup.this))
		{			
			Toast.makeText( getApplicationContext(),"Internet connection unavailable.",Toast.LENGTH_LONG).show();
		}
		else
		{

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, composemailviewonloadurl, null,
					new Response.Listener<JSONObject>() 
			{
				@Override
				public void onResponse(JSONObject response) 
				{
					try
					{

						// selected_mail_data and its from_user are required. If either is missing,
						// the catch shows an error toast and sends a crash report, and no compose
						// screen opens.
						JSONObject jsoselectedmaildata = response.getJSONObject("selected_mail_data");

						String fromuser = jsoselectedmaildata.getString("from_user");
						// The sender is written into the first slot of the shared
						// AppData.fromuser_list before the compose screen starts.
						AppData.fromuser_list[0] = fromuser;

						Intent i = new Intent(Parent_Messaging_Popup.this,Parent_Compose_Mail.class);
						i.putExtra("MAILID",mailid);
						// Compose receives the mail id, id 3 and the current view mode. The popup
						// is not finished here, so it stays beneath the compose screen.
						i.putExtra("id",3);
						i.putExtra("MESSAGE_VIEW_MODE", mailtype);
						startActivity(i);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
						CrashReport.sendCrashReport(Parent_Messaging_Popup.this,
								Parent_Messaging_Popup.class.getSimpleName(), e);
					}
				}
			}, new Response.ErrorListener() 
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					   VolleyLog.d(TAG, "Error: " + error.getMessage());
					   Toast.makeText( getApplicationContext(),"Network Error Please Try Again...",Toast.LENGTH_LONG).show();
				}
			}) 
			{

				 @Override
				 public Map<String, String> getHeaders() throws AuthFailureError
			     {
					 HashMap<String, String> headers = new HashMap<String, String>();
					 if(AppData.authtoken != null){
						 headers.put("Authorization", AppData.authtoken);
					 }
					 return headers;
			     }
			};
			// Reply uses the same queue and header handling as delete. Only the URL and what
			// happens with the reply differ.
			AppController.getInstance().addToRequestQueue(jsonObjReq);	
		}
	}
}
