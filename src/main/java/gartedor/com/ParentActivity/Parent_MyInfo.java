/*
 * Fetches the selected student's parent profile layout from the server and turns it into swipeable
 * pages, one per tab the server marks as shown. Standard tabs map to fixed fragment classes. Each
 * custom tab gets a page built on the fly from the field list in the JSON: read-only labels for
 * the current values, plus hidden input widgets that the edit and cross icons swap in and out.
 * Saving gathers every input of that page into a JSON array and posts it. A successful post
 * restarts this activity on the same page through the "val" extra, and that page index comes from
 * the tabflag counter. Shared state lives in AppData statics (host, ids, token, school year, page
 * flags) and in the dialog, adapter and tabflag fields, which the asynchronous Volley callbacks
 * read and write on the main thread.
 */
package gartedor.com.ParentActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
 * The activity owns the whole flow. onCreate builds the request URL, setTab fetches the tab layout
 * and fills the ViewPager, and each custom page's save button ends in sendData. On success,
 * sendData launches a fresh instance of this same class and finishes the current one.
 */
public class Parent_MyInfo extends AppCompatActivity {
    /**
     * Used only as the tag of the debug log line written when the tab request fails.
     */
    private final String TAG = Parent_MyInfo.class.getSimpleName();
    /**
     * Assigned in onCreate before setTab runs, because the response listener sets the adapter on
     * it and may jump to a page through setCurrentItem.
     */
    private ViewPager mViewPager;
    /**
     * The tab strip is bound to mViewPager only after the adapter has been filled in the response
     * listener. Its colors are set in onCreate, before that response arrives.
     */
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Container the refresh fragment is added into when there is no connection or the tab request
     * fails. The same view is passed both by id and by reference to MyUtil.addRefreshFragment.
     */
    private LinearLayout ln_refresh;
    /**
     * Progress dialog shared by the GET in setTab and the POST in sendData. It is created in
     * onCreate and made non-cancellable, so it must exist before either request starts.
     */
    private ProgressDialog dialog;
    /**
     * Formats dates picked in the date fields as a four-digit year, two-digit month and two-digit
     * day, joined by dashes. Locale.US keeps the digits ASCII whatever the device language is. A
     * picked month index of 0 comes out as 01.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Replaced with a new instance on every successful tab response, so pages from an earlier
     * response are never mixed with the new ones.
     */
    private ViewPagerAdapter adapter = null;
    /**
     * Running page index while tabs are added. It is reset to 0 at the start of each response, and
     * at any moment it equals the number of pages already added to the adapter.
     */
    private int tabflag = 0;

    /**
     * Back always opens the settings screen as a new activity. This method does not call the
     * superclass, so the current activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        // Parent_Sttings is started with a plain intent and no flags, so it is pushed on top of
        // this screen.
        startActivity(new Intent(Parent_MyInfo.this, Parent_Sttings.class));
    }

    /**
     * MyService is started whenever this screen goes into the background. Combined with onResume,
     * the service runs only while this activity is paused.
     */
    @Override
    protected void onPause() {
        // An explicit intent for MyService. startService here and stopService in onResume use
        // equal intents, so they address the same service.
        Intent service = new Intent(Parent_MyInfo.this, MyService.class);
        startService(service);
        super.onPause();
    }

    /**
     * Stops the service started in onPause each time the screen comes back to the foreground.
     * Stopping a service that is not running has no effect, so the first resume after onCreate is
     * harmless.
     */
    @Override
    protected void onResume() {
        Intent service = new Intent(Parent_MyInfo.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * Shows the shared dialog only if it is not already visible, so a second request started while
     * one is pending does not call show twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a visible dialog. This lets both the success and the error paths call it
     * without checking, including after a Toast-only failure.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The order of setup matters. The dialog must be created before setTab, because setTab calls
     * showpDialog straight away, and the pager and tab views must be found before the response
     * listener uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: the custom tabs are a local class the framework cannot
        // re-create, and every tab is built again from the server below.
        super.onCreate(null);
        // Replaces the process-wide default handler for uncaught exceptions with one bound to this
        // activity. It affects every thread that has no handler of its own, not only this
        // screen's.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_MyInfo.this));
        // The layout supplies the back row, the refresh container, the pager and the sliding tab
        // strip looked up below.
        setContentView(R.layout.parent_myinfo);
        // The dialog comes from the library helper and is then set non-cancellable, so the user
        // cannot dismiss it while a request is pending.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        // One formatter is shared by every date field on every custom page. It is only used from
        // the date picker callbacks on the main thread.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The back row does the same as the system back key: it opens the settings screen.
        LinearLayout lnstudentinfoback = (LinearLayout) findViewById(R.id.lnstudentinfoback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        assert lnstudentinfoback != null;
        lnstudentinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like onBackPressed, this starts Parent_Sttings on top and leaves this activity
                // in the back stack.
                Parent_MyInfo.this.startActivity(new Intent(Parent_MyInfo.this,
                        Parent_Sttings.class));
            }
        });
        // Assign the ViewPager view
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Assign the SlidingTabLayout view
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        // The query carries the parent, the selected student, the parent's current school year and
        // the profile id from AppData, appended as they stand. The same endpoint path, without a
        // query, is used later for the POST in sendData.
        String url = AppData.host + "/webservice/parent/parent_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&profile_id=" + AppData.PARENT_PROFILE_ID;
        // The request runs asynchronously. The indicator and divider colors below are applied
        // before its response builds any pages, because Volley delivers responses on the main
        // thread after onCreate returns.
        setTab(url);
        // Set the color of the selected tab indicator
        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
        // Make the tab dividers transparent
        mSlidingTabLayout.setDividerColors(Color.alpha(0));
    }

    /**
     * Loads the tab layout from taburl and builds the pager pages from it. Without a connection,
     * it only shows the refresh fragment with the no-connection text, and no request is queued or
     * retried.
     */
    private void setTab(String taburl) {
        if (!Util.isConnected(Parent_MyInfo.this)) {
            // The refresh fragment goes into ln_refresh through the framework fragment manager,
            // separate from the support fragment manager that owns the pager pages.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            // Shown before the request is queued. Each outcome hides it: normal completion, an
            // exception in the listener, or the error listener.
            showpDialog();
            // A GET with a null body, so the only inputs are the query string and the
            // Authorization header from getHeaders.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, taburl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reset here rather than in onCreate, so that page indices always
                                // count from the first page of this response.
                                tabflag = 0;
                                // The default locale is captured once and used to uppercase every
                                // tab title in this response.
                                Locale l = Locale.getDefault();
                                // The adapter is built on the support fragment manager, and every
                                // page fragment below is added to it in display order.
                                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                                // getString throws if a key is missing. That lands in the outer
                                // catch, which shows the network-error toast and never sets an
                                // adapter.
                                String tab_data_success = response.getString("tab_data_success");
                                String custom_tab_data_success = response.getString("custom_tab_data_success");
                                // Only the value "1" builds pages. Because the custom-tab block is
                                // nested inside this branch, custom tabs are skipped whenever
                                // standard tabs are not reported as successful, and the pager then
                                // keeps no adapter.
                                if (tab_data_success.equals("1")) {
                                    // Standard tabs are processed in server order, so their page
                                    // order follows the array.
                                    JSONArray tab_data = response.getJSONArray("tab_data");
                                    for (int j = 0; j < tab_data.length(); j++) {
                                        JSONObject jobj_tab = tab_data.getJSONObject(j);
                                        // Tab names are matched ignoring case and surrounding
                                        // spaces. A shown tab with any other name adds no page and
                                        // does not advance tabflag.
                                        String tab_title = jobj_tab.getString("tab_name").trim();
                                        // Only the value "1" after trimming counts as shown.
                                        // Hidden tabs add no page and leave tabflag unchanged.
                                        String tab_show = jobj_tab.getString("tab_show").trim();
                                        if (tab_show.equals("1")) {
                                            if (tab_title.equalsIgnoreCase("General Info")) {
                                                // The stored page title is the trimmed server name
                                                // uppercased. For example, "general info " becomes
                                                // "GENERAL INFO".
                                                adapter.addFragment(new Parent_General_Info(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("Address Info")) {
                                                // Records the Address Info page position before
                                                // tabflag is increased. For example, with General
                                                // Info shown first, Address Info stores 1. If
                                                // Address Info is hidden or missing, this static
                                                // keeps whatever value it had before.
                                                AppData.parent_address_contacts = tabflag;
                                                adapter.addFragment(new Parent_Address_Info(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("Student Info")) {
                                                adapter.addFragment(new Parent_Associated_Student(), tab_title.toUpperCase(l));
                                            } else {
                                                // continue jumps past the increment, so an unknown
                                                // shown tab does not shift the indices of later
                                                // pages.
                                                continue;
                                            }
                                            // This counts every standard tab that added a page.
                                            // Both the Address Info index and each custom tab's
                                            // savetag are read from this counter.
                                            tabflag++;
                                        }
                                    }
                                    // Custom tabs are appended after all standard tabs, so their
                                    // page indices continue from the standard tab count.
                                    if (custom_tab_data_success.equals("1")) {
                                        JSONArray custom_tab_data = response.getJSONArray("custom_tab_data");
                                        for (int k = 0; k < custom_tab_data.length(); k++) {
                                            JSONObject jobj_tab = custom_tab_data.getJSONObject(k);
                                            // All three keys are read before the show check, so a
                                            // hidden custom tab that lacks can_edit still throws
                                            // and ends the whole build in the outer catch.
                                            final String customtab_title = jobj_tab.getString("tab_name").trim();
                                            final String customtab_show = jobj_tab.getString("tab_show").trim();
                                            final String customcan_edit = jobj_tab.getString("can_edit").trim();
                                            if (customtab_show.equals("1")) {
                                                // tab_success is read only for shown tabs, so hidden
                                                // tabs need not carry it.
                                                final String customtab_success = jobj_tab.getString("tab_success").trim();
                                                // A second final copy of can_edit that the local
                                                // fragment class captures.
                                                final String finalCustomcan_edit = customcan_edit;
                                                // Fixes this page's position for the later save. For
                                                // example, with three standard tabs shown, the first
                                                // shown custom tab gets savetag 3 and the next gets
                                                // 4. The number comes back through the "val" extra
                                                // to reopen this page after a successful save.
                                                final int savetag = tabflag;
                                                tabflag++;
                                                // A local fragment class declared anew in each loop
                                                // pass. Each instance captures this pass's jobj_tab,
                                                // customtab_success, finalCustomcan_edit and
                                                // savetag. Its whole view is rebuilt from that
                                                // captured JSON every time onCreateView runs, so
                                                // widgets always start from the server values and
                                                // not from earlier edits.
                                                @SuppressLint("ValidFragment") class Demo extends Fragment {

                                                    @Nullable
                                                    @Override
                                                    public View onCreateView(LayoutInflater inflater,
                                                                             @Nullable ViewGroup container,
                                                                             @Nullable Bundle
                                                                                     savedInstanceState) {
                                                        // Views are built with the activity as context
                                                        // rather than the fragment's inflater, and nothing
                                                        // is inflated from XML.
                                                        ScrollView scrollView = new
                                                                ScrollView(Parent_MyInfo.this);
                                                        scrollView.removeAllViews();
                                                        // Fill-viewport lets the MATCH_PARENT content
                                                        // stretch to the page height. That is what centers
                                                        // the "No data found." text vertically.
                                                        scrollView.setFillViewport(true);
                                                        // The page root is a vertical LinearLayout filling
                                                        // the ScrollView. The header, the field blocks with
                                                        // their dividers, and the save button are added to
                                                        // it in that order.
                                                        LinearLayout.LayoutParams main_params = new
                                                                LinearLayout.LayoutParams
                                                                (ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams
                                                                                .MATCH_PARENT);
                                                        LinearLayout ln_main = new
                                                                LinearLayout(Parent_MyInfo.this);
                                                        ln_main.setLayoutParams(main_params);
                                                        ln_main.setOrientation(LinearLayout
                                                                .VERTICAL);
                                                        ln_main.removeAllViews();
                                                        // The try covers only JSON parsing of tab_content.
                                                        // On a JSONException, the rows already built stay in
                                                        // ln_main and the page still shows them, without the
                                                        // save button.
                                                        try {
                                                            // Any value other than "1", ignoring case, makes the
                                                            // page show only "No data found.", with no header
                                                            // and no inputs.
                                                            if (customtab_success.equalsIgnoreCase("1")) {
                                                                // The save button is created before the edit header
                                                                // because the icon listeners below refer to it. It
                                                                // is only added to the layout after all field rows.
                                                                Button btn_save = new Button(Parent_MyInfo.this);
                                                                // Read-only value labels. They are shown in view
                                                                // mode and hidden in edit mode.
                                                                ArrayList<TextView> arrlist_textview = new ArrayList<>();
                                                                // Holds the inputs for textarea, text, numeric, and
                                                                // the free-text forms of autos and edits. Each entry
                                                                // carries the widget together with its title,
                                                                // required flag and column, which the save listener
                                                                // reads back.
                                                                ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
                                                                ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
                                                                ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
                                                                ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
                                                                ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
                                                                // Dividers between field rows, toggled together with
                                                                // the labels. The divider under the header is not in
                                                                // this list, so it stays visible in both modes.
                                                                ArrayList<View> arrlist_view = new ArrayList<>();
                                                                // Only "Y", ignoring case, adds the edit header.
                                                                // Without it nothing ever makes the inputs or the
                                                                // save button visible, so the page stays read-only.
                                                                if (finalCustomcan_edit.equalsIgnoreCase("Y")) {
                                                                    // Header bar holding the title, the edit icon and
                                                                    // the cross icon.
                                                                    LinearLayout ln_edit = new LinearLayout(Parent_MyInfo.this);
                                                                    ln_edit.removeAllViews();
                                                                    LinearLayout.LayoutParams
                                                                            edit_params = new LinearLayout
                                                                            .LayoutParams(LinearLayout
                                                                            .LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams
                                                                                    .WRAP_CONTENT);
                                                                    ln_edit.setLayoutParams(edit_params);
                                                                    ln_edit.setGravity(Gravity.CENTER_VERTICAL);
                                                                    ln_edit.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                                                    ln_edit.setOrientation(LinearLayout.HORIZONTAL);
                                                                    ln_edit.setPadding(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10));
                                                                    // Weight 1.0 makes the title take all the width the
                                                                    // two wrap-content icons leave, which pushes the
                                                                    // icons to the right edge.
                                                                    LinearLayout.LayoutParams tv_params = new
                                                                            LinearLayout.LayoutParams(LinearLayout
                                                                            .LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams
                                                                                    .WRAP_CONTENT, 1.0f);
                                                                    TextView tvtitle = new
                                                                            TextView(Parent_MyInfo.this);
                                                                    tvtitle.setLayoutParams(tv_params);
                                                                    String mTitle = "Edit Custom Tab";
                                                                    tvtitle.setText(mTitle);
                                                                    tvtitle.
                                                                            setTypeface(null, Typeface.BOLD);
                                                                    tvtitle.setTextColor(Color.parseColor("#1483B6"));
                                                                    ln_edit.addView(tvtitle);
                                                                    LinearLayout.LayoutParams
                                                                            iv_params = new LinearLayout
                                                                            .LayoutParams(LinearLayout
                                                                            .LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams
                                                                                    .WRAP_CONTENT);
                                                                    // The edit and cross icons take turns: edit starts
                                                                    // visible and cross starts gone, and each listener
                                                                    // below swaps them.
                                                                    ImageView iv_edit = new ImageView(Parent_MyInfo.this);
                                                                    iv_edit.setVisibility(View.VISIBLE);
                                                                    iv_edit.setLayoutParams(iv_params);
                                                                    iv_edit.setBackgroundResource(R.mipmap.edit);
                                                                    ln_edit.addView(iv_edit);
                                                                    LinearLayout.LayoutParams
                                                                            ivcross_params = new LinearLayout
                                                                            .LayoutParams(LinearLayout
                                                                            .LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.
                                                                                    WRAP_CONTENT);
                                                                    ImageView iv_cross = new ImageView(Parent_MyInfo.this);
                                                                    iv_cross.setVisibility(View.GONE);
                                                                    iv_cross.setLayoutParams(ivcross_params);
                                                                    iv_cross.setBackgroundResource
                                                                            (R.mipmap.cross_del);
                                                                    ln_edit.addView(iv_cross);
                                                                    ln_main.addView(ln_edit);
                                                                    // This divider is 2 raw pixels tall, not dp, so its
                                                                    // thickness varies with screen density.
                                                                    View v = new View(Parent_MyInfo.this);
                                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                    view_params.setMargins(0, 0, 0, 0);
                                                                    v.setBackgroundColor(ContextCompat.getColor(Parent_MyInfo.this, R.color.LightBlack_border));
                                                                    v.setLayoutParams(view_params);
                                                                    ln_main.addView(v);
                                                                    // Leaves edit mode: it hides the save button and the
                                                                    // inputs and shows the labels and dividers again.
                                                                    // Widget contents are not reset, so reopening edit
                                                                    // mode shows the values as they were left. The
                                                                    // labels still show the server values.
                                                                    iv_cross.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void
                                                                        onClick(View v) {
                                                                            btn_save.setVisibility(View.GONE);
                                                                            iv_cross.setVisibility(View.GONE);
                                                                            iv_edit.setVisibility
                                                                                    (View.VISIBLE);
                                                                            // Labels and row dividers come back together, so
                                                                            // view mode looks the same as when the page was
                                                                            // first built.
                                                                            for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                                showView(arrlist_textview.get(k));
                                                                            }
                                                                            for (int k = 0; k < arrlist_view.size(); k++) {
                                                                                showView(arrlist_view.get(k));
                                                                            }
                                                                            // Each input kind is hidden through its holder list.
                                                                            // Checkbox groups are walked one box at a time
                                                                            // because each group holds a list.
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
                                                                    // Enters edit mode: the exact reverse of the cross
                                                                    // listener. Inputs and the save button appear, and
                                                                    // the labels and row dividers are removed from the
                                                                    // layout.
                                                                    iv_edit.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void
                                                                        onClick(View v) {
                                                                            btn_save.setVisibility(View.VISIBLE);
                                                                            iv_cross.setVisibility(View.VISIBLE);
                                                                            iv_edit.setVisibility
                                                                                    (View.GONE);
                                                                            for (int k = 0; k < arrlist_textview.size(); k++) {
                                                                                hideView
                                                                                        (arrlist_textview.get(k));
                                                                            }
                                                                            // Row dividers are hidden in edit mode too, so the
                                                                            // input rows sit directly under their titles.
                                                                            for (int k = 0; k < arrlist_view.size(); k++) {
                                                                                hideView(arrlist_view.get(k));
                                                                            }
                                                                            for (int k = 0; k < arrlist_edittext. size(); k++) {
                                                                                showView(arrlist_edittext.get(k).getEdittext());
                                                                            }
                                                                            for (int k = 0; k <
                                                                                    arrlist_spinner.size(); k++) {
                                                                                showView(arrlist_spinner.get(k).getSpinner());
                                                                            }
                                                                            for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                                for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                    showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                                                                                }
                                                                            }
                                                                            for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                                showView
                                                                                        (arrlist_tvdate.get(k) .getTextview());
                                                                            }
                                                                            for (int k = 0; k < arrlist_singlecheckbox. size(); k++) {
                                                                                showView(arrlist_singlecheckbox.get(k).getCheckbox());
                                                                            }
                                                                        }
                                                                    });
                                                                }

                                                                // Read through the captured jobj_tab of this page. A
                                                                // missing array throws a JSONException and falls to
                                                                // the catch of onCreateView.
                                                                JSONArray tab_content =
                                                                        jobj_tab.getJSONArray
                                                                                ("tab_content");
                                                                // Each field becomes one vertical block: a title, a
                                                                // value label and, for a known TYPE, one input. A
                                                                // 2-pixel divider follows each block in ln_main.
                                                                for (int i = 0; i < tab_content. length(); i++) {
                                                                    LinearLayout ln_contain = new LinearLayout(Parent_MyInfo.this);
                                                                    ln_contain.setOrientation
                                                                            (LinearLayout
                                                                                    .VERTICAL);
                                                                    ln_contain.removeAllViews();
                                                                    // A 10 dp left indent sets the field rows in from
                                                                    // the header.
                                                                    ln_contain.setPadding
                                                                            (PixelUtil
                                                                                            .dpToPx
                                                                                                    (Parent_MyInfo.this, 10),
                                                                                    0, 0, 0);
                                                                    LinearLayout
                                                                            .LayoutParams
                                                                            contain_params =
                                                                            new
                                                                                    LinearLayout
                                                                                            .
                                                                                            LayoutParams
                                                                                            (LinearLayout.LayoutParams
                                                                                                            .
                                                                                                            MATCH_PARENT,
                                                                                                    LinearLayout
                                                                                                            .
                                                                                                            LayoutParams
                                                                                                            .
                                                                                                            WRAP_CONTENT);
                                                                    ln_contain.setLayoutParams
                                                                            (contain_params);
                                                                    // Full-width, wrap-height params shared by the value
                                                                    // label of this row.
                                                                    LinearLayout
                                                                            .LayoutParams
                                                                            value_params =
                                                                            new
                                                                                    LinearLayout
                                                                                            .
                                                                                            LayoutParams
                                                                                            (
                                                                                                    LinearLayout.
                                                                                                            LayoutParams
                                                                                                            .
                                                                                                            MATCH_PARENT,
                                                                                                    LinearLayout
                                                                                                            .
                                                                                                            LayoutParams
                                                                                                            .
                                                                                                            WRAP_CONTENT);
                                                                    // A 35 dp fixed height, shared by the single-line
                                                                    // inputs of this row: text, numeric, and the
                                                                    // free-text forms of autos and edits.
                                                                    LinearLayout.LayoutParams
                                                                            editText_params = new
                                                                            LinearLayout
                                                                                    .
                                                                                    LayoutParams
                                                                            (LinearLayout.
                                                                                            LayoutParams
                                                                                            .
                                                                                            MATCH_PARENT,
                                                                                    PixelUtil
                                                                                            .
                                                                                                    dpToPx
                                                                                                    (Parent_MyInfo.this, 35));

                                                                    JSONObject jobjtab_content
                                                                            = tab_content . getJSONObject (i);
                                                                    // The displayed title is trimmed and uppercased with
                                                                    // the default locale. The untrimmed-case copy TITLE1
                                                                    // below is what validation toasts use. For example,
                                                                    // "Blood group" shows as "BLOOD GROUP", and a blank
                                                                    // required field reports "Blood group can not be
                                                                    // blank".
                                                                    String TITLE = jobjtab_content
                                                                            .getString("TITLE")
                                                                            .trim().toUpperCase();
                                                                    String TITLE1 = jobjtab_content
                                                                            . getString
                                                                                    ("TITLE")
                                                                            .trim();
                                                                    // Compared to "Y", ignoring case, only when saving.
                                                                    // Any other value makes the field optional.
                                                                    String REQUIRED =
                                                                            jobjtab_content
                                                                                    .getString
                                                                                            ("REQUIRED")
                                                                                    .trim();
                                                                    // Selects the input widget. A TYPE not matched by
                                                                    // the chain below gets only the title and label,
                                                                    // adds no holder, and is left out of the save
                                                                    // payload.
                                                                    String TYPE =
                                                                            jobjtab_content
                                                                                    .getString
                                                                                            ("TYPE")
                                                                                    . trim();
                                                                    // Not trimmed, unlike the other keys. org.json
                                                                    // returns the text "null" for a JSON null, which the
                                                                    // check below treats like an empty value.
                                                                    String VALUE =
                                                                            jobjtab_content.
                                                                                    getString
                                                                                            ("VALUE");
                                                                    // Option lists are separated by CRLF. The autos and
                                                                    // edits branches may rewrite this local copy before
                                                                    // splitting it.
                                                                    String SELECT_OPTIONS =
                                                                            jobjtab_content
                                                                                    .getString
                                                                                            ("SELECT_OPTIONS")
                                                                                    .trim();
                                                                    // The column name is sent back as "column" next to
                                                                    // each value when saving.
                                                                    String COLUMN =
                                                                            jobjtab_content
                                                                                    .getString
                                                                                            ("COLUMN")
                                                                                    .trim();
                                                                    LinearLayout.LayoutParams
                                                                            title_params = new
                                                                     LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                                                                    .MATCH_PARENT,
                                                                            LinearLayout
                                                                                    .LayoutParams
                                                                                    .WRAP_CONTENT);
                                                                    // A 5 dp top margin separates each field title from
                                                                    // the divider above it.
                                                                    title_params.setMargins
                                                                            (0, PixelUtil.dpToPx(Parent_MyInfo.this, 5), 0, 0);
                                                                    TextView tvtitle = new TextView(Parent_MyInfo.this);
                                                                    tvtitle.setLayoutParams(
                                                                            title_params);
                                                                    tvtitle.setText(TITLE);
                                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                                    tvtitle
                                                                            .setPadding(0, 0, 0,
                                                                                    PixelUtil
                                                                                            .dpToPx(Parent_MyInfo
                                                                                                    .this, 5));
                                                                    tvtitle.setTextColor(ContextCompat.getColor(Parent_MyInfo.this.getApplicationContext(),
                                                                            R.color.schedule_text_color));
                                                                    ln_contain.addView(tvtitle);

                                                                    // Every field gets a label, and every label is
                                                                    // registered for the edit and cross toggling.
                                                                    TextView tvvalue = new
                                                                            TextView
                                                                            (Parent_MyInfo.this);
                                                                    tvvalue.setLayoutParams
                                                                            (value_params);
                                                                    arrlist_textview.add
                                                                            (tvvalue);
                                                                    // An empty or "null" value shows "-" in the
                                                                    // read-only label, and VALUE is cleared so that the
                                                                    // input widgets below start empty.
                                                                    if (VALUE.equalsIgnoreCase
                                                                            ("") || VALUE.equalsIgnoreCase("null")) {
                                                                        tvvalue.setText("-");
                                                                        VALUE = "";
                                                                    } else {
                                                                        // Decodes a multi-value string stored as options
                                                                        // wrapped in double bars. For example, "||a||b||"
                                                                        // becomes ", a, b, " after the replace, and
                                                                        // substring(2, length - 2) cuts the outer ", "
                                                                        // pairs, leaving "a, b". The plain "," and "||"
                                                                        // values are excluded from this step.
                                                                        if (VALUE.contains
                                                                                ("||") && !VALUE.equals(",") && !VALUE.equals("||")) {
                                                                            VALUE =
                                                                                    VALUE.replace
                                                                                            ("||", ", ");
                                                                            VALUE =
                                                                                    VALUE.substring
                                                                                            (2,
                                                                                                    VALUE
                                                                                                            .length() - 2);
                                                                        }
                                                                        // Numeric values are passed through
                                                                        // Util.roundNumber. The result replaces VALUE, so
                                                                        // the numeric input below starts from the rounded
                                                                        // text too, not from the raw server value.
                                                                        if (TYPE.equalsIgnoreCase
                                                                                ("numeric")) {
                                                                            VALUE =
                                                                                    Util.roundNumber
                                                                                            (VALUE); //round after decimal point
                                                                        }
                                                                        // The label shows the decoded, and for numeric
                                                                        // rounded, value. Inputs built below start from this
                                                                        // same VALUE.
                                                                        tvvalue.setText(VALUE);
                                                                    }
                                                                    tvvalue.setTextColor
                                                                            (ContextCompat.getColor(
                                                                                    Parent_MyInfo.this.getApplicationContext(),
                                                                                    R.color.Black));
                                                                    ln_contain.addView
                                                                            (tvvalue);
                                                                    // A textarea is an 80 dp tall EditText with no
                                                                    // single-line limit. Pressing enter inserts "\n",
                                                                    // which the save listener turns into CRLF.
                                                                    if (TYPE.equalsIgnoreCase
                                                                            ("textarea")) {
                                                                        LinearLayout.LayoutParams
                                                                                textArea_params = new
                                                                                LinearLayout
                                                                                        .
                                                                                        LayoutParams
                                                                                (LinearLayout.
                                                                                                LayoutParams
                                                                                                .
                                                                                                MATCH_PARENT,
                                                                                        PixelUtil
                                                                                                .
                                                                                                        dpToPx
                                                                                                        (Parent_MyInfo.this, 80));
                                                                        EditText et_textarea =
                                                                                new EditText
                                                                                        (Parent_MyInfo.this);
                                                                        et_textarea.setTextSize
                                                                                (PixelUtil
                                                                                        .dpToPx
                                                                                                (getActivity(), 6));
                                                                        et_textarea.setBackgroundResource
                                                                                (R.drawable.border_grade);
                                                                        et_textarea.setTextColor
                                                                                (ContextCompat.getColor
                                                                                        (Parent_MyInfo.this,
                                                                                                R.color.Header_text_color));
                                                                        // Inputs start hidden and only the edit icon reveals
                                                                        // them.
                                                                        et_textarea.setVisibility(View.GONE);
                                                                        // The holder ties the widget to its title, required
                                                                        // flag and column, so the save listener can validate
                                                                        // it and name it in the payload.
                                                                        SetGetEditText setget =
                                                                                new
                                                                                        SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired
                                                                                (REQUIRED);
                                                                        setget.setEdittext
                                                                                (et_textarea);
                                                                        setget.setColumnName
                                                                                (COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_textarea.setPadding
                                                                                (PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this, 5),
                                                                                        0,
                                                                                        PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this, 5), 0);
                                                                        et_textarea.setLayoutParams
                                                                                (textArea_params);
                                                                        // isNull is true for a JSON null or a missing key,
                                                                        // giving an empty box. Otherwise the decoded VALUE
                                                                        // is used, so a "||a||b||" value appears as "a, b"
                                                                        // and is saved back in that form.
                                                                        et_textarea.setText
                                                                                (jobjtab_content.isNull("VALUE") ? "" : VALUE);
                                                                        ln_contain.addView
                                                                                (et_textarea);
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("text")) {
                                                                        // The text type is the same as textarea except that
                                                                        // it is single-line and uses the 35 dp height.
                                                                        EditText et_text = new
                                                                                EditText(Parent_MyInfo
                                                                                .this);
                                                                        et_text.setTextSize
                                                                                (PixelUtil.dpToPx
                                                                                        (getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine
                                                                                (true);
                                                                        et_text
                                                                                .setBackgroundResource
                                                                                        (R.drawable.border_grade);
                                                                        et_text.setTextColor
                                                                                (ContextCompat.getColor
                                                                                        (Parent_MyInfo.this,
                                                                                                R.color.Header_text_color));
                                                                        SetGetEditText setget =
                                                                                new
                                                                                        SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired
                                                                                (REQUIRED);
                                                                        setget.setEdittext
                                                                                (et_text);
                                                                        setget.setColumnName
                                                                                (COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_text.setPadding
                                                                                (PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this, 5),
                                                                                        0,
                                                                                        PixelUtil
                                                                                                .dpToPx
                                                                                                        (Parent_MyInfo.this,
                                                                                                                5), 0);
                                                                        et_text.setLayoutParams
                                                                                (editText_params);
                                                                        et_text.setText(jobjtab_content.isNull("VALUE") ? "" : VALUE);
                                                                        ln_contain.addView
                                                                                (et_text);
                                                                    } else if (TYPE
                                                                            .equalsIgnoreCase
                                                                                    ("multiple"))
                                                                    {
                                                                        // One checkbox per option line, each ticked when it
                                                                        // exactly equals one of the comma-split stored
                                                                        // values. For example, VALUE "a, b" with options
                                                                        // "a\r\nb\r\nc" gives three boxes with a and b
                                                                        // ticked.
                                                                        ArrayList<CheckBox>
                                                                                listcheckbox =
                                                                                new ArrayList<>();
                                                                        // Splits the decoded value on ", ". An empty VALUE
                                                                        // yields a single empty string, which ticks a box
                                                                        // only if some option line is itself empty.
                                                                        String[] checklist =
                                                                                VALUE.split(", ");
                                                                        String[] arr =
                                                                                SELECT_OPTIONS
                                                                                        .split("\r\n");
                                                                        LinearLayout.LayoutParams
                                                                                checkbox_params = new
                                                                                LinearLayout
                                                                                        .
                                                                                        LayoutParams
                                                                                (LinearLayout.
                                                                                                LayoutParams
                                                                                                .WRAP_CONTENT,
                                                                                        LinearLayout
                                                                                                .
                                                                                                        LayoutParams
                                                                                                        .WRAP_CONTENT);
                                                                        checkbox_params.setMargins
                                                                                (0, PixelUtil.dpToPx(Parent_MyInfo
                                                                                        .this, 5), 0, PixelUtil.dpToPx(Parent_MyInfo.this, 5));
                                                                        if (arr.length > 0) {
                                                                            for (String anArr : arr) {
                                                                                // Each box starts hidden, like every other input,
                                                                                // and is shown only in edit mode.
                                                                                CheckBox checkbox = new CheckBox(Parent_MyInfo.this);
                                                                                checkbox
                                                                                        .setVisibility(View.GONE);
                                                                                checkbox
                                                                                        .setPadding(
                                                                                                PixelUtil
                                                                                                        .dpToPx
                                                                                                                (Parent_MyInfo.this,
                                                                                                                        5),
                                                                                                0,
                                                                                                0,
                                                                                                0);
                                                                                checkbox
                                                                                        .setLayoutParams(
                                                                                                checkbox_params);
                                                                                checkbox
                                                                                        .setButtonDrawable(
                                                                                                R.drawable.custom_checkbox_design);
                                                                                listcheckbox
                                                                                        .add(checkbox);
                                                                                checkbox.setText
                                                                                        (anArr);
                                                                                // The comparison is exact and case-sensitive, and
                                                                                // stops at the first match for this option.
                                                                                if (checklist.length > 0) {
                                                                                    for (String aChecklist : checklist) {
                                                                                        if (anArr.equals(aChecklist)) {
                                                                                            checkbox.setChecked(true);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                ln_contain.addView(checkbox);

                                                                            }
                                                                            // The whole group is registered as one field. The
                                                                            // save listener joins its ticked boxes into a single
                                                                            // value for this column.
                                                                            SetGetCheckBox
                                                                                    setget =
                                                                                    new
                                                                                            SetGetCheckBox();
                                                                            setget.setTitle
                                                                                    (TITLE1);
                                                                            setget.setRequired
                                                                                    (REQUIRED);
                                                                            setget.setColumnName
                                                                                    (COLUMN);
                                                                            setget.setCheckboxlist
                                                                                    (listcheckbox);

                                                                            arrlist_checkbox.add(setget);

                                                                        }
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("numeric")) {
                                                                        // setRawInputType changes only the keyboard to
                                                                        // digits and leaves the key listener alone, so the
                                                                        // box itself does not filter its text.
                                                                        EditText et_textnumeric = new EditText(Parent_MyInfo.this);
                                                                        et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_textnumeric.setVisibility(View.GONE);
                                                                        et_textnumeric.setBackgroundResource(R.drawable.border_grade);
                                                                        et_textnumeric.setTextColor(ContextCompat.getColor(Parent_MyInfo.this, R.color.Header_text_color));
                                                                        SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_textnumeric);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(Parent_MyInfo.this, 5), 0, PixelUtil.dpToPx(Parent_MyInfo.this, 5), 0);
                                                                        et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                                        et_textnumeric.setLayoutParams(editText_params);
                                                                        // Starts from the rounded VALUE, or from "" when the
                                                                        // server value was empty or "null".
                                                                        et_textnumeric.setText(VALUE);
                                                                        ln_contain.addView(et_textnumeric);
                                                                    } else if (TYPE.equalsIgnoreCase("select")) {
                                                                        // The option lines are split on CRLF and passed to
                                                                        // Util.withStoredOption together with the current
                                                                        // value. The spinner's adapter uses the resulting
                                                                        // array.
                                                                        String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                                        // Spinners get wrap-content width and a fixed 45 dp
                                                                        // height.
                                                                        LinearLayout.LayoutParams
                                                                                spinner_params = new
                                                                                LinearLayout
                                                                                        .
                                                                                        LayoutParams
                                                                                (LinearLayout.
                                                                                                LayoutParams
                                                                                                .WRAP_CONTENT,
                                                                                        PixelUtil
                                                                                                .dpToPx
                                                                                                        (Parent_MyInfo.this,
                                                                                                                45));
                                                                        // The spinner is registered before its adapter is
                                                                        // set. Saving reads its selected item whatever the
                                                                        // order.
                                                                        Spinner spinner = new
                                                                                Spinner(Parent_MyInfo.this);
                                                                        SetGetSpinner setget =
                                                                                new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired
                                                                                (REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName
                                                                                (COLUMN);
                                                                        arrlist_spinner.add(setget);
                                                                        // Spinner entries come straight from the split
                                                                        // option lines, so the value saved is the exact
                                                                        // option text or the stored value put first above.
                                                                        spinner.setAdapter(new
                                                                                ArrayAdapter(Parent_MyInfo
                                                                                .this, R.layout
                                                                                .spinner_item, arr));
                                                                        // Starts hidden like the other inputs. It has no
                                                                        // required check at save time, because a selection
                                                                        // always exists once the adapter has entries.
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner
                                                                                .setBackgroundResource
                                                                                        (R.drawable.addreq_spinner_bg);
                                                                        spinner.setLayoutParams
                                                                                (spinner_params);
                                                                        // Matching ignores case, and if several options
                                                                        // match, the last match wins. If nothing matches,
                                                                        // the stored value becomes the first entry and stays
                                                                        // selected, and that entry is what a save will send.
                                                                        for (int j = 0; j <
                                                                                arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase
                                                                                    (arr[j])) {
                                                                                spinner
                                                                                        .setSelection(
                                                                                                j);
                                                                            }
                                                                        }
                                                                        ln_contain.addView
                                                                                (spinner);
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("autos")) {
                                                                        // A stored value of exactly "---" gets a single-line
                                                                        // text input prefilled with "---" in place of the
                                                                        // spinner. Any other value, including "", goes to
                                                                        // the spinner branch below.
                                                                        if (VALUE.equals("---")) {
                                                                            EditText et_text =
                                                                                    new EditText
                                                                                            (Parent_MyInfo.this);
                                                                            // Built the same way as the plain text input, so the
                                                                            // save listener treats it as an ordinary text field.
                                                                            et_text.setTextSize
                                                                                    (PixelUtil.dpToPx
                                                                                            (getActivity(), 6));
                                                                            et_text.setVisibility
                                                                                    (View.GONE);
                                                                            et_text.setSingleLine
                                                                                    (true);
                                                                            et_text
                                                                                    .setBackgroundResource
                                                                                            (R.drawable.border_grade);
                                                                            et_text.setTextColor
                                                                                    (ContextCompat.getColor
                                                                                            (Parent_MyInfo.this,
                                                                                                    R.color.Header_text_color));
                                                                            SetGetEditText
                                                                                    setget = new
                                                                                    SetGetEditText();
                                                                            setget.setTitle
                                                                                    (TITLE1);
                                                                            setget.setRequired
                                                                                    (REQUIRED);
                                                                            setget.setEdittext
                                                                                    (et_text);
                                                                            setget.setColumnName
                                                                                    (COLUMN);
                                                                            arrlist_edittext.
                                                                                    add(setget);
                                                                            et_text.setPadding
                                                                                    (PixelUtil
                                                                                                    .
                                                                                                            dpToPx
                                                                                                            (Parent_MyInfo.this,
                                                                                                                    5),
                                                                                            0,
                                                                                            PixelUtil
                                                                                                    .dpToPx
                                                                                                            (Parent_MyInfo.this, 5), 0);
                                                                            et_text.setLayoutParams
                                                                                    (editText_params);
                                                                            et_text.setText
                                                                                    (VALUE);
                                                                            ln_contain.addView
                                                                                    (et_text);
                                                                        } else {
                                                                            // The check is a substring test on the whole option
                                                                            // text. When no "N/A" appears anywhere, "N/A" is put
                                                                            // first and "---" last. For example, "Red\r\nBlue"
                                                                            // becomes four entries: N/A, Red, Blue, ---. When
                                                                            // "N/A" already appears, neither is added, so "---"
                                                                            // is only offered if the server lists it.
                                                                            if (!SELECT_OPTIONS.contains
                                                                                    ("N/A")) {
                                                                                SELECT_OPTIONS =
                                                                                        "N/A\r\n" +
                                                                                                SELECT_OPTIONS +
                                                                                                "\r\n" +
                                                                                                "---";
                                                                            }
                                                                            // Converts the escaped text form of CRLF (backslash,
                                                                            // r, backslash, n) into real CRLF. It runs after the
                                                                            // N/A step, so a list such as "Red\\r\\nBlue" with
                                                                            // N/A added still splits into N/A, Red, Blue and
                                                                            // ---.
                                                                            if (SELECT_OPTIONS.contains
                                                                                    ("\\")) {
                                                                                SELECT_OPTIONS =
                                                                                        SELECT_OPTIONS.replace
                                                                                                ("\\r\\n", "\r\n");
                                                                            }
                                                                            // The same CRLF split as the select type, but
                                                                            // without Util.withStoredOption. A stored value
                                                                            // missing from the list matches nothing in the loop
                                                                            // below.
                                                                            String[] arr =
                                                                                    SELECT_OPTIONS.
                                                                                            split
                                                                                                    ("\r\n");
                                                                            LinearLayout
                                                                                    .LayoutParams
                                                                                    spinner_params =
                                                                                    new
                                                                                            LinearLayout
                                                                                                    .
                                                                                                    LayoutParams
                                                                                                    (

                                                                                                            LinearLayout

                                                                                                                    .LayoutParams

                                                                                                                    .WRAP_CONTENT,
                                                                                                            PixelUtil
                                                                                                                    .

                                                                                                                            dpToPx
                                                                                                                            (Parent_MyInfo
                                                                                                                                    .this,

                                                                                                                                    45));
                                                                            // The spinner is registered like the select
                                                                            // spinners, so a save sends its selected entry text.
                                                                            Spinner spinner = new Spinner(Parent_MyInfo.this);
                                                                            SetGetSpinner
                                                                                    setget = new SetGetSpinner();
                                                                            setget.setTitle
                                                                                    (TITLE1);
                                                                            setget.setRequired
                                                                                    (REQUIRED);
                                                                            setget.setSpinner
                                                                                    (spinner);
                                                                            setget.setColumnName
                                                                                    (COLUMN);
                                                                            arrlist_spinner.add
                                                                                    (setget);
                                                                            spinner.setAdapter(
                                                                                    new
                                                                                            ArrayAdapter(

                                                                                            Parent_MyInfo
                                                                                                    .this,
                                                                                                    R.layout.spinner_item, arr));
                                                                            spinner.setVisibility(View
                                                                                    .GONE);
                                                                            spinner
                                                                                    .setBackgroundResource
                                                                                            (R.
                                                                                                    drawable.addreq_spinner_bg);
                                                                            spinner.setLayoutParams(spinner_params);

                                                                            // The last case-insensitive match wins. With no
                                                                            // match the spinner keeps the default first
                                                                            // position, which is "N/A" whenever it was prepended
                                                                            // above, so a save without changes sends "N/A".
                                                                            for (int j = 0; j <
                                                                                    arr.length; j++) {
                                                                                if (VALUE.equalsIgnoreCase
                                                                                        (arr[j])) {
                                                                                    spinner
                                                                                            .setSelection
                                                                                                    (j);
                                                                                }
                                                                            }
                                                                            ln_contain.addView
                                                                                    (spinner);
                                                                        }
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("edits")) {
                                                                        // Handled exactly like autos: "---" gives a
                                                                        // free-text input, and any other value gives a
                                                                        // spinner built from the adjusted option list.
                                                                        if (VALUE.equals("---")) {
                                                                            EditText et_text =
                                                                                    new EditText
                                                                                            (Parent_MyInfo.this);
                                                                            et_text.setTextSize
                                                                                    (PixelUtil
                                                                                            .dpToPx
                                                                                                    (getActivity
                                                                                                            (),
                                                                                                            6));
                                                                            et_text.setVisibility
                                                                                    (View.GONE);
                                                                            et_text.setSingleLine
                                                                                    (true);
                                                                            et_text. setBackgroundResource
                                                                                    (R.drawable.border_grade);
                                                                            et_text.setTextColor
                                                                                    (ContextCompat
                                                                                            .getColor
                                                                                                    (Parent_MyInfo.this,
                                                                                                            R.color.Header_text_color));
                                                                            SetGetEditText
                                                                                    setget = new
                                        SetGetEditText();
                                                                            setget.setTitle
                                                                                    (TITLE1);
                                                                            setget.setRequired
                                                                                    (REQUIRED);
                                                                            setget.setEdittext
                                                                                    (et_text);
                                                                            setget.setColumnName
                                                                                    (COLUMN);
                                                                            arrlist_edittext.
                                                                                    add(setget);
                                                                            et_text.setPadding
                                                                                    (PixelUtil.dpToPx
                                                    (Parent_MyInfo.this, 5),
                                                                                            0, PixelUtil
                                                                                                    .dpToPx
                                                                                                            (Parent_MyInfo.this, 5), 0);
                                                                            et_text.setLayoutParams
                                                                                    (editText_params);
                                                                            et_text.setText
                                                                                    (VALUE);
                                                                            ln_contain.addView
                                                                                    (et_text);
                                                                        } else {
                                                                            // Same N/A and "---" rule as in the autos branch,
                                                                            // also based on a substring test.
                                                                            if (!SELECT_OPTIONS.contains
                                                                                    ("N/A")) {
                                                                                SELECT_OPTIONS =
                                                                                        "N/A\r\n" +
                                                                                                SELECT_OPTIONS +
                                                                                                "\r\n"
                                                                                                + "---";
                                                                            }
                                                                            // Same conversion of escaped line breaks as in
                                                                            // autos, again after the N/A step.
                                                                            if (SELECT_OPTIONS. contains
                                                                                    ("\\")) {
                                                                                SELECT_OPTIONS =
                                                                                        SELECT_OPTIONS.replace
                                                                                                ("\\r\\n", "\r\n");
                                                                            }
                                                                            String[] arr =
                                                                                    SELECT_OPTIONS.
                                                                                            split
                                                                                                    ("\r\n");
                                                                            LinearLayout
                                                                                    .LayoutParams
                                                                                    spinner_params =
                                                                                    new LinearLayout
                                                                                            .
                                                                                            LayoutParams
                                                                                            (LinearLayout.
                                                                                                            LayoutParams
                                                                                                            .WRAP_CONTENT,
                                                                                                    PixelUtil
                                                                                                            .dpToPx

                                                                                                                    (Parent_MyInfo
                                                                                                                            .this,
                                                                                                                            45));
                                                                            // Registered in the shared spinner list, so the save
                                                                            // listener does not tell edits spinners apart from
                                                                            // select or autos ones.
                                                                            Spinner spinner = new Spinner(Parent_MyInfo.this);
                                                                            SetGetSpinner
                                                                                    setget = new SetGetSpinner();
                                                                            setget.setTitle
                                                                                    (TITLE1);
                                                                            setget.setRequired
                                                                                    (REQUIRED);
                                                                            setget.setSpinner
                                                                                    (spinner);
                                                                            setget.setColumnName
                                                                                    (COLUMN);
                                                                            arrlist_spinner.add
                                                                                    (setget);
                                                                            spinner.setAdapter(new ArrayAdapter(Parent_MyInfo.this,
                                                                                    R.layout.spinner_item, arr));
                                                                            spinner.setVisibility(View.GONE);
                                                                            spinner.
                                                                                    setBackgroundResource
                                                                                            (R.drawable.addreq_spinner_bg);
                                                                            spinner.setLayoutParams
                                                                                    (spinner_params);

                                                                            // Last match wins. With no match the first entry
                                                                            // stays selected.
                                                                            for (int j = 0; j <
                                                                                    arr.length; j++) {
                                                                                if (VALUE.equalsIgnoreCase
                                                                                        (arr[j])) {
                                                                                    spinner
                                                                                            .setSelection
                                                                                                    (j);
                                                                                }
                                                                            }
                                                                            ln_contain.addView
                                                                                    (spinner);
                                                                        }
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("radio")) {
                                                                        // Radio fields are shown as a single checkbox ("Y" when checked)
                                                                        LinearLayout
                                                                                .LayoutParams
                                                                                radiogroup_params =
                                                        new
                                                                                LinearLayout
                                                                        .
                                                                                        LayoutParams
                                                                (LinearLayout.
                                                                                LayoutParams
                                                                                .WRAP_CONTENT,
                                                                        LinearLayout
                                                                                .
                                                                                        LayoutParams
                                                                                        .WRAP_CONTENT);
                                                                        // One unlabeled box per radio field. Its meaning
                                                                        // comes only from the title above it.
                                                                        CheckBox checkbox = new CheckBox(Parent_MyInfo.this);
                                                                        checkbox.setVisibility(View.GONE);
                                                                        checkbox.setPadding
                                                                                (PixelUtil
                                                                                                .dpToPx
                                                                                                        (Parent_MyInfo.this, 5),
                                                                                        0,
                                                                                        0,
                                                                                        0);
                                                                        checkbox.setLayoutParams
                                                                                (radiogroup_params);
                                                                        checkbox.setButtonDrawable(
                                                                                R.drawable.custom_checkbox_design);
                                                                        // Ticked only for "Y", ignoring case. Saving sends
                                                                        // "Y" or "", so a required radio field must be
                                                                        // ticked.
                                                                        if (VALUE.equalsIgnoreCase("Y")) {
                                                                            checkbox.setChecked(true);
                                                                        }
                                                                        SetGetSingleCheckbox setget =
                                                                                new
                                                                                        SetGetSingleCheckbox();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setColumnName(COLUMN);
                                                                        setget.setCheckbox(checkbox);
                                                                        arrlist_singlecheckbox.add(setget);
                                                                        ln_contain.addView
                                                                                (checkbox);
                                                                    } else if (TYPE.equalsIgnoreCase
                                                                            ("date")) {
                                                                        // A fixed 130 by 37 dp box with a calendar icon at
                                                                        // the left.
                                                                        LinearLayout.LayoutParams
                                                                                date_params = new
                                                                                LinearLayout
                                                                                        .
                                                                                        LayoutParams
                                                                                (PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this,
                                                                                                        130),
                                                                                        PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this,
                                                                                                        37));
                                                                        // The date label shows the server VALUE unchanged,
                                                                        // or "" for an empty or "null" value. Only a picked
                                                                        // date is rewritten in the formatter's pattern.
                                                                        TextView tv_date = new TextView(Parent_MyInfo.this);
                                                                        tv_date.setLayoutParams(date_params);
                                                                        tv_date.setPadding
                                                                                (PixelUtil.dpToPx
                                                                                                (Parent_MyInfo.this,
                                                                                                        5),
                                                                                        0,
                                                                                        0,
                                                                                        0);
                                                                        tv_date.setVisibility
                                                                                (View.GONE);
                                                                        tv_date.setBackgroundResource
                                                                                (R.drawable.border_sqr);
                                                                        tv_date.setCompoundDrawablesWithIntrinsicBounds
                                                                                (R.mipmap
                                                                                                .calender_black,
                                                                                        0, 0, 0);
                                                                        // An unchanged date field is saved back with
                                                                        // whatever text the server sent.
                                                                        tv_date.setText(VALUE);
                                                                        tv_date.setGravity
                                                                                (Gravity
                                                                                        .CENTER);
                                                                        SetGetTextview setget =
                                                                                new
                                                                                        SetGetTextview();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired
                                                                                (REQUIRED);
                                                                        setget.setTextview
                                                                                (tv_date);
                                                                        setget.setColumnName
                                                                                (COLUMN);
                                                                        arrlist_tvdate.add(setget);
                                                                        ln_contain.addView
                                                                                (tv_date);
                                                                        // Captured once when the row is built. The picker
                                                                        // therefore always opens on the day the page view
                                                                        // was created, not on the date shown in the box.
                                                                        Calendar calender = Calendar
                                                                                .getInstance();
                                                                        tv_date.setOnClickListener(new
                                                                                                           View
                                                                                                                   .
                                                                                                                           OnClickListener() {
                                                                                                               @Override
                                                                                                               public void
                                                                                                               onClick(View v) {
                                                                                                                   // Each tap opens a new picker. Cancelling leaves the
                                                                                                                   // box text as it was.
                                                                                                                   new DatePickerDialog(Parent_MyInfo.this, new DatePickerDialog.OnDateSetListener() {
                                                                                                                       @Override
                                                                                                                       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                                                                           Calendar newDate = Calendar.getInstance();
                                                                                                                           // The picker reports zero-based months, as
                                                                                                                           // Calendar.set expects, so no offset is needed. For
                                                                                                                           // example, monthOfYear 0 is formatted as 01.
                                                                                                                           newDate.set(year, monthOfYear, dayOfMonth);
                                                                                                                           // The shared yyyy-MM-dd formatter turns the picked
                                                                                                                           // day into the text that the save listener sends.
                                                                                                                           String mDate = dateFormatter2.format(newDate.getTime());
                                                                                                                           tv_date.setText(mDate);
                                                                                                                       }
                                                                                                                   }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                                                               }
                                                                                                           });
                                                                    }
                                                                    // The row is added first and its divider after it,
                                                                    // so each divider separates this field from the next
                                                                    // one.
                                                                    ln_main.addView(ln_contain);
                                                                    // Row dividers are registered so that edit mode
                                                                    // hides them together with the value labels.
                                                                    View v = new View(Parent_MyInfo.this);
                                                                    arrlist_view.add(v);
                                                                    // 2 raw pixels tall, with a 5 dp gap above.
                                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                    view_params.setMargins(0, PixelUtil.dpToPx(Parent_MyInfo.this, 5), 0, 0);
                                                                    v.setBackgroundColor(ContextCompat.getColor(Parent_MyInfo.this, R.color.LightBlack_border));
                                                                    v.setLayoutParams(view_params);
                                                                    ln_main.addView(v);
                                                                }
                                                                // A fixed 100 by 45 dp button, indented 10 dp to
                                                                // line up with the field rows.
                                                                LinearLayout.LayoutParams btn_params = new
                                                                        LinearLayout.LayoutParams(PixelUtil
                                                                        .dpToPx(Parent_MyInfo.this, 100),
                                                                        PixelUtil.dpToPx(Parent_MyInfo.this,
                                                                                45));
                                                                btn_params.setMargins(PixelUtil.dpToPx
                                                                        (Parent_MyInfo.this, 10),
                                                                        PixelUtil
                                                                                .dpToPx(Parent_MyInfo
                                                                                        .this, 15),
                                                                        0, PixelUtil.dpToPx
                                                                                (Parent_MyInfo.this, 10));
                                                                btn_save.setLayoutParams
                                                                        (btn_params);
                                                                // Hidden at first. On a read-only page it is still
                                                                // added but never shown, because only the edit icon
                                                                // listener makes it visible.
                                                                btn_save.setVisibility(View.GONE);
                                                                btn_save.setTextSize(14f);
                                                                btn_save.setTextColor(Color.parseColor("#FFFFFF"));
                                                                String mSaveText = "SAVE";
                                                                btn_save.setText(mSaveText);
                                                                btn_save.setBackgroundColor
                                                                        (ContextCompat
                                                                                .getColor
                                                                                        (Parent_MyInfo.this, R.color.SaveButtonColor));
                                                                // Added last, so it sits below every field row.
                                                                ln_main.addView(btn_save);
                                                                // Validates and sends every field of this page,
                                                                // changed or not. The order is text inputs,
                                                                // spinners, checkbox groups, dates, then single
                                                                // checkboxes. The first required field found empty
                                                                // shows a toast and returns, so nothing is sent.
                                                                btn_save.setOnClickListener(new
                                                                                                    View.OnClickListener() {
                                                                                                @Override
                                                                                                public void
                                                                                                onClick(View v) {
                                                                                                    try {
                                                                                                        JSONArray jarr_fielddata = new JSONArray();
                                                                                                        // Each text-like input becomes one {column, value}
                                                                                                        // object, in the order the rows were built.
                                                                                                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                                                            JSONObject jobj = new JSONObject();
                                                                                                            String s = arrlist_edittext.get(k).getEdittext()
                                                                                                                    .getText().toString();
                                                                                                            String title =
                                                                                                                    arrlist_edittext.get(k).getTitle();
                                                                                                            // Only a completely empty string fails. Text made of
                                                                                                            // spaces counts as filled.
                                                                                                            if (arrlist_edittext.get(k).getRequired()
                                                                                                                    .equalsIgnoreCase("Y")) {
                                                                                                                if (s.equals("")) {
                                                                                                                    Toast.makeText
                                                                                                                            (Parent_MyInfo.this,
                                                                                                                                    title + " can not be blank",
                                                                                                                                    Toast.LENGTH_SHORT).show();
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                            // Bare "\n" line breaks are widened to CRLF. For
                                                                                                            // example, "a\nb" is sent as "a\r\nb". Text that
                                                                                                            // already has any CRLF is left exactly as typed.
                                                                                                            if (s.contains
                                                                                                                    ("\n")) {
                                                                                                                if (!s.contains
                                                                                                                        ("\r\n")) {
                                                                                                                    s =
                                                                                                                            s.replace
                                                                                                                                    ("\n", "\r\n");
                                                                                                                }
                                                                                                            }
                                                                                                            jobj.put("column",
                                                                                                                    arrlist_edittext
                                                                                                                            .get(k)
                                                                                                                            .getColumnName());
                                                                                                            jobj.put("value", s);
                                                                                                            jarr_fielddata
                                                                                                                    .put(jobj);
                                                                                                        }
                                                                                                        // Spinners have no required check. Each sends the
                                                                                                        // text of its selected entry.
                                                                                                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                                                            JSONObject jobj = new JSONObject();
                                                                                                            jobj.put("column",
                                                                                                                    arrlist_spinner
                                                                                                                            .get(k)
                                                                                                                            .getColumnName());
                                                                                                            jobj.put("value",
                                                                                                                    arrlist_spinner
                                                                                                                            .get(k)
                                                                                                                            .getSpinner()
                                                                                                                            .getSelectedItem()
                                                                                                                            .toString
                                                                                                                                    ());
                                                                                                            jarr_fielddata
                                                                                                                    .put(jobj);
                                                                                                        }
                                                                                                        // Builds the same double-bar form that the page
                                                                                                        // decodes on load.
                                                                                                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                                                            // Starts as a lone "," marker, so "nothing ticked"
                                                                                                            // can be told apart from any real content.
                                                                                                            String s = ",";
                                                                                                            for (int l = 0; l <
                                                                                                                    arrlist_checkbox
                                                                                                                            .get(k)
                                                                                                                            .getCheckboxlist()
                                                                                                                            .size(); l++) {
                                                                                                                CheckBox cb =
                                                                                                                        arrlist_checkbox
                                                                                                                                .get
                                                                                                                                        (k)
                                                                                                                                .getCheckboxlist()
                                                                                                                                .get
                                                                                                                                        (l);
                                                                                                                if (cb
                                                                                                                        .isChecked()) {
                                                                                                                    // Each ticked box appends its text and "||". For
                                                                                                                    // example, with a and c ticked, s becomes ",a||c||",
                                                                                                                    // and the step below turns it into "||a||c||".
                                                                                                                    s = s + cb.getText().toString() + "||";
                                                                                                                }
                                                                                                            }
                                                                                                            String title =
                                                                                                                    arrlist_checkbox
                                                                                                                            .get
                                                                                                                                    (k).
                                                                                                                            getTitle();
                                                                                                            if (arrlist_checkbox
                                                                                                                    .get(k)
                                                                                                                    .getRequired()
                                                                                                                    .equalsIgnoreCase
                                                                                                                            ("Y")) {
                                                                                                                // The required check runs on the raw form. Only the
                                                                                                                // untouched "," marker, meaning no box ticked, fails
                                                                                                                // it.
                                                                                                                if (s.equals(",")) {
                                                                                                                    Toast.makeText
                                                                                                                            (Parent_MyInfo.this,
                                                                                                                                    title + " can not be blank",
                                                                                                                                    Toast.LENGTH_SHORT).
                                                                                                                            show();
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                            // If nothing is ticked, s is still exactly "," and
                                                                                                            // the field is sent as an empty string. Otherwise
                                                                                                            // the leading marker becomes "||", and commas
                                                                                                            // inside option texts are kept.
                                                                                                            if (!s.equals(",")) {
                                                                                                                s =
                                                                                                                        "||" + s.substring
                                                                                                                                (1);
                                                                                                            } else {
                                                                                                                s = "";
                                                                                                            }
                                                                                                            JSONObject jobj = new JSONObject();
                                                                                                            jobj.put("column",
                                                                                                                    arrlist_checkbox
                                                                                                                            .get(k)
                                                                                                                            .getColumnName());
                                                                                                            jobj.put("value", s);
                                                                                                            jarr_fielddata
                                                                                                                    .put(jobj);
                                                                                                        }
                                                                                                        // A date field sends its box text: the picked date,
                                                                                                        // the original server text, or "".
                                                                                                        for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                                                            String title =
                                                                                                                    arrlist_tvdate
                                                                                                                            .get(k).
                                                                                                                            getTitle();
                                                                                                            String value = arrlist_tvdate
                                                                                                                    .get(k)
                                                                                                                    . getTextview()
                                                                                                                    .getText()
                                                                                                                    .toString();
                                                                                                            if (arrlist_tvdate
                                                                                                                    .get(k)
                                                                                                                    .getRequired()
                                                                                                                    .equalsIgnoreCase
                                                                                                                            ("Y")) {
                                                                                                                // Only an empty box fails, for example a required
                                                                                                                // date that the server sent as empty and that was
                                                                                                                // never picked.
                                                                                                                if (value.equals("")) {
                                                                                                                    Toast.makeText
                                                                                                                            (Parent_MyInfo.this,
                                                                                                                                    title + " can not be blank",
                                                                                                                                    Toast.LENGTH_SHORT).
                                                                                                                            show();
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                            JSONObject jobj = new JSONObject();
                                                                                                            jobj.put("column",
                                                                                                                    arrlist_tvdate
                                                                                                                            .get(k)
                                                                                                                            .getColumnName());
                                                                                                            jobj.put("value", value);
                                                                                                            jarr_fielddata
                                                                                                                    .put(jobj);
                                                                                                        }
                                                                                                        // Each single checkbox sends "Y" when ticked and ""
                                                                                                        // otherwise.
                                                                                                        for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                                                            JSONObject jobj = new JSONObject();
                                                                                                            String value;
                                                                                                            if (arrlist_singlecheckbox
                                                                                                                    .get(k)
                                                                                                                    .getCheckbox()
                                                                                                                    .isChecked()) {
                                                                                                                value = "Y";
                                                                                                            } else {
                                                                                                                value = "";
                                                                                                            }
                                                                                                            String title =
                                                                                                                    arrlist_singlecheckbox
                                                                                                                            .get
                                                                                                                                    (k)
                                                                                                                            .getTitle();
                                                                                                            if (arrlist_singlecheckbox
                                                                                                                    .get(k)
                                                                                                                    .getRequired()
                                                                                                                    .equalsIgnoreCase
                                                                                                                            ("Y")) {
                                                                                                                if (value.equals("")) {
                                                                                                                    Toast.makeText
                                                                                                                            (Parent_MyInfo.this,
                                                                                                                                    title + " can not be blank",
                                                                                                                                    Toast.LENGTH_SHORT).
                                                                                                                            show();
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                            jobj.put("column",
                                                                                                                    arrlist_singlecheckbox
                                                                                                                            .get
                                                                                                                                    (k)
                                                                                                                            .getColumnName());
                                                                                                            jobj.put("value", value);
                                                                                                            jarr_fielddata
                                                                                                                    .put(jobj);
                                                                                                        }
                                                                                                        // The whole page is serialised as one JSON array
                                                                                                        // string and sent as the "details" form field.
                                                                                                        String details = jarr_fielddata.toString();
                                                                                                        // The endpoint ends with "?" and no query. All
                                                                                                        // values travel in the POST body built by getParams.
                                                                                                        String url = AppData.host + "/webservice/parent/parent_info.php?";
                                                                                                        // savetag travels with the request so that a
                                                                                                        // successful save can reopen this same page.
                                                                                                        sendData(url, AppData.PARENT_ID, AppData.parrentcurrentschoolyear, AppData.selected_student, details, savetag);
                                                                                                    } catch (Exception e) {
                                                                                                        e.printStackTrace();
                                                                                                        CrashReport
                                                                                                                .sendCrashReport
                                                                                                                        (Parent_MyInfo
                                                                                                                                        .this,
                                                                                                                                Parent_MyInfo.class.getSimpleName(),
                                                                                                                                e);
                                                                                                    }

                                                                                                }
                                                                                            }
                                                                );
                                                            } else {
                                                                // The fallback when tab_success is not "1": a single
                                                                // centered message that fills the page.
                                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                                                TextView tvalert = new TextView(getActivity());
                                                                tvalert.setLayoutParams(params);
                                                                tvalert.setGravity(Gravity.CENTER);
                                                                String mAlert = "No data found.";
                                                                tvalert.setText(mAlert);
                                                                ln_main.addView(tvalert);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            CrashReport.sendCrashReport(Parent_MyInfo.this, Parent_MyInfo.class.getSimpleName(), e);
                                                        }
                                                        // The page root goes into the ScrollView as its only
                                                        // child, so long field lists scroll.
                                                        scrollView.addView(ln_main);
                                                        return scrollView;
                                                    }
                                                }
                                                // The fragment's title is the trimmed custom tab
                                                // name uppercased. Its page index is the savetag
                                                // captured above.
                                                adapter.addFragment(new Demo(), customtab_title.toUpperCase(l));
                                            }
                                        }
                                    }
                                    // Pass the View Pager Adapter to the ViewPager
                                    mViewPager.setAdapter(adapter);
                                    // Pass the Current View Pager to the SlidingTabLayout
                                    mSlidingTabLayout.setViewPager(mViewPager);
                                    // A one-shot request set elsewhere in the app to open the
                                    // second page (index 1). It is cleared here so it does not
                                    // fire again on the next load.
                                    if (AppData.set_viewpager == 1) {
                                        mViewPager.setCurrentItem(1, true);
                                        AppData.set_viewpager = 0;
                                    }
                                    // Applied after the one-shot flag, so a "val" extra takes
                                    // precedence. getInt returns 0 when extras exist without
                                    // "val", which moves to the first page.
                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null) {
                                        // After a successful save, "val" is the saved page's
                                        // savetag, so the restarted activity lands on the page
                                        // that was just edited.
                                        mViewPager.setCurrentItem(extras.getInt("val"));
                                    }
                                }
                                // Reached both when pages were built and when tab_data_success was
                                // not "1". In the second case the pager is left without an adapter
                                // and no message is shown.
                                hidepDialog();
                            } catch (Exception e) {
                                // Any exception while parsing or building ends here. The adapter
                                // may be partly filled but is never set on the pager, and the user
                                // sees a retry toast.
                                hidepDialog();
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_MyInfo.this, Parent_MyInfo.class.getSimpleName(), e);
                            }
                        }
                    }, new Response.ErrorListener() {

                // A failed request hides the dialog and shows the refresh fragment with the
                // network-error text in place of the pages.
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                }
            }) {
                // Sends the stored token as the Authorization header when one is set. Otherwise
                // the request goes out with no extra headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // The request runs on the app-wide queue, and its listeners are called back on the
            // main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }
    /**
     * VISIBLE puts the view back into the layout flow.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the view from layout, so the rows close up around hidden widgets.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Posts one custom page's values. On success it restarts this activity on page savetag.
     * Without a connection it only shows a toast, and the page stays in edit mode with its values.
     */
    private void sendData(final String url, final String parent_id, final String syear, final String student_id, final String details, final int savetag) {
        if (!Util.isConnected(Parent_MyInfo.this)) {
            Toast.makeText(Parent_MyInfo.this, "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // Fields of this one listener object. They hold the parsed status and
                        // message of this response only.
                        String update_success = "", update_msg = "";

                        @Override
                        public void onResponse(String response) {
                            try {
                                // The body string is parsed through Util's getjsonobject. A parse
                                // failure or a missing key falls to the catch below.
                                Util util = new Util();
                                if (response != null) {
                                    JSONObject jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");
                                    // Only "1", ignoring case, counts as saved. Anything else
                                    // shows the server's message and leaves the page open for
                                    // another try.
                                    if (update_success.equalsIgnoreCase("1")) {
                                        // A fresh instance refetches the tabs, so every page shows
                                        // the saved values. finish removes the current one from
                                        // the back stack, and the fade transition hides the swap.
                                        Intent intent = new Intent(Parent_MyInfo.this, Parent_MyInfo.class);
                                        intent.putExtra("val", savetag);
                                        Parent_MyInfo.this.startActivity(intent);
                                        Parent_MyInfo.this.finish();
                                        Parent_MyInfo.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        // The message text comes from the server unchanged. An
                                        // empty message gives an empty toast.
                                        Toast.makeText(Parent_MyInfo.this, "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Parent_MyInfo.this, Parent_MyInfo.class.getSimpleName(), e);
                            }
                            // Runs on every path of the response, including just before the
                            // finishing activity goes away.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                // A network or HTTP error leaves the page as it was, still in edit mode, so the
                // user can press save again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    Toast.makeText(Parent_MyInfo.this, "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            }) {
                // Sent as form fields. profile_id is read from AppData when the request is built.
                // The other values were fixed when sendData was called.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parent_id", parent_id);
                    params.put("syear", syear);
                    params.put("student_id", student_id);
                    // The fixed action name selects the custom-tab update on the shared
                    // parent_info endpoint.
                    params.put("action_type", "update_custom");
                    params.put("profile_id", AppData.PARENT_PROFILE_ID);
                    params.put("details", details);
                    return params;
                }

                // Same Authorization rule as the tab request: the header is added only when a
                // token is stored.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Queued on the same app-wide queue as the tab request.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
