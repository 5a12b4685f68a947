/*
 * Shows a teacher the students of one course period with their final grades and comments for a
 * chosen marking period, and lets the teacher change and save them. onCreate wires the views and
 * listeners, builds a GET query from the static AppData settings and calls PostFinalGradeView,
 * whose response handler fills the grade-choice list, the student list and the marking-period
 * spinner, then binds Post_Final_Grade_Adapter. The spinner, the include-inactive toggle, the
 * reset and fetch actions and a finished save all reload through that same method. Saving turns
 * the student list and AppData.student_comment_arr into a JSON array that SaveGradeBookGradeData
 * posts as a form field. AppData.dd_selected_mp and AppData.include_inactive are shared between
 * the listeners and the response handler, and the flagsddselectedmp counter keeps selections made
 * in code from starting extra loads.
 */
package gartedor.com.TeacherActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

import gartedor.com.Adapter.AssignmentSortingAdapter;
import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.Post_Final_Grade_Adapter;
import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that holds the loaded grade data in fields so the letter/percent switches can rebuild the
 * adapter without another request.
 */
public class Post_Final_grade extends AppCompatActivity {
    private Button btn_save_postfinalgrade;
    private TextView tv_assignpercent, tvalert, tv_assignletter;
    private LinearLayout ln_refresh, ln_assignletters, ln_assign_percent;
    private static final String TAG = Post_Final_grade.class.getSimpleName();
    private RecyclerView post_final_grade_recyclerView;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog dialog;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    private ToggleButton toggle_post_finalgrade;
    private Spinner spcourseperiod, spsemester;
    /**
     * Each query built here shares the same base of school, year, staff, cpv_id, term, selected
     * marking period and include-inactive flag; only the trailing action or fetch parameters
     * differ.
     */
    private String postfinalgradeurl = "", assignletterarr = "", letter = "", grade = "", postfinalgradereseturl = "", gradebook_grade_url = "";
    /**
     * flag is 1 while the include-inactive toggle is on and decides whether ACTIVE fields are read
     * from the response. flag_assignpercent is 0 for letter mode and 1 for percent mode and is
     * passed to the adapter. flag_previous_mpdata is 1 when the last successful response carried
     * previous_mp_data.
     */
    private int flag = 0, flag_assignpercent = 0, flag_previous_mpdata = 0;
    private mNavigationFragment fragment;
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * arrgradevalue holds one entry per student, arrpostfinalgrade the selectable report card
     * grades and arrmpdddata the marking-period spinner items; all three are replaced on each
     * successful load.
     */
    private ArrayList<Post_Final_Grade_SetGet> arrgradevalue;
    private ArrayList<Assignment_sorting_Setget> arrpostfinalgrade;
    private ArrayList<Assignment_sorting_Setget> arrmpdddata;
    private Post_Final_Grade_Adapter mAdapter;
    /**
     * MARKING_PERIOD_ID and TITLE come from previous_mp_data and feed the fetch popup.
     * mp_comment_view is copied from every response and handed to the adapter.
     */
    private String MARKING_PERIOD_ID = null, TITLE = null, mp_comment_view = null;
    /**
     * Counts spinner selection callbacks since the adapter was last replaced; a value of 0 marks
     * the callback caused by filling the list.
     */
    private int flagsddselectedmp = 0;

    /**
     * The isShowing checks let overlapping requests call show and hide without showing the dialog
     * twice or dismissing a dialog that is already gone.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Starts Grades_Submenu instead of calling super, so pressing back never finishes this
     * activity directly.
     */
    @Override
    public void onBackPressed() {
        Intent intdashboard = new Intent(Post_Final_grade.this, Grades_Submenu.class);
        startActivity(intdashboard);
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is paused and is stopped again in onResume.
        Intent intent2 = null;
        intent2 = new Intent(this, MyService.class);
        startService(intent2);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent intent2 = null;
        intent2 = new Intent(this, MyService.class);
        stopService(intent2);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for the whole process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Post_Final_grade.this));
        setContentView(R.layout.post_final_grades);
        // Not cancelable, so the user cannot dismiss the progress dialog while a request is
        // running.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        post_final_grade_recyclerView = (RecyclerView) findViewById(R.id.post_final_grade_recyclerView);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        spcourseperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        // The drawer fragment is looked up from the layout; its spinner and buttons are used
        // below, so the layout must contain it under freagmentitem.
        fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LinearLayout lnback = (LinearLayout) findViewById(R.id.lnback);
        toggle_post_finalgrade = (ToggleButton) findViewById(R.id.toggle_post_finalgrade);
        ln_assignletters = (LinearLayout) findViewById(R.id.ln_assignletters);
        ln_assign_percent = (LinearLayout) findViewById(R.id.ln_assign_percent);
        tv_assignletter = (TextView) findViewById(R.id.tv_assignletter);
        tv_assignpercent = (TextView) findViewById(R.id.tv_assignpercent);
        btn_save_postfinalgrade = (Button) findViewById(R.id.btn_save_postfinalgrade);

        LinearLayout rl_refresh = (LinearLayout) findViewById(R.id.rl_reseat);
        LinearLayout ln_fetch_gradebook_grades = (LinearLayout) findViewById(R.id.ln_fetch_gradebook_grades);
        spsemester = (Spinner) findViewById(R.id.sp_assignment);
        tvalert = (TextView) findViewById(R.id.tvalert);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        initToolbar();
        initRecyclerView();
        post_final_grade_recyclerView.setHasFixedSize(true);
        post_final_grade_recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Fills the course period spinner before its listener is attached just below.
        postfinalgradecourseperiod();

        spcourseperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the position into the drawer's spinner by index, so it relies on both
                // spinners listing course periods in the same order.
                fragment.spcourseperiod.setSelection(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spsemester.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row view comes from AssignmentSortingAdapter; its tvassignmentsortingvalue
                // text is what is sent as mp_id.
                TextView tvsemestervalue = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);

                // Skip the selection made while the list is being filled
                if (flagsddselectedmp != 0) {

                    // Writing the global first means later reset, fetch, toggle and save calls
                    // also use the newly picked marking period.
                    AppData.dd_selected_mp = tvsemestervalue.getText().toString();
                    postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp=" + AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;
                    Log.i("gradeurl", postfinalgradeurl);
                    PostFinalGradeView(postfinalgradeurl);
                }
                // Counts skipped calls too. For example, after a load the counter is 0, the
                // selection made in code is skipped and the counter becomes 1, so the user's next
                // pick reloads.
                flagsddselectedmp++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        assert rl_refresh != null;
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation before the clear-all request.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Post_Final_grade.this);
                // set title
                alertDialogBuilder.setTitle("Are you sure you want to reset all values " + "");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Click yes to reset!")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Same query as a normal load plus action_type=clearall; the reply
                                // goes through PostFinalGradeView, so the list redraws from what
                                // the server returns.
                                postfinalgradereseturl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                                        "&mp=" +
                                        AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive + "&action_type=clearall";
                                PostFinalGradeView(postfinalgradereseturl);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();


            }
        });
        assert ln_fetch_gradebook_grades != null;
        ln_fetch_gradebook_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local dialog shadows the progress dialog field, so inside this listener
                // dialog means the fetch popup.
                final Dialog dialog = new Dialog(Post_Final_grade.this, android.R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.post_final_grade_popup);

                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog.show();
                Button btnfetch = (Button) dialog.findViewById(R.id.btnfetch);
                final RadioButton rb_gradebookgrades = (RadioButton) dialog.findViewById(R.id.rb_gradebookgrades);
                final RadioButton rb_getquartergrade = (RadioButton) dialog.findViewById(R.id.rb_getquartergrade);
                final RadioButton rb_getquartercomment = (RadioButton) dialog.findViewById(R.id.rb_getquartercomment);
                RelativeLayout rl_cross_fetch_gradbook = (RelativeLayout) dialog.findViewById(R.id.rl_cross_fetch_gradbook);
                // The previous-period options only appear when the last response carried
                // previous_mp_data; TITLE then labels them.
                if (flag_previous_mpdata == 0) {
                    rb_getquartergrade.setVisibility(View.GONE);
                    rb_getquartercomment.setVisibility(View.GONE);
                } else {
                    rb_getquartergrade.setVisibility(View.VISIBLE);
                    rb_getquartercomment.setVisibility(View.VISIBLE);
                    String grades = "Get " + TITLE + " Grades";
                    rb_getquartergrade.setText(grades);
                    String comment = "Get " + TITLE + " Comments";
                    rb_getquartercomment.setText(comment);

                }

                btnfetch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rb_gradebookgrades.isChecked()) {
                            dialog.dismiss();
                            // Asks the server to fill grades from the gradebook, with
                            // use_percents=true.
                            gradebook_grade_url = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID +
                                    "&cpv_id=" + AppData.cpv_id + "&mp=" +
                                    AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive + "&fetch_type=gradebook&use_percents=true";
                            Log.i("gradeurl", gradebook_grade_url);
                            PostFinalGradeView(gradebook_grade_url);

                        } else if (rb_getquartergrade.isChecked()) {
                            dialog.dismiss();
                            // fetch_type=grades with prev_mp set to the previous marking period id
                            // from the last response.
                            gradebook_grade_url = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID +
                                    "&cpv_id=" + AppData.cpv_id + "&mp=" +
                                    AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive + "&fetch_type=grades&prev_mp=" + MARKING_PERIOD_ID;
                            Log.i("gradeurlqr3", gradebook_grade_url);
                            PostFinalGradeView(gradebook_grade_url);

                        } else if (rb_getquartercomment.isChecked()) {
                            dialog.dismiss();
                            Log.i("gradeurlcoment", gradebook_grade_url);
                            // fetch_type=comments with the same prev_mp value.
                            gradebook_grade_url = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID +
                                    "&cpv_id=" + AppData.cpv_id + "&mp=" +
                                    AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive + "&fetch_type=comments&prev_mp=" + MARKING_PERIOD_ID;
                            PostFinalGradeView(gradebook_grade_url);

                        } else {
                            // Reached when no radio button is checked; the popup stays open.
                            Toast.makeText(Post_Final_grade.this, "Please select atleast one", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The cross icon only closes the popup, with no request.
                rl_cross_fetch_gradbook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }


                });

            }
        });
        // Switches to letter mode. The check on flag_assignpercent makes a tap do nothing when
        // letter mode is already on.
        ln_assignletters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag_assignpercent != 0) {
                    // Green background with white text marks the active mode; the other tab is set
                    // back to white with black text.
                    ln_assignletters.setBackgroundColor(Color.parseColor("#308432"));
                    tv_assignletter.setTextColor(Color.parseColor("#FFFFFF"));
                    ln_assign_percent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tv_assignpercent.setTextColor(Color.parseColor("#000000"));
                    flag_assignpercent = 0;

                    // All three values are set only after a successful load, so before one the
                    // mode switch changes colors only.
                    if (arrgradevalue != null && arrpostfinalgrade != null && mp_comment_view != null) {
                        mAdapter = new Post_Final_Grade_Adapter(arrpostfinalgrade, arrgradevalue, flag_assignpercent, mp_comment_view, Post_Final_grade.this);
                        post_final_grade_recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Switches to percent mode. There is no check here, so each tap recolors and, if data is
        // loaded, rebuilds the adapter.
        ln_assign_percent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ln_assignletters.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_assignletter.setTextColor(Color.parseColor("#000000"));
                ln_assign_percent.setBackgroundColor(Color.parseColor("#308432"));
                tv_assignpercent.setTextColor(Color.parseColor("#FFFFFF"));
                flag_assignpercent = 1;
                if (arrgradevalue != null && arrpostfinalgrade != null && mp_comment_view != null) {
                    mAdapter = new Post_Final_Grade_Adapter(arrpostfinalgrade, arrgradevalue, flag_assignpercent, mp_comment_view, Post_Final_grade.this);
                    post_final_grade_recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        assert lnback != null;
        lnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intdashboard = new Intent(Post_Final_grade.this, Grades_Submenu.class);
                startActivity(intdashboard);
            }
        });
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Both the cross and the OK button of the drawer fragment only close the drawer.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        // The toggle writes AppData.include_inactive as Y or N, which every later query reads, and
        // sets flag so the parser knows whether ACTIVE fields are present.
        toggle_post_finalgrade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (toggle_post_finalgrade.isChecked()) {
                    AppData.include_inactive = "Y";
                    flag = 1;
                    postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp=" +
                            AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;

                    PostFinalGradeView(postfinalgradeurl);
                } else {
                    AppData.include_inactive = "N";
                    flag = 0;
                    postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp=" +
                            AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;

                    PostFinalGradeView(postfinalgradeurl);

                }
            }
        });
        // The first load asks for the current term; the response's dd_selected_mp then overwrites
        // this value.
        AppData.dd_selected_mp = AppData.new_term;
        postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                "&mp=" +
                AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;
        Log.i("firsturl",postfinalgradeurl);
        PostFinalGradeView(postfinalgradeurl);

        // Saving needs a loaded list; before the first successful load the button does nothing.
        btn_save_postfinalgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrgradevalue != null) {
                    JSONArray jarrvalue = new JSONArray();
                    // Starts as an empty JSON array string so a list with no students still posts
                    // a valid array.
                    assignletterarr = jarrvalue.toString();
                    for (int i = 0; i < arrgradevalue.size(); i++) {
                        JSONObject grade_comment = new JSONObject();
                        JSONObject assignment = new JSONObject();
                        try {
                            // REPORT_CARD_GRADE is empty when the server sent null for it.
                            grade_comment.put("grade", arrgradevalue.get(i).getREPORT_CARD_GRADE());

                            // Comments are matched to students by index, so
                            // AppData.student_comment_arr must line up with arrgradevalue; both
                            // are filled in the same loop of the response handler.
                            grade_comment.put("comment", AppData.student_comment_arr[i]);

                            // Puts back the percent sign removed on load. For example, a stored
                            // "85" is sent as "85%", and an empty value is sent empty.
                            if (arrgradevalue.get(i).getGRADE_PERCENT().equals("")) {
                                grade_comment.put("percent", arrgradevalue.get(i).getGRADE_PERCENT());
                            } else {
                                grade_comment.put("percent", arrgradevalue.get(i).getGRADE_PERCENT() + "%");
                            }
                            // Each array element is a one-key object keyed by student id, for
                            // example [{"123":{"grade":"A","comment":"","percent":"85%"}}].
                            assignment.put(arrgradevalue.get(i).getSTUDENT_ID(), grade_comment);
                            jarrvalue.put(assignment);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Post_Final_grade.this, Post_Final_grade.class.getSimpleName(), e);
                        }

                        // The serialized array is refreshed after every student, so after the loop
                        // it holds all entries. If arrgradevalue is empty the loop does not run
                        // and assignletterarr stays the empty array set before it.
                        assignletterarr = jarrvalue.toString();

                    }
                    // No query string here; every value travels as a POST form field built in
                    // getParams.
                    String save_gradebook_url = AppData.host + "/webservice/post_final_grades.php?";

                    SaveGradeBookGradeData(save_gradebook_url, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, AppData.new_term, AppData.dd_selected_mp, AppData.cpv_id, assignletterarr);
                }
            }
        });
    }

    /**
     * Clears the title and stores the toolbar height that onHide uses to slide the toolbar fully
     * out of view.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding equals toolbar plus tabs height, so the first row starts below the toolbar
        // container that sits over the list.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        post_final_grade_recyclerView.setPadding(post_final_grade_recyclerView.getPaddingLeft(), paddingTop, post_final_grade_recyclerView.getPaddingRight(), post_final_grade_recyclerView.getPaddingBottom());
        post_final_grade_recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While scrolling, the toolbar moves up by the scrolled distance; onShow and
                // onHide then animate it to fully shown (0) or fully hidden (-mToolbarHeight).
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

    /**
     * Loads the given query and redraws the whole screen from the reply. Offline it only shows the
     * no-connection refresh view and sends nothing.
     */
    public void PostFinalGradeView(String  postfinalgradeurl) {
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
            ln_refresh.setPadding(0, paddingTop, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    postfinalgradeurl, null,
                    new Response.Listener<JSONObject>() {
                        // These live on the listener object; a new listener is created for each
                        // request.
                        String suc = null, msg = null, student_success = null;
                        JSONObject jobjpreviousmpdata;

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString throws when a key is missing, so all five keys must be
                                // present even in failure replies; a missing one ends in the catch
                                // below with an error toast.
                                suc = response.getString("success");
                                msg = response.getString("msg");
                                mp_comment_view = response.getString("mp_comment_view");
                                student_success = response.getString("student_success");
                                // The server's choice of marking period replaces the global and is
                                // used by every later query and by the spinner selection below.
                                AppData.dd_selected_mp = response.getString("dd_selected_mp");
                                // The list view is shown before success is checked; the failure
                                // branches hide it again.
                                post_final_grade_recyclerView.setVisibility(View.VISIBLE);
                                tvalert.setVisibility(View.GONE);
                                btn_save_postfinalgrade.setVisibility(View.VISIBLE);
                                if (suc.equals("1")) {
                                    // Reset on each successful load so a reply without
                                    // previous_mp_data hides the previous-period options.
                                    // MARKING_PERIOD_ID and TITLE keep their last values.
                                    flag_previous_mpdata = 0;
                                    // Fresh lists each time, so an adapter built earlier keeps the
                                    // old lists while the mode switches use these new ones.
                                    arrgradevalue = new ArrayList<Post_Final_Grade_SetGet>();
                                    arrpostfinalgrade = new ArrayList<Assignment_sorting_Setget>();
                                    arrmpdddata = new ArrayList<Assignment_sorting_Setget>();

                                    // Read before student_success is checked, so the key is
                                    // required even when no students come back.
                                    JSONArray jarrreport_card_grades = response.getJSONArray("report_card_grades");
                                    // isNull is true both when the key is absent and when it holds
                                    // JSON null.
                                    if (!response.isNull("previous_mp_data")) {
                                        flag_previous_mpdata = 1;
                                        jobjpreviousmpdata = response.getJSONObject("previous_mp_data");
                                        MARKING_PERIOD_ID = jobjpreviousmpdata.getString("MARKING_PERIOD_ID");
                                        TITLE = jobjpreviousmpdata.getString("TITLE");
                                    }
                                    // Fillup spinner data
                                    JSONArray jarrmpsmddata = response.getJSONArray("mps_dd_data");
                                    for (int l = 0; l < jarrmpsmddata.length(); l++) {
                                        Assignment_sorting_Setget reportcardgradesetget = new Assignment_sorting_Setget();
                                        JSONObject jobjassignmentsorting = jarrmpsmddata.getJSONObject(l);
                                        // The spinner label comes from "value" and the id that is
                                        // compared and sent from "id".
                                        reportcardgradesetget.setTitle(jobjassignmentsorting.getString("value"));
                                        reportcardgradesetget.setValue(jobjassignmentsorting.getString("id"));
                                        arrmpdddata.add(reportcardgradesetget);
                                    }
                                    AssignmentSortingAdapter assignmentsortingadapter = new AssignmentSortingAdapter(Post_Final_grade.this, R.layout.assignment_sorting_spinner, arrmpdddata);
                                    // Resetting the counter next to the new adapter means the
                                    // spinner selection made here, when the adapter is replaced and
                                    // the current marking period is selected, is absorbed by the
                                    // check in the spinner listener and does not start another
                                    // load. A response that sets no adapter leaves the counter, so
                                    // the user's next pick is not swallowed.
                                    flagsddselectedmp = 0;
                                    spsemester.setAdapter(assignmentsortingadapter);

                                    // Select the current marking period in the drop down list
                                    for (int index = 0; index < arrmpdddata.size(); index++) {
                                        Assignment_sorting_Setget mitem = arrmpdddata.get(index);
                                        // If several items match, the last one is selected; if
                                        // none matches, setSelection is not called.
                                        if (mitem.getValue().equals(AppData.dd_selected_mp)) {
                                            spsemester.setSelection(index);
                                        }
                                    }
                                    // Students are parsed only when student_success is "1";
                                    // otherwise the server message replaces the list and the save
                                    // button is hidden.
                                    if (student_success.equals("1")) {
                                        JSONArray student_grades = response.getJSONArray("student_grades");
                                        int x = student_grades.length();
                                        // Sized to the student count so that index i holds the
                                        // comment of arrgradevalue entry i.
                                        AppData.student_comment_arr = new String[x];

                                        // These are the grade choices the adapter offers for each
                                        // student.
                                        for (int k = 0; k < jarrreport_card_grades.length(); k++) {
                                            Assignment_sorting_Setget reportcardgradesetget = new Assignment_sorting_Setget();
                                            JSONObject jobjassignmentsorting = jarrreport_card_grades.getJSONObject(k);
                                            reportcardgradesetget.setTitle(jobjassignmentsorting.getString("TITLE"));
                                            reportcardgradesetget.setValue(jobjassignmentsorting.getString("ID"));
                                            arrpostfinalgrade.add(reportcardgradesetget);
                                        }

                                        for (int index = 0; index < student_grades.length(); index++) {
                                            JSONObject st_grades = student_grades.getJSONObject(index);
                                            Post_Final_Grade_SetGet ob = new Post_Final_Grade_SetGet();
                                            ob.setFULL_NAME(st_grades.getString("FULL_NAME"));
                                            ob.setLAST_NAME(st_grades.getString("LAST_NAME"));
                                            ob.setFIRST_NAME(st_grades.getString("FIRST_NAME"));
                                            ob.setMIDDLE_NAME(st_grades.getString("MIDDLE_NAME"));
                                            ob.setSTUDENT_ID(st_grades.getString("STUDENT_ID"));
                                            ob.setPHONE(st_grades.getString("PHONE"));

                                            ob.setALT_ID(st_grades.getString("ALT_ID"));
                                            ob.setSCHOOL_ID(st_grades.getString("SCHOOL_ID"));

                                            ob.setGRADE_ID(st_grades.getString("GRADE_ID"));
                                            // The trimmed comment is stored in the model and in
                                            // the shared comment array that the save action reads.
                                            ob.setCOMMENT(st_grades.getString("COMMENT").trim());
                                            ob.setREPORT_CARD_GRADE_TITLE(st_grades.getString("REPORT_CARD_GRADE_TITLE"));
                                            AppData.student_comment_arr[index] = st_grades.getString("COMMENT").trim();

                                            ob.setCOMMENTS(st_grades.getString("COMMENTS"));
                                            String reportcardgrade = st_grades.getString("REPORT_CARD_GRADE");

                                            // org.json returns the text "null" from getString for
                                            // a JSON null, so that case is turned into an empty
                                            // grade.
                                            if (reportcardgrade.equals("null")) {
                                                ob.setREPORT_CARD_GRADE("");
                                            } else {
                                                ob.setREPORT_CARD_GRADE(reportcardgrade);
                                            }

                                            // Split a value like "85%" into the number and the percent sign
                                            String s1 = st_grades.getString("GRADE_PERCENT");


                                            // For example, "85%" gives GRADE_PERCENT "85" and
                                            // GRADE "%"; a value without a percent sign, such as
                                            // "85" or "", leaves both empty.
                                            if (s1.contains("%")) {

                                                ob.setGRADE_PERCENT(s1.substring(0, s1.indexOf("%")));
                                                ob.setGRADE("" + s1.charAt(s1.indexOf("%")));
                                            } else {
                                                ob.setGRADE_PERCENT("");
                                                ob.setGRADE("");
                                            }

                                            // The ACTIVE keys are read only when inactive students
                                            // were requested; otherwise they are left blank and
                                            // need not be in the reply.
                                            if (flag == 1) {
                                                ob.setACTIVE(st_grades.getString("ACTIVE"));
                                                ob.setACTIVE_SCHEDULE(st_grades.getString("ACTIVE_SCHEDULE"));

                                            } else {
                                                ob.setACTIVE("");
                                                ob.setACTIVE_SCHEDULE("");
                                            }

                                            arrgradevalue.add(ob);


                                        }
                                        // The adapter receives the current letter/percent mode and
                                        // mp_comment_view with the new lists.
                                        mAdapter = new Post_Final_Grade_Adapter(arrpostfinalgrade, arrgradevalue, flag_assignpercent, mp_comment_view, Post_Final_grade.this);
                                        post_final_grade_recyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        post_final_grade_recyclerView.setVisibility(View.GONE);
                                        tvalert.setVisibility(View.VISIBLE);
                                        tvalert.setText(msg);
                                        btn_save_postfinalgrade.setVisibility(View.GONE);
                                    }
                                }
                                // Any success value other than "1" or "0" leaves the list visible
                                // with its previous adapter.
                                if (suc.equals("0")) {
                                    post_final_grade_recyclerView.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText(msg);
                                    btn_save_postfinalgrade.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Post_Final_grade.this, Post_Final_grade.class.getSimpleName(), e);
                            }

                            // hide the progress dialog
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure, shows the refresh view with the network error text at
                    // the same top offset as the list.
                    VolleyLog.d(TAG, "Error: ");
                    int paddingTop = Tool_Bar_height.getToolbarHeight(Post_Final_grade.this) + Tool_Bar_height.getTabsHeight(Post_Final_grade.this);
                    ln_refresh.setPadding(0, paddingTop, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is sent only when a token has been stored.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };

            // Volley delivers both callbacks on the main thread, which is why they change views
            // directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Fills the course period spinner from AppData.arrcourseperiodlist and selects the entry whose
     * cp id equals AppData.new_course_period.
     */
    public void postfinalgradecourseperiod() {

        CoursePeriodListAdapter courseperiodlistadapter = new CoursePeriodListAdapter(this, R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist);
        spcourseperiod.setAdapter(courseperiodlistadapter);
        for (int j = 0; j < AppData.arrcourseperiodlist.size(); j++) {
            Slider_SetGet slidesetget = AppData.arrcourseperiodlist.get(j);
            if (slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)) {
                spcourseperiod.setSelection(j);

            }
        }
    }

    /**
     * Posts the grade array with the marking period context and reloads the list when the server
     * reports success.
     */
    private void SaveGradeBookGradeData(String create_new_assignment_type_url, final String staff_id, final String school_id, final String syear, final String mp, final String mp_id, final String cpv_id, final String assignletterarr) {
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
            ln_refresh.setPadding(0, paddingTop, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject saved = new JSONObject(response);
                                // A success value other than "1" shows the server message and
                                // stops without reloading.
                                if (!saved.getString("success").equals("1")) {
                                    Toast.makeText(Post_Final_grade.this, saved.getString("msg"), Toast.LENGTH_LONG).show();
                                    hidepDialog();
                                    return;
                                }
                                Toast.makeText(Post_Final_grade.this, "Final grades were saved successfully", Toast.LENGTH_LONG).show();
                                // Rebuilds the query from the current globals so the reload shows
                                // what was just saved.
                                postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                                        "&mp=" +
                                        AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;
                                PostFinalGradeView(postfinalgradeurl);

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Post_Final_grade.this, Post_Final_grade.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int paddingTop = Tool_Bar_height.getToolbarHeight(Post_Final_grade.this) + Tool_Bar_height.getTabsHeight(Post_Final_grade.this);
                    ln_refresh.setPadding(0, paddingTop, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields of the POST; values carries the JSON array string built by the
                    // save action.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("mp", mp);
                    params.put("mp_id", mp_id);
                    params.put("cpv_id", cpv_id);
                    params.put("values", assignletterarr);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Sent on the same shared queue as the load requests.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
