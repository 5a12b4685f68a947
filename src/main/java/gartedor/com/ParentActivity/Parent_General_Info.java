/*
 * Shows one tab of the parent's own record, read from parent_info.php, as bold titles over their
 * values, and lets the parent edit and save that tab when the server allows it. onActivityCreated
 * wires the buttons and starts getInfo. The reply goes to showFields, which rebuilds the field
 * views and two lists that setEditing and the save button then share. Save turns the edit boxes
 * into a JSON array and hands it to saveInfo, which posts it and on success starts Parent_MyInfo
 * again. The server ids and the auth token are read from AppData when each request is built.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.SetGetEditText;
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
 * The "General Info" tab of the parent's own record (Parent_MyInfo): the fields of that tab of the parent_info.php
 * answer, each a TITLE with its VALUE. Where the tab can be edited (can_edit "Y") the pencil turns the values into
 * text boxes and save posts them, by COLUMN, back to parent_info.php; then the record is opened anew.
 */
public class Parent_General_Info extends Fragment {

    /**
     * Used as the tag for Volley logs and crash reports.
     */
    private final String TAG = Parent_General_Info.class.getSimpleName();
    /** The tab of the answer that this fragment shows. */
    String tab_name = "General Info";
    /**
     * A single non-cancelable progress dialog, shown while either request is running.
     */
    private ProgressDialog dialog;
    private LinearLayout ln_refresh, ln_fields;
    private ImageView iv_edit, iv_cross;
    private Button btn_save;
    /**
     * Holds only the value views, not the titles, so that setEditing can hide the values while
     * every title stays in view.
     */
    private final ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * One entry per field, in tab_content order, pairing the server's COLUMN with the field's edit
     * box; the save button builds its payload from this list alone.
     */
    private final ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parent_general_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions each time the fragment's
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Both tabs use this layout, so the views are looked up in this fragment's own view.
        View view = getView();
        ln_refresh = (LinearLayout) view.findViewById(R.id.ln_refresh_info);
        ln_fields = (LinearLayout) view.findViewById(R.id.ln_info_fields);
        iv_edit = (ImageView) view.findViewById(R.id.iv_edit_info);
        iv_cross = (ImageView) view.findViewById(R.id.iv_cross_info);
        btn_save = (Button) view.findViewById(R.id.btn_info_save);
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(true);
            }
        });
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(false);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every field, changed or not. A box with COLUMN "c1" holding " Ann "
                // becomes {"column":"c1","value":"Ann"}, because the text is trimmed. A failure
                // here is reported and nothing is posted.
                try {
                    JSONArray jarr_fielddata = new JSONArray();
                    for (int k = 0; k < arrlist_edittext.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                        jobj.put("value", arrlist_edittext.get(k).getEdittext().getText().toString().trim());
                        jarr_fielddata.put(jobj);
                    }
                    saveInfo(jarr_fielddata.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), TAG, e);
                }
            }
        });

        // The ids are joined into the query string as they are, with no URL encoding.
        String url = AppData.host + "/webservice/parent/parent_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&profile_id=" + AppData.PARENT_PROFILE_ID;
        getInfo(url);
    }

    /**
     * Shows the text boxes and the save button in place of the values, or the values again.
     */
    private void setEditing(boolean editing) {
        // The pencil and the cross swap places, so only one of them shows at a time.
        iv_edit.setVisibility(editing ? View.GONE : View.VISIBLE);
        iv_cross.setVisibility(editing ? View.VISIBLE : View.GONE);
        btn_save.setVisibility(editing ? View.VISIBLE : View.GONE);
        for (TextView tv : arrlist_textview) {
            tv.setVisibility(editing ? View.GONE : View.VISIBLE);
        }
        for (SetGetEditText et : arrlist_edittext) {
            et.getEdittext().setVisibility(editing ? View.VISIBLE : View.GONE);
        }
    }

    private void getInfo(String url) {
        // When offline, a refresh fragment is placed in ln_refresh and no request is made, so the
        // dialog is never shown.
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_info, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        dialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When tab_data_success is not "1", nothing is drawn and the dialog is still
                    // dismissed below.
                    if (response.getString("tab_data_success").equals("1")) {
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        for (int i = 0; i < tab_data.length(); i++) {
                            JSONObject jobjtab_data = tab_data.getJSONObject(i);
                            // Takes the first tab whose trimmed name matches case-insensitively
                            // and whose tab_success is "1"; later matches are ignored. When no tab
                            // matches, the pencil's visibility is left as it was.
                            if (jobjtab_data.getString("tab_name").trim().equalsIgnoreCase(tab_name)
                                    && jobjtab_data.getString("tab_success").trim().equals("1")) {
                                showFields(jobjtab_data.getJSONArray("tab_content"));
                                // The pencil appears only when can_edit is "Y", so a tab that
                                // cannot be edited never reaches setEditing(true).
                                iv_edit.setVisibility(jobjtab_data.getString("can_edit").trim().equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing key or an error from showFields lands here. The dialog is
                    // dismissed after the catch, so it closes in both cases.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(getActivity(), TAG, e);
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // When the fragment is no longer attached there is no activity to build the
                // refresh view from, so the method returns at once.
                if (getActivity() == null) {
                    return;
                }
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_info, ln_refresh, getResources().getString(R.string.network_error));
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The Authorization header is sent only when a token has been stored; otherwise
                // the request carries no headers.
                if (AppData.authtoken != null) headers.put("Authorization", AppData.authtoken);
                return headers;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * One title, value and (hidden) text box for each field of the tab; an empty value shows as "-".
     */
    private void showFields(JSONArray tab_content) throws Exception {
        // Clears the old views and both lists before rebuilding, so a reload neither duplicates
        // fields nor leaves stale boxes for save to read.
        ln_fields.removeAllViews();
        arrlist_textview.clear();
        arrlist_edittext.clear();
        for (int i = 0; i < tab_content.length(); i++) {
            JSONObject jobj = tab_content.getJSONObject(i);
            String value = jobj.getString("VALUE");
            TextView tvtitle = new TextView(getActivity());
            tvtitle.setText(jobj.getString("TITLE").trim().toUpperCase());
            tvtitle.setTypeface(null, Typeface.BOLD);
            ln_fields.addView(tvtitle);
            TextView tvvalue = new TextView(getActivity());
            // The display shows "-" for an empty value or for the text "null".
            tvvalue.setText(value.equals("") || value.equals("null") ? "-" : value);
            ln_fields.addView(tvvalue);
            arrlist_textview.add(tvvalue);
            EditText etvalue = new EditText(getActivity());
            // The edit box starts empty for "null" and otherwise holds the raw value: for example,
            // VALUE "null" shows "-" and leaves the box blank.
            etvalue.setText(value.equals("null") ? "" : value);
            // Hidden until edit mode; setEditing reaches it through arrlist_edittext.
            etvalue.setVisibility(View.GONE);
            ln_fields.addView(etvalue);
            SetGetEditText setgetedittext = new SetGetEditText();
            // The title is stored untrimmed and is not sent by save.
            setgetedittext.setTitle(jobj.getString("TITLE"));
            setgetedittext.setColumnName(jobj.getString("COLUMN"));
            setgetedittext.setEdittext(etvalue);
            arrlist_edittext.add(setgetedittext);
        }
    }

    private void saveInfo(final String details) {
        // When offline, a toast is shown and nothing is posted, so the edit boxes keep what the
        // parent typed.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        // A form POST; the body comes from getParams below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppData.host + "/webservice/parent/parent_info.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // On "1" the record is opened anew, so the saved values come back from
                            // the server rather than from the edit boxes. On any other value the
                            // server's update_msg is shown and the fragment stays in edit mode.
                            if (jobj.getString("update_success").equals("1")) {
                                Intent intent = new Intent(getActivity(), Parent_MyInfo.class);
                                putReopenTab(intent);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), jobj.getString("update_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(getActivity(), TAG, e);
                        }
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error a toast is shown, the dialog is dismissed and the edits are
                // kept.
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the AppData ids are read at that
                // moment.
                Map<String, String> params = new HashMap<>();
                params.put("parent_id", AppData.PARENT_ID);
                params.put("syear", AppData.parrentcurrentschoolyear);
                params.put("student_id", AppData.selected_student);
                params.put("action_type", "update_info");
                params.put("profile_id", AppData.PARENT_PROFILE_ID);
                // details is the JSON array string built by the save button.
                params.put("details", details);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if (AppData.authtoken != null) headers.put("Authorization", AppData.authtoken);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * The record opens anew on its first tab, which is this one.
     */
    void putReopenTab(Intent intent) {
    }
}
