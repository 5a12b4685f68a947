/*
 * Shows a student's general profile to a teacher. Once the host activity is created, it finds the
 * profile views and builds a student_info.php GET URL from the shared AppData session values and
 * Student_Info.id. It then sends that request through the app's Volley queue. The success listener
 * finds the General Info tab in the returned tab_data, fills the fixed text views and the photo,
 * and rebuilds the custom-field list from generated title, value and divider views. A blocking
 * progress dialog covers the request; when offline or on a network error, a refresh fragment with
 * a message goes into the search container instead.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only profile screen whose views are filled only by the Volley callbacks set up in
 * get_student_info.
 */
public class Student_General_Info extends Fragment {
    /**
     * Never assigned in this class; passed as is to the gender placeholder displayImage calls.
     */
    private DisplayImageOptions displayImageOptions = null;
    /**
     * Used as the log tag in the Volley error listener.
     */
    private String TAG = Student_General_Info.class.getSimpleName();
    private TextView tv_stname, tvstudentid, tv_date_of_birth, tvemail, tvgender, tvethenticity, tvprimarylanguage, tvphone, _tvstudentid, tvalternateid, tvgrade, tv_commonname;
    /**
     * Scratch string shared by every field in onResponse; each field overwrites it before it is
     * checked and shown, so no value carries over between fields.
     */
    private String data = "";
    private ImageView im_profilepic;
    /**
     * Created in onActivityCreated, so showpDialog and hidepDialog must not run before that method
     * has set it.
     */
    private ProgressDialog dialog;
    /**
     * ln_customfield receives the generated custom-field rows; ln_refresh is handed to
     * MyUtil.addRefreshFragment when the data cannot be loaded.
     */
    private LinearLayout ln_customfield,ln_refresh;

    /**
     * The isShowing check means a second call while the dialog is already up does nothing.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a visible dialog, so both the success and error listeners can call it
     * whatever state the dialog is in.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.student_general_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler each time this fragment's activity is created,
        // not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));


        // The dialog must exist before get_student_info runs at the end of this method, since that
        // call shows it straight away.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // With cancelling turned off, back presses cannot close the dialog; only hidepDialog
        // dismisses it.
        dialog.setCancelable(false);

        // All lookups search the activity's view tree, which by this callback already contains the
        // layout inflated in onCreateView.
        tv_stname = (TextView) getActivity().findViewById(R.id.tv_stname);
        tvstudentid = (TextView) getActivity().findViewById(R.id.tvstudentid);
        tv_commonname = (TextView) getActivity().findViewById(R.id.tv_commonname);

        tv_date_of_birth = (TextView) getActivity().findViewById(R.id.tv_date_of_birth);
        tvemail = (TextView) getActivity().findViewById(R.id.studentemail);
        tvgender = (TextView) getActivity().findViewById(R.id.tvgender);
        tvethenticity = (TextView) getActivity().findViewById(R.id.tvethenticity);
        tvprimarylanguage = (TextView) getActivity().findViewById(R.id.tvprimarylanguage);
        tvphone = (TextView) getActivity().findViewById(R.id.tvphone);
        _tvstudentid = (TextView) getActivity().findViewById(R.id._tvstudentid);
        tvalternateid = (TextView) getActivity().findViewById(R.id.tvalternateid);
        tvgrade = (TextView) getActivity().findViewById(R.id.tvgrade);
        im_profilepic = (ImageView) getActivity().findViewById(R.id.im_profilepic);

        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_stu_gen_info_search);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfield_generalinfo);


        // The edit icon is hidden; this fragment offers no editing path.
        ImageView iv_edit_general_info = (ImageView) getActivity().findViewById(R.id.iv_edit_general_info);
        iv_edit_general_info.setVisibility(View.GONE);


        // Values are appended as they are, with no URL encoding; Student_Info.id must already hold
        // the chosen student when this runs.
        String st_general_info_url = AppData.host
                + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID
                + "&school_id=" + AppData.new_current_school
                + "&syear=" + AppData.new_school_year
                + "&student_id=" + Student_Info.id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // Runs last, after every view and the refresh container have been looked up, because both
        // callbacks write to them.
        get_student_info(st_general_info_url);
    }

    /**
     * Either shows the no-connection refresh fragment at once or queues one authenticated GET
     * whose listeners fill the views, report failures and hide the dialog.
     */
    private void get_student_info(String st_general_info_url) {
        // When offline, no request is made and the dialog is never shown, so nothing needs hiding
        // on this path.
        if (!Util.isConnected(getActivity())) {
            try {
                // Any exception while adding the refresh fragment is printed and sent as a crash
                // report instead of being thrown.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.no_connection));

            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
            }
        } else {
            // Shown before queueing; each listener ends by calling hidepDialog.
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_general_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing tab_data or tab_data_success key throws a
                                // JSONException, which the catch below turns into a toast and a
                                // crash report.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");
                                // Both the success flag "1" and a non-empty array are required;
                                // otherwise the screen is left unchanged and only the dialog is
                                // hidden.
                                if (tab_data_success.equals("1") && tab_data.length() > 0) {
                                    for (int i = 0; i < tab_data.length(); i++) {
                                        JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                        String tab_name = jobjtab_data.getString("tab_name").trim();
                                        // Tabs without a tab_success key are skipped rather than
                                        // treated as failures.
                                        if (jobjtab_data.has("tab_success")) {
                                            String tab_success = jobjtab_data.getString("tab_success").trim();

                                            // The tab name is trimmed and compared ignoring case,
                                            // so " general info " also matches; its success flag
                                            // must be "1".
                                            if (tab_name.equalsIgnoreCase("General Info") && tab_success.equalsIgnoreCase("1")) {

                                                JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                if (jarr.length() > 0) {
                                                    // Every entry writes into the same views, so with
                                                    // several entries the last one is what stays on
                                                    // screen.
                                                    for (int j = 0; j < jarr.length(); j++) {
                                                        JSONObject jobj = jarr.getJSONObject(j);

                                                        String f_name = jobj.getString("FIRST_NAME");
                                                        String m_name = jobj.getString("MIDDLE_NAME");
                                                        String l_name = jobj.getString("LAST_NAME");

                                                        // The middle name is used only when it is non-blank
                                                        // and not the text "null". For example, Ann, Marie,
                                                        // Lee gives "Lee Marie Ann", while Ann with a blank
                                                        // middle name gives "Lee, Ann".
                                                        if (m_name.trim().length() > 0 && (!m_name.equals("null"))) {
                                                            data = l_name + " " + m_name + " " + f_name;

                                                        } else
                                                            data = l_name + ", " + f_name;
                                                        if (data.equals("null") || data.equals("")) {
                                                            tv_stname.setText("");
                                                        } else
                                                            tv_stname.setText(data);

                                                        // The loader configuration is rebuilt for each
                                                        // entry: normal thread priority, one cached size per
                                                        // image in memory, MD5-named disk files, a 100 MiB
                                                        // disk cache and last-in-first-out task order.
                                                        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
                                                        config.threadPriority(Thread.NORM_PRIORITY);
                                                        config.denyCacheImageMultipleSizesInMemory();
                                                        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                                                        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
                                                        config.tasksProcessingOrder(QueueProcessingType.LIFO);
                                                        config.writeDebugLogs();

                                                        String img_url = jobj.getString("PHOTO");
                                                        // The ImageLoader singleton is initialised with that
                                                        // configuration before the placeholder is displayed.
                                                        ImageLoader.getInstance().init(config.build());
                                                        ImageLoader imageLoader = ImageLoader.getInstance();

                                                        // Without a photo URL, a bundled placeholder is
                                                        // chosen by gender; any gender other than exactly
                                                        // "Female" or "Male" leaves the image view as it
                                                        // was.
                                                        if ((img_url == null) || img_url.equalsIgnoreCase("null") || img_url.equals("")) {
                                                            // No photo: fall back to a placeholder by gender
                                                            if (jobj.getString("GENDER").equals("Female"))
                                                                imageLoader.displayImage("drawable://2131165346", im_profilepic, displayImageOptions);
                                                            if (jobj.getString("GENDER").equals("Male"))
                                                                imageLoader.displayImage("drawable://2131165364", im_profilepic, displayImageOptions);
                                                        } else {
                                                            // A real photo URL is loaded by Picasso rather than
                                                            // by the ImageLoader configured above.
                                                            Picasso.with(getActivity())
                                                                    .load(img_url)
                                                                    .into(im_profilepic);
                                                        }
                                                        // The ID feeds two views: when blank or "null", the
                                                        // first shows "-" and the second is emptied.
                                                        data = jobj.getString("STUDENT_ID");
                                                        if (data.equals("null") || data.equals("")) {
                                                            tvstudentid.setText("-");
                                                            _tvstudentid.setText("");
                                                        } else {
                                                            tvstudentid.setText(data);
                                                            _tvstudentid.setText(data);
                                                        }
                                                        data = jobj.getString("COMMON_NAME");
                                                        if (data.equals("null") || data.equals("")) {
                                                            tv_commonname.setText("-");
                                                        } else {
                                                            tv_commonname.setText(data);
                                                        }


                                                        // Only the text "null" becomes "-" here; an empty
                                                        // birthdate is shown as an empty string.
                                                        data = jobj.getString("BIRTHDATE");
                                                        if (data.equals("null")) {
                                                            tv_date_of_birth.setText("-");
                                                        } else
                                                            tv_date_of_birth.setText(data);

                                                        // As with the birthdate, only "null" is replaced, so
                                                        // an empty email stays blank.
                                                        data = jobj.getString("EMAIL");
                                                        if (data.equals("null")) {
                                                            tvemail.setText("-");
                                                        } else
                                                            tvemail.setText(data);

                                                        data = jobj.getString("GENDER");
                                                        if (data.equals("null") || data.equals("")) {
                                                            tvgender.setText("-");
                                                        } else
                                                            tvgender.setText(data);

                                                        data = jobj.getString("ETHNICITY");
                                                        // Same rule as the other fields, written with the
                                                        // test reversed: real values are shown and blank or
                                                        // "null" becomes "-".
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tvethenticity.setText(data);
                                                        } else
                                                            tvethenticity.setText("-");

                                                        data = jobj.getString("PRIMARY_LANGUAGE");
                                                        if (data.equals("null") || data.equals(""))
                                                            tvprimarylanguage.setText("-");
                                                        else
                                                            tvprimarylanguage.setText(data);

                                                        data = jobj.getString("PHONE");
                                                        if (data.equals("null") || data.equals(""))
                                                            tvphone.setText("-");
                                                        else
                                                            tvphone.setText(data);

                                                        data = jobj.getString("ALT_ID");
                                                        if (data.equals("null") || data.equals(""))
                                                            tvalternateid.setText("-");
                                                        else
                                                            tvalternateid.setText(data);

                                                        data = jobj.getString("GRADE_NAME");
                                                        if (data.equals("null") || data.equals(""))
                                                            tvgrade.setText("-");
                                                        else
                                                            tvgrade.setText(data);
                                                    }
                                                }
                                                // Read only after the tab_content loop. If this key
                                                // is missing, the catch runs after the fixed fields
                                                // are already filled, and the custom fields are left
                                                // as they were.
                                                JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                // Old rows are cleared only when new ones arrive; an
                                                // empty array leaves whatever the container already
                                                // held.
                                                if (custom_fields_content.length() > 0) {
                                                    ln_customfield.removeAllViews();
                                                    {
                                                        for (int k = 0; k < custom_fields_content.length(); k++) {
                                                            JSONObject jobj = custom_fields_content.getJSONObject(k);

                                                            // Titles are trimmed and upper-cased before display;
                                                            // values are kept as sent until the checks below.
                                                            String TITLE = jobj.getString("title").trim().toUpperCase();
                                                            String VALUE = jobj.getString("value");

                                                            LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            TextView tvtitle = new TextView(getActivity());
                                                            tvtitle.setLayoutParams(title_params);
                                                            tvtitle.setText(TITLE);
                                                            tvtitle.setTypeface(null, Typeface.BOLD);
                                                            // Padding is converted from dp with PixelUtil so the
                                                            // 10dp indent looks the same at any screen density.
                                                            tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                            ln_customfield.addView(tvtitle);


                                                            LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            TextView tvvalue = new TextView(getActivity());
                                                            tvvalue.setLayoutParams(value_params);
                                                            // An empty value or the text "null", in any case, is
                                                            // shown as "-".
                                                            if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null"))
                                                                tvvalue.setText("-");
                                                            else {
                                                                // Multi-valued fields arrive as "||"-separated lists
                                                                if (VALUE.contains("||") && !VALUE.equals(",") && !VALUE.equals("||")) {

                                                                    VALUE = VALUE.replace("||", ", ");
                                                                    VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                }
                                                                tvvalue.setText(VALUE);
                                                            }
                                                            // The value gets the same 10dp left indent as its
                                                            // title plus 3dp below, so each pair reads as one
                                                            // block.
                                                            tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                            tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                            ln_customfield.addView(tvvalue);

                                                            // A divider follows every entry except the last, so
                                                            // three fields give two dividers. Its height of 2 is
                                                            // in raw pixels, with 5dp margins above and below.
                                                            if (k != custom_fields_content.length() - 1) {
                                                                View v = new View(getActivity());
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);
                                                                ln_customfield.addView(v);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Stops scanning tab_data after the first matching
                                                // General Info tab, even if later tabs share the
                                                // name.
                                                break;
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // The fragment may be detached by the time the response arrives,
                                // so the toast is skipped when there is no activity.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch so the dialog closes even when parsing
                            // fails partway through.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the fixed text "Error: " is logged; the VolleyError details are not
                    // included.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // Puts the refresh fragment in the same container as the offline case, but
                        // with the network-error message.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.network_error));

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is sent only when a token is set; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            // Queued on the app-wide request queue; Volley delivers the listeners on the main
            // thread later, after this method has returned.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
