/*
 * Builds a teacher's own profile screen as swipeable tabs whose list and contents come from the
 * server. onCreate builds a GET request from static AppData values and hands it to setTab. When
 * online, setTab shows a blocking progress dialog and, on response, fills a ViewPagerAdapter: tabs
 * with one of four known titles map to fixed fragment classes, and each visible custom tab becomes
 * a local fragment that draws its fields from the JSON when its view is created. An editable
 * custom tab's save button gathers every field into a JSON array for sendData to post; on success
 * the screen restarts with that tab's page index so the rebuilt pager opens there. The counter
 * tabflag, the adapter and the progress dialog are shared between the activity and these
 * callbacks.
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
 * Holds the pager, its tab strip and adapter, the progress dialog used by both network calls, and
 * the page counter the tab response handler uses while adding pages. Every field the callbacks
 * touch is assigned in onCreate before any request is queued.
 */
@SuppressWarnings("ALL")
public class My_Info extends AppCompatActivity {
    /**
     * Gets a fresh adapter on each successful tab response; its current item is then set from
     * AppData.set_viewpager or from the "val" extra.
     */
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Rebuilt from scratch in each tab response, so a second load replaces the pages rather than
     * appending to them. Null until the first response reaches the adapter step.
     */
    private ViewPagerAdapter adapter = null;
    /**
     * Created in onCreate with cancellation turned off, so the user cannot dismiss it while a load
     * or a save is pending. It is shown and hidden only through the two guarded helpers below.
     */
    private ProgressDialog dialog;
    /**
     * Only meaningful while a tab response is being processed: each added page reads it before it
     * is incremented, so after both loops it equals the number of pages added.
     */
    private int tabflag = 0;
    /**
     * Tag passed to VolleyLog when the tab request fails.
     */
    private String TAG = My_Info.class.getSimpleName();
    /**
     * Layout container where a refresh fragment is placed when there is no connection or the tab
     * request fails; it must be assigned before setTab runs.
     */
    private LinearLayout ln_refresh;
    /**
     * Formats dates picked in custom date fields as year-month-day. Locale.US keeps the digits
     * ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Opens Settings instead of calling super, so the back key does not finish this activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Settings.class));
    }

    /**
     * Starts MyService each time this screen leaves the foreground. Together with onResume this
     * means the service runs only while this screen is paused.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    /**
     * Counterpart to onPause: stops the service started there each time the screen returns. This
     * includes the first resume after onCreate, when no service may be running and stopService
     * simply returns false.
     */
    @Override
    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * Shows the shared progress dialog only if it is not already up. Both setTab and sendData call
     * it before queuing a request, and it needs the dialog created in onCreate.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a visible dialog, so the response, error and exception paths can each call it
     * without checking which of them ran first.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Order matters here: the dialog and ln_refresh must be assigned before setTab, because setTab
     * may show the dialog or place the refresh fragment straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: the custom tabs are a local class the framework cannot
        // re-create, and every tab is built again from the server below.
        super.onCreate(null);
        // Replaces the process-wide default handler for uncaught exceptions, which covers every
        // thread without its own handler, with one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.my_info);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        LinearLayout lnstudentinfoback = (LinearLayout) findViewById(R.id.lnstudentinfoback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        assert lnstudentinfoback != null;
        // The back control in the header acts like the system back key: it opens Settings without
        // finishing this screen.
        lnstudentinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(My_Info.this, Settings.class));
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        // The tab list request names the teacher, school, school year and profile through static
        // AppData values. Those must be set before this activity starts, or the query carries
        // whatever they currently hold.
        String url = AppData.host + "/webservice/teacher_info_tabs.php?staff_id=" + AppData.STAFF_ID + "&school_id="
                + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // setTab only queues the request. The pager is filled later in the response callback, so
        // the tab strip stays empty until then.
        setTab(url);
        // The strip is styled after setTab returns. Volley delivers responses on this same main
        // thread, so this still happens before any response can be handled.
        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
        mSlidingTabLayout.setDividerColors(Color.alpha(0));// setting 0 for invisible vertical divider
    }


    /**
     * Loads the tab description and turns it into pager pages. Offline, it shows the refresh
     * fragment with the no-connection message and sends nothing. Online, it shows the dialog and
     * queues an authorised GET, and each callback hides the dialog again.
     */
    private void setTab(String taburl) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            // No request body is passed (null), so Volley issues a plain GET to taburl.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET, taburl, null,
                    new Response.Listener<JSONObject>() {

                        // Runs on the main thread once the tab JSON arrives. It resets the page
                        // counter, rebuilds the adapter, adds standard and then custom pages, and
                        // picks the starting page.
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reset on every response. It counts the pages added in the order
                                // received, standard tabs first, then custom ones.
                                tabflag = 0;
                                // The default locale is used only to uppercase tab titles. Field
                                // titles inside custom tabs use toUpperCase() without an argument,
                                // which also uses the default locale.
                                Locale l = Locale.getDefault();
                                // A new adapter on every response means pages from an earlier load
                                // never stay behind.
                                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                                // Both flags are read before either is checked. A response missing
                                // either key throws JSONException here and drops to the catch
                                // below, which builds no tabs at all.
                                String tab_data_success = response.getString("tab_data_success");
                                String custom_tab_data_success = response.getString("custom_tab_data_success");
                                // Everything else, including the custom tabs and the pager hookup,
                                // happens only when the standard tab flag is "1". Any other value
                                // leaves the pager untouched and just hides the dialog.
                                if (tab_data_success.equals("1")) {
                                    JSONArray tab_data = response.getJSONArray("tab_data");
                                    // Standard tabs are added in the order the server lists them,
                                    // so their pager positions follow that order, not a fixed
                                    // layout.
                                    for (int tabIndex = 0; tabIndex < tab_data.length(); tabIndex++) {
                                        JSONObject jobj_tab = tab_data.getJSONObject(tabIndex);
                                        // fromHtml decodes entities, so "Addresses &amp; Contacts"
                                        // matches the check below. Custom tab titles are
                                        // uppercased but never decoded.
                                        String tab_title = Html.fromHtml(jobj_tab.getString("tab_name").trim()).toString();
                                        // Only an exact "1" after trimming shows a tab. A hidden
                                        // tab adds no page and does not move tabflag.
                                        String tab_show = jobj_tab.getString("tab_show").trim();
                                        if (tab_show.equals("1")) {
                                            // Titles are matched, ignoring case, against four
                                            // fixed names, and each name picks a fragment class. A
                                            // title that comes twice gives two pages of the same
                                            // class.
                                            if (tab_title.equalsIgnoreCase("Demographic Info")) {
                                                adapter.addFragment(new My_Info_Demographic_Info(), tab_title.toUpperCase(l));

                                            } else if (tab_title.equalsIgnoreCase("Addresses & Contacts")) {
                                                // Recorded before tabflag is incremented, so it
                                                // holds the zero-based count of pages added before
                                                // this one; the certification tab below
                                                // follows the same rule.
                                                AppData.teacher_address_contacts = tabflag;
                                                adapter.addFragment(new My_Info_address_contact(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("School Information")) {
                                                adapter.addFragment(new My_Info_School_Info(), tab_title.toUpperCase(l));
                                            } else if (tab_title.equalsIgnoreCase("Certification Information")) {
                                                AppData.teacher_certification_info = tabflag;
                                                adapter.addFragment(new My_Info_Certification(), tab_title.toUpperCase(l));
                                            } else {
                                                // An unknown title is skipped through continue, so
                                                // it bypasses the increment below and leaves no gap
                                                // in the page numbering.
                                                continue;
                                            }
                                            // Counts only pages actually added, keeping tabflag
                                            // equal to the next page's index. Example: with
                                            // Demographic Info and then Addresses & Contacts
                                            // shown, the contacts tab records 1 and tabflag ends
                                            // at 2.
                                            tabflag++;
                                        }
                                    }


                                    // Custom tabs come after all standard tabs, so their page
                                    // indices start at the number of standard pages added.
                                    if (custom_tab_data_success.equals("1")) {
                                        JSONArray custom_tab_data = response.getJSONArray("custom_tab_data");
                                        for (int customTabIndex = 0; customTabIndex < custom_tab_data.length(); customTabIndex++) {
                                            JSONObject jobj_tab = custom_tab_data.getJSONObject(customTabIndex);
                                            String customtab_title = jobj_tab.getString("tab_name").trim();
                                            String customtab_show = jobj_tab.getString("tab_show").trim();
                                            // can_edit is read for every custom tab, even a hidden
                                            // one, so a hidden tab missing this key still aborts
                                            // the whole response through JSONException.
                                            String customcan_edit = jobj_tab.getString("can_edit").trim();
                                            if (customtab_show.equals("1")) {
                                                // tab_success and this iteration's jobj_tab are
                                                // captured by the fragment below and read only when
                                                // its view is built, not now.
                                                final String customtab_success = jobj_tab.getString("tab_success").trim();
                                                // Copied into a final local so the local fragment
                                                // class can capture it.
                                                final String finalCustomcan_edit = customcan_edit;
                                                // savetag is the count of pages added before this
                                                // one, taken before the increment. It travels
                                                // through sendData into the "val" extra, so the
                                                // reloaded screen opens on this tab.
                                                final int savetag = tabflag;
                                                tabflag++;
                                                // Each Demo instance captures this loop pass's
                                                // jobj_tab, success flag, edit flag and savetag, so
                                                // pages built from different custom tabs stay
                                                // independent of each other.
                                                @SuppressLint("ValidFragment")
                                                class Demo extends Fragment {

                                                    @Override
                                                    @Nullable
                                                    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                                                        final ScrollView scrollView = new ScrollView(My_Info.this);
                                                        scrollView.removeAllViews();
                                                        // fillViewport lets the content stretch to the page
                                                        // height, which lets the full-size "No data found."
                                                        // message centre itself on the page.
                                                        scrollView.setFillViewport(true);
                                                        final LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                LinearLayout.LayoutParams.MATCH_PARENT);
                                                        LinearLayout ln_main = new LinearLayout(My_Info.this);
                                                        ln_main.setLayoutParams(main_params);
                                                        ln_main.setOrientation(LinearLayout.VERTICAL);
                                                        ln_main.removeAllViews();

                                                        try {
                                                            // Only "1", in any case, renders fields; anything
                                                            // else shows the "No data found." message instead.
                                                            if (customtab_success.equalsIgnoreCase("1")) {
                                                                // Created first because both the edit and cross
                                                                // listeners toggle it. It is styled and added to the
                                                                // layout only after all fields.
                                                                final Button btn_save = new Button(My_Info.this);

                                                                // One list per widget kind. Each field of a known
                                                                // type adds its editor to at most one editor list,
                                                                // while every field adds its read-only TextView and
                                                                // its trailing divider. The mode toggles walk all
                                                                // the lists, and the save handler reads the editor
                                                                // lists in a fixed order.
                                                                final ArrayList<TextView> arrlist_textview = new ArrayList<>();
                                                                final ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
                                                                final ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
                                                                final ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
                                                                final ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
                                                                final ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
                                                                // Holds the dividers drawn after each field; they
                                                                // are hidden in edit mode along with the read-only
                                                                // values.
                                                                final ArrayList<View> arrlist_view = new ArrayList<>();

                                                                // Without "Y" no header is drawn. The editors and
                                                                // save button are still built, but nothing can ever
                                                                // show them.
                                                                if (finalCustomcan_edit.equalsIgnoreCase("Y")) {
                                                                    final LinearLayout ln_edit = new LinearLayout(My_Info.this);
                                                                    ln_edit.removeAllViews();
                                                                    LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    ln_edit.setLayoutParams(edit_params);
                                                                    ln_edit.setGravity(Gravity.CENTER_VERTICAL);
                                                                    ln_edit.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                                                    ln_edit.setOrientation(LinearLayout.HORIZONTAL);
                                                                    ln_edit.setPadding(PixelUtil.dpToPx(getActivity(), 10),
                                                                            PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 10));

                                                                    final LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                                    TextView tvtitle = new TextView(My_Info.this);
                                                                    tvtitle.setLayoutParams(tv_params);
                                                                    final String edit_custom_tab = "Edit Custom Tab";
                                                                    tvtitle.setText(edit_custom_tab);
                                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                                    tvtitle.setTextColor(Color.parseColor("#1483B6"));
                                                                    ln_edit.addView(tvtitle);

                                                                    final LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    final ImageView iv_edit = new ImageView(My_Info.this);
                                                                    // Read mode is the starting state: the pencil icon
                                                                    // is visible, the cross icon is gone, and every
                                                                    // editor is created GONE.
                                                                    iv_edit.setVisibility(View.VISIBLE);
                                                                    iv_edit.setLayoutParams(iv_params);
                                                                    iv_edit.setBackgroundResource(R.mipmap.edit);
                                                                    ln_edit.addView(iv_edit);

                                                                    final LinearLayout.LayoutParams ivcross_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    final ImageView iv_cross = new ImageView(My_Info.this);
                                                                    iv_cross.setVisibility(View.GONE);
                                                                    iv_cross.setLayoutParams(ivcross_params);
                                                                    iv_cross.setBackgroundResource(R.mipmap.cross_del);
                                                                    ln_edit.addView(iv_cross);
                                                                    ln_main.addView(ln_edit);

                                                                    // Divider under the header. It is not in
                                                                    // arrlist_view, so it stays visible in both modes.
                                                                    View v = new View(My_Info.this);
                                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                    view_params.setMargins(0, 0, 0, 0);
                                                                    v.setBackgroundColor(ContextCompat.getColor(My_Info.this, R.color.LightBlack_border));
                                                                    v.setLayoutParams(view_params);
                                                                    ln_main.addView(v);


                                                                    // Leaves edit mode by changing visibility alone.
                                                                    // Typed changes are not reverted and the read-only
                                                                    // TextViews are not updated, so the hidden editors
                                                                    // keep the new values and a later save sends them.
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
                                                                            // A multi-select field owns several checkboxes, so
                                                                            // both the field list and each field's checkbox list
                                                                            // are walked.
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

                                                                    // Enters edit mode, the exact inverse of the cross
                                                                    // handler: it shows every editor and the save button
                                                                    // and hides the read-only values and field dividers.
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

                                                                // Each entry of tab_content is one field, laid out
                                                                // in list order. A missing tab_content or a missing
                                                                // field key throws into the JSONException catch
                                                                // below, which keeps the fields already added but
                                                                // adds no save button.
                                                                JSONArray tab_content = jobj_tab.getJSONArray("tab_content");
                                                                for (int i = 0; i < tab_content.length(); i++) {
                                                                    // One container per field holds its title, read-only
                                                                    // value and editor, indented 10 dp on the left.
                                                                    LinearLayout ln_contain = new LinearLayout(My_Info.this);
                                                                    ln_contain.setOrientation(LinearLayout.VERTICAL);
                                                                    ln_contain.removeAllViews();
                                                                    ln_contain.setPadding(PixelUtil.dpToPx(My_Info.this, 10), 0, 0, 0);
                                                                    LinearLayout.LayoutParams contain_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    ln_contain.setLayoutParams(contain_params);

                                                                    LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                    // Shared 35 dp height for single-line editors; the
                                                                    // textarea uses its own 80 dp height.
                                                                    LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            PixelUtil.dpToPx(My_Info.this, 35));

                                                                    JSONObject jobjtab_content = tab_content.getJSONObject(i);
                                                                    // The title is kept in two forms: the uppercased one
                                                                    // is displayed, while TITLE1 keeps the server's case
                                                                    // for the blank-field warnings.
                                                                    String TITLE = jobjtab_content.getString("TITLE").trim().toUpperCase();
                                                                    final String TITLE1 = jobjtab_content.getString("TITLE").trim();
                                                                    String TYPE = jobjtab_content.getString("TYPE").trim();
                                                                    // VALUE is rewritten below into display form, and
                                                                    // that rewritten form, not the raw one, seeds most
                                                                    // of the editors.
                                                                    String VALUE = jobjtab_content.getString("VALUE").trim();
                                                                    String SELECT_OPTIONS = jobjtab_content.getString("SELECT_OPTIONS").trim();
                                                                    // COLUMN is the key each field is saved under.
                                                                    // REQUIRED "Y" makes the save handler refuse a blank
                                                                    // value for that field.
                                                                    final String COLUMN = jobjtab_content.getString("COLUMN").trim();
                                                                    final String REQUIRED = jobjtab_content.getString("REQUIRED").trim();

                                                                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    title_params.setMargins(0, PixelUtil.dpToPx(My_Info.this, 5), 0, 0);
                                                                    TextView tvtitle = new TextView(My_Info.this);
                                                                    tvtitle.setLayoutParams(title_params);
                                                                    tvtitle.setText(TITLE);
                                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                                    tvtitle.setPadding(0, 0, 0, PixelUtil.dpToPx(My_Info.this, 5));
                                                                    tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                                    ln_contain.addView(tvtitle);

                                                                    // read-only value, shown while not editing
                                                                    final TextView tvvalue = new TextView(My_Info.this);
                                                                    tvvalue.setLayoutParams(value_params);

                                                                    // Every field adds its read-only view here, even a
                                                                    // type that builds no editor, so such fields still
                                                                    // disappear in edit mode.
                                                                    arrlist_textview.add(tvvalue);
                                                                    // An empty value and the literal text "null" both
                                                                    // count as no value: the read-only view shows "-"
                                                                    // and VALUE becomes "", so editors start blank.
                                                                    if (!VALUE.equalsIgnoreCase("") && !VALUE.equalsIgnoreCase("null")) {
                                                                        // Multi-value strings put "||" around and between
                                                                        // items. Example: "||Red||Blue||" becomes ", Red,
                                                                        // Blue, " after the replace, and cutting two
                                                                        // characters from each end gives "Red, Blue". A
                                                                        // value of exactly "||" is left as it is.
                                                                        if (VALUE.contains("||")) {
                                                                            if (!VALUE.equals(",") && !VALUE.equals("||")) {
                                                                                VALUE = VALUE.replace("||", ", ");
                                                                                VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                            }
                                                                        }
                                                                        // Rounding applies to the shown value and also to
                                                                        // the numeric editor's starting text, since both use
                                                                        // the rewritten VALUE.
                                                                        if (TYPE.equalsIgnoreCase("numeric")) {
                                                                            VALUE = Util.roundNumber(VALUE);
                                                                        }
                                                                        tvvalue.setText(VALUE);
                                                                    } else {
                                                                        tvvalue.setText("-");
                                                                        VALUE = "";
                                                                    }
                                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                                                                    ln_contain.addView(tvvalue);

                                                                    // TYPE picks the editor. A type matching none of the
                                                                    // branches gets a title and a read-only value but no
                                                                    // editor, so it is never saved.
                                                                    if (TYPE.equalsIgnoreCase("textarea")) {
                                                                        LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                PixelUtil.dpToPx(My_Info.this, 80));
                                                                        EditText et_textarea = new EditText(My_Info.this);
                                                                        et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_textarea.setBackgroundResource(R.drawable.border_grade);
                                                                        et_textarea.setTextColor(ContextCompat.getColor(My_Info.this, R.color.Header_text_color));
                                                                        et_textarea.setVisibility(View.GONE);
                                                                        // Registered with its title, required flag and
                                                                        // column, so the save handler can validate it and
                                                                        // key its value without looking at the layout.
                                                                        final SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_textarea);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_textarea.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5), 0);
                                                                        et_textarea.setLayoutParams(textArea_params);
                                                                        // isNull is true for a JSON null, and a literal
                                                                        // "null" string was already cleared to "" above, so
                                                                        // both cases start the editor blank.
                                                                        et_textarea.setText(jobjtab_content.isNull("VALUE") ? "" : VALUE);
                                                                        ln_contain.addView(et_textarea);
                                                                    } else if (TYPE.equalsIgnoreCase("text")) {
                                                                        final EditText et_text = new EditText(My_Info.this);
                                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_text.setVisibility(View.GONE);
                                                                        et_text.setSingleLine(true);
                                                                        et_text.setBackgroundResource(R.drawable.border_grade);
                                                                        et_text.setTextColor(ContextCompat.getColor(My_Info.this, R.color.Header_text_color));
                                                                        SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_text);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_text.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5), 0);
                                                                        et_text.setLayoutParams(editText_params);
                                                                        et_text.setText(jobjtab_content.isNull("VALUE") ? "" : VALUE);
                                                                        ln_contain.addView(et_text);
                                                                    } else if (TYPE.equalsIgnoreCase("multiple")) {
                                                                        ArrayList<CheckBox> listcheckbox = new ArrayList<>();
                                                                        String[] checklist;
                                                                        checklist = VALUE.split(", ");
                                                                        String[] arr;
                                                                        arr = SELECT_OPTIONS.split("\r\n");
                                                                        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                        checkbox_params.setMargins(0, PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5));
                                                                        if (arr.length > 0) {
                                                                            for (String anArr : arr) {
                                                                                CheckBox checkbox = new CheckBox(My_Info.this);
                                                                                checkbox.setVisibility(View.GONE);
                                                                                checkbox.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, 0, 0);
                                                                                checkbox.setLayoutParams(checkbox_params);
                                                                                checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                                listcheckbox.add(checkbox);
                                                                                checkbox.setText(anArr);
                                                                                if (checklist.length > 0) {
                                                                                    for (int l = 0; l < checklist.length; l++) {
                                                                                        if (anArr.equals(checklist[l])) {
                                                                                            checkbox.setChecked(true);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }

                                                                                ln_contain.addView(checkbox);
                                                                            }
                                                                            // All boxes of this field are grouped in one
                                                                            // SetGetCheckBox, so the save handler joins the
                                                                            // ticked ones into a single value for the column.
                                                                            SetGetCheckBox setget = new SetGetCheckBox();
                                                                            setget.setTitle(TITLE1);
                                                                            setget.setRequired(REQUIRED);
                                                                            setget.setColumnName(COLUMN);
                                                                            setget.setCheckboxlist(listcheckbox);
                                                                            arrlist_checkbox.add(setget);
                                                                        }


                                                                    } else if (TYPE.equalsIgnoreCase("numeric")) {
                                                                        // setRawInputType asks for a number keyboard but
                                                                        // adds no input filter, so whatever text ends up in
                                                                        // the box is what gets saved.
                                                                        EditText et_textnumeric = new EditText(My_Info.this);
                                                                        et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                        et_textnumeric.setVisibility(View.GONE);
                                                                        et_textnumeric.setBackgroundResource(R.drawable.border_grade);
                                                                        et_textnumeric.setTextColor(ContextCompat.getColor(My_Info.this, R.color.Header_text_color));
                                                                        SetGetEditText setget = new SetGetEditText();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setEdittext(et_textnumeric);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_edittext.add(setget);
                                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5), 0);
                                                                        et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                                        et_textnumeric.setLayoutParams(editText_params);
                                                                        // Unlike the text and textarea editors, this one
                                                                        // starts from the rounded display form of VALUE.
                                                                        et_textnumeric.setText(VALUE);

                                                                        ln_contain.addView(et_textnumeric);
                                                                    } else if (TYPE.equalsIgnoreCase("select")) {
                                                                        String[] arr;
                                                                        arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                PixelUtil.dpToPx(My_Info.this, 45));
                                                                        Spinner spinner = new Spinner(My_Info.this);
                                                                        SetGetSpinner setget = new SetGetSpinner();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setSpinner(spinner);
                                                                        setget.setColumnName(COLUMN);
                                                                        arrlist_spinner.add(setget);
                                                                        spinner.setAdapter(new ArrayAdapter<>(My_Info.this, R.layout.spinner_item, arr));
                                                                        spinner.setVisibility(View.GONE);
                                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                        spinner.setLayoutParams(spinner_params);
                                                                        // The loop does not stop at a match, so the last
                                                                        // case-insensitive match wins. With no match the
                                                                        // stored value is put first and stays selected.
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_contain.addView(spinner);
                                                                    } else if (TYPE.equalsIgnoreCase("autos")) {

                                                                        if (VALUE.equals("---")) {
                                                                            EditText et_text = new EditText(My_Info.this);
                                                                            et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                            et_text.setVisibility(View.GONE);
                                                                            et_text.setSingleLine(true);
                                                                            et_text.setBackgroundResource(R.drawable.border_grade);
                                                                            et_text.setTextColor(ContextCompat.getColor(My_Info.this, R.color.Header_text_color));
                                                                            SetGetEditText setget = new SetGetEditText();
                                                                            setget.setTitle(TITLE1);
                                                                            setget.setRequired(REQUIRED);
                                                                            setget.setEdittext(et_text);
                                                                            setget.setColumnName(COLUMN);
                                                                            arrlist_edittext.add(setget);
                                                                            et_text.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5), 0);
                                                                            et_text.setLayoutParams(editText_params);
                                                                            et_text.setText(VALUE);
                                                                            ln_contain.addView(et_text);
                                                                        } else {

                                                                            // Adds "N/A" at the top and "---" at the bottom
                                                                            // unless the text already contains "N/A" anywhere.
                                                                            // Example: "Red\r\nBlue" becomes the four items N/A,
                                                                            // Red, Blue and ---. An empty stored value matches
                                                                            // none of them, so the spinner stays on N/A at index
                                                                            // 0.
                                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                                            }
                                                                            // Turns escaped separators, a
                                                                            // backslash-r-backslash-n written as four
                                                                            // characters, into real line breaks before
                                                                            // splitting. This runs after the framing step, whose
                                                                            // breaks are already real.
                                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                            }
                                                                            String[] arr;
                                                                            arr = SELECT_OPTIONS.split("\r\n");
                                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                    PixelUtil.dpToPx(My_Info.this, 45));
                                                                            Spinner spinner = new Spinner(My_Info.this);
                                                                            SetGetSpinner setget = new SetGetSpinner();
                                                                            setget.setTitle(TITLE1);
                                                                            setget.setRequired(REQUIRED);
                                                                            setget.setSpinner(spinner);
                                                                            setget.setColumnName(COLUMN);
                                                                            arrlist_spinner.add(setget);
                                                                            spinner.setAdapter(new ArrayAdapter<>(My_Info.this, R.layout.spinner_item, arr));
                                                                            spinner.setVisibility(View.GONE);
                                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                            spinner.setLayoutParams(spinner_params);
                                                                            // Same last-match-wins scan as the select field.
                                                                            // Picking "---" and saving sends "---"; if the
                                                                            // server returns it unchanged, the next load turns
                                                                            // this field into a free-text editor.
                                                                            for (int j = 0; j < arr.length; j++) {
                                                                                if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                    spinner.setSelection(j);
                                                                                }
                                                                            }
                                                                            ln_contain.addView(spinner);
                                                                        }
                                                                    } else if (TYPE.equalsIgnoreCase("edits")) {

                                                                        if (VALUE.equals("---")) {
                                                                            EditText et_text = new EditText(My_Info.this);
                                                                            et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                                            et_text.setVisibility(View.GONE);
                                                                            et_text.setSingleLine(true);
                                                                            et_text.setBackgroundResource(R.drawable.border_grade);
                                                                            et_text.setTextColor(ContextCompat.getColor(My_Info.this, R.color.Header_text_color));
                                                                            SetGetEditText setget = new SetGetEditText();
                                                                            setget.setTitle(TITLE1);
                                                                            setget.setRequired(REQUIRED);
                                                                            setget.setEdittext(et_text);
                                                                            setget.setColumnName(COLUMN);
                                                                            arrlist_edittext.add(setget);
                                                                            et_text.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, PixelUtil.dpToPx(My_Info.this, 5), 0);
                                                                            et_text.setLayoutParams(editText_params);
                                                                            et_text.setText(VALUE);
                                                                            ln_contain.addView(et_text);
                                                                        } else {


                                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                                            }
                                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                            }
                                                                            String[] arr;
                                                                            arr = SELECT_OPTIONS.split("\r\n");

                                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                    PixelUtil.dpToPx(My_Info.this, 45));
                                                                            Spinner spinner = new Spinner(My_Info.this);
                                                                            SetGetSpinner setget = new SetGetSpinner();
                                                                            setget.setTitle(TITLE1);
                                                                            setget.setRequired(REQUIRED);
                                                                            setget.setSpinner(spinner);
                                                                            setget.setColumnName(COLUMN);
                                                                            arrlist_spinner.add(setget);
                                                                            spinner.setAdapter(new ArrayAdapter<>(My_Info.this, R.layout.spinner_item, arr));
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
                                                                    } else if (TYPE.equalsIgnoreCase("radio")) {

                                                                        // A radio field is a single checkbox, ticked when
                                                                        // the stored value is "Y" in any case. Saving sends
                                                                        // "Y" or "", so a required one must be ticked.
                                                                        LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                        CheckBox checkbox = new CheckBox(My_Info.this);
                                                                        checkbox.setVisibility(View.GONE);
                                                                        checkbox.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, 0, 0);
                                                                        checkbox.setLayoutParams(radiogroup_params);
                                                                        checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                        if (VALUE.equalsIgnoreCase("Y")) {
                                                                            checkbox.setChecked(true);
                                                                        }
                                                                        SetGetSingleCheckbox setget = new SetGetSingleCheckbox();
                                                                        setget.setTitle(TITLE1);
                                                                        setget.setRequired(REQUIRED);
                                                                        setget.setColumnName(COLUMN);
                                                                        setget.setCheckbox(checkbox);
                                                                        arrlist_singlecheckbox.add(setget);
                                                                        ln_contain.addView(checkbox);

                                                                    } else if (TYPE.equalsIgnoreCase("date")) {
                                                                        // A date is a clickable 130 by 37 dp text box
                                                                        // showing the stored text as it is; only a newly
                                                                        // picked date is reformatted.
                                                                        LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(My_Info.this, 130),
                                                                                PixelUtil.dpToPx(My_Info.this, 37));
                                                                        TextView tv_date = new TextView(My_Info.this);
                                                                        tv_date.setLayoutParams(date_params);
                                                                        tv_date.setPadding(PixelUtil.dpToPx(My_Info.this, 5), 0, 0, 0);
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

                                                                        // Captured when the view is built and never updated,
                                                                        // so the picker always opens on the build-time day,
                                                                        // not on the stored or last picked date.
                                                                        final Calendar calender = Calendar.getInstance();
                                                                        tv_date.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                new DatePickerDialog(My_Info.this, new DatePickerDialog.OnDateSetListener() {
                                                                                    @Override
                                                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                                        Calendar newDate = Calendar.getInstance();
                                                                                        newDate.set(year, monthOfYear, dayOfMonth);
                                                                                        String date = dateFormatter2.format(newDate.getTime());
                                                                                        tv_date.setText(date);
                                                                                    }

                                                                                }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                            }
                                                                        });
                                                                    }
                                                                    // Each field is followed by a 2 px divider with a 5
                                                                    // dp top margin, registered in arrlist_view so that
                                                                    // edit mode hides it.
                                                                    ln_main.addView(ln_contain);
                                                                    View v = new View(My_Info.this);
                                                                    arrlist_view.add(v);

                                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                    view_params.setMargins(0, PixelUtil.dpToPx(My_Info.this, 5), 0, 0);
                                                                    v.setBackgroundColor(ContextCompat.getColor(My_Info.this, R.color.LightBlack_border));
                                                                    v.setLayoutParams(view_params);
                                                                    ln_main.addView(v);

                                                                }


                                                                // The 100 by 40 dp save button is added after all
                                                                // fields so it sits at the bottom; it stays GONE
                                                                // until the edit icon is pressed.
                                                                LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(My_Info.this, 100),
                                                                        PixelUtil.dpToPx(My_Info.this, 40));
                                                                btn_params.setMargins(PixelUtil.dpToPx(My_Info.this, 10), PixelUtil.dpToPx(My_Info.this, 15), 0,
                                                                        PixelUtil.dpToPx(My_Info.this, 10));
                                                                btn_save.setLayoutParams(btn_params);
                                                                btn_save.setVisibility(View.GONE);
                                                                btn_save.setTextColor(Color.parseColor("#FFFFFF"));
                                                                final String save = "SAVE";
                                                                btn_save.setText(save);
                                                                btn_save.setBackgroundColor(ContextCompat.getColor(My_Info.this, R.color.SaveButtonColor));
                                                                ln_main.addView(btn_save);
                                                                // Validates and collects every editor, then posts
                                                                // them. The first required field found blank shows a
                                                                // toast and returns before anything is sent. The
                                                                // checks run over text editors, then multi-selects,
                                                                // dates and single checkboxes; spinners have no
                                                                // required check.
                                                                btn_save.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            JSONObject jobj;
                                                                            // The result is a JSON array of objects holding
                                                                            // "column" and "value", one per field, in the order
                                                                            // these loops run rather than the on-screen order.
                                                                            JSONArray jarr_fielddata = new JSONArray();
                                                                            for (int k = 0; k < arrlist_edittext.size(); k++) {
                                                                                jobj = new JSONObject();
                                                                                String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                                                                                String title = arrlist_edittext.get(k).getTitle();
                                                                                if (arrlist_edittext.get(k).getRequired().equalsIgnoreCase("Y")) {
                                                                                    if (s.equals("")) {
                                                                                        Toast.makeText(My_Info.this, "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                        return;
                                                                                    }
                                                                                }
                                                                                // Bare LF breaks typed in an editor become CRLF.
                                                                                // Example: "a\nb" becomes "a\r\nb". A string that
                                                                                // already holds any CRLF is left alone, even if it
                                                                                // also has bare LFs.
                                                                                if (s.contains("\n")) {
                                                                                    if (!s.contains("\r\n")) {
                                                                                        s = s.replace("\n", "\r\n");
                                                                                    }
                                                                                }
                                                                                jobj.put("column", arrlist_edittext.get(k).getColumnName());
                                                                                jobj.put("value", s);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                            for (int k = 0; k < arrlist_spinner.size(); k++) {
                                                                                jobj = new JSONObject();
                                                                                jobj.put("column", arrlist_spinner.get(k).getColumnName());
                                                                                // Sends the visible text of the selected item, so
                                                                                // for select, autos and edits fields the saved value
                                                                                // is the option text itself.
                                                                                jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                            for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                                                                // Starts from a lone "," that marks an empty
                                                                                // selection. Example: ticking Red and Blue gives
                                                                                // ",Red||Blue||", and replacing the marker with "||"
                                                                                // gives "||Red||Blue||", the same form the reading
                                                                                // code unpacks. With nothing ticked the "," stays,
                                                                                // which fails a required check or is sent as "".
                                                                                String s = ",";
                                                                                for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                                                                    CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                                                                    if (cb.isChecked()) {
                                                                                        s = s + "" + cb.getText().toString() + "||";
                                                                                    }

                                                                                }
                                                                                String title = arrlist_checkbox.get(k).getTitle();
                                                                                if (arrlist_checkbox.get(k).getRequired().equalsIgnoreCase("Y")) {
                                                                                    if (s.equals(",")) {
                                                                                        Toast.makeText(My_Info.this, "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                        return;
                                                                                    }
                                                                                }
                                                                                if (!s.equals(",")) {
                                                                                    s = "||" + s.substring(1);
                                                                                } else {
                                                                                    s = "";
                                                                                }
                                                                                jobj = new JSONObject();
                                                                                jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                                                                                jobj.put("value", s);
                                                                                jarr_fielddata.put(jobj);
                                                                            }

                                                                            for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                                                                String title = arrlist_tvdate.get(k).getTitle();
                                                                                // The date text is sent as shown: the stored value
                                                                                // if untouched, or yyyy-MM-dd if picked. An empty
                                                                                // value only triggers the required check and is
                                                                                // never replaced with a default.
                                                                                String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                                                                                if (arrlist_tvdate.get(k).getRequired().equalsIgnoreCase("Y")) {
                                                                                    if (value.equals("")) {
                                                                                        Toast.makeText(My_Info.this, "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                        return;
                                                                                    }
                                                                                }
                                                                                jobj = new JSONObject();
                                                                                jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                                                                                jobj.put("value", value);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                            for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                                                                jobj = new JSONObject();
                                                                                String value;
                                                                                if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                                                                                    value = "Y";
                                                                                } else {
                                                                                    value = "";
                                                                                }
                                                                                String title = arrlist_singlecheckbox.get(k).getTitle();
                                                                                if (arrlist_singlecheckbox.get(k).getRequired().equalsIgnoreCase("Y")) {
                                                                                    if (value.equals("")) {
                                                                                        Toast.makeText(My_Info.this, "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                                                                        return;
                                                                                    }
                                                                                }
                                                                                jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                                                                                jobj.put("value", value);
                                                                                jarr_fielddata.put(jobj);
                                                                            }
                                                                            // Serialised to a single string so it can travel as
                                                                            // one form parameter.
                                                                            String details = jarr_fielddata.toString();

                                                                            String url = AppData.host + "/webservice/teacher_info_tabs.php";
                                                                            // savetag is this tab's page index, captured when
                                                                            // the tab was added, so the restarted screen can
                                                                            // reopen on the same tab.
                                                                            sendData(url, AppData.new_current_school, AppData.new_school_year, AppData.STAFF_ID, details, savetag);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                            CrashReport.sendCrashReport(My_Info.this, My_Info.class.getSimpleName(), e);
                                                                        }
                                                                    }
                                                                });

                                                            } else {
                                                                // A page with no data gets a centred message filling
                                                                // the whole page.
                                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                                                TextView tvalert = new TextView(getActivity());
                                                                tvalert.setLayoutParams(params);
                                                                tvalert.setGravity(Gravity.CENTER);
                                                                final String alert = "No data found.";
                                                                tvalert.setText(alert);
                                                                ln_main.addView(tvalert);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            CrashReport.sendCrashReport(My_Info.this, My_Info.class.getSimpleName(), e);
                                                        }
                                                        // The scroll view gets the layout even after a
                                                        // JSONException, so a partly built page still shows.
                                                        scrollView.addView(ln_main);
                                                        return scrollView;
                                                    }
                                                }

                                                // The page is added now, but its view is built later
                                                // by onCreateView, when the pager first needs it.
                                                adapter.addFragment(new Demo(), customtab_title.toUpperCase(l));
                                            }
                                        }

                                    }
                                    // The adapter is attached only after both loops, so the pager
                                    // receives all pages at once, and the tab strip is bound to
                                    // the pager after that.
                                    mViewPager.setAdapter(adapter);
                                    mSlidingTabLayout.setViewPager(mViewPager);

                                    // A one-shot request from elsewhere in the app to open the
                                    // second page. It is reset to 0 so later loads do not repeat
                                    // the jump.
                                    if (AppData.set_viewpager == 1) {
                                        mViewPager.setCurrentItem(1, true);

                                        AppData.set_viewpager = 0;
                                    }

                                    // A "val" extra, set when sendData restarts this screen,
                                    // selects the saved tab. It runs after the set_viewpager jump
                                    // and overrides it. If the intent has extras but no "val",
                                    // getInt returns 0 and the first page is selected.
                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null) {

                                        int val = extras.getInt("val");

                                        mViewPager.setCurrentItem(val);
                                    }
                                }
                                // Reached on every parse that does not throw, whether or not any
                                // tabs were built.
                                hidepDialog();
                            } catch (Exception e) {
                                hidepDialog();
                                e.printStackTrace();
                                Toast.makeText(My_Info.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(My_Info.this, My_Info.class.getSimpleName(), e);
                            }
                        }
                    }, new Response.ErrorListener() {

                // A network or HTTP failure shows the refresh fragment with the network error
                // message rather than a toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                }
            }) {
                // The Authorization header carries AppData.authtoken as it is and is left out when
                // the token is null. The save request repeats the same rule.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Volley runs the request off the main thread and delivers both callbacks back on it,
            // so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * Shows a widget during the edit-mode toggles.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden widgets take no space and the page reflows
     * between read and edit modes.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Posts the collected fields as a form with action_type "update_custom". On success it opens a
     * new My_Info carrying savetag as "val" and finishes this one, so the tabs are reloaded from
     * the server with the saved values. A failure flag shows the server's message and keeps the
     * user's input on screen.
     */
    private void sendData(final String url, final String school_id, final String syear, final String staff_id, final String details, final int savetag) {
        // Offline, it only shows a toast; the edits stay in place so the user can press save
        // again.
        if (!Util.isConnected(this)) {
            Toast.makeText(this, "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
                // These are fields of the listener object, not locals, so they keep the last
                // response's values between calls.
                String update_success = "";
                String update_msg = "";

                @Override
                public void onResponse(String response) {
                    try {
                        Util util = new Util();
                        if (response != null) {
                            // The body is parsed through Util.getjsonobject. A missing key throws
                            // and lands in the catch, which reports it without telling the user.
                            JSONObject jobj = util.getjsonobject(response);
                            update_success = jobj.getString("update_success");
                            update_msg = jobj.getString("update_msg");
                            if (update_success.equalsIgnoreCase("1")) {
                                // Restarting, rather than refreshing in place, reruns onCreate, so
                                // the whole tab list, standard tabs included, is fetched again.
                                Intent intent = new Intent(My_Info.this, My_Info.class);
                                intent.putExtra("val", savetag);
                                startActivity(intent);
                                finish();
                                // Called after finish so the switch to the new instance fades
                                // instead of using the default transition.
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            } else {
                                Toast.makeText(My_Info.this, "" + update_msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(My_Info.this, My_Info.class.getSimpleName(), e);
                    }
                    // Also runs after the success path, when this activity is already finishing;
                    // the guarded helper still dismisses the dialog.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed post shows the network error as a short toast and leaves the user's
                    // edits on screen for another try.
                    Toast.makeText(My_Info.this, "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            }) {

                // Volley form-encodes these as the POST body; details holds the JSON array string
                // built by the save handler.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("staff_id", staff_id);
                    params.put("action_type", "update_custom");
                    params.put("details", details);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Queued on the shared queue like the tab request; the response arrives on the main
            // thread, where it may restart this screen.
            AppController.getInstance().addToRequestQueue(postRequest);

        }
    }
}
