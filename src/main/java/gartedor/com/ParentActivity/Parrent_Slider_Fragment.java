/*
 * Drives the parent panel's side slider. It shows today's date, the parent's photo, name and
 * email, and three spinners for school year, term and student, all filled from the static lists
 * and current ids kept in AppData. Each spinner listener writes the chosen id back into AppData.
 * From its second call on, it tells the hosting activity by matching that activity's class name,
 * then either sets the activity's own spinner or calls its reload method with a URL built from
 * AppData. Changing the student or the year fetches parent_nav.php, whose reply replaces the
 * shared lists and current ids and rebuilds the spinners. The logout row reports the device logout
 * and, on success, clears stored login values and restarts at the login screen. onCreateView must
 * run before onActivityCreated, because the listeners attach to the views found there.
 */
package gartedor.com.ParentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Adapter.SchoolYearListAdapter;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parrent_Slider_Fragment extends Fragment {

    /**
     * Tag passed to VolleyLog when a request fails.
     */
    private static final String TAG = Parrent_Slider_Fragment.class.getSimpleName();
    /**
     * The term and student spinners are kept as fields because the listeners set in
     * onActivityCreated and the reply handlers rebuild their adapters and selections.
     */
    Spinner spstudentlist, spstudentterm;
    Button btnstudentslideok, studentbtcross_sa;
    LinearLayout lnstudentlogout;
    private Spinner spparentschoolyear;
    /**
     * Call counters, one per spinner listener. A listener's first call only stores the chosen id
     * in AppData, and later calls also notify the host activity and fetch new data. This class
     * only ever increments them, so the skip happens once per fragment instance.
     */
    private int spflagterm = 0;
    private int spflagstudentlist = 0;
    private int spflagschoolyear = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View Iview = inflater.inflate(R.layout.parrent_slider_fragment, container, false);
        // Each time the view is created, a new handler is installed as the default for every
        // thread in the process, replacing whatever default was there.
        UnCaughtException exceptionHandler = new UnCaughtException(getActivity());
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        /*Set all views according to id from parrent_slider_fragment xml*/
        spparentschoolyear = (Spinner) Iview.findViewById(R.id.spparentschoolyear);
        spstudentterm = (Spinner) Iview.findViewById(R.id.spstudentterm);
        spstudentlist = (Spinner) Iview.findViewById(R.id.spstudentlist);
        ImageView ivstudentprofileimg_sa = (ImageView) Iview.findViewById(R.id.ivstudentprofileimg_sa);
        TextView tvstudentname_sa = (TextView) Iview.findViewById(R.id.tvstudentname_sa);
        TextView tvstudentemail_sa = (TextView) Iview.findViewById(R.id.tvstudentemail_sa);
        TextView tvstudentlastlogindate_sa = (TextView) Iview.findViewById(R.id.tvstudentlastlogindate_sa);
        btnstudentslideok = (Button) Iview.findViewById(R.id.btnstudentslideok);
        lnstudentlogout = (LinearLayout) Iview.findViewById(R.id.lnstudentlogout);
        studentbtcross_sa = (Button) Iview.findViewById(R.id.studentbtcross_sa);

        /*Set current date in header*/
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "MMM dd, yyyy", Locale.US);
        // "EEEE" yields the full weekday name in English, so the header reads as weekday, comma,
        // abbreviated month, two-digit day, comma, four-digit year.
        SimpleDateFormat sdf_ = new SimpleDateFormat("EEEE", Locale.US);
        Date now = new Date();
        String dayName = sdf_.format(now);
        // Both formatters use the same Date instance, so the weekday and the date always agree
        // even near midnight.
        tvstudentlastlogindate_sa.setText(dayName + ", " + dateFormatter.format(now));

        /*Initialize DisplayImageOptions using universalimageloader */
        DisplayImageOptions DisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(1000))
                .showImageOnLoading(android.R.color.transparent)
                .build();

        // The configuration is built on every view creation, but ImageLoader is a process-wide
        // singleton. Once it is initialised, a later init call keeps the first configuration and
        // only logs a warning.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes, a 100 MiB disk cache.
        config.diskCacheSize(100 * 1024 * 1024);
        // LIFO makes the most recently requested image load first, ahead of older queued requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());

        // The local reference and the ImageLoader.getInstance() calls below point to the same
        // singleton.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Both caches are emptied before the photo is shown, so the profile photo is fetched again
        // each time the slider view is built. Every other image cached by the shared loader is
        // dropped too.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        if (AppData.PHOTO.equals("")) {
            imageLoader.displayImage("drawable://2131165284", ivstudentprofileimg_sa, DisplayImageOptions);
        } else {
            // The same options apply, so a downloaded photo is also cached on disk and in memory
            // and drawn rounded.
            imageLoader.displayImage(AppData.PHOTO, ivstudentprofileimg_sa,
                    DisplayImageOptions);
        }

        /*Set parent name and email in slide*/
        if (AppData.parrentinfo != null && AppData.parrentinfo.size() != 0) {
            // Every pass overwrites both text views, so when the list has several entries only the
            // last one's name and email remain visible.
            for (int i = 0; i < AppData.parrentinfo.size(); i++) {
                // The name is shown surname first, as "LAST, FIRST".
                tvstudentname_sa.setText(AppData.parrentinfo.get(i).getLAST_NAME() + ", " + AppData.parrentinfo.get(i).getFIRST_NAME());
                tvstudentemail_sa.setText(AppData.parrentinfo.get(i).getEMAIL());
            }
        }

        /*Set all three spinner in slider side*/
        spparentschoolyear.setAdapter(new SchoolYearListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentschoolyearlsit));
        spstudentterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentmarkingperiodlist));
        spstudentlist.setAdapter(new StudentListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentstudentlist));

        /*Set current school year into slider spinner*/
        for (int i = 0; i < AppData.parentschoolyearlsit.size(); i++) {
            Slider_SetGet slidesetget = AppData.parentschoolyearlsit.get(i);
            // The current school year is compared against the value stored from the reply's "ID"
            // field, not against the title shown to the user.
            if (slidesetget.getSchoolyearlist_startdate().equals(AppData.parrentcurrentschoolyear)) {
                spparentschoolyear.setSelection(i);
            }
        }

        /*Set current term into slider spinner*/
        for (int i = 0; i < AppData.parentmarkingperiodlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.parentmarkingperiodlist.get(i);
            // A term matches when its stored "ID" equals AppData.parrentcurrentmarkingperiod,
            // which is also the value sent as mp_id in every request URL.
            if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                spstudentterm.setSelection(i);
            }
        }

        /*set selected student into spinner*/
        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            // AppData.selected_student is compared as a string with each row's student id. The
            // last match wins, and if none matches the spinner keeps its default row.
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }

        return Iview;
    }

    /**
     * Listeners are attached here rather than in onCreateView, but they still rely on the view
     * fields that onCreateView has already filled.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*Logout from parent panel, call logout function*/
        lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, no request is made and the user stays logged in, with only
                // a short toast shown.
                if (Util.isConnected(getActivity())) {
                    logout();
                } else {
                    Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*Select any student name form spinner show all data according to selected student id*/
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each row layout must contain a TextView with id tvschoollistid holding the
                    // row's id. If it is missing, the exception is reported and
                    // AppData.selected_student keeps its old value while the rest of the handler
                    // still runs. A null view takes the id from the student list at that position.
                    if (view != null) {
                        TextView tvstudentlist = (TextView) view.findViewById(R.id.tvschoollistid);
                        AppData.selected_student = tvstudentlist.getText().toString();
                    } else {
                        // With no row view, the id is read straight from AppData.parentstudentlist
                        // at the given position. This assumes the spinner's adapter still shows
                        // that list in the same order.
                        AppData.selected_student = AppData.parentstudentlist.get(position).getStudent_list_id();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                }
                // Each check below takes the host activity's toString, for example
                // "gartedor.com.ParentActivity.Parent_Schedule@1a2b", and cuts from after the last
                // '.' to before the '@', leaving "Parent_Schedule", which is compared ignoring
                // case. This relies on the default Object toString form; a string without '@'
                // makes substring throw. At most one name matches, except that a
                // Parent_Final_Grades host gets both a grades reload and a spinner update.
                if (spflagstudentlist != 0) {

                    /*Set selected value from slider in dash board by parent*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parrent_Dashboard")) {
                        ((Parrent_Dashboard) getActivity()).spstudentlistdashboard.setSelection(position);
                    }

                    /*Set selected value from slider in final grades by parent*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Final_Grades")) {

                        /*Final grades list api call*/
                        String parent_final_grades_url = AppData.host + "/webservice/parent/parent_final_grades.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                        ((Parent_Final_Grades) getActivity()).StudentFinalGradesView(parent_final_grades_url);
                    }

                    /*Set selected value in school info in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_School_Info")) {
                        ((Parent_School_Info) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in schedule in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Schedule")) {
                        ((Parent_Schedule) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in schedule week view in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Schedule_week")) {
                        ((Parent_Schedule_week) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in schedule month view in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Schedule_Monthview")) {
                        ((Parent_Schedule_Monthview) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in schedule day view in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Schedule_Dayview")) {
                        ((Parent_Schedule_Dayview) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in final grades in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Final_Grades")) {
                        ((Parent_Final_Grades) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in gradebook in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Gradebook_Grades_Totals")) {
                        ((Parent_Gradebook_Grades_Totals) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Set selected value in student request in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Student_Request")) {
                        ((Parent_Student_Request) getActivity()).spstudentlist.setSelection(position);
                    }

                    /*Drop down api call for student to update when click on spinner*/
                    String managestudentlistdropdown = AppData.host + "/webservice/parent/parent_nav.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                    // After the host is updated, the slider's own year and term lists are
                    // refreshed for the new student. The URL carries the current year and term,
                    // which the reply may replace.
                    setstudentlist(managestudentlistdropdown);


                }
                // Incremented on every call, including the first one that skipped the block above.
                spflagstudentlist++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Select any school year form spinner and update the data according to selected school year*/
        spparentschoolyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Unlike the student listener, there is no fallback for a null row view. The
                    // resulting exception is caught and reported, and the current school year
                    // keeps its old value.
                    TextView tvcurrentschoolyear = (TextView) view.findViewById(R.id.tvschoollistid);
                    AppData.parrentcurrentschoolyear = tvcurrentschoolyear.getText().toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                }

                // The nav request uses the newly chosen year, and its reply rebuilds only the term
                // spinner through setterm, because the year spinner already shows the user's
                // choice.
                if (spflagschoolyear != 0) {
                    /*When changed then update the term setting according to school year*/
                    String managestudentlistdropdown = AppData.host + "/webservice/parent/parent_nav.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                    setterm(managestudentlistdropdown);

                }
                // The first call is skipped, so the initial selection made in onCreateView does
                // not trigger a request.
                spflagschoolyear++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Select any term form spinner show all data according to selected term*/
        spstudentterm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row's hidden id becomes the current marking period, so every URL built
                    // after this carries it as mp_id.
                    TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);
                    AppData.parrentcurrentmarkingperiod = tvterm.getText().toString();

                } catch (Exception e) {
                    CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                    e.printStackTrace();
                }

                // From the second call on, the new term is pushed to whichever host matches by
                // class name: the gradebook submenu gets its own spinner set, while gradebook
                // totals, final grades and GPA class rank are reloaded with URLs built from the
                // updated AppData values.
                if (spflagterm != 0) {

                    /*Show sub menu data according to selected term in spinner*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Gradebook_Submenu")) {
                        ((Parent_Gradebook_Submenu) getActivity()).spmerkingperiod.setSelection(position);
                    }

                    /*Reload gradebook totals in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Gradebook_Grades_Totals")) {
                        // The totals URL carries action_type=totals and, unlike the other URLs
                        // here, no profile_id.
                        String gradebookgradesviewurl = AppData.host + "/webservice/parent/parent_gradebook_grades.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&action_type=" + "totals";
                        ((Parent_Gradebook_Grades_Totals) getActivity()).studentgradebookgradestotalview(gradebookgradesviewurl);
                    }

                    /*Reload final grades in parent panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Final_Grades")) {

                        /*Final grades list api call*/
                        String parent_final_grades_url = AppData.host + "/webservice/parent/parent_final_grades.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                        ((Parent_Final_Grades) getActivity()).StudentFinalGradesView(parent_final_grades_url);
                    }

                    /*Reload gpa class rank panel*/
                    if (getActivity()
                            .toString()
                            .substring(
                                    getActivity().toString().lastIndexOf('.') + 1,
                                    getActivity().toString().indexOf('@'))
                            .equalsIgnoreCase("Parent_Gpa_Class_Rank")) {

                        /*gpa class rank list api call*/
                        String studentgpaclassrank = AppData.host + "/webservice/parent/parent_gpa_ranklist.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&view_type=" + "list" + "&gpa_mp_id=" + AppData.parrentcurrentmarkingperiod + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                        ((Parent_Gpa_Class_Rank) getActivity()).student_Gpa_class_rank(studentgpaclassrank);
                    }
                }
                // Like the other counters, this one is incremented whether or not the block above
                // ran.
                spflagterm++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /*Logout from parent panel*/
    private void logout() {
        // ANDROID_ID identifies this device to the server, so the logout request updates the
        // record for this device only.
        String deviceid = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The request is a GET with everything in the query string: the parent id and profile id,
        // profile=parent, device_type=android, the device id and action=logout.
        String logouturl = AppData.host + "/webservice/update_device_details.php?user_id=" + AppData.PARENT_ID + "&profile=parent&profile_id=" + AppData.PARENT_PROFILE_ID + "&device_type=android&device_id=" + deviceid + "&action=logout";
        // A null body with GET makes Volley send no content. The reply must be a JSON object, or
        // the error listener runs.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, logouturl,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when "success" is absent. The catch below then reports it,
                    // and the user stays logged in.
                    String success = response.getString("success");
                    if (success.equals("1")) {
                        // If the fragment has been detached by the time the reply arrives,
                        // getActivity returns null, so this throws and the logout steps below are
                        // skipped.
                        SharedPreferences sp = getActivity().getSharedPreferences("gartedor", Context.MODE_PRIVATE);
                        /*Remove saved login values*/
                        sp.edit().remove("logout_response").apply();
                        // Each removal is its own edit committed with apply, which writes to
                        // memory at once and to disk in the background.
                        sp.edit().remove("password").apply();
                        sp.edit().remove("auth_token").apply();
                        // Clearing the token makes every later getHeaders in this class send no
                        // Authorization header.
                        AppData.authtoken = null;
                        /*Go back to the login screen*/
                        Intent loginIntent = new Intent(getActivity(), Repeat_login.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so Back cannot return to the parent screens after logout.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                    }
                } catch (Exception e) {
                    // Reporting also uses getActivity, so the context passed may be null if the
                    // fragment is already detached.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the literal "Error: " is logged; the VolleyError itself is not.
                VolleyLog.d(TAG, "Error: " + "");
                // The reply can arrive after the fragment has left its activity, and a toast needs
                // a context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this while sending the request, so the token read here is the value at
            // send time, not at construction time.
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                // The stored token is sent as the Authorization value exactly as held, with
                // nothing prepended. A null token sends no headers at all.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /*dropdown list api for change the student from drop down spinner*/
    private void setstudentlist(String managestudentlistdropdown) {
        // When offline, only a toast is shown. AppData and the spinners keep the selection made in
        // the listener without a server refresh.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {
            // The response listener runs on the main thread, which lets it touch the spinners
            // directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, managestudentlistdropdown,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The lists are built aside and replace the shared ones only after a
                        // complete parse of a reply with success "1".
                        ArrayList<Slider_SetGet> schoolyearlist = new ArrayList<>();
                        ArrayList<Slider_SetGet> markingperiodlist = new ArrayList<>();
                        // Any value other than the string "1" leaves AppData and both spinners
                        // unchanged, with no message to the user.
                        String success = response.getString("success");
                        if (success.equals("1")) {
                            // These four current values are written before the arrays are read, so
                            // a parse failure further down leaves them updated while the shared
                            // lists stay as they were.
                            AppData.parrentcurrentschoolyear = response.getString("SYEAR");
                            AppData.parrentcurrentmarkingperiod = response.getString("UserMP");
                            AppData.parrentmarkingperiodtype = response.getString("marking_period_type");
                            AppData.selected_student = response.getString("selected_student");
                            /*get the all school years with their id and title*/
                            JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                            // Each school-year entry stores "ID" in the start-date field and
                            // "VALUE" as the title. The selection loop below matches that "ID"
                            // against the reply's "SYEAR".
                            for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                Slider_SetGet sliidesetget2 = new Slider_SetGet();
                                JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                                sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
                                schoolyearlist.add(sliidesetget2);
                            }

                            /*marking perioid list show in slider according to selected dropdown list of school year*/
                            JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                            // Each term entry stores "ID" and "TITLE". The selection loop below
                            // matches "ID" against the reply's "UserMP".
                            for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                Slider_SetGet sliidesetget3 = new Slider_SetGet();
                                JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                                sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                markingperiodlist.add(sliidesetget3);
                            }
                            // Both shared lists are swapped in one step after a full parse. The
                            // student list is neither replaced nor re-adapted by this reply.
                            AppData.parentschoolyearlsit = schoolyearlist;
                            AppData.parentmarkingperiodlist = markingperiodlist;

                            /*set school year list into the spinner*/
                            spparentschoolyear.setAdapter(new SchoolYearListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentschoolyearlsit));

                            /*Set current school year into slider spinner*/
                            for (int i = 0; i < AppData.parentschoolyearlsit.size(); i++) {
                                // Since the counters are already above zero, any selection
                                // callback that these setSelection calls raise runs the full
                                // listener, including its requests.
                                Slider_SetGet slidesetget = AppData.parentschoolyearlsit.get(i);
                                if (slidesetget.getSchoolyearlist_startdate().equals(AppData.parrentcurrentschoolyear)) {
                                    spparentschoolyear.setSelection(i);
                                }
                            }

                            /*Set adapter into spinner*/
                            spstudentterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentmarkingperiodlist));
                            /*Select current marking period in spinner*/
                            for (int i = 0; i < AppData.parentmarkingperiodlist.size(); i++) {
                                Slider_SetGet slidesetget = AppData.parentmarkingperiodlist.get(i);
                                if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                                    spstudentterm.setSelection(i);
                                }
                            }

                        }


                    } catch (Exception e) {
                        // A missing key or malformed array lands here and shows the exception
                        // message to the user in a toast.
                        CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the logout handler, this one logs the VolleyError message.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    }
                }
            }) {

                // The header is built the same way as in logout: the raw token under
                // Authorization, or no headers when the token is null.
                @Override
                public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /*Get term or markingperiod dropdown list api for change the term from slider*/
    private void setterm(String managestudentlistdropdown) {
        // Same offline handling as setstudentlist: no request and no change to the term list.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {
            // The request and parsing match setstudentlist, except that the year spinner is left
            // with its adapter and only the term spinner is rebuilt.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, managestudentlistdropdown,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The lists are built aside and replace the shared ones only after a
                        // complete parse of a reply with success "1".
                        ArrayList<Slider_SetGet> schoolyearlist = new ArrayList<>();
                        ArrayList<Slider_SetGet> markingperiodlist = new ArrayList<>();
                        String success = response.getString("success");
                        // The reply may change the selected student and the current year as well
                        // as the term, and these values are stored in AppData even though this
                        // path redraws only the term spinner.
                        if (success.equals("1")) {
                            AppData.parrentcurrentschoolyear = response.getString("SYEAR");
                            AppData.parrentcurrentmarkingperiod = response.getString("UserMP");
                            AppData.parrentmarkingperiodtype = response.getString("marking_period_type");
                            AppData.selected_student = response.getString("selected_student");
                            /*get the all school years with their id and title*/
                            JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                            // School years are parsed and stored in AppData.parentschoolyearlsit,
                            // but the year spinner is not given a new adapter here.
                            for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                Slider_SetGet sliidesetget2 = new Slider_SetGet();
                                JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                                sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
                                schoolyearlist.add(sliidesetget2);
                            }

                            /*marking perioid list show in slider according to selected dropdown list of school year*/
                            JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                            for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                Slider_SetGet sliidesetget3 = new Slider_SetGet();
                                JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                                sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                markingperiodlist.add(sliidesetget3);
                            }
                            // The swap happens only after both arrays have parsed, matching
                            // setstudentlist.
                            AppData.parentschoolyearlsit = schoolyearlist;
                            AppData.parentmarkingperiodlist = markingperiodlist;
                            /*Set adapter into spinner*/
                            spstudentterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.parentmarkingperiodlist));
                            /*Select current marking period in spinner*/
                            for (int i = 0; i < AppData.parentmarkingperiodlist.size(); i++) {
                                Slider_SetGet slidesetget = AppData.parentmarkingperiodlist.get(i);
                                if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                                    spstudentterm.setSelection(i);
                                }
                            }

                        }


                    } catch (Exception e) {
                        // Parse failures are reported and shown the same way as in setstudentlist.
                        CrashReport.sendCrashReport(getActivity(), Parrent_Slider_Fragment.class.getSimpleName(), e);
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // The early return avoids a toast with no context when the fragment has been
                    // detached.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                    // The token is read at send time, so a logout that clears it before this
                    // request goes out removes the header.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
