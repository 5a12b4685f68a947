/*
 * Shows one student's record to a teacher as swipeable tabs, and lets custom tabs be edited and
 * saved. onCreate settles the student id from the intent extras or from the shared search list,
 * then setTab posts a request whose JSON reply lists standard and custom tabs. Known standard
 * names pick fixed fragment classes. Each shown custom tab becomes a local fragment that builds a
 * read-only form, with hidden edit widgets, from its captured JSON. Saving packs the edit widgets
 * into a JSON array for sendData, and success restarts the screen on that tab. The arrows also
 * restart it, after moving the static id and AppData.
 */
package gartedor.com.TeacherActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Teacher_Student_List_Adapter;
import gartedor.com.Adapter.ViewPagerAdapter;
import gartedor.com.Model.SetGetCheckBox;
import gartedor.com.Model.SetGetEditText;
import gartedor.com.Model.SetGetSingleCheckbox;
import gartedor.com.Model.SetGetSpinner;
import gartedor.com.Model.SetGetTextview;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.SlidingTabLayout;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the tab pager for one student. Its state lives partly in instance fields, which
 * each onCreate rebuilds, and partly in the static id and the AppData fields, which outlive any
 * one instance. Both navigation and saving work by starting a fresh instance and finishing this
 * one. The new instance reads that shared state to pick its student and its starting page.
 */
public class Student_Info extends AppCompatActivity {
    /**
     * Index into Teacher_Student_List_Adapter.search_student_ids for the student shown. It is
     * copied from AppData.position only when the intent has extras; otherwise it stays 0. The
     * arrow handlers move it by one and write it back to AppData.position before restarting, so
     * the next instance starts from the same index.
     */
    private int pos=0;
    /**
     * Student id sent with both the tab request and the save request. Being static, it keeps its
     * value across instances of this screen. onCreate replaces it only when the intent carries
     * extras, and the arrow handlers replace it before restarting, so a new instance started
     * without extras reuses the last id.
     */
    public static String id="";
    private ViewPager mViewPager;
    private Bundle extras;
    private TextView tvstudentname;
    private String TAG = Student_Info.class.getSimpleName();
    private ImageView im_prev_data,im_next_data;
    private ViewPagerAdapter adapter=null;
    /**
     * Read by the custom-tab loop. Each shown custom tab takes the current value as its own page
     * index and then increments it, so custom tabs are numbered straight after the standard pages.
     */
    private int tabflag=0;
    private ProgressDialog dialog;
    private SlidingTabLayout mSlidingTabLayout;
    private int comment=0,goals=0,file=0;
    /**
     * Page indices of the shown custom tabs, in the order they were added. It is filled in the
     * custom-tab loop alongside tabflag.
     */
    private ArrayList<Integer> customtabflag=new ArrayList<>();

    /**
     * Starts MyService whenever this screen leaves the foreground. onResume stops it again, so, as
     * far as this activity is concerned, the service runs from a pause until the next resume.
     */
    @Override
    protected void onPause()
    {
        Intent in = new Intent(this, MyService.class);
        startService(in);
        super.onPause();
    }
    /**
     * Stops the service started in onPause. On the first resume nothing here has started it yet,
     * and stopping a service that is not running has no effect.
     */
    @Override
    protected void onResume()
    {
        Intent in = new Intent(this, MyService.class);
        stopService(in);
        super.onResume();
    }
    /**
     * Back opens the student list screen as a new activity in place of the default handling. This
     * method does not finish the current activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Student_Info.this,Teacher_Student_List.class));

    }
    /**
     * Formats dates picked in custom-tab date fields as a four-digit year, a two-digit month and a
     * two-digit day, joined by hyphens. Locale.US keeps the digits ASCII whatever the device
     * locale is, so the text sent to the server keeps one fixed shape.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Shows the progress dialog unless it is already showing, so repeated calls do not stack. The
     * dialog is created in onCreate and cannot be cancelled, so every request path that calls this
     * must reach hidepDialog, or the screen stays covered.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses the progress dialog only when it is showing, so it can be called more than once.
     * The tab response handler relies on this: it calls it on the success path, in its catch block
     * and once more at the end.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Container that receives MyUtil's refresh fragment when there is no connection or when the
     * tab request fails.
     */
    private LinearLayout ln_refresh;

    /**
     * Resolves which student to show, then either shows the offline refresh fragment or requests
     * the tab list and wires up the arrow buttons. The pager stays empty until the reply arrives,
     * because only the response handler in setTab fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: the custom tabs are a local class the framework cannot
        // re-create, and every tab is built again from the server below.
        super.onCreate(null);
        // Replaces the process-wide default handler for uncaught exceptions with one bound to this
        // activity. It is set again each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Info.this));
        setContentView(R.layout.student_info);

        // The dialog must exist before setTab runs, because showpDialog and hidepDialog use it
        // without a null check. Making it non-cancelable keeps the user from dismissing it while a
        // request is pending.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Placeholder adapter. The tab response replaces it with a fresh one and only then
        // attaches that one to the pager.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tab);
        tvstudentname=(TextView)findViewById(R.id.tvstudentname);
        LinearLayout lnstudentinfoback=(LinearLayout)findViewById(R.id.lnstudentinfoback);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        im_prev_data = (ImageView)findViewById(R.id.im_prev_data);
        im_next_data = (ImageView)findViewById(R.id.im_next_data);

        assert lnstudentinfoback != null;
        // The header back control does the same as the back key: it starts the student list screen
        // without finishing this one.
        lnstudentinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Info.this, Teacher_Student_List.class));
            }
        });

        // A "val" of 1 or 2 takes the id from the "id" extra. Any other value takes the id from
        // the search list at AppData.position, and so does a missing "val", which getInt reads as
        // 0. For example, an arrow restart passes 0, so with AppData.position at 3 the id becomes
        // search_student_ids[3]. Without extras, neither pos nor id is touched.
        extras = getIntent().getExtras();
        if (extras != null) {
            pos = AppData.position;//Get Current Array Position
            if (extras.getInt("val") == 1) {
                id = extras.getString("id");
            } else if (extras.getInt("val") == 2) {
                id = extras.getString("id");
            } else {
                id = Teacher_Student_List_Adapter.search_student_ids[pos];
            }
        }
        // With no connection, the refresh fragment replaces the content and both arrows are
        // hidden. No request is made, and the student name and the arrow listeners are left unset
        // in this branch.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            im_prev_data.setVisibility(View.GONE);
            im_next_data.setVisibility(View.GONE);
        } else {
            // All parameters travel in the query string, because setTab posts with no body. The
            // values are appended as they are, taken from AppData and from the static id resolved
            // above.
            String taburl = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
            Log.i("taburl",taburl);
            setTab(taburl);

            mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
            // Color.alpha(0) extracts the alpha byte of 0, which is 0, and a colour int of 0 is
            // fully transparent, so the tab dividers are drawn invisible.
            mSlidingTabLayout.setDividerColors(Color.alpha(0));

            // The arrow images mark the ends of the search list: the left one is dimmed on the
            // first student and the right one on the last. With a one-student list, both are
            // dimmed.
            if (pos == 0) {im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_off);}
            if (pos ==Teacher_Student_List_Adapter.search_student_ids.length - 1) {im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_off);}

            tvstudentname.setText(AppData.student_name);
            // Steps back one student; at index 0 nothing moves. Otherwise pos, the static id,
            // AppData.student_name and AppData.position all move to the previous entry before the
            // restart, because the new instance reads them in onCreate. For example, pos 3 becomes
            // 2, and id becomes search_student_ids[2].
            im_prev_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos >= 1) {
                        im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_on);

                        --pos;
                        id = Teacher_Student_List_Adapter.search_student_ids[pos];
                        AppData.student_name = Teacher_Student_List_Adapter.search_student_names[pos];
                        AppData.position = pos;
                        tvstudentname.setText(Teacher_Student_List_Adapter.search_student_names[pos]);

                        // The screen starts again for the student at AppData.position, so every
                        // tab, custom tabs included, is built from this student's tab list.
                        Intent in = new Intent(Student_Info.this, Student_Info.class);
                        in.putExtra("val", 0);
                        startActivity(in);
                        finish();
                    }
                    if (pos == 0) {im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_off);}
                }
            });
            // Steps forward one student, mirroring the previous-arrow handler. With five students
            // and pos at 4 the test fails, and only the right arrow image is set. From pos 3 it
            // moves to index 4 and restarts the screen with "val" 0, which opens the first tab.
            im_next_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos < Teacher_Student_List_Adapter.search_student_ids.length - 1) {
                        im_prev_data.setImageResource(R.mipmap.blue_bg_arrow_left_on);
                        ++pos;
                        id=Teacher_Student_List_Adapter.search_student_ids[pos];
                        AppData.student_name = Teacher_Student_List_Adapter.search_student_names[pos];
                        AppData.position = pos;
                        tvstudentname.setText(Teacher_Student_List_Adapter.search_student_names[pos]);

                        Intent in = new Intent(Student_Info.this, Student_Info.class);
                        in.putExtra("val", 0);
                        startActivity(in);
                        finish();
                    }
                    if (pos ==Teacher_Student_List_Adapter.search_student_ids.length - 1) {im_next_data.setImageResource(R.mipmap.blue_bg_arrow_right_off);}
                }
            });
        }
    }
    /**
     * Fetches the tab list for the current student and rebuilds the pager from it. With no
     * connection it only adds the refresh fragment, and a failure while doing so is printed and
     * sent through CrashReport. Online, it shows the progress dialog and queues a POST whose
     * handlers build the pages, pick the starting page and hide the dialog.
     */
    private void setTab(String taburl) {
        if (!Util.isConnected(this)) {
            try {
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);
            }
        }
        else {
            showpDialog();
            // The null JSON body means the request body carries nothing, so the server reads its
            // parameters from taburl. Volley parses the reply into a JSONObject before onResponse
            // runs, and HTTP or network failures go to the error listener instead.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,taburl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("response", String.valueOf(response));
                            Log.i("callingresp", "resp");
                            try {
                                // tabflag holds the page index of the next tab and is reset
                                // for every response. After each shown standard title it is set
                                // to the adapter's page count, so a shown title that adds no
                                // page does not move it.
                                tabflag=0;
                                Locale l = Locale.getDefault();
                                // A fresh adapter for each reply, so none of the placeholder's
                                // pages carry over.
                                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                                // Both flags are read with getString, which throws JSONException
                                // when a key is absent. The catch below then hides the dialog,
                                // shows the retry toast and reports the exception, and the pager
                                // gets no adapter. A flag other than "1" simply skips its array.
                                String tab_data_success=response.getString("tab_data_success");
                                String custom_tab_data_success=response.getString("custom_tab_data_success");

                                // Only entries with tab_show "1" become pages, in the order the
                                // server lists them. A title is compared only after decoding, so
                                // it must match one of the known names exactly apart from case.
                                if(tab_data_success.equals("1")) {
                                    JSONArray tab_data = response.getJSONArray("tab_data");
                                    for (int tabIndex = 0; tabIndex < tab_data.length(); tabIndex++) {
                                        JSONObject jobj_tab = tab_data.getJSONObject(tabIndex);
                                        // Html.fromHtml decodes entities, so a name sent as
                                        // "Addresses &amp; Contacts" matches the "Addresses &
                                        // Contacts" branch. Titles are matched ignoring case and
                                        // shown upper-cased in the default locale.
                                        String tab_title = Html.fromHtml(jobj_tab.getString("tab_name").trim()).toString();
                                        String tab_show = jobj_tab.getString("tab_show").trim();
                                        if (tab_show.equals("1")) {
                                            if (tab_title.equalsIgnoreCase("General Info")) {
                                                adapter.addFragment(new Student_General_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Addresses & Contacts")) {
                                                adapter.addFragment(new Student_Address_and_Contacts_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Comments")) {
                                                // The Comments, Goals and Files branches store their
                                                // page index in AppData before adding the page, and
                                                // at that moment tabflag equals the number of pages
                                                // already added. For example, with General Info
                                                // shown and Addresses & Contacts hidden, Comments
                                                // lands at index 1, and teacher_student_comment
                                                // becomes 1.
                                                AppData.teacher_student_comment=tabflag;
                                                adapter.addFragment(new Students_Comments_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Goals")) {
                                                // Same rule as Comments: teacher_student_goals gets
                                                // the index that this Goals page will have.
                                                AppData.teacher_student_goals=tabflag;
                                                adapter.addFragment(new Students_Goals_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Enrollment Info")) {
                                                adapter.addFragment(new Student_Enrollment_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Medical")) {
                                                adapter.addFragment(new Student_Medical_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Files")) {
                                                // teacher_student_file gets the Files page index the
                                                // same way. These AppData values are written only
                                                // when their tab is shown, so a hidden tab leaves
                                                // whatever value was stored before.
                                                AppData.teacher_student_file=tabflag;
                                                adapter.addFragment(new Student_Files_Info(), tab_title.toUpperCase(l));
                                        }
                                            else if (tab_title.equalsIgnoreCase("Parent Info")) {
                                                adapter.addFragment(new Student_Associated_Parents_Info(), tab_title.toUpperCase(l));
                                        }
                                            tabflag = adapter.getCount();
                                    }

                                        if (jobj_tab.has("name")) {
                                    }
                                }
                                }
                                // Custom tabs are appended after all standard tabs. Every entry
                                // must have tab_name, tab_show and can_edit, which are read with
                                // getString even for hidden entries. tab_success is read only for
                                // shown entries, and tab_content only when the page's view is
                                // built. Unlike standard titles, custom titles are trimmed but not
                                // HTML-decoded.
                                if(custom_tab_data_success.equals("1")) {
                                    customtabflag=new ArrayList<>();
                                    JSONArray custom_tab_data = response.getJSONArray("custom_tab_data");
                                    for (int tabIndex = 0; tabIndex < custom_tab_data.length(); tabIndex++) {
                                        JSONObject jobj_tab = custom_tab_data.getJSONObject(tabIndex);
                                        final String customtab_title = jobj_tab.getString("tab_name").trim();
                                        String customtab_show = jobj_tab.getString("tab_show").trim();
                                        String customcan_edit = jobj_tab.getString("can_edit").trim();
                                        if (customtab_show.equals("1")) {
                                            final String customtab_success = jobj_tab.getString("tab_success").trim();
                                            final String finalCustomcan_edit = customcan_edit;
                                            // Records this tab's page index and freezes it in
                                            // savetag, which the save handler passes on so that
                                            // the restarted screen opens here. For example, four
                                            // standard pages leave tabflag at 4, so the first
                                            // shown custom tab is page 4 and the next is page 5.
                                            customtabflag.add(tabflag);
                                                final int savetag=tabflag;
                                            ++tabflag;
                                             // The class is declared inside the loop, so each
                                             // instance captures its own iteration's jobj_tab,
                                             // customtab_success, finalCustomcan_edit and savetag.
                                             // Every onCreateView call builds a new form from that
                                             // captured JSON, so the form shows the values the
                                             // server sent, not edits typed into an earlier view.
                                             @SuppressLint("ValidFragment")
                                            class Demo extends Fragment {//TAB CREATED DYNAMICALLY
                                                /**
                                                 * Builds the page: a ScrollView around a vertical
                                                 * column. The column holds an optional edit header,
                                                 * one block per field with a divider after each, and
                                                 * the save button. When the tab does not report
                                                 * success, it holds only a centred alert text
                                                 * instead.
                                                 */
                                                @Nullable
                                                @Override
                                                public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

                                                    ScrollView scrollView = new ScrollView(Student_Info.this);
                                                    scrollView.removeAllViews();
                                                    // Fill-viewport lets the column stretch to the
                                                    // visible height. The alert text in the failure
                                                    // branch needs this to appear in the middle of the
                                                    // page.
                                                    scrollView.setFillViewport(true);
                                                    LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.MATCH_PARENT);

                                                    final LinearLayout ln_main = new LinearLayout(Student_Info.this);
                                                    ln_main.setLayoutParams(main_params);
                                                    ln_main.setOrientation(LinearLayout.VERTICAL);
                                                    ln_main.removeAllViews();
                                                    try {
                                                        if (customtab_success.equalsIgnoreCase("1")) {
                                                        // The button is created before the header because
                                                        // the edit and cross listeners refer to it. It is
                                                        // added to the column only after all the fields, so
                                                        // it appears at the bottom.
                                                        final Button btn_save=new Button(Student_Info.this);

                                                            // Each list pairs widgets with what the save handler
                                                            // needs: the title for messages, the required flag
                                                            // and the server column. arrlist_textview and
                                                            // arrlist_view hold the read-only value texts and
                                                            // the field dividers shown in view mode. The other
                                                            // lists hold the edit widgets, which start hidden.
                                                            final ArrayList<TextView> arrlist_textview=new ArrayList<>();
                                                            final ArrayList<SetGetEditText> arrlist_edittext=new ArrayList<>();
                                                            final ArrayList<SetGetSpinner> arrlist_spinner=new ArrayList<>();
                                                            final ArrayList<SetGetCheckBox> arrlist_checkbox=new ArrayList<>();
                                                            final ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox=new ArrayList<>();
                                                            final ArrayList<SetGetTextview> arrlist_tvdate=new ArrayList<>();
                                                            final ArrayList<View> arrlist_view=new ArrayList<>();
                                                        // The edit header exists only when can_edit is Y, in
                                                        // any case. Without it, nothing ever makes the edit
                                                        // widgets or the save button visible, so the tab
                                                        // stays read-only.
                                                        if (finalCustomcan_edit.equalsIgnoreCase("Y")) {

                                                            LinearLayout ln_edit = new LinearLayout(Student_Info.this);
                                                            ln_edit.removeAllViews();
                                                            LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            ln_edit.setLayoutParams(edit_params);
                                                            ln_edit.setGravity(Gravity.CENTER_VERTICAL);
                                                            ln_edit.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                                            ln_edit.setOrientation(LinearLayout.HORIZONTAL);
                                                            ln_edit.setPadding(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10));

                                                            LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                                            final TextView tvtitle = new TextView(Student_Info.this);
                                                            tvtitle.setLayoutParams(tv_params);
                                                            String title = "Edit Custom Tab";
                                                            tvtitle.setText(title);
                                                            tvtitle.setTypeface(null, Typeface.BOLD);
                                                            tvtitle.setTextColor(Color.parseColor("#1483B6"));
                                                            ln_edit.addView(tvtitle);

                                                            LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            final ImageView iv_edit = new ImageView(Student_Info.this);
                                                            iv_edit.setLayoutParams(iv_params);
                                                            iv_edit.setBackgroundResource(R.mipmap.edit);
                                                            ln_edit.addView(iv_edit);

                                                            LinearLayout.LayoutParams ivcross_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            final ImageView iv_cross = new ImageView(Student_Info.this);
                                                            iv_cross.setVisibility(View.GONE);
                                                            iv_cross.setLayoutParams(ivcross_params);
                                                            iv_cross.setBackgroundResource(R.mipmap.cross_del);
                                                            ln_edit.addView(iv_cross);
                                                            ln_main.addView(ln_edit);

                                                            // Divider under the header. It is not added to
                                                            // arrlist_view, so it stays visible in both modes.
                                                            View v = new View(Student_Info.this);
                                                            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    2);
                                                            view_params.setMargins(0, 0, 0, 0);
                                                            v.setBackgroundColor(ContextCompat.getColor(Student_Info.this, R.color.LightBlack_border));
                                                            v.setLayoutParams(view_params);
                                                            ln_main.addView(v);

                                                            // Leaves edit mode. The save button and the cross
                                                            // hide, the edit icon returns, the value texts and
                                                            // dividers reappear, and every edit widget is
                                                            // hidden. Typed changes are not reset: they stay in
                                                            // the hidden widgets, and they are what the next
                                                            // save sends.
                                                            iv_cross.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    btn_save.setVisibility(View.GONE);
                                                                    iv_cross.setVisibility(View.GONE);
                                                                    iv_edit.setVisibility(View.VISIBLE);
                                                                    for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                        showView(arrlist_textview.get(k));
                                                                    }
                                                                    for (int k = 0; k < arrlist_view.size(); k++) {
                                                                        showView(arrlist_view.get(k));
                                                                    }
                                                                    for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                        hideView(arrlist_edittext.get(k).getEdittext());
                                                                    }
                                                                    for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                        hideView(arrlist_spinner.get(k).getSpinner());
                                                                    }
                                                                    for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                        for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                            hideView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                                                                        }
                                                                    }
                                                                    for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                        hideView(arrlist_tvdate.get(k).getTextview());
                                                                    }
                                                                    for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                        hideView(arrlist_singlecheckbox.get(k).getCheckbox());
                                                                    }

                                                                }
                                                            });

                                                            // Enters edit mode, the exact reverse of the cross
                                                            // handler. Each read-only value text and field
                                                            // divider hides, and the matching edit widget takes
                                                            // its place; a multiple-choice field shows every one
                                                            // of its option checkboxes.
                                                            iv_edit.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    btn_save.setVisibility(View.VISIBLE);
                                                                    iv_cross.setVisibility(View.VISIBLE);
                                                                    iv_edit.setVisibility(View.GONE);
                                                                    for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                        hideView(arrlist_textview.get(k));
                                                                    }
                                                                    for (int k = 0; k < arrlist_view.size(); k++) {
                                                                        hideView(arrlist_view.get(k));
                                                                    }
                                                                    for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                        showView(arrlist_edittext.get(k).getEdittext());
                                                                    }
                                                                    for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                        showView(arrlist_spinner.get(k).getSpinner());
                                                                    }
                                                                    for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                        for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                            showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                                                                        }
                                                                    }
                                                                    for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                        showView(arrlist_tvdate.get(k).getTextview());
                                                                    }
                                                                    for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                        showView(arrlist_singlecheckbox.get(k).getCheckbox());
                                                                    }

                                                                }
                                                            });
                                                        }
                                                            // tab_content is read only when the view is built,
                                                            // not when the tab list arrives. If it is missing,
                                                            // the JSONException is reported below, and the page
                                                            // shows only what was added before, such as the edit
                                                            // header.
                                                            JSONArray tab_content = jobj_tab.getJSONArray("tab_content");
                                                        for (int i = 0; i < tab_content.length(); i++) {
                                                            LinearLayout ln_contain=new LinearLayout(getActivity());
                                                            ln_contain.setOrientation(LinearLayout.VERTICAL);
                                                            ln_contain.removeAllViews();
                                                            ln_contain.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            LinearLayout.LayoutParams contain_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            ln_contain.setLayoutParams(contain_params);

                                                            LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            // Shared 35dp height for the single-line edit boxes:
                                                            // text, numeric, and the free-text form of autos and
                                                            // edits.
                                                            final LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    PixelUtil.dpToPx(getActivity(), 35));

                                                                // Every field needs all six keys read below.
                                                                // getString throws JSONException for a missing one,
                                                                // and the outer catch reports it while keeping the
                                                                // fields already built.
                                                                JSONObject jobjtab_content = tab_content.getJSONObject(i);

                                                                // The displayed title is upper-cased in the default
                                                                // locale. TITLE1 keeps the server's casing and is
                                                                // the name shown in the blank-field toasts.
                                                                String TITLE = jobjtab_content.getString("TITLE").trim().toUpperCase();
                                                                final String TITLE1 = jobjtab_content.getString("TITLE").trim();
                                                                String TYPE = jobjtab_content.getString("TYPE").trim();
                                                                String VALUE = jobjtab_content.getString("VALUE").trim();
                                                                String SELECT_OPTIONS = jobjtab_content.getString("SELECT_OPTIONS").trim();
                                                                final String COLUMN = jobjtab_content.getString("COLUMN").trim();
                                                                final String REQUIRED = jobjtab_content.getString("REQUIRED").trim();

                                                                LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                title_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, 0);

                                                                TextView tvtitle = new TextView(getActivity());/////////TYPE TITLE
                                                                tvtitle.setLayoutParams(title_params);
                                                                tvtitle.setText(TITLE);
                                                                tvtitle.setTypeface(null, Typeface.BOLD);
                                                                tvtitle.setPadding(0, 0, 0, PixelUtil.dpToPx(getActivity(), 5));
                                                                tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                                ln_contain.addView(tvtitle);

                                                                 // Read-only value text, shown in view mode and
                                                                 // hidden in edit mode.
                                                                 final TextView tvvalue=new TextView(getActivity());/////////TYPE VALUE
                                                                tvvalue.setLayoutParams(value_params);
                                                                arrlist_textview.add(tvvalue);
                                                                // An empty value or the text "null" shows as "-" in
                                                                // view mode, and the edit widgets start empty.
                                                                if(VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null"))
                                                                {
                                                                    tvvalue.setText("-");
                                                                    VALUE = "";
                                                                }
                                                                //handle comma separated string
                                                                else {if (VALUE.contains("||") ) {
                                                                    // Stored multi-choice values arrive wrapped in "||"
                                                                    // markers. For example, "||Red||Blue||" becomes ",
                                                                    // Red, Blue, " after the replace, and dropping two
                                                                    // characters from each end leaves "Red, Blue", which
                                                                    // the multiple branch then splits on ", ". The trim
                                                                    // expects a marker at both ends. A value of exactly
                                                                    // "||" is left as it is.
                                                                    if (!VALUE.equals(",") && !VALUE.equals("||")) {
                                                                        VALUE = VALUE.replace("||", ", ");
                                                                        VALUE = VALUE.substring(2, VALUE.length() - 2);} }

                                                                    // Numeric values pass through Util.roundNumber. The
                                                                    // rounded text is what both the value label and the
                                                                    // numeric edit box start with.
                                                                    if (TYPE.equalsIgnoreCase("numeric")) {VALUE=Util.roundNumber(VALUE);}
                                                                    tvvalue.setText(VALUE);}
                                                                tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                                                                ln_contain.addView(tvvalue);

                                                                // Text area: an 80dp-high edit box, taller than the
                                                                // 35dp single-line ones. It starts hidden, holds the
                                                                // cleaned VALUE, and is registered with its title,
                                                                // required flag and column for the save handler.
                                                                if (TYPE.equalsIgnoreCase("textarea")) {//TEXTAREA
                                                                    LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            PixelUtil.dpToPx(getActivity(), 80));
                                                                    final EditText et_textarea = new EditText(getActivity());
                                                                    et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_textarea.setBackgroundResource(R.drawable.border_grade);
                                                                    et_textarea.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                                    et_textarea.setVisibility(View.GONE);
                                                                    SetGetEditText setget=new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_textarea);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_edittext.add(setget);
                                                                    et_textarea.setPadding(PixelUtil.dpToPx(getActivity(),5),0,PixelUtil.dpToPx(getActivity(),5),0);
                                                                    et_textarea.setLayoutParams(textArea_params);
                                                                    et_textarea.setText(VALUE);
                                                                    ln_contain.addView(et_textarea);
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("text")) {//TEXT
                                                                    final EditText et_text = new EditText(getActivity());
                                                                    et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_text.setVisibility(View.GONE);
                                                                    et_text.setSingleLine(true);
                                                                    et_text.setBackgroundResource(R.drawable.border_grade);
                                                                    et_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                                    SetGetEditText setget=new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_text);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_edittext.add(setget);
                                                                    et_text.setPadding(PixelUtil.dpToPx(getActivity(),5),0,PixelUtil.dpToPx(getActivity(),5),0);
                                                                    et_text.setLayoutParams(editText_params);
                                                                    et_text.setText(VALUE);
                                                                    ln_contain.addView(et_text);
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("multiple")) {//Checkbox Multiple
                                                                    ArrayList<CheckBox> listcheckbox=new ArrayList<>();
                                                                    // One checkbox per CRLF-separated option. An option
                                                                    // is checked when it equals one of the stored items
                                                                    // exactly, case included. For example, with options
                                                                    // Red, Blue and Green on separate lines and VALUE
                                                                    // "Red, Blue", the first two boxes are checked.
                                                                    // split always returns at least one element, so an
                                                                    // empty option string still yields one checkbox with
                                                                    // no label.
                                                                    String[] checklist = VALUE.split(", ");
                                                                    String[] arr = SELECT_OPTIONS.split("\r\n");
                                                                    LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    checkbox_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                                    if (arr.length > 0) {
                                                                        for (String anArr : arr) {
                                                                            CheckBox checkbox = new CheckBox(getActivity());
                                                                            checkbox.setVisibility(View.GONE);
                                                                            checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                                            checkbox.setLayoutParams(checkbox_params);
                                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                            listcheckbox.add(checkbox);
                                                                            checkbox.setText(anArr);
                                                                            if (checklist.length > 0) {
                                                                                for(int l = 0; l < checklist.length; l++) {
                                                                                    if (anArr.equals(checklist[l])) {
                                                                                        checkbox.setChecked(true);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                            ln_contain.addView(checkbox);
                                                                        }
                                                                        // The whole option group is registered as one entry,
                                                                        // so the save handler can join its checked boxes
                                                                        // back into a single value.
                                                                        SetGetCheckBox setget=new SetGetCheckBox();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setColumnName(COLUMN);
                                                                        setget.setCheckboxlist(listcheckbox);
                                                                        arrlist_checkbox.add(setget);
                                                                    }
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("numeric")) {//NUMERIC TXT
                                                                    final EditText et_textnumeric = new EditText(getActivity());
                                                                    et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_textnumeric.setVisibility(View.GONE);
                                                                    et_textnumeric.setBackgroundResource(R.drawable.border_grade);
                                                                    et_textnumeric.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                                    SetGetEditText setget=new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_textnumeric);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_edittext.add(setget);
                                                                    et_textnumeric.setPadding(PixelUtil.dpToPx(getActivity(),5),0,PixelUtil.dpToPx(getActivity(),5),0);
                                                                    // setRawInputType switches the soft keyboard to a
                                                                    // number pad without installing a digit-only key
                                                                    // listener, so the text itself is not filtered.
                                                                    et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                                    et_textnumeric.setLayoutParams(editText_params);
                                                                    et_textnumeric.setText(VALUE);
                                                                    ln_contain.addView(et_textnumeric);
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("select")) {//Select Dropdown
                                                                    String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                                    LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            PixelUtil.dpToPx(getActivity(), 45));
                                                                    Spinner spinner = new Spinner(getActivity());
                                                                    SetGetSpinner setget=new SetGetSpinner();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setSpinner(spinner);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_spinner.add(setget);
                                                                    spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arr));
                                                                    spinner.setVisibility(View.GONE);
                                                                    spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                    spinner.setLayoutParams(spinner_params);
                                                                    // Matching ignores case. With no match the stored
                                                                    // value is put at position 0 and stays selected; if
                                                                    // several options match, the last one wins.
                                                                    for (int j = 0; j < arr.length; j++) {
                                                                        if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                            spinner.setSelection(j);
                                                                        }
                                                                    }
                                                                    ln_contain.addView(spinner);
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("autos")) {//Editable Select
                                                                    if (VALUE.equals("---")) {
                                                                        EditText et_text = new EditText(Student_Info.this);
                                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine(true);
                                                                        et_text.setBackgroundResource(R.drawable.border_grade);
                                                                        et_text.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));
                                                                        SetGetEditText setget=new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_text);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_text.setPadding(PixelUtil.dpToPx(Student_Info.this,5),0,PixelUtil.dpToPx(Student_Info.this,5),0);
                                                                        et_text.setLayoutParams(editText_params);
                                                                        et_text.setText(VALUE);
                                                                        ln_contain.addView(et_text);
                                                                    } else {
                                                                        // When no option contains "N/A", "N/A" is put first
                                                                        // and "---" last. Escaped \r\n pairs are then turned
                                                                        // into real CRLF before splitting. For example,
                                                                        // options A and B with value "B" give N/A, A, B, ---
                                                                        // with B selected at index 2. A value matching
                                                                        // nothing leaves index 0, so saving sends "N/A".
                                                                        if (!SELECT_OPTIONS.contains("N/A")) {
                                                                            SELECT_OPTIONS = "N/A" + "\r\n" + SELECT_OPTIONS + "\r\n---";
                                                                        }
                                                                        if (SELECT_OPTIONS.contains("\\")) {
                                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                        }
                                                                        String[] arr = SELECT_OPTIONS.split("\r\n");
                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                PixelUtil.dpToPx(Student_Info.this, 45));
                                                                        Spinner spinner = new Spinner(Student_Info.this);
                                                                        SetGetSpinner setget=new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_spinner.add(setget);
                                                                        spinner.setAdapter(new ArrayAdapter<>(Student_Info.this, R.layout.spinner_item, arr));
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                        spinner.setLayoutParams(spinner_params);
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_contain.addView(spinner);
                                                                    }
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("edits")) {//Editable Select
                                                                    if (VALUE.equals("---")) {
                                                                        EditText et_text = new EditText(Student_Info.this);
                                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine(true);
                                                                        et_text.setBackgroundResource(R.drawable.border_grade);
                                                                        et_text.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));
                                                                        SetGetEditText setget=new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_text);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_text.setPadding(PixelUtil.dpToPx(Student_Info.this,5),0,PixelUtil.dpToPx(Student_Info.this,5),0);
                                                                        et_text.setLayoutParams(editText_params);
                                                                        et_text.setText(VALUE);
                                                                        ln_contain.addView(et_text);
                                                                    } else {
                                                                        if (!SELECT_OPTIONS.contains("N/A")) {
                                                                            SELECT_OPTIONS = "N/A" + "\r\n" + SELECT_OPTIONS + "\r\n---";
                                                                        }
                                                                        if (SELECT_OPTIONS.contains("\\")) {
                                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                        }
                                                                        String[] arr = SELECT_OPTIONS.split("\r\n");
                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                PixelUtil.dpToPx(Student_Info.this, 45));
                                                                        Spinner spinner = new Spinner(Student_Info.this);
                                                                        SetGetSpinner setget=new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_spinner.add(setget);
                                                                        spinner.setAdapter(new ArrayAdapter<>(Student_Info.this, R.layout.spinner_item, arr));
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                        spinner.setLayoutParams(spinner_params);
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_contain.addView(spinner);
                                                                    }
                                                                }
                                                                else if (TYPE.equalsIgnoreCase("radio")) {//Checkbox SINGLE
                                                                    LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                    final CheckBox checkbox = new CheckBox(getActivity());
                                                                    checkbox.setVisibility(View.GONE);
                                                                    checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                                    checkbox.setLayoutParams(radiogroup_params);
                                                                    checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                    if (VALUE.equalsIgnoreCase("Y")) {
                                                                        checkbox.setChecked(true);
                                                                    }
                                                                    SetGetSingleCheckbox setget=new SetGetSingleCheckbox();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setColumnName(COLUMN);
                                                                    setget.setCheckbox(checkbox);
                                                                    arrlist_singlecheckbox.add(setget);
                                                                    ln_contain.addView(checkbox);
                                                                }

                                                                else if (TYPE.equalsIgnoreCase("date")) {//Datepicker
                                                                    LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(getActivity(), 130),
                                                                            PixelUtil.dpToPx(getActivity(), 37));
                                                                    final TextView tv_date = new TextView(getActivity());
                                                                    tv_date.setLayoutParams(date_params);
                                                                    tv_date.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                                    tv_date.setVisibility(View.GONE);
                                                                    tv_date.setBackgroundResource(R.drawable.border_sqr);
                                                                    tv_date.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.calender_black, 0, 0, 0);
                                                                    tv_date.setText(VALUE);
                                                                    tv_date.setGravity(Gravity.CENTER);
                                                                    SetGetTextview setget=new SetGetTextview();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setTextview(tv_date);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_tvdate.add(setget);
                                                                    ln_contain.addView(tv_date);
                                                                    // Captured once per field when the view is built, so
                                                                    // every later tap opens the picker at this same day.
                                                                    final Calendar calender = Calendar.getInstance();
                                                                    tv_date.setOnClickListener(new View.OnClickListener() {
                                                                        public void onClick(final View v) {
                                                                            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                                    Calendar newDate = Calendar.getInstance();
                                                                                    newDate.set(year, monthOfYear, dayOfMonth);
                                                                                    String date = "" + dateFormatter2.format(newDate.getTime());
                                                                                    tv_date.setText(date);
                                                                                }
                                                                            }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                        }
                                                                    });
                                                                }
                                                                // Each field block is followed by a 2px divider. The
                                                                // divider is listed in arrlist_view so that edit
                                                                // mode hides it.
                                                                ln_main.addView(ln_contain);
                                                                View v = new View(getActivity());//Divider
                                                                arrlist_view.add(v);
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        2);
                                                                view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, 0);
                                                                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);
                                                                ln_main.addView(v);
                                                        }
                                                            // The save button goes after all the fields and
                                                            // stays hidden until the edit icon is tapped.
                                                            LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(Student_Info.this, 100),
                                                                    PixelUtil.dpToPx(Student_Info.this, 40));
                                                            btn_params.setMargins(PixelUtil.dpToPx(Student_Info.this, 10), PixelUtil.dpToPx(Student_Info.this, 15), 0, PixelUtil.dpToPx(Student_Info.this, 10));
                                                            btn_save.setLayoutParams(btn_params);
                                                            btn_save.setVisibility(View.GONE);
                                                            btn_save.setTextColor(Color.parseColor("#FFFFFF"));
                                                            String save = "SAVE";
                                                            btn_save.setText(save);
                                                            btn_save.setBackgroundColor(ContextCompat.getColor(Student_Info.this, R.color.SaveButtonColor));
                                                            ln_main.addView(btn_save);

                                                            // Validates and sends the edit widgets in a fixed
                                                            // order: edit boxes, drop-downs, multiple-choice
                                                            // groups, dates, then single checkboxes. The first
                                                            // required field found blank shows a toast naming it
                                                            // and ends the save, so nothing is sent. Each widget
                                                            // adds an object with column and value to one JSON
                                                            // array. The array's text goes to sendData together
                                                            // with this tab's page index.
                                                            btn_save.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    try {
                                                                        JSONArray jarr_fielddata = new JSONArray();
                                                                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();
                                                                            String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                                                                            String title = arrlist_edittext.get(k).getTitle();
                                                                            if (arrlist_edittext.get(k).getRequired().equalsIgnoreCase("Y") && s.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            }
                                                                            // Bare line feeds become CRLF pairs, so two lines
                                                                            // separated by a line feed are sent separated by
                                                                            // CRLF. When the text already holds a CRLF anywhere,
                                                                            // it is sent unchanged, bare line feeds included.
                                                                            if (s.contains("\n") && !s.contains("\r\n")) {
                                                                                s = s.replace("\n", "\r\n");
                                                                            }
                                                                            jobj.put("column", arrlist_edittext.get(k).getColumnName());
                                                                            jobj.put("value", s);
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        // Drop-downs have no blank check. Each sends its
                                                                        // selected item, which for autos and edits fields
                                                                        // may be the added "N/A" or "---".
                                                                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();
                                                                            jobj.put("column", arrlist_spinner.get(k).getColumnName());
                                                                            jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        // Rebuilds the "||"-wrapped form that the display
                                                                        // code unwraps. With Red and Blue checked, s grows
                                                                        // from "," to ",Red||Blue||", and replacing the
                                                                        // leading comma with "||" gives "||Red||Blue||".
                                                                        // With nothing checked, s stays ",": a required
                                                                        // group stops the save, and an optional one is sent
                                                                        // as an empty string.
                                                                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                            String s = ",";
                                                                            for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                                                                if (cb.isChecked()) {
                                                                                    s = s + cb.getText().toString() + "||";
                                                                                }
                                                                            }
                                                                            String title = arrlist_checkbox.get(k).getTitle();
                                                                            if (arrlist_checkbox.get(k).getRequired().equalsIgnoreCase("Y") && s.equals(",")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            }
                                                                            if (!s.equals(",")) {
                                                                                s = "||" + s.substring(1);
                                                                            } else {
                                                                                s = "";
                                                                            }
                                                                            JSONObject jobj = new JSONObject();
                                                                            jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                                                                            jobj.put("value", s);
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        // A date field counts as blank only when its text is
                                                                        // empty. Any stored or picked text is sent as it is.
                                                                        for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                            String title = arrlist_tvdate.get(k).getTitle();
                                                                            String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                                                                            if (arrlist_tvdate.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            }
                                                                            JSONObject jobj = new JSONObject();
                                                                            jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                                                                            jobj.put("value", arrlist_tvdate.get(k).getTextview().getText().toString());
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        // A checked box sends "Y" and an unchecked one an
                                                                        // empty string, so a required single checkbox must
                                                                        // be checked.
                                                                        for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();
                                                                            String value;
                                                                            if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                                                                                value = "Y";
                                                                            } else {
                                                                                value = "";
                                                                            }
                                                                            String title = arrlist_singlecheckbox.get(k).getTitle();
                                                                            if (arrlist_singlecheckbox.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            }
                                                                            jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                                                                            jobj.put("value", value);
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        // The array text travels as the details form
                                                                        // parameter. The URL ends in a bare question mark
                                                                        // because getParams puts every parameter in the
                                                                        // body. The static id names the student, and savetag
                                                                        // selects the page to reopen.
                                                                        String details = jarr_fielddata.toString();
                                                                        String url = AppData.host + "/webservice/student_info.php?";
                                                                        sendData(url, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, id, details,savetag);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);}
                                                                }
                                                            });
                                                        }
                                                        else
                                                        {
                                                            // When the tab does not report success, the page
                                                            // shows only the alert string, centred over the full
                                                            // viewport.
                                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.MATCH_PARENT);
                                                            TextView tvalert = new TextView(getActivity());
                                                            tvalert.setLayoutParams(params);
                                                            tvalert.setGravity(Gravity.CENTER);
                                                            tvalert.setText(R.string.alert);
                                                            ln_main.addView(tvalert);
                                                        }
                                                    }
                                                     catch (JSONException e) {
                                                        e.printStackTrace();
                                                        CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);
                                                    }
                                                    scrollView.addView(ln_main);
                                                    return scrollView;
                                            }
                                           }
                                                // Custom tab titles are upper-cased in the same
                                                // default locale as the standard ones.
                                                adapter.addFragment(new Demo(), customtab_title.toUpperCase(l));
                                        }
                                    }
                                }
                                // The pager receives the adapter only after every page has been
                                // added, and the tab strip is bound to the pager after that.
                                mViewPager.setAdapter(adapter);
                                mSlidingTabLayout.setViewPager(mViewPager);
                                // The starting page comes from "val": 0 after an arrow restart,
                                // the saved tab's index after sendData, and 1 or 2 when the caller
                                // passes them. ViewPager clamps an index beyond the last page to
                                // the last page.
                                if (extras != null) {
                                    extras.getInt("val");
                                    mViewPager.setCurrentItem(extras.getInt("val"));
                                }
                                // AppData.set_viewpager is a one-time request for page 1. It
                                // overrides the "val" page with a smooth scroll and is cleared, so
                                // the next build does not repeat it.
                                if (AppData.set_viewpager == 1) {
                                    mViewPager.setCurrentItem(1, true);
                                    AppData.set_viewpager = 0;
                                }
                            // The dialog is hidden on the success path, in the catch and once more
                            // after it. hidepDialog ignores the extra calls.
                            hidepDialog();
                            } catch (Exception e) {
                                hidepDialog();
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);
                            }
                            hidepDialog();
                        } },
                    new Response.ErrorListener() {
                        // On a network or HTTP failure, the dialog is hidden and the refresh
                        // fragment is shown with the network-error message. A failure to show that
                        // fragment is reported through CrashReport.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("callingerror", "error");
                            hidepDialog();
                            VolleyLog.d(TAG, "Error: ");
                            Log.i("urlerror", String.valueOf(error));
                            try {
                                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);
                            }
                        }
                    }) {
                // Sends AppData.authtoken as the Authorization header exactly as stored, with no
                // scheme prefix added. When no token is set, the request goes out without the
                // header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            // Queued on the shared queue from AppController. The reply comes back later through
            // the listeners above.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Removes the support fragment tagged "frag_progress". It is package-private, so other classes
     * in this package can call it. It expects a fragment with that tag to be present, and commit
     * schedules the removal rather than running it at once.
     */
    void DestroyFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fm.findFragmentByTag("frag_progress")).commit();
    }
    /**
     * Same removal, for the fragment tagged "frag_progress_details".
     */
    void DestroyFragment_progress()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fm.findFragmentByTag("frag_progress_details")).commit();
    }

    /**
     * Same removal, for the fragment tagged "frag_tag_edit_commnt".
     */
    void DestroyFragment_edit_comment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fm.findFragmentByTag("frag_tag_edit_commnt")).commit();
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden widget takes no space, and a value text and
     * its edit widget can share one slot in the column.
     */
    private void showView(View v)
    {
        v.setVisibility(View.VISIBLE);
    }
    private void hideView(View v){
        v.setVisibility(View.GONE);
    }
   
    /**
     * Posts the edited custom-tab fields for one student. With no connection it shows a toast and
     * sends nothing, without touching the dialog. Online, it shows the dialog and sends the form
     * parameters from getParams. On success it restarts the screen on the saved tab; otherwise it
     * shows the server's message or a network error.
     */
    private void sendData(final String url, final String staff_id, final String school_id, final String syear, final String student_id, final String details, final int savetag) {
        if (!Util.isConnected(getApplicationContext())) {
            Toast.makeText(this, "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // Hold the last parsed result flag and message. They live on the listener
                        // object, not on the activity.
                        String custom_update_success="",custom_update_msg ="";
                        @Override
                        public void onResponse(String response) {
                            try {
                                Util util=new Util();
                                JSONObject jobj;
                                // A null reply skips parsing and falls through to hiding the
                                // dialog.
                                if (response != null) {

                                    // Util.getjsonobject turns the reply text into a JSONObject.
                                    // Both result keys must be present; otherwise the
                                    // JSONException is reported, and the only other effect is that
                                    // the dialog is hidden.
                                    jobj = util.getjsonobject(response);
                                    custom_update_success = jobj.getString("custom_update_success");
                                    custom_update_msg = jobj.getString("custom_update_msg");
                                    if (custom_update_success.equalsIgnoreCase("1")) {
                                        // The activity is started again with "val" set to this
                                        // tab's page index, so the new instance opens on the tab
                                        // just saved. When that index is 1 or 2, the "id" extra
                                        // supplies the student. Otherwise onCreate reads
                                        // search_student_ids at AppData.position, which the arrow
                                        // handlers keep in step with id. The current instance is
                                        // finished.
                                        Intent in = new Intent(Student_Info.this,Student_Info.class);
                                        in.putExtra("val", savetag);
                                        in.putExtra("id", id);
                                        startActivity(in);
                                        finish();
                                        // Uses the fade_in and fade_out animations for the restart
                                        // in place of the default transition.
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                    else
                                    {
                                        // On failure the server's message is shown, and the form
                                        // stays in edit mode with what was typed.
                                        Toast.makeText(Student_Info.this, "" + custom_update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Info.this,Student_Info.class.getSimpleName(),e);}
                            // Runs after both outcomes and after a caught exception. On success it
                            // dismisses the dialog of the activity that is finishing.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request only shows a toast. The form keeps its typed
                            // values, so the save can be tried again.
                            Toast.makeText(Student_Info.this, "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("student_id", student_id);
                    params.put("profile_id", AppData.TEACHER_PROFILE_ID);
                    params.put("action_type", "update_custom");
                    params.put("details", details);
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {headers.put("Authorization", AppData.authtoken);}

                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
