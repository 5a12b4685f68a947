/*
 * Shows the students linked to the signed-in parent in a list. Once the host activity exists, it
 * builds a parent_info request from AppData values and sends it with Volley. The reply's tab_data
 * array is scanned for a "Student Info" tab, whose rows fill a studata list behind
 * Parent_Associated_student_Adapter. Where a tab other than a usable student tab is seen, the list
 * is hidden and an alert text is shown instead. Offline and network failures put a refresh
 * fragment into ln_refresh_ascstudent.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_Associated_student_Adapter;
import gartedor.com.Parent_Model.studata;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Associated_Student extends Fragment {

    private ProgressDialog dialog;
    private final String TAG = Parent_General_Info.class.getSimpleName();
    private RecyclerView rcvassociated_student;
    private LinearLayout ln_refresh;
    private Parent_Associated_student_Adapter parentassociatedadapter;
    private TextView tv_associatedalertmsgalertmsg;

    /**
     * Replaced by a new list on each reply, so rows never pile up across requests; it is null
     * until the first reply arrives.
     */
    private ArrayList<studata> arratudata = null;

    // Showing progress dialog
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    // Dismiss Progress dialog
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later through the activity, not through this returned view.
        return inflater.inflate(R.layout.parent_associted_student, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // These lookups go through getActivity(), which finds them because by onActivityCreated
        // this fragment's view is attached to the activity's hierarchy.
        rcvassociated_student = (RecyclerView)getActivity().findViewById(R.id.rcvassociated_student);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rcvassociated_student.setLayoutManager(mLayoutManager);

        ln_refresh = (LinearLayout)getActivity().findViewById(R.id.ln_refresh_ascstudent);
        tv_associatedalertmsgalertmsg = (TextView)getActivity().findViewById(R.id.tv_associatedalertmsgalertmsg);

        // The dialog is not cancelable, so every path through the request must call hidepDialog,
        // except an error that comes after the fragment has left its activity.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // The query carries the parent, selected student, school year and profile from AppData, so
        // they must be set before this fragment is shown.
        String parentassociatedstudent = AppData.host+"/webservice/parent/parent_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear+ "&profile_id=" + AppData.PARENT_PROFILE_ID;
        getparentassociatedstudent(parentassociatedstudent);

    }

    private void getparentassociatedstudent(String parentassociatedstudent) {
        // When offline, no request is sent and the dialog is never shown, so there is nothing to
        // dismiss.
        if (!Util.isConnected(getActivity())) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_ascstudent,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, parentassociatedstudent,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        arratudata = new ArrayList<>();
                        // tab_data is read before the success flag, so a reply without it throws
                        // and goes to the catch even when tab_data_success is not "1".
                        JSONArray tab_data = response.getJSONArray("tab_data");

                        String tab_data_success = response.getString("tab_data_success");
                        // When the flag is not "1" or tab_data is empty, nothing changes, and the
                        // list and alert keep the visibility set by the layout.
                        if (tab_data_success.equals("1"))
                        {
                            if (tab_data.length() > 0)
                            {
                                for (int i=0; i<tab_data.length(); i++)
                                {
                                    JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                    String tab_name = jobjtab_data.getString("tab_name").trim();
                                    // Tabs without tab_success are skipped and leave the
                                    // visibility as it was.
                                    if (jobjtab_data.has("tab_success"))
                                    {
                                        String tab_success = jobjtab_data.getString("tab_success").trim();
                                        // Only the first tab named "Student Info" (in any letter
                                        // case) with tab_success "1" is used, and the break stops
                                        // the scan there. Example: tabs [Contact with tab_success
                                        // "1", Student Info with two rows] hide the list at
                                        // Contact, then add two rows and show the list at Student
                                        // Info.
                                        if (tab_name.equalsIgnoreCase("Student Info") && tab_success.equalsIgnoreCase("1"))
                                        {
                                            JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                            // With no rows the loop breaks without touching the
                                            // views, so a hidden list and visible alert from an
                                            // earlier tab stay as they were.
                                            if (jarr.length()>0){
                                                for (int j=0; j<jarr.length(); j++)
                                                {
                                                    JSONObject jobj = jarr.getJSONObject(j);
                                                    studata studataobj = new studata();
                                                    // Each row needs all four keys; a missing one
                                                    // throws, the adapter is not set, and any rows read
                                                    // so far stay only in arratudata.
                                                    studataobj.setFULL_NAME(jobj.getString("FULL_NAME"));
                                                    studataobj.setGRADE(jobj.getString("GRADE"));
                                                    studataobj.setSCHOOL(jobj.getString("SCHOOL"));
                                                    studataobj.setRELATIONSHIP(jobj.getString("RELATIONSHIP"));
                                                    arratudata.add(studataobj);
                                                }
                                                parentassociatedadapter = new Parent_Associated_student_Adapter(arratudata);
                                                tv_associatedalertmsgalertmsg.setVisibility(View.GONE);
                                                rcvassociated_student.setVisibility(View.VISIBLE);
                                                rcvassociated_student.setAdapter(parentassociatedadapter);
                                            }
                                            break;
                                        }
                                        else
                                        {
                                            // Any other tab with tab_success hides the list and
                                            // shows the alert; a later matching Student Info tab
                                            // with rows can show the list again.
                                            rcvassociated_student.setVisibility(View.GONE);
                                            tv_associatedalertmsgalertmsg.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The toast and crash report use getActivity(), and hidepDialog still runs
                        // after them.
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(),Parent_Associated_Student.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // Ends here when the fragment is no longer attached, since the refresh
                    // fragment and the color lookup need the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ln_refresh.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                    MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_ascstudent,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if(AppData.authtoken!=null) headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
