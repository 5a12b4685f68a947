/*
 * Shows a student's information as swipeable tabs built from one server reply, and lets editable
 * custom tabs be changed and saved back. onCreate builds the GET URL from shared AppData values
 * and calls setTab. The response listener in setTab fills a ViewPagerAdapter with fixed tab
 * fragments chosen by title and with local Demo fragments that draw custom fields from the reply's
 * JSON. Each Demo view starts read-only: its edit icon reveals input widgets, and its save button
 * collects them into a JSON array that goes to sendData. A successful POST restarts this activity
 * with the saved tab's pager position in the "val" extra, so setTab reopens that tab. The tabflag
 * counter links these steps by supplying both the AppData tab positions and each custom tab's
 * saved position.
 */
package gartedor.com.StudentActivity;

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
 * Holds the pager, its tab strip and the one adapter rebuilt per server reply. The load in setTab
 * and the save in sendData share one progress dialog, so both show and hide the same instance.
 */
public class Student_Info extends AppCompatActivity {
    /**
     * Used only as the Volley debug log tag when the load request fails.
     */
    private final String TAG = Student_Info.class.getSimpleName();
    /**
     * Looked up in onCreate, but it gets an adapter only after a successful load reply. At that
     * point the tab strip is also attached to it.
     */
    private ViewPager mViewPager;
    /**
     * Colours are set in onCreate; the tab titles appear only after setViewPager is called in the
     * load listener.
     */
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Created in onCreate and made non-cancelable, so it stays up until a listener hides it.
     * showpDialog and hidepDialog must not run before onCreate sets it.
     */
    private ProgressDialog dialog;
    /**
     * Replaced by a new adapter on every successful load reply and null until the first one.
     */
    private ViewPagerAdapter adapter = null;
    /**
     * Container for the refresh view that is added when there is no connection or when the load
     * request fails.
     */
    private LinearLayout ln_refresh;
    /**
     * Formats a picked date as zero-padded year-month-day digits in the US locale, so the digits
     * are not localized. That text is what the date box shows and what the save handler sends.
     */
    private SimpleDateFormat dateFormatter2;

    /**
     * A field rather than a local, because the anonymous response listener advances it and each
     * custom tab copies its current value into savetag.
     */
    private int tabflag = 0;

    // Handle back press
    @Override
    public void onBackPressed() {
        // Opens the settings menu instead of calling super, so the default back action does not
        // run and this activity does not finish itself here.
        startActivity(new Intent(Student_Info.this, Student_Settings_Menu.class));
    }

    @Override
    protected void onPause() {
        // Starts MyService when this screen leaves the foreground. onResume stops it again,
        // pairing a start on each pause with a stop on each resume.
        Intent intent = new Intent(Student_Info.this, MyService.class);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Stopped before super.onResume, undoing the start made in onPause.
        Intent intent = new Intent(Student_Info.this, MyService.class);
        stopService(intent);
        super.onResume();
    }

    private void showpDialog() {
        // Shows only when hidden, so calling it again while a request is still running does not
        // show the dialog twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // Dismisses only when showing, so the success, catch and error paths can all call it
        // safely even after the dialog is gone.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: the custom tabs are a local class the framework cannot
        // re-create, and every tab is built again from the server below.
        super.onCreate(null);
        // Installs a process-wide default handler for uncaught exceptions, replacing any earlier
        // default each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Info.this));

        setContentView(R.layout.student_st_info);

        // The dialog is made non-cancelable so a back press cannot dismiss it while a load or save
        // request is running.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        LinearLayout lnstudentinfoback = (LinearLayout) findViewById(R.id.lnstudentinfoback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        // The assert is checked only when assertions are enabled; otherwise a missing view fails
        // at setOnClickListener with a NullPointerException.
        assert lnstudentinfoback != null;
        lnstudentinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back control behaves like the hardware back press above.
                startActivity(new Intent(Student_Info.this, Student_Settings_Menu.class));
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);

        // Builds the load URL from the school id, the student's current school year and the
        // student id held on AppData. The values are appended as they are, with no URL encoding.
        String url = AppData.host + "/webservice/student/stu_info.php?" + "school_id="
                + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;

        // setTab sends its request asynchronously, so the tab strip colours below are applied
        // before any tabs exist.
        setTab(url);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
        // Color.alpha(0) returns 0, which as a colour is fully transparent, so no dividers show
        // between tab titles.
        mSlidingTabLayout.setDividerColors(Color.alpha(0));
    }

    /**
     * Loads every tab definition from taburl and rebuilds the pager from the reply. Without a
     * connection it shows a refresh view and sends nothing.
     */
    private void setTab(String taburl) {
        // check network connection
        if (!Util.isConnected(this)) {
            // Passes the framework fragment manager, not the support one the pager uses, and puts
            // the refresh content into ln_refresh with the no-connection text.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,
                    ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            // Each listener path hides the dialog again: the success path, the catch for failures
            // while building tabs, and the error listener.
            showpDialog();
            // Json request for student info- general-info, address, contact, comments, goals etc. tabs
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    taburl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Any exception while building tabs lands in the catch at the end.
                            // That catch hides the dialog, reports the crash and shows a network
                            // error toast, and the pager gets no new adapter.
                            try {

                                // tabflag counts the pages added so far, in response order,
                                // so it tracks the pager position of the next tab added. It is
                                // reset on each response because a new adapter is built.
                                tabflag = 0;
                                // The default locale is used to upper-case every tab title, so the
                                // shown titles follow the device's casing rules.
                                Locale l = Locale.getDefault();

                                // The new adapter on the support fragment manager keeps pages in
                                // the order they are added. It is set on the pager only after both
                                // loops finish.
                                adapter = new ViewPagerAdapter(getSupportFragmentManager());

                                // Both flags are read before either list. A reply missing either
                                // key throws here, and no tabs are shown even if the other list is
                                // present.
                                String custom_tab_data_success = response.getString("custom_tab_data_success");
                                String tab_data_success = response.getString("tab_data_success");
                                // Only the exact string "1" enables a list; any other value skips
                                // that list without an error.
                                if (tab_data_success.equals("1")) {
                                    // if tab data is available then show these tabs data
                                    JSONArray tab_data = response.getJSONArray("tab_data");

                                    // Standard tabs are added first, in server order, so custom
                                    // tabs always come after them in the pager.
                                    for (int i = 0; i < tab_data.length(); i++) {
                                        JSONObject jobj_tab = tab_data.getJSONObject(i);
                                        // fromHtml decodes HTML entities in the server's tab name
                                        // before the title comparisons below. For example, "&amp;"
                                        // becomes "&", so "Addresses & Contacts" can match.
                                        String tab_title = Html.fromHtml(jobj_tab.getString("tab_name").trim()).toString();
                                        String tab_show = jobj_tab.getString("tab_show").trim();
                                        // if yes then show tab data else no
                                        if (tab_show.equals("1")) {
                                            // Titles are matched case-insensitively against seven
                                            // known names. A shown tab with any other title is
                                            // skipped by the continue below and takes no pager
                                            // position.
                                            if (tab_title.equalsIgnoreCase("General Info"))
                                                adapter.addFragment(new Student_General_Info(), tab_title.toUpperCase(l));
                                            else if (tab_title.equalsIgnoreCase("Addresses & Contacts")) {
                                                // Stores this tab's pager position in the shared
                                                // AppData field before tabflag advances. For
                                                // example, when General Info was added at position
                                                // 0, this stores 1.
                                                AppData.student_address_contacts = tabflag;
                                                adapter.addFragment(new Student_Address_and_Contacts_Info(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("Comments"))
                                                adapter.addFragment(new Students_Comments_Info(), tab_title.toUpperCase(l));
                                            else if (tab_title.equalsIgnoreCase("Goals"))
                                                adapter.addFragment(new Students_Goals_Info(), tab_title.toUpperCase(l));
                                            else if (tab_title.equalsIgnoreCase("Enrollment Info"))
                                                adapter.addFragment(new Student_Enrollment_Info(), tab_title.toUpperCase(l));
                                            else if (tab_title.equalsIgnoreCase("Medical")) {
                                                // The Medical page position is stored the same way.
                                                // If the reply has no shown Medical tab, the AppData
                                                // field keeps whatever value it held before.
                                                AppData.student_medical_info = tabflag;
                                                adapter.addFragment(new Student_Medical_Info(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("Files")) {
                                                // Same for Files: the stored value is the page index
                                                // this tab receives in the adapter.
                                                AppData.student_files_info = tabflag;
                                                adapter.addFragment(new Student_Files_Info(), tab_title.toUpperCase(l));
                                            } else
                                                continue;
                                            // Incremented only when one of the branches above
                                            // added a page.
                                            tabflag++;
                                        }
                                    }
                                }

                                if (custom_tab_data_success.equals("1")) {

                                    // Read only when the custom flag is "1", so this key may be
                                    // absent otherwise.
                                    JSONArray custom_tab_data = response.getJSONArray("custom_tab_data");

                                    for (int j = 0; j < custom_tab_data.length(); j++) {
                                        JSONObject jobj_tab = custom_tab_data.getJSONObject(j);

                                        // Unlike standard titles, the custom title is not
                                        // HTML-decoded; it is only upper-cased when the page is
                                        // added.
                                        final String customtab_title = jobj_tab.getString("tab_name").trim();
                                        String customtab_show = jobj_tab.getString("tab_show").trim();
                                        // A can_edit value of "Y" in any case adds the edit header
                                        // inside the tab. Any other value leaves the tab
                                        // read-only.
                                        final String customcan_edit = jobj_tab.getString("can_edit").trim();

                                        // Hidden custom tabs are skipped before tab_success is
                                        // read, so their entries need no tab_success key.
                                        if (customtab_show.equals("1")) {
                                            final String customtab_success = jobj_tab.getString("tab_success").trim();
                                            final String finalCustomcan_edit = customcan_edit;
                                            // Fixes this tab's pager position at creation. The
                                            // save handler passes it to sendData, which returns it
                                            // as the "val" extra so the reload opens this tab.
                                            // Example: with three standard tabs shown, the first
                                            // custom tab's savetag is 3.
                                            final int savetag = tabflag;
                                            tabflag++;
                                            // Local fragment that captures jobj_tab, the edit flag
                                            // and savetag, and draws the whole tab from that JSON.
                                            // Apart from these captured values it keeps no state,
                                            // so everything is rebuilt whenever its view is
                                            // created.
                                            @SuppressLint("ValidFragment")
                                            class Demo extends Fragment {
                                                final String finalCustomtab_success = customtab_success;

                                                @Nullable
                                                @Override
                                                public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                                                    // Each call builds fresh widgets and lists from the
                                                    // captured JSON. Unsaved edits are therefore lost
                                                    // whenever the pager destroys and recreates this
                                                    // page's view.
                                                    ScrollView scrollView = new ScrollView(Student_Info.this);
                                                    scrollView.removeAllViews();
                                                    // Fill viewport stretches ln_main to the scroll
                                                    // view's height, which is what centres the "No data
                                                    // found." text vertically.
                                                    scrollView.setFillViewport(true);
                                                    android.widget.LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                                    final LinearLayout ln_main = new LinearLayout(Student_Info.this);
                                                    ln_main.setLayoutParams(main_params);
                                                    ln_main.setOrientation(LinearLayout.VERTICAL);
                                                    ln_main.removeAllViews();
                                                    try {
                                                        // When tab_success is not "1" in any case, only the
                                                        // "No data found." message is shown and tab_content
                                                        // is never read.
                                                        if (finalCustomtab_success.equalsIgnoreCase("1")) {
                                                            final Button btn_save = new Button(Student_Info.this);
                                                            // These seven lists are shared by the edit, cancel
                                                            // and save listeners. Value texts and divider views
                                                            // make up the read-only layer; the other five hold
                                                            // the input widgets, grouped by kind, with each
                                                            // field's title, required flag and column.
                                                            final ArrayList<TextView> arrlist_textview = new ArrayList<>();
                                                            final ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
                                                            final ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
                                                            final ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
                                                            final ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
                                                            final ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
                                                            final ArrayList<View> arrlist_view = new ArrayList<>();

                                                            // The edit header and both icon listeners exist only
                                                            // for editable tabs. Without them nothing can make
                                                            // the inputs or the save button visible.
                                                            if (finalCustomcan_edit.equalsIgnoreCase("Y")) {
                                                                final LinearLayout ln_edit = new LinearLayout(Student_Info.this);
                                                                ln_edit.removeAllViews();
                                                                LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                ln_edit.setLayoutParams(edit_params);
                                                                ln_edit.setGravity(Gravity.CENTER_VERTICAL);
                                                                ln_edit.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                                                ln_edit.setOrientation(LinearLayout.HORIZONTAL);
                                                                // Adds 10 dp of padding on every side of the header
                                                                // row.
                                                                ln_edit.setPadding(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10));

                                                                LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                                                TextView tvtitle = new TextView(Student_Info.this);
                                                                tvtitle.setLayoutParams(tv_params);
                                                                tvtitle.setText("Edit Custom Tab");
                                                                tvtitle.setTypeface(null, Typeface.BOLD);
                                                                tvtitle.setTextColor(Color.parseColor("#1483B6"));
                                                                ln_edit.addView(tvtitle);

                                                                LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                final ImageView iv_edit = new ImageView(Student_Info.this);
                                                                iv_edit.setVisibility(View.VISIBLE);
                                                                iv_edit.setLayoutParams(iv_params);
                                                                iv_edit.setBackgroundResource(R.mipmap.edit);
                                                                ln_edit.addView(iv_edit);

                                                                LinearLayout.LayoutParams ivcross_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                final ImageView iv_cross = new ImageView(Student_Info.this);
                                                                // The cancel icon starts hidden. The edit and cancel
                                                                // listeners swap the two icons so exactly one of
                                                                // them shows at a time.
                                                                iv_cross.setVisibility(View.GONE);
                                                                iv_cross.setLayoutParams(ivcross_params);
                                                                iv_cross.setBackgroundResource(R.mipmap.cross_del);
                                                                ln_edit.addView(iv_cross);

                                                                ln_main.addView(ln_edit);

                                                                // Thin line under the header. It is not added to
                                                                // arrlist_view, so edit mode leaves it visible.
                                                                View v = new View(Student_Info.this);
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                view_params.setMargins(0, 0, 0, 0);
                                                                v.setBackgroundColor(ContextCompat.getColor(Student_Info.this, R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);

                                                                ln_main.addView(v);

                                                                // Cancel returns to read-only mode. It hides the
                                                                // save button and the inputs and shows the value
                                                                // texts and dividers again. It does not restore the
                                                                // inputs' starting values, so the next edit shows
                                                                // whatever was typed before.
                                                                iv_cross.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                        btn_save.setVisibility(View.GONE);
                                                                        iv_cross.setVisibility(View.GONE);
                                                                        iv_edit.setVisibility(View.VISIBLE);

                                                                        // Value texts come back; they still show the loaded
                                                                        // values, not the typed ones.
                                                                        for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                            showView(arrlist_textview.get(k));
                                                                        }

                                                                        for (int g = 0; g < arrlist_view.size(); g++) {
                                                                            showView(arrlist_view.get(g));
                                                                        }

                                                                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                            hideView(arrlist_edittext.get(k).getEdittext());
                                                                        }

                                                                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                            hideView(arrlist_spinner.get(k).getSpinner());
                                                                        }

                                                                        // Multi-choice fields hold a list of checkboxes
                                                                        // each, so every box in every list is hidden.
                                                                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                            for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                hideView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                                                                            }
                                                                        }

                                                                        for (int d = 0; d < arrlist_tvdate.size(); d++) {
                                                                            hideView(arrlist_tvdate.get(d).getTextview());
                                                                        }

                                                                        for (int e = 0; e < arrlist_singlecheckbox.size(); e++) {
                                                                            hideView(arrlist_singlecheckbox.get(e).getCheckbox());
                                                                        }

                                                                    }
                                                                });

                                                                // Edit mode is the reverse of cancel. Inputs replace
                                                                // the value texts, and the dividers between fields
                                                                // are hidden as well.
                                                                iv_edit.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                        btn_save.setVisibility(View.VISIBLE);
                                                                        iv_cross.setVisibility(View.VISIBLE);
                                                                        iv_edit.setVisibility(View.GONE);

                                                                        for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                            hideView(arrlist_textview.get(k));
                                                                        }

                                                                        for (int g = 0; g < arrlist_view.size(); g++) {
                                                                            hideView(arrlist_view.get(g));
                                                                        }

                                                                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                            showView(arrlist_edittext.get(k).getEdittext());
                                                                        }

                                                                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                            showView(arrlist_spinner.get(k).getSpinner());
                                                                        }

                                                                        // Every checkbox of every multi-choice field is made
                                                                        // visible.
                                                                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                            for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                                                                            }
                                                                        }

                                                                        for (int d = 0; d < arrlist_tvdate.size(); d++) {
                                                                            showView(arrlist_tvdate.get(d).getTextview());
                                                                        }

                                                                        for (int e = 0; e < arrlist_singlecheckbox.size(); e++) {
                                                                            showView(arrlist_singlecheckbox.get(e).getCheckbox());
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            // Each content item becomes one block: a bold title,
                                                            // a value text for read-only mode, and for each
                                                            // known TYPE one hidden input, followed by a
                                                            // divider.
                                                            JSONArray tab_content = jobj_tab.getJSONArray("tab_content");

                                                            for (int i = 0; i < tab_content.length(); i++) {
                                                                final LinearLayout ln_contain = new LinearLayout(Student_Info.this);
                                                                ln_contain.setOrientation(LinearLayout.VERTICAL);
                                                                ln_contain.removeAllViews();
                                                                // Indents each field block 10 dp from the left.
                                                                ln_contain.setPadding(PixelUtil.dpToPx(Student_Info.this, 10), 0, 0, 0);

                                                                android.widget.LinearLayout.LayoutParams contain_params = new LinearLayout.LayoutParams(
                                                                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                ln_contain.setLayoutParams(contain_params);

                                                                android.widget.LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                // Shared 35 dp height for the single-line and
                                                                // numeric inputs and for the text inputs used by
                                                                // autos and edits.
                                                                LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(
                                                                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        PixelUtil.dpToPx(Student_Info.this, 35));

                                                                JSONObject jobjtab_content = tab_content.getJSONObject(i);

                                                                // TITLE is upper-cased for display, while TITLE1
                                                                // keeps the original case for the blank-field
                                                                // message on save.
                                                                String TITLE = jobjtab_content.getString("TITLE").trim().toUpperCase();
                                                                String TITLE1 = jobjtab_content.getString("TITLE").trim();
                                                                // REQUIRED, TYPE, VALUE, SELECT_OPTIONS and COLUMN
                                                                // must all be present. A missing key throws
                                                                // JSONException, which the catch below handles, and
                                                                // the tab then shows only the fields built before
                                                                // it.
                                                                String REQUIRED = jobjtab_content.getString("REQUIRED").trim();
                                                                final String TYPE = jobjtab_content.getString("TYPE").trim();
                                                                String VALUE = jobjtab_content.getString("VALUE").trim();
                                                                String SELECT_OPTIONS = jobjtab_content.getString("SELECT_OPTIONS").trim();
                                                                // COLUMN is sent back as the "column" key of this
                                                                // field's entry when saving.
                                                                final String COLUMN = jobjtab_content.getString("COLUMN").trim();

                                                                LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                title_params.setMargins(0, PixelUtil.dpToPx(Student_Info.this, 5), 0, 0);
                                                                TextView tvtitle = new TextView(Student_Info.this);
                                                                tvtitle.setLayoutParams(title_params);
                                                                tvtitle.setText(TITLE);
                                                                tvtitle.setTypeface(null, Typeface.BOLD);
                                                                tvtitle.setPadding(0, 0, 0, PixelUtil.dpToPx(Student_Info.this, 5));
                                                                tvtitle.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.schedule_text_color));
                                                                ln_contain.addView(tvtitle);

                                                                TextView tvvalue = new TextView(Student_Info.this);
                                                                tvvalue.setLayoutParams(value_params);
                                                                // Every item gets a value text, even when its TYPE
                                                                // has no input widget. Edit mode hides all value
                                                                // texts, so such an item shows only its title while
                                                                // editing.
                                                                arrlist_textview.add(tvvalue);// add textview

                                                                // An empty value or the text "null" shows "-". VALUE
                                                                // also becomes "", so every input below starts blank
                                                                // rather than with "-" or "null".
                                                                if (!VALUE.equalsIgnoreCase("") && !VALUE.equalsIgnoreCase("null")) {
                                                                    // Packed values become a comma list. "||A||B||"
                                                                    // turns into ", A, B, " and the substring drops two
                                                                    // characters from each end, giving "A, B". A value
                                                                    // of exactly "||" is left unchanged.
                                                                    if (VALUE.contains("||") && !VALUE.equals(",") && !VALUE.equals("||")) {
                                                                        VALUE = VALUE.replace("||", ", ");
                                                                        VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                    }
                                                                    // This check is case-sensitive, unlike the TYPE
                                                                    // chain below, so only lower-case "numeric" is
                                                                    // passed through Util.roundNumber. The result feeds
                                                                    // both the shown text and the input's starting text.
                                                                    if (TYPE.equals("numeric")) {
                                                                        VALUE = Util.roundNumber(VALUE);
                                                                    }
                                                                    tvvalue.setText(VALUE);
                                                                } else {
                                                                    tvvalue.setText("-");
                                                                    VALUE = "";
                                                                }

                                                                tvvalue.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Black));
                                                                ln_contain.addView(tvvalue);

                                                                // The TYPE chain picks one input kind per item,
                                                                // matching case-insensitively. An unknown TYPE gets
                                                                // no input and no save entry.
                                                                if (TYPE.equalsIgnoreCase("textarea")) {
                                                                    LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            PixelUtil.dpToPx(Student_Info.this, 80));
                                                                    EditText et_textarea = new EditText(Student_Info.this);
                                                                    et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_textarea.setBackgroundResource(R.drawable.border_grade);
                                                                    et_textarea.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));
                                                                    // Inputs are created hidden, and only the edit icon
                                                                    // listener makes them visible.
                                                                    et_textarea.setVisibility(View.GONE);

                                                                    SetGetEditText setget = new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_textarea);
                                                                    setget.setColumnName(COLUMN);

                                                                    // Added to the shared text-input list, so save
                                                                    // validates it and sends its text under COLUMN.
                                                                    arrlist_edittext.add(setget);
                                                                    et_textarea.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0,
                                                                            PixelUtil.dpToPx(Student_Info.this, 5), 0);
                                                                    et_textarea.setLayoutParams(textArea_params);
                                                                    // Starts from the cleaned VALUE, so a packed "||"
                                                                    // value appears here in comma form.
                                                                    et_textarea.setText(VALUE);
                                                                    ln_contain.addView(et_textarea);


                                                                } else if (TYPE.equalsIgnoreCase("text")) {

                                                                    EditText et_text = new EditText(Student_Info.this);
                                                                    et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_text.setVisibility(View.GONE);
                                                                    // Single-line, unlike the 80 dp textarea above; both
                                                                    // are saved the same way.
                                                                    et_text.setSingleLine(true);
                                                                    et_text.setBackgroundResource(R.drawable.border_grade);
                                                                    et_text.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));
                                                                    SetGetEditText setget = new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_text);
                                                                    setget.setColumnName(COLUMN);

                                                                    arrlist_edittext.add(setget);

                                                                    et_text.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0,
                                                                            PixelUtil.dpToPx(Student_Info.this, 5), 0);
                                                                    et_text.setLayoutParams(editText_params);
                                                                    et_text.setText(VALUE);

                                                                    ln_contain.addView(et_text);

                                                                } else if (TYPE.equalsIgnoreCase("multiple")) {

                                                                    ArrayList<CheckBox> listcheckbox = new ArrayList<>();
                                                                    // VALUE is already in comma form here, so "||A||B||"
                                                                    // arrives as "A, B" and splits into A and B. An
                                                                    // empty VALUE gives one empty entry, which matches
                                                                    // no non-empty option.
                                                                    String[] checklist = VALUE.split(", ");
                                                                    // Options are split on CRLF only. If options are
                                                                    // separated by a bare LF, all of them become one
                                                                    // checkbox.
                                                                    String[] arr = SELECT_OPTIONS.split("\r\n");

                                                                    LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    checkbox_params.setMargins(0, PixelUtil.dpToPx(Student_Info.this, 5), 0, PixelUtil.dpToPx(Student_Info.this, 5));

                                                                    // split returns at least one element, so an empty
                                                                    // SELECT_OPTIONS still produces one checkbox with
                                                                    // empty text.
                                                                    if (arr.length > 0) {
                                                                        for (int k = 0; k < arr.length; k++) {
                                                                            final CheckBox checkbox = new CheckBox(Student_Info.this);
                                                                            checkbox.setVisibility(View.GONE);
                                                                            checkbox.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0, 0, 0);
                                                                            checkbox.setLayoutParams(checkbox_params);
                                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                            listcheckbox.add(checkbox);
                                                                            checkbox.setText(arr[k]);

                                                                            // Compares the option text exactly,
                                                                            // case-sensitively, with each stored value. The
                                                                            // first match checks the box and ends the inner
                                                                            // search.
                                                                            if (checklist.length > 0) {
                                                                                for (int l = 0; l < checklist.length; l++) {
                                                                                    if (arr[k].equals(checklist[l])) {
                                                                                        checkbox.setChecked(true);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }

                                                                            ln_contain.addView(checkbox);

                                                                        }
                                                                        // All checkboxes of this field go into one
                                                                        // SetGetCheckBox, so save can join the checked ones
                                                                        // into a single value.
                                                                        SetGetCheckBox setget = new SetGetCheckBox();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setColumnName(COLUMN);
                                                                        setget.setCheckboxlist(listcheckbox);
                                                                        arrlist_checkbox.add(setget);

                                                                    }

                                                                } else if (TYPE.equalsIgnoreCase("numeric")) {

                                                                    EditText et_textnumeric = new EditText(Student_Info.this);
                                                                    et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                    et_textnumeric.setVisibility(View.GONE);
                                                                    et_textnumeric.setBackgroundResource(R.drawable.border_grade);
                                                                    et_textnumeric.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));

                                                                    SetGetEditText setget = new SetGetEditText();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setEdittext(et_textnumeric);
                                                                    setget.setColumnName(COLUMN);

                                                                    arrlist_edittext.add(setget);
                                                                    et_textnumeric.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0,
                                                                            PixelUtil.dpToPx(Student_Info.this, 5), 0);

                                                                    // Changes only the content type, bringing up the
                                                                    // number keyboard; no other text state of the input
                                                                    // is changed here.
                                                                    et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);

                                                                    et_textnumeric.setLayoutParams(editText_params);
                                                                    // Starts with the rounded value produced above.
                                                                    et_textnumeric.setText(VALUE);

                                                                    ln_contain.addView(et_textnumeric);

                                                                } else if (TYPE.equalsIgnoreCase("select")) {

                                                                    // Util.withStoredOption receives the split options
                                                                    // and the stored value. The spinner shows exactly
                                                                    // the array it returns.
                                                                    String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                                    LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            PixelUtil.dpToPx(Student_Info.this, 45));
                                                                    Spinner spinner = new Spinner(Student_Info.this);

                                                                    SetGetSpinner setget = new SetGetSpinner();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setSpinner(spinner);
                                                                    setget.setColumnName(COLUMN);

                                                                    arrlist_spinner.add(setget);
                                                                    // Uses the spinner_item layout for the rows; the
                                                                    // selected row's text is what save sends for this
                                                                    // column.
                                                                    spinner.setAdapter(new ArrayAdapter(
                                                                            Student_Info.this, R.layout.spinner_item, arr));
                                                                    spinner.setVisibility(View.GONE);
                                                                    spinner.setBackgroundResource((R.drawable.addreq_spinner_bg));
                                                                    spinner.setLayoutParams(spinner_params);

                                                                    // Case-insensitive match with no break, so the last
                                                                    // matching option wins. If nothing matches, the
                                                                    // stored value is put at position 0 and stays
                                                                    // selected, so saving sends it back.
                                                                    for (int j = 0; j < arr.length; j++) {
                                                                        if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                            spinner.setSelection(j);
                                                                        }
                                                                    }

                                                                    // Spinners have a fixed 45 dp height and wrap their
                                                                    // width to the content.
                                                                    ln_contain.addView(spinner);

                                                                } else if (TYPE.equalsIgnoreCase("autos")) {

                                                                    // A stored value of "---" turns this field into a
                                                                    // free single-line text input; any other value gives
                                                                    // a spinner of options. Saving "---" from the
                                                                    // spinner therefore makes the field a text input on
                                                                    // the next load.
                                                                    if (VALUE.equals("---")) {
                                                                        EditText et_text = new EditText(Student_Info.this);
                                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine(true);
                                                                        et_text.setBackgroundResource(R.drawable.border_grade);
                                                                        et_text.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));

                                                                        SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_text);
                                                                        setget.setColumnName(COLUMN);

                                                                        arrlist_edittext.add(setget);

                                                                        et_text.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0,
                                                                                PixelUtil.dpToPx(Student_Info.this, 5), 0);
                                                                        et_text.setLayoutParams(editText_params);
                                                                        et_text.setText(VALUE);

                                                                        ln_contain.addView(et_text);
                                                                    } else {
                                                                        // When "N/A" appears nowhere in the options, it is
                                                                        // put first and "---" is put last. Example: "Red"
                                                                        // CRLF "Blue" becomes the list N/A, Red, Blue, ---.
                                                                        if (!SELECT_OPTIONS.contains("N/A"))
                                                                            SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";

                                                                        // Literal backslash-r-backslash-n text is turned
                                                                        // into real CRLF before the split. This runs after
                                                                        // the N/A step, so the N/A test above sees the
                                                                        // escaped text.
                                                                        if (SELECT_OPTIONS.contains("\\"))
                                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");

                                                                        String[] arr = SELECT_OPTIONS.split("\r\n");
                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                PixelUtil.dpToPx(Student_Info.this, 45));
                                                                        Spinner spinner = new Spinner(Student_Info.this);

                                                                        SetGetSpinner setget = new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName(COLUMN);

                                                                        arrlist_spinner.add(setget);
                                                                        spinner.setAdapter(new ArrayAdapter(
                                                                                Student_Info.this, R.layout.spinner_item, arr));
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner.setBackgroundResource((R.drawable.addreq_spinner_bg));
                                                                        spinner.setLayoutParams(spinner_params);

                                                                        // Matches case-insensitively, and the last match
                                                                        // wins. With no match the spinner stays at position
                                                                        // 0, which is "N/A" when it was added above.
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_contain.addView(spinner);
                                                                    }

                                                                } else if (TYPE.equalsIgnoreCase("edits")) {
                                                                    // Follows the same rules as autos: "---" gives a
                                                                    // text input, otherwise a spinner with N/A and ---
                                                                    // added when they are missing.
                                                                    if (VALUE.equals("---")) {
                                                                        EditText et_text = new EditText(Student_Info.this);
                                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine(true);
                                                                        et_text.setBackgroundResource(R.drawable.border_grade);
                                                                        et_text.setTextColor(ContextCompat.getColor(Student_Info.this, R.color.Header_text_color));

                                                                        SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_text);
                                                                        setget.setColumnName(COLUMN);

                                                                        arrlist_edittext.add(setget);

                                                                        et_text.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0,
                                                                                PixelUtil.dpToPx(Student_Info.this, 5), 0);
                                                                        et_text.setLayoutParams(editText_params);
                                                                        et_text.setText(VALUE);

                                                                        ln_contain.addView(et_text);
                                                                    } else {
                                                                        if (!SELECT_OPTIONS.contains("N/A"))
                                                                            SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";

                                                                        if (SELECT_OPTIONS.contains("\\"))
                                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");

                                                                        String[] arr = SELECT_OPTIONS.split("\r\n");
                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                PixelUtil.dpToPx(Student_Info.this, 45));
                                                                        Spinner spinner = new Spinner(Student_Info.this);

                                                                        SetGetSpinner setget = new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName(COLUMN);

                                                                        arrlist_spinner.add(setget);
                                                                        spinner.setAdapter(new ArrayAdapter(
                                                                                Student_Info.this, R.layout.spinner_item, arr));
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner.setBackgroundResource((R.drawable.addreq_spinner_bg));
                                                                        spinner.setLayoutParams(spinner_params);

                                                                        // Selects the stored option the same way as for
                                                                        // autos; with no match, position 0 stays selected.
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }

                                                                        ln_contain.addView(spinner);

                                                                    }
                                                                } else if (TYPE.equalsIgnoreCase("radio")) {

                                                                    // TYPE "radio" is drawn as a single checkbox. It is
                                                                    // checked when VALUE is "Y" in any case, and saved
                                                                    // as "Y" or an empty string.
                                                                    LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                    final CheckBox checkbox = new CheckBox(Student_Info.this);
                                                                    checkbox.setVisibility(View.GONE);
                                                                    checkbox.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0, 0, 0);
                                                                    checkbox.setLayoutParams(radiogroup_params);
                                                                    checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);

                                                                    if (VALUE.equalsIgnoreCase("Y"))
                                                                        checkbox.setChecked(true);

                                                                    // Kept apart from the multi-choice list because it
                                                                    // is saved as one flag, not as a joined option list.
                                                                    SetGetSingleCheckbox setget = new SetGetSingleCheckbox();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setColumnName(COLUMN);
                                                                    setget.setCheckbox(checkbox);
                                                                    arrlist_singlecheckbox.add(setget);
                                                                    ln_contain.addView(checkbox);

                                                                } else if (TYPE.equalsIgnoreCase("date")) {

                                                                    // A fixed 130 by 37 dp box showing the cleaned
                                                                    // VALUE, so an empty or "null" stored value starts
                                                                    // as an empty box.
                                                                    LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(
                                                                            PixelUtil.dpToPx(Student_Info.this, 130),
                                                                            PixelUtil.dpToPx(Student_Info.this, 37));
                                                                    final TextView tv_date = new TextView(Student_Info.this);
                                                                    tv_date.setLayoutParams(date_params);
                                                                    tv_date.setPadding(PixelUtil.dpToPx(Student_Info.this, 5), 0, 0, 0);
                                                                    tv_date.setVisibility(View.GONE);
                                                                    tv_date.setBackgroundResource(R.drawable.border_sqr);
                                                                    tv_date.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.calender_black, 0, 0, 0);
                                                                    tv_date.setText(VALUE);
                                                                    tv_date.setGravity(Gravity.CENTER);


                                                                    SetGetTextview setget = new SetGetTextview();
                                                                    setget.setTitle(TITLE1);
                                                                    setget.setRequired(REQUIRED);
                                                                    setget.setTextview(tv_date);
                                                                    setget.setColumnName(COLUMN);
                                                                    arrlist_tvdate.add(setget);

                                                                    ln_contain.addView(tv_date);

                                                                    final Calendar calender;
                                                                    // Captured once when the view is built, so the
                                                                    // picker always opens at that day rather than at the
                                                                    // date shown in the box.
                                                                    calender = Calendar.getInstance();
                                                                    tv_date.setOnClickListener(new View.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            new DatePickerDialog(Student_Info.this,
                                                                                    new DatePickerDialog.OnDateSetListener() {
                                                                                        public void onDateSet(
                                                                                                DatePicker view, int year,
                                                                                                int monthOfYear,
                                                                                                int dayOfMonth) {
                                                                                            Calendar newDate = Calendar
                                                                                                    .getInstance();
                                                                                            // The picker's month is zero-based, as Calendar.set
                                                                                            // expects. The time of day is left at the current
                                                                                            // time, which the date-only format drops.
                                                                                            newDate.set(
                                                                                                    year,
                                                                                                    monthOfYear,
                                                                                                    dayOfMonth);
                                                                                            // Overwrites the shown text; save sends this text
                                                                                            // for the date's column.
                                                                                            tv_date.setText("" + dateFormatter2.format(newDate.getTime()));

                                                                                        }

                                                                                    }, calender
                                                                                    .get(Calendar.YEAR),
                                                                                    calender
                                                                                            .get(Calendar.MONTH),
                                                                                    calender
                                                                                            .get(Calendar.DAY_OF_MONTH)).show();
                                                                        }
                                                                    });

                                                                }

                                                                // The field block goes into ln_main before its
                                                                // divider, so each divider sits under its field.
                                                                ln_main.addView(ln_contain);

                                                                View v = new View(Student_Info.this);
                                                                // This divider is in arrlist_view, so it hides in
                                                                // edit mode along with the value texts.
                                                                arrlist_view.add(v);// add view

                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                view_params.setMargins(0, PixelUtil.dpToPx(Student_Info.this, 5), 0, 0);
                                                                v.setBackgroundColor(ContextCompat.getColor(Student_Info.this, R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);

                                                                ln_main.addView(v);

                                                            }

                                                            LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(
                                                                    PixelUtil.dpToPx(Student_Info.this, 100),
                                                                    PixelUtil.dpToPx(Student_Info.this, 40));
                                                            btn_params.setMargins(PixelUtil.dpToPx(Student_Info.this, 10),
                                                                    PixelUtil.dpToPx(Student_Info.this, 15), 0,
                                                                    PixelUtil.dpToPx(Student_Info.this, 10));
                                                            btn_save.setLayoutParams(btn_params);
                                                            // Hidden until the edit icon is tapped. A tab that
                                                            // is not editable has no edit icon, so its save
                                                            // button never shows.
                                                            btn_save.setVisibility(View.GONE);
                                                            btn_save.setTextColor(Color.parseColor("#FFFFFF"));
                                                            btn_save.setText("SAVE");
                                                            btn_save.setBackgroundColor(ContextCompat.getColor(Student_Info.this, R.color.SaveButtonColor));

                                                            ln_main.addView(btn_save);
                                                            btn_save.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    try {
                                                                        // Values are collected by widget kind, not in screen
                                                                        // order: text inputs, spinners, multi-choice fields,
                                                                        // dates, then single checkboxes.
                                                                        JSONArray jarr_fielddata = new JSONArray();
                                                                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();
                                                                            String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                                                                            String title = arrlist_edittext.get(k).getTitle();
                                                                            // A required field ("Y" in any case) with empty text
                                                                            // shows a toast and returns before anything is sent.
                                                                            // The entries collected so far are discarded.
                                                                            if (arrlist_edittext.get(k).getRequired().equalsIgnoreCase("Y") && s.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            } else {
                                                                                // Lone LF line breaks become CRLF, so "a\nb" is sent
                                                                                // as "a\r\nb". Text that already contains a CRLF is
                                                                                // sent unchanged, even if it also has lone LFs.
                                                                                if (s.contains("\n") && !s.contains("\r\n"))
                                                                                    s = s.replace("\n", "\r\n");
                                                                                jobj.put("column", arrlist_edittext.get(k).getColumnName());
                                                                                jobj.put("value", s);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                        }
                                                                        // Spinners have no required check; the text of the
                                                                        // currently selected item is sent as it is.
                                                                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();
                                                                            jobj.put("column", arrlist_spinner.get(k).getColumnName());
                                                                            jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                                                                            jarr_fielddata.put(jobj);
                                                                        }
                                                                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                            // s starts as "," and each checked option adds its
                                                                            // text plus "||". Checking A and B gives ",A||B||",
                                                                            // which the step below turns into "||A||B||".
                                                                            String s = ",";
                                                                            for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                                                                if (cb.isChecked()) {
                                                                                    s = s + cb.getText().toString() + "||";
                                                                                }
                                                                            }
                                                                            String title = arrlist_checkbox.get(k).getTitle();
                                                                            // A lone "," means nothing is checked, which blocks
                                                                            // the save only when the field is required.
                                                                            if (arrlist_checkbox.get(k).getRequired().equalsIgnoreCase("Y") && s.equals(",")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            } else {
                                                                                // A lone "," means no option was checked, and an
                                                                                // empty string is sent. Otherwise the leading comma
                                                                                // becomes "||", and commas inside an option's text
                                                                                // are kept.
                                                                                if (!s.equals(","))
                                                                                    s = "||" + s.substring(1);
                                                                                else
                                                                                    s = "";
                                                                                JSONObject jobj = new JSONObject();
                                                                                jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                                                                                jobj.put("value", s);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                        }
                                                                        // The date box text is sent as shown: either the
                                                                        // stored value or a picked yyyy-MM-dd date. An empty
                                                                        // box fails only when the field is required.
                                                                        for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                            String title = arrlist_tvdate.get(k).getTitle();
                                                                            String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                                                                            if (arrlist_tvdate.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            } else {
                                                                                JSONObject jobj = new JSONObject();
                                                                                jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                                                                                jobj.put("value", arrlist_tvdate.get(k).getTextview().getText().toString());
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                        }
                                                                        for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                            JSONObject jobj = new JSONObject();

                                                                            String value = "";
                                                                            if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked())
                                                                                value = "Y";
                                                                            else
                                                                                value = "";

                                                                            String title = arrlist_singlecheckbox.get(k).getTitle();
                                                                            // A required single checkbox must be checked,
                                                                            // because an unchecked one gives an empty value.
                                                                            if (arrlist_singlecheckbox.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")) {
                                                                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                return;
                                                                            } else {
                                                                                jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                                                                                jobj.put("value", value);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                        }

                                                                        // The array becomes one string sent as the details
                                                                        // form field, for example
                                                                        // [{"column":"C","value":"V"}].
                                                                        String details = jarr_fielddata.toString();
                                                                        // The save posts to the same script as the load but
                                                                        // without query parameters; the ids travel in the
                                                                        // form body.
                                                                        String url = AppData.host + "/webservice/student/stu_info.php?";
                                                                        // savetag goes along so a successful save can reopen
                                                                        // this tab.
                                                                        sendData(url, AppData.SCHOOL_ID, AppData.studentcurrentschoolyear, AppData.STUDENT_ID, details, savetag);

                                                                    } catch (Exception e) {
                                                                        // Failures while building the save data are reported
                                                                        // through CrashReport with no toast, so the user
                                                                        // sees nothing happen.
                                                                        e.printStackTrace();
                                                                        CrashReport.sendCrashReport(Student_Info.this, Student_Info.class.getSimpleName(), e);
                                                                    }
                                                                }
                                                            });


                                                        } else {
                                                            // Fills the whole tab so the message can be centred.
                                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                                            TextView tvalert = new TextView(getActivity());
                                                            tvalert.setLayoutParams(params);
                                                            tvalert.setGravity(Gravity.CENTER);
                                                            tvalert.setText("No data found.");
                                                            ln_main.addView(tvalert);
                                                        }


                                                    } catch (JSONException e) {
                                                        // A JSON error stops building at that item; the code
                                                        // below still returns the views built so far.
                                                        e.printStackTrace();
                                                        CrashReport.sendCrashReport(Student_Info.this, Student_Info.class.getSimpleName(), e);
                                                    }

                                                    // The scroll view holds ln_main as its single child,
                                                    // as a ScrollView requires.
                                                    scrollView.addView(ln_main);
                                                    return scrollView;
                                                }
                                            }
                                            // Adds the page with the upper-cased raw title. The
                                            // Demo view is built later, when the pager first needs
                                            // this page.
                                            adapter.addFragment(new Demo(), customtab_title.toUpperCase(l));
                                        }
                                    }
                                }

                                // The adapter is set and the tab strip attached only after every
                                // page is added, so the strip reads the full title list.
                                mViewPager.setAdapter(adapter);
                                mSlidingTabLayout.setViewPager(mViewPager);

                                // A shared AppData flag of 1 opens the second page once and is
                                // then reset to 0.
                                if (AppData.set_viewpager == 1) {

                                    mViewPager.setCurrentItem(1, true);
                                    AppData.set_viewpager = 0;
                                }
                                // A "val" extra, set by sendData after a save, then chooses the
                                // page. This runs after the flag check and so overrides it.
                                // Bundle.getInt returns 0 when extras exist but hold no "val".
                                Bundle extras = getIntent().getExtras();
                                if (extras != null) {
                                    mViewPager.setCurrentItem(extras.getInt("val"));
                                }

                                // Hidden only after the pager is ready, so the dialog covers the
                                // whole rebuild.
                                hidepDialog();

                            } catch (Exception e) {
                                hidepDialog();
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Info.this, Student_Info.class.getSimpleName(), e);
                                // Any failure in building the tabs is reported to the user as a
                                // network error.
                                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is hidden first so it does not cover the refresh view.
                    hidepDialog();
                    VolleyLog.d(TAG, "Error: ");
                    // A failed load shows the same refresh view as the no-connection case, but
                    // with the network error text.
                    MyUtil.addRefreshFragment(getApplicationContext() , getFragmentManager() , R.id.ln_refresh , ln_refresh ,
                            getResources().getString(R.string.network_error));
                }
            }) {

                // The Authorization header carries AppData.authtoken as it is and is left out when
                // the token is null.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Queued on the shared AppController request queue; the listeners above run when the
            // request completes or fails.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Removes the support fragment tagged "frag_progress" in a new transaction and commits it.
     */
    void DestroyFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.remove(fm.findFragmentByTag("frag_progress")).commit();
    }

    /**
     * Same as DestroyFragment, but for the fragment tagged "frag_progress_details".
     */
    void DestroyFragment_progress() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.remove(fm.findFragmentByTag("frag_progress_details")).commit();
    }

    private void showView(View v) {
        // The counterpart of hideView; the edit and cancel listeners call the two in opposite
        // pairs.
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        // GONE rather than INVISIBLE, so a hidden view takes no space and the value text and its
        // input never both reserve room.
        v.setVisibility(View.GONE);
    }

    /**
     * Posts one custom tab's field JSON as form data and, on success, reopens this activity at
     * that tab. savetag is only passed through to the restart intent.
     */
    private void sendData(final String url, final String school_id, final String syear, final String student_id, final String details, final int savetag) {
        if (!Util.isConnected(this)) {
            // Without a connection, only a toast is shown; the edits stay on screen and no dialog
            // appears.
            Toast.makeText(this, "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {

            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // Kept as listener fields rather than locals; each reply overwrites them.
                        String update_success = "", update_msg = "";

                        @Override
                        public void onResponse(String response) {
                            try {
                                Util util = new Util();
                                if (response != null) {

                                    // util.getjsonobject supplies the parsed object. A missing
                                    // update_success or update_msg throws, and the catch reports
                                    // it without any toast.
                                    JSONObject jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");

                                    // On success ("1" in any case) the activity starts a new copy
                                    // of itself with the tab position, and finish closes this
                                    // instance.
                                    if (update_success.equalsIgnoreCase("1")) {
                                        Intent intent = new Intent(Student_Info.this, Student_Info.class);
                                        intent.putExtra("val", savetag);
                                        startActivity(intent);
                                        finish();
                                        // The fade animation replaces the default transition
                                        // between the old and the new instance.
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    } else {
                                        // Otherwise the server's update_msg is shown, and the
                                        // inputs keep their values for another try.
                                        Toast.makeText(Student_Info.this, "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Info.this, Student_Info.class.getSimpleName(), e);

                            }
                            // Runs after both branches, including after a restart, so the
                            // finishing instance's dialog is dismissed too.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed save keeps the screen in edit mode with the typed values
                            // still in place.
                            Toast.makeText(Student_Info.this, "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    // Form body fields: action_type is sent as "update_custom", and details
                    // carries the JSON array built by the save button.
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("student_id", student_id);
                    params.put("action_type", "update_custom");
                    params.put("details", details);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same header rule as the load request: the token is sent only when it is not
                    // null.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Queued on the same shared queue as the load request.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
