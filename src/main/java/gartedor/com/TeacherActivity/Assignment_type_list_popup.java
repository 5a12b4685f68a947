/*
 * Shows a popup for one assignment type, whose name and id come from the launching intent's "name"
 * and "id" extras, and offers to edit or delete it. Edit closes the popup and passes the title and
 * id to Edit_Assignment_Type. Delete builds a GET URL from AppData's staff, cpv and school values
 * plus the id, and sends it through the shared Volley queue with the stored Authorization token.
 * The progress dialog field is shown by the click handler and dismissed by whichever callback
 * answers. A "1" success flag reopens Assignments_Types_Lists; any other flag shows the server's
 * err_msg.
 */
package gartedor.com.TeacherActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Assignment_type_list_popup extends Activity {

  /**
   * hidepDialog acts on whichever dialog this field holds when a callback runs; each delete click
   * replaces it.
   */
  private static final String TAG = Assignment_type_list_popup.class.getSimpleName(); private ProgressDialog dialog;
  /**
   * Both stay empty strings when the intent carries no extras, and are passed to the editor and
   * the delete URL as they stand.
   */
  private String title = "";
  private String titleid = "";

  private void hidepDialog() {
    if (dialog.isShowing())
      dialog.dismiss();
  }

  /**
   * Left empty, so the back key does not close the popup; it closes through edit or a successful
   * delete.
   */
  @Override
  public void onBackPressed() {


  }


  @Override
  protected void onPause() {
    // Starts MyService whenever this screen leaves the foreground; onResume stops it again, so it
    // runs while the screen is in the background.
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

    // Installed before the layout is set, so crashes in the rest of onCreate also reach
    // UnCaughtException.
    Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

    setContentView(R.layout.teacher_assignment_types_list_popup);


    dialog = MyCustomProgressDialog.ctor(this);
    dialog.setCancelable(false);

    TextView tvedit = (TextView) findViewById(R.id.tvedit);
    TextView tvdelete = (TextView) findViewById(R.id.tvdelete);

    TextView tvassignmentname = (TextView) findViewById(R.id.tvassignmentname);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      title = extras.getString("name");
      titleid = extras.getString("id");

    }

    tvassignmentname.setText(title);


    tvedit.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // finish comes before starting the editor, so going back from the editor does not return
        // to this popup.
        finish();
        Intent i = new Intent(Assignment_type_list_popup.this, Edit_Assignment_Type.class);
        i.putExtra("TITLE", title);
        i.putExtra("ID", titleid);
        startActivity(i);
      }
    });

    tvdelete.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        // The id is appended to the query string as received from the intent.
        String delete_assignment_type = AppData.host + "/webservice/assignment_types.php?type=delete&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&assignment_type_id=" + titleid + "&school_id=" + AppData.new_current_school;

        // Offline, no request is queued and only a toast appears.
        if (Util.isConnected(Assignment_type_list_popup.this)) {
          // A fresh dialog replaces the one made in onCreate, so the callbacks dismiss the one
          // shown here.
          dialog = MyCustomProgressDialog.ctor(Assignment_type_list_popup.this);
          dialog.setCancelable(false);
          dialog.show();
          Delete_Assignment_Type(delete_assignment_type);
        } else {

          Toast.makeText(Assignment_type_list_popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }

      }

    });
  }


  private void Delete_Assignment_Type(String deleteassignmenttypeurl) {

    // Request a JSON object response from the provided URL.
    final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deleteassignmenttypeurl, null,
        new Response.Listener<JSONObject>() {
          String suc = null;
          String msg = null;


          @Override
          public void onResponse(JSONObject response) {
            hidepDialog();


            try {


              // getString throws if either key is missing; the catch then sends a crash report,
              // and the dialog is already dismissed.
              suc = (String) response.getString("success");
              msg = (String) response.getString("err_msg");

              if (suc.equals("1")) {
                Toast.makeText(getBaseContext(), "Delete Successful", Toast.LENGTH_LONG).show();
                // A new list screen fetches the types again in its onCreate, so the deleted type
                // no longer appears.
                startActivity(new Intent(getBaseContext(),Assignments_Types_Lists.class));
                finish();

              } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
              }

            } catch (Exception e) {
              e.printStackTrace();
      CrashReport.sendCrashReport(Assignment_type_list_popup.this, Assignment_type_list_popup.class.getSimpleName(), e);
            }
          }
        }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        VolleyLog.d(TAG, "Error: ");
        Toast.makeText(getApplicationContext(),
            "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
        // The toast is shown first and the dialog is closed last, so the user is never left behind
        // a non-cancelable dialog after an error.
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
