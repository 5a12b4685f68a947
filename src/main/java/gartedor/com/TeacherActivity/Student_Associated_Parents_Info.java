/*
 * Fetches the selected student's info tabs from the school web service and lists the entries of
 * its "Parent Info" tab. onActivityCreated looks up the views, builds the request URL from AppData
 * session values and Student_Info.id, and calls associated_Parents_Data. That method either shows
 * a refresh panel when offline or queues a Volley GET. The response listener fills the shared
 * arrparrentdata list with ParrentDataSetGet rows and then attaches a GoalBaseAdapter, which reads
 * that list directly, so the list must be complete before the adapter is set.
 */
package gartedor.com.TeacherActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs Student_Info.id and the AppData session fields to be set before onActivityCreated runs,
 * because they go straight into the request URL.
 */
public class Student_Associated_Parents_Info extends Fragment {

    private TextView tv_alertmsg;
    private ListView lv_associatedparents;
    private LinearLayout ln_refresh;
    /**
     * Rows for the adapter. A fresh list is created on every response, and the field stays null
     * until the first response arrives.
     */
    private ArrayList<ParrentDataSetGet> arrparrentdata = null;
    private String TAG=Student_Associated_Parents_Info.class.getSimpleName();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs UnCaughtException as the default handler for every thread, replacing whatever
        // handler was set before, each time the fragment is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        MyCustomProgressDialog.ctor(getActivity()).setCancelable(false);

        // Views are looked up through the activity, which works because onCreateView has already
        // put this fragment's layout into the activity's view tree by the time onActivityCreated
        // runs.
        lv_associatedparents=getActivity().findViewById(R.id.lv_associatedparents);
        tv_alertmsg=getActivity().findViewById(R.id.tv_alertmsg);
        ln_refresh = getActivity().findViewById(R.id.ln_associatedparent_refresh);
        // The query joins the staff, school, school year, student and profile ids. The same
        // endpoint returns every info tab, and the wanted tab is picked out of the response.
        String associated_parrents_url=AppData.host+"/webservice/student_info.php?staff_id="+ AppData.STAFF_ID +"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"&student_id="+Student_Info.id+"&profile_id="+ AppData.TEACHER_PROFILE_ID;
        associated_Parents_Data(associated_parrents_url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_associated_parents_info, container, false);
    }


    private void associated_Parents_Data(String associated_parrents_url) {
        // When offline, no request is sent; a refresh fragment with the no-connection message is
        // placed in ln_refresh, and a failure while placing it is reported rather than thrown.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_associatedparent_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(),Student_Associated_Parents_Info.class.getSimpleName(),e);
            }
        }else {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    associated_parrents_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                arrparrentdata = new ArrayList<ParrentDataSetGet>();
                                JSONArray tab_data=response.getJSONArray("tab_data");
                                String tab_data_success=response.getString("tab_data_success");
                                // Only a top-level success of exactly "1" goes on; any other value
                                // leaves the views as they were, with no message.
                                if(tab_data_success.equals("1")) {
                                    if (tab_data.length() > 0) {
                                        for (int i = 0; i < tab_data.length(); i++){
                                            JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                            String tab_name=jobjtab_data.getString("tab_name").trim();
                                            // Tabs without a tab_success key are skipped and leave
                                            // the views untouched.
                                            if (jobjtab_data.has("tab_success")) {
                                                String tab_success=jobjtab_data.getString("tab_success").trim();
                                                // The name match ignores case, and trim removes
                                                // surrounding spaces. Example: for tabs [General
                                                // Info ok, Parent Info ok with 2 entries], the first
                                                // tab falls to the else branch and shows No Data
                                                // Found, then the second fills two rows, shows the
                                                // list and breaks.
                                                if (tab_name.equalsIgnoreCase("Parent Info") && tab_success.equalsIgnoreCase("1")){
                                                    JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                    // An empty tab_content shows "No Data Found". The loop
                                                    // still stops at the break below.
                                                    if (jarr.length()>0){
                                                        for (int j = 0; j < jarr.length(); j++) {
                                                            ParrentDataSetGet parentsetget = new ParrentDataSetGet();
                                                            JSONObject jobjparrentdata = jarr.getJSONObject(j);
                                                            // getString throws if a key is absent, and the whole
                                                            // response then goes to the catch with no list
                                                            // shown. A JSON null phone, email or relationship
                                                            // is shown as empty text.
                                                            parentsetget.setSTAFF_ID(jobjparrentdata.getString("STAFF_ID"));
                                                            parentsetget.setEMAIL(textOrEmpty(jobjparrentdata, "EMAIL"));
                                                            parentsetget.setFULL_NAME(jobjparrentdata.getString("FULL_NAME"));
                                                            parentsetget.setHOME_PHONE(textOrEmpty(jobjparrentdata, "HOME_PHONE"));
                                                            parentsetget.setRELATIONSHIP(textOrEmpty(jobjparrentdata, "RELATIONSHIP"));
                                                            arrparrentdata.add(parentsetget);
                                                        }
                                                        // The list is shown and the adapter set only after
                                                        // every row has been parsed, because GoalBaseAdapter
                                                        // counts and reads arrparrentdata live.
                                                        lv_associatedparents.setVisibility(View.VISIBLE);
                                                        tv_alertmsg.setVisibility(View.GONE);
                                                        lv_associatedparents.setAdapter(new GoalBaseAdapter());
                                                    } else {
                                                        lv_associatedparents.setVisibility(View.GONE);
                                                        tv_alertmsg.setVisibility(View.VISIBLE);
                                                        tv_alertmsg.setText("No Data Found");
                                                    }
                                                        // Stops at the first matching Parent Info tab, so
                                                        // tabs after it cannot overwrite its result with No
                                                        // Data Found.
                                                        break;
                                                } else {
                                                    // Any other tab, or a Parent Info tab whose
                                                    // tab_success is not "1", shows No Data Found. A
                                                    // later matching tab can still replace this, so the
                                                    // message stays only if no Parent Info tab succeeds.
                                                    lv_associatedparents.setVisibility(View.GONE);
                                                    tv_alertmsg.setVisibility(View.VISIBLE);
                                                    String alert = "No Data Found";
                                                    tv_alertmsg.setText(alert);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A JSON error or view failure ends up here as a long toast with
                                // the exception message plus a crash report. The views keep
                                // whatever state the loop had reached.
                                Toast.makeText(getActivity(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(),Student_Associated_Parents_Info.class.getSimpleName(),e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a Volley failure, the refresh panel shows the network-error message
                    // instead of the offline one.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_associatedparent_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Student_Associated_Parents_Info.class.getSimpleName(),e);
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is sent only when a token is stored; otherwise the
                    // request goes out without one.
                    if (AppData.authtoken!= null) {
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
     * Returns "" when the key holds JSON null and otherwise returns the value as text. obj.get
     * throws JSONException when the key is absent, which sends the whole response to the catch in
     * onResponse.
     */
    private String textOrEmpty(JSONObject obj, String key) throws JSONException {
        return obj.get(key) == JSONObject.NULL ? "" : obj.getString(key);
    }
    /**
     * Holder for one parent row parsed from tab_content; the adapter reads the name, phone, email
     * and relationship from it.
     */
    public class ParrentDataSetGet {
        String STAFF_ID,FULL_NAME,HOME_PHONE,EMAIL,RELATIONSHIP;

        public void setSTAFF_ID(String STAFF_ID) {
            this.STAFF_ID = STAFF_ID;
        }

        public String getFULL_NAME() {
            return FULL_NAME;
        }

        public void setFULL_NAME(String FULL_NAME) {
            this.FULL_NAME = FULL_NAME;
        }

        public String getHOME_PHONE() {
            return HOME_PHONE;
        }

        public void setHOME_PHONE(String HOME_PHONE) {
            this.HOME_PHONE = HOME_PHONE;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public String getRELATIONSHIP() {
            return RELATIONSHIP;
        }

        public void setRELATIONSHIP(String RELATIONSHIP) {
            this.RELATIONSHIP = RELATIONSHIP;
        }
    }
    /**
     * Adapter over the fragment's arrparrentdata list, which it reads live rather than from a
     * copy; getCount follows the list's current size.
     */
    class GoalBaseAdapter extends BaseAdapter
    {
        /**
         * Holds the row most recently bound by getView and is overwritten on every call.
         */
        ParrentDataSetGet obj;
        @Override
        public int getCount() {
            return arrparrentdata.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            obj = arrparrentdata.get(i);

            View row = getActivity().getLayoutInflater().inflate(R.layout.students_associated_parents_info_child, viewGroup, false);
            TextView tv_home_phone=row.findViewById(R.id.tv_home_phone);
            TextView tv_email=row.findViewById(R.id.tv_email);
            TextView tv_relationship=row.findViewById(R.id.tv_relationship);
            TextView tv_fullname=row.findViewById(R.id.tv_fullname);
            LinearLayout lnmain=row.findViewById(R.id.lnmain);

            tv_home_phone.setText(obj.getHOME_PHONE());
            tv_email.setText(obj.getEMAIL());
            tv_relationship.setText(obj.getRELATIONSHIP());
            tv_fullname.setText(obj.getFULL_NAME());

            // Rows alternate background by index parity: rows 0 and 2 get #FFFFFF, and row 1 gets
            // #F4F4F4.
            if (i % 2 == 0) {
                lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
            return row;
        }
    }
}
