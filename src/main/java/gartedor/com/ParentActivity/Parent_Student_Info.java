/*
 * Shows one student's profile to a parent as swipeable tabs whose list comes from a server
 * request, and lets the parent step to the previous or next student without leaving the screen.
 * onCreate works out the student id from the intent extras and the student arrays held by
 * Parent_Student_List_Adapter, then calls setTab, which sends an authenticated GET through the
 * shared Volley queue. The response handler builds a new ViewPagerAdapter with a page for each
 * shown standard tab and a generated page for each shown custom tab, records some page indexes in
 * AppData, and attaches the adapter to the pager. The current student's id, name, school id and
 * position are shared through the static id field and AppData, so the arrow handlers update them
 * before they reload.
 */
package gartedor.com.ParentActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.ViewPagerAdapter;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.SlidingTabLayout;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_Student_List_Adapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the tab pager for one student at a time. The back key and the back view both open
 * Parent_Student_List, and neither handler finishes this activity.
 */
public class Parent_Student_Info extends AppCompatActivity {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private Bundle extras;

    /**
     * Student whose tabs are requested. Because it is static it outlives this instance, and it
     * keeps its last value when the intent carries no extras.
     */
    public static String id = "";
    private TextView tvstudentname;
    /**
     * Index into the parallel arrays search_student_ids, search_student_schoolids and
     * search_student_names. The arrow handlers keep it between 0 and length - 1.
     */
    private int pos = 0;
    /**
     * Created in onCreate and not cancelable. showpDialog and hidepDialog check isShowing, so a
     * repeated show or hide call does nothing.
     */
    private ProgressDialog dialog;
    private final String TAG = Parent_Student_Info.class.getSimpleName();
    private ViewPagerAdapter adapter = null;
    private LinearLayout ln_refresh;
    private ImageView im_prev_data, im_next_data;

    /**
     * Running count of standard tabs that got a page during the current parse. It is reset to 0 at
     * the start of each response.
     */
    private int tabflag = 0;
    /**
     * Latest JSON for each custom tab, keyed by its title. Entries are only added or overwritten
     * here, so a title loaded for an earlier student stays in the map.
     */
    private final Map<String, JSONObject> customTabContent = new HashMap<>();

    @Override
    protected void onPause() {
        // MyService runs while this screen is in the background. onResume stops it again, so the
        // two callbacks form a pair.
        Intent iService = new Intent(this, MyService.class);
        startService(iService);
        super.onPause();
    }

    @Override
    protected void onResume() {

        Intent iService = new Intent(this, MyService.class);
        stopService(iService);
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so the back key does not close this screen through the default
        // path. It starts the student list instead.
        startActivity(new Intent(this, Parent_Student_List.class));
    }

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Builds the same request URL as onCreate from the static id and from AppData. It must be
     * called only after id and AppData.parent_student_schoolid hold the newly selected student.
     */
    private String studentTabUrl() {
        return AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No saved fragment is restored: the custom tabs are a local class the framework cannot
        // re-create, and every tab is built again from the server below.
        super.onCreate(null);
        // Replaces the process-wide default handler for uncaught exceptions on every thread with
        // one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Student_Info.this));
        setContentView(R.layout.parent_student_info);

        // The dialog has to exist before setTab runs, because showpDialog dereferences it.
        dialog = MyCustomProgressDialog.ctor(Parent_Student_Info.this);
        dialog.setCancelable(false);

        // The pager does not get this adapter. Pages are attached only by the response handler in
        // setTab.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        tvstudentname = (TextView) findViewById(R.id.tvstudentname);
        final LinearLayout lnstudentinfoback = (LinearLayout) findViewById(R.id.lnstudentinfoback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        im_prev_data = (ImageView) findViewById(R.id.im_prev_data);
        im_next_data = (ImageView) findViewById(R.id.im_next_data);

        assert lnstudentinfoback != null;
        lnstudentinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Parent_Student_Info.this, Parent_Student_List.class));
            }
        });

        extras = getIntent().getExtras();

        if (extras != null) {
            // With extras present, the position comes from AppData rather than from the intent.
            pos = AppData.position;

            // When the nonzero "val" equals the page index stored for the Addresses & Contacts
            // tab, the student id is taken from the intent. For example, if that tab was the
            // second page, its stored index is 1, and an intent with val 1 uses its own "id". Any
            // other value picks the id from the list array at pos.
            if (extras.getInt("val") != 0 && extras.getInt("val") == AppData.student_address_contacts) {

                id = extras.getString("id");

            } else {
                id = Parent_Student_List_Adapter.search_student_ids[pos];
            }
        }

        // With no connection, a refresh fragment is placed in ln_refresh and the arrows are
        // hidden. No request is sent and no arrow listeners are attached.
        if (!Util.isConnected(Parent_Student_Info.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            im_prev_data.setVisibility(View.GONE);
            im_next_data.setVisibility(View.GONE);
        } else {

            String taburl = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;
            setTab(taburl);
            // Color.alpha(0) evaluates to 0, which is a fully transparent colour, so the dividers
            // between tabs do not show.
            mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
            mSlidingTabLayout.setDividerColors(Color.alpha(0));
            // The arrow images mark the ends of the list. With a single student, both the previous
            // and the next arrow show as off.
            if (pos == 0)
                im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_off);
            if (pos == Parent_Student_List_Adapter.search_student_ids.length - 1)
                im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_off);

            tvstudentname.setText(AppData.student_name);
            im_prev_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving back is possible only from index 1 or higher. The next arrow is
                    // switched on because a later student now exists. The pre-decrement updates
                    // pos before indexing, so pos 2 selects index 1.
                    if (pos >= 1) {
                        im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_on);
                        id = Parent_Student_List_Adapter.search_student_ids[--pos];
                        AppData.parent_student_schoolid = Parent_Student_List_Adapter.search_student_schoolids[pos];
                        AppData.student_name = Parent_Student_List_Adapter.search_student_names[pos];
                        AppData.position = pos;
                        tvstudentname.setText(Parent_Student_List_Adapter.search_student_names[pos]);
                        // The tabs are fetched again for the newly selected student and the
                        // pages are rebuilt once the response arrives.
                        setTab(studentTabUrl());
                        // Keeps up to three pages on each side of the current page alive. Kept
                        // custom pages therefore rely on customTabContent to show the new student.
                        mViewPager.setOffscreenPageLimit(3);
                        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
                        assert mSlidingTabLayout != null;
                        // This runs right after the request is queued and before the response
                        // arrives, so at this point the pager still holds the previous student's
                        // adapter.
                        mSlidingTabLayout.setViewPager(mViewPager);
                    }
                    // Once the first student is reached, the previous arrow is switched off.
                    if (pos == 0)
                        im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_off);
                }
            });


            im_next_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the previous-arrow handler. The step is allowed only below the last
                    // index, and the pre-increment moves pos before the arrays are read.
                    if (pos < Parent_Student_List_Adapter.search_student_ids.length - 1) {
                        im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_on);
                        id = Parent_Student_List_Adapter.search_student_ids[++pos];
                        AppData.parent_student_schoolid = Parent_Student_List_Adapter.search_student_schoolids[pos];
                        AppData.student_name = Parent_Student_List_Adapter.search_student_names[pos];
                        AppData.position = pos;
                        tvstudentname.setText(Parent_Student_List_Adapter.search_student_names[pos]);
                        setTab(studentTabUrl());
                        mViewPager.setOffscreenPageLimit(3);
                        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
                        assert mSlidingTabLayout != null;
                        mSlidingTabLayout.setViewPager(mViewPager);
                    }
                    // Once the last student is reached, the next arrow is switched off.
                    if (pos == Parent_Student_List_Adapter.search_student_ids.length - 1)
                        im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_off);
                }
            });
        }
    }

    private void setTab(String taburl) {

        // When offline, only the refresh fragment is shown. Any exception while adding it is
        // reported through CrashReport instead of being rethrown.
        if (!Util.isConnected(Parent_Student_Info.this)) {
            try {
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                CrashReport.sendCrashReport(Parent_Student_Info.this, Parent_Student_Info.class.getSimpleName(), e);
                e.printStackTrace();
            }
        } else {

            // The dialog is hidden on both the success path and the error path below.
            showpDialog();
            // A GET request with no body. Volley delivers the listener callbacks on the main
            // thread, so they can build views and fragments directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, taburl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    try {
                        // The default locale is used to upper-case the page titles.
                        Locale l = Locale.getDefault();
                        // Replaces the adapter made in onCreate or by an earlier load. The pager
                        // only receives it once the tab list has been parsed.
                        adapter = new ViewPagerAdapter(getSupportFragmentManager());
                        tabflag = 0;

                        // Both flags must be present even when tab_data fails. A missing key
                        // throws JSONException, which the outer catch turns into the error toast.
                        String tab_data_success = response.getString("tab_data_success");
                        String custom_tab_data_success = response.getString("custom_tab_data_success");
                        //tab_data
                        if (tab_data_success.equals("1")) {
                            JSONArray tab_data = response.getJSONArray("tab_data");

                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobj_tab = tab_data.getJSONObject(i);
                                // Html.fromHtml decodes entities, so a name sent as "Addresses
                                // &amp; Contacts" matches the comparison below.
                                String tab_title = Html.fromHtml(jobj_tab.getString("tab_name").trim()).toString();
                                String tab_show = jobj_tab.getString("tab_show").trim();

                                // A tab is given a page only when its tab_show is exactly "1"
                                // after trimming.
                                if (tab_show.equals("1")) {
                                    // Titles are matched without regard to case. General Info and
                                    // Enrollment Info get pages, but their indexes are not stored.
                                    if (tab_title.equalsIgnoreCase("General Info")) {
                                        adapter.addFragment(new Parent_Student_General_Info(), tab_title.toUpperCase(l));

                                    } else if (tab_title.equalsIgnoreCase("Addresses & Contacts")) {
                                        // tabflag counts every shown tab that gets a page, so
                                        // each stored flag is the page index that tab had when it
                                        // was added.
                                        AppData.student_address_contacts = tabflag;
                                        adapter.addFragment(new Parent_Student_Address_and_Contacts_Info(), tab_title.toUpperCase(l));

                                    } else if (tab_title.equalsIgnoreCase("Comments")) {
                                        AppData.student_commentsflag = tabflag;
                                        adapter.addFragment(new Parent_Students_Comments_Info(), tab_title.toUpperCase(l));

                                    } else if (tab_title.equalsIgnoreCase("Goals")) {
                                        AppData.student_goalsflag = tabflag;
                                        adapter.addFragment(new Parent_Students_Goals_Info(), tab_title.toUpperCase(l));

                                    } else if (tab_title.equalsIgnoreCase("Enrollment Info")) {
                                        adapter.addFragment(new Parent_Student_Enrollment_Info(), tab_title.toUpperCase(l));

                                    } else if (tab_title.equalsIgnoreCase("Medical")) {
                                        AppData.student_medical_info = tabflag;
                                        adapter.addFragment(new Parent_Student_Medical_Info(), tab_title.toUpperCase(l));
                                    } else if (tab_title.equalsIgnoreCase("Files")) {
                                        AppData.student_files_info = tabflag;
                                        adapter.addFragment(new Parent_Student_Files_Info(), tab_title.toUpperCase(l));
                                    } else {
                                        // Skipping tabflag++ means an unrecognised title does not
                                        // shift the stored indexes. With General Info, an unknown
                                        // tab and then Comments, student_commentsflag becomes 1.
                                        continue;
                                    }
                                    tabflag++;
                                }

                            }
                            //custom_tab_data
                            if (custom_tab_data_success.equals("1")) {
                                // Custom tabs are read only when tab_data succeeded. They are
                                // added after the standard pages and do not advance tabflag.
                                JSONArray custom_tab_data = response.getJSONArray("custom_tab_data");
                                for (int i = 0; i < custom_tab_data.length(); i++) {
                                    final JSONObject jobj_tab = custom_tab_data.getJSONObject(i);
                                    final String customtab_title = jobj_tab.getString("tab_name").trim();
                                    final String customtab_show = jobj_tab.getString("tab_show").trim();

                                    if (customtab_show.equals("1")) {
                                        String customtab_success = jobj_tab.getString("tab_success").trim();
                                        final String finalCustomtab_success = customtab_success;
                                        // Two custom tabs with the same title share one map entry,
                                        // and the later one overwrites the earlier.
                                        customTabContent.put(customtab_title, jobj_tab);

                                        @SuppressLint("ValidFragment")
                                        class Demo extends Fragment {
                                            @Nullable
                                            @Override
                                            public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

                                                // The layout is a ScrollView holding one vertical
                                                // LinearLayout. Each content entry adds a padded
                                                // block to it and then a divider.
                                                ScrollView scrollView = new ScrollView(Parent_Student_Info.this);
                                                scrollView.removeAllViews();
                                                scrollView.setFillViewport(true);
                                                LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                                LinearLayout ln_main = new LinearLayout(Parent_Student_Info.this);
                                                ln_main.setLayoutParams(main_params);
                                                ln_main.setOrientation(LinearLayout.VERTICAL);
                                                ln_main.removeAllViews();
                                                try {
                                                    // Reads the latest content loaded for this title, so a page kept
                                                    // by the pager shows the currently selected student.
                                                    JSONObject current_tab = customTabContent.containsKey(customtab_title) ? customTabContent.get(customtab_title) : jobj_tab;
                                                    // When tab_success is "1", the entries are listed.
                                                    // Any other value shows a centred "No data found."
                                                    // message.
                                                    if (current_tab.getString("tab_success").trim().equals("1")) {
                                                        JSONArray tab_content = current_tab.getJSONArray("tab_content");
                                                        // Each entry yields a bold title, its value beneath
                                                        // it, and a thin divider line.
                                                        for (int i = 0; i < tab_content.length(); i++) {

                                                            LinearLayout ln_contain = new LinearLayout(Parent_Student_Info.this);
                                                            ln_contain.setOrientation(LinearLayout.VERTICAL);
                                                            ln_contain.removeAllViews();
                                                            ln_contain.setPadding(PixelUtil.dpToPx(Parent_Student_Info.this, 10), 0, 0, 0);
                                                            LinearLayout.LayoutParams contain_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            ln_contain.setLayoutParams(contain_params);
                                                            LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                                            JSONObject jobjtab_content = tab_content.getJSONObject(i);

                                                            // toUpperCase() without an argument also uses the
                                                            // default locale.
                                                            String TITLE = jobjtab_content.getString("TITLE").trim().toUpperCase();
                                                            String VALUE = jobjtab_content.getString("VALUE");

                                                            LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            title_params.setMargins(0, PixelUtil.dpToPx(Parent_Student_Info.this, 5), 0, 0);
                                                            TextView tvtitle = new TextView(Parent_Student_Info.this);
                                                            tvtitle.setLayoutParams(title_params);
                                                            tvtitle.setText(TITLE);
                                                            tvtitle.setTypeface(null, Typeface.BOLD);
                                                            tvtitle.setPadding(0, 0, 0, PixelUtil.dpToPx(Parent_Student_Info.this, 5));
                                                            tvtitle.setTextColor(ContextCompat.getColor(Parent_Student_Info.this, R.color.schedule_text_color));
                                                            ln_contain.addView(tvtitle);

                                                            TextView tvvalue = new TextView(Parent_Student_Info.this);
                                                            tvvalue.setLayoutParams(value_params);

                                                            // An empty value, or the literal text "null" in any
                                                            // case, is shown as "-".
                                                            if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                                tvvalue.setText("-");
                                                            } else {

                                                                // multi-value fields arrive as "||a||b||": join with commas and drop the outer separators
                                                                if (VALUE.contains("||")) {
                                                                    // For example, "||Red||Blue||" becomes ", Red, Blue,
                                                                    // " after the replace. Cutting two characters from
                                                                    // each end then leaves "Red, Blue".
                                                                    VALUE = VALUE.replace("||", ", ");
                                                                    VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                }
                                                                tvvalue.setText(VALUE);
                                                            }
                                                            tvvalue.setTextColor(ContextCompat.getColor(Parent_Student_Info.this, R.color.Black));
                                                            ln_contain.addView(tvvalue);
                                                            ln_main.addView(ln_contain);

                                                            //View
                                                            View v = new View(Parent_Student_Info.this);
                                                            // The divider's height of 2 is in raw pixels, while
                                                            // its margin is converted from dp.
                                                            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                                                            view_params.setMargins(0, PixelUtil.dpToPx(Parent_Student_Info.this, 5), 0, 0);
                                                            v.setBackgroundColor(ContextCompat.getColor(Parent_Student_Info.this, R.color.LightBlack_border));
                                                            v.setLayoutParams(view_params);
                                                            ln_main.addView(v);
                                                        }

                                                    } else {
                                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                        // This message view is built with the fragment's
                                                        // activity, while the other views use the activity
                                                        // instance directly.
                                                        TextView tvalert = new TextView(getActivity());
                                                        tvalert.setLayoutParams(params);
                                                        tvalert.setGravity(Gravity.CENTER);
                                                        tvalert.setText("No data found.");
                                                        ln_main.addView(tvalert);
                                                    }
                                                } catch (JSONException e) {
                                                    CrashReport.sendCrashReport(Parent_Student_Info.this, Parent_Student_Info.class.getSimpleName(), e);
                                                    e.printStackTrace();
                                                }
                                                scrollView.addView(ln_main);

                                                return scrollView;

                                            }
                                        }
                                        adapter.addFragment(new Demo(), customtab_title.toUpperCase(l));
                                    }
                                }
                            }
                            // The adapter and the tab strip are attached only after every page has
                            // been added, so the pager never shows a half-built list.
                            mViewPager.setAdapter(adapter);
                            mSlidingTabLayout.setViewPager(mViewPager);
                            // Bundle.getInt returns 0 when "val" is absent, so in that case the
                            // first page is selected.
                            if (extras != null)
                                mViewPager.setCurrentItem(extras.getInt("val"));

                            // A one-shot request to smooth-scroll to page 1. The flag is cleared
                            // so that later reloads do not jump again.
                            if (AppData.set_viewpager == 1) {
                                mViewPager.setCurrentItem(1, true);
                                AppData.set_viewpager = 0;
                            }

                        }
                        // The dialog is hidden here whether or not tab_data succeeded.
                        hidepDialog();

                    } catch (Exception e) {
                        CrashReport.sendCrashReport(Parent_Student_Info.this, Parent_Student_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                        hidepDialog();
                        Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error, the dialog is hidden and the refresh fragment
                    // shows the network_error text.
                    hidepDialog();
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(Parent_Student_Info.this, Parent_Student_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // The request joins the app-wide queue from AppController and returns at once. Code
            // that follows setTab therefore runs before the pages are rebuilt.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
