/*
 * Shows a teacher's marking periods for the chosen school and year as an expandable tree with four
 * levels, and opens a detail fragment when a node is long-pressed. onCreate builds the request URL
 * from AppData's host, staff id, current school and school year, calls PopulateData, then fills
 * the school spinner. PopulateData fetches JSON through the shared Volley queue with the stored
 * authorization header and rebuilds the tree inside the container. Picking another school removes
 * any open detail fragment, updates AppData.new_current_school and fetches again. AppData.flag is
 * state shared between the long-press handler and the spinner, and MyService is started on pause
 * and stopped on resume.
 */
package gartedor.com.TeacherActivity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.SchoolListAdapter;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.TreeItemHolder;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_Fragment_Marking_Period extends AppCompatActivity {
    private RelativeLayout containerView;
    private AndroidTreeView tView;
    private Spinner spschoolname;
    /**
     * Counts spinner selection callbacks; the first one only increments it, so the data already
     * requested in onCreate is not fetched a second time.
     */
    private int flagschool = 0;
    private LinearLayout ln_refresh;
    private DrawerLayout mDrawerLayout;
    /**
     * Support manager, used here only to find the navigation drawer fragment; the detail fragment
     * goes through the framework manager from getFragmentManager, which DestroyFragment must also
     * use.
     */
    private  android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
    private ProgressDialog dialog;
    private  TreeNode.TreeNodeClickListener nodeClickListener =  new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {

        }
    };

    /**
     * The value is the TreeItem that PopulateData stored in the node, so its marking period id and
     * type identify which period the detail screen shows.
     */
    private  TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public  boolean onLongClick(TreeNode node, Object value) {
            TreeItemHolder.TreeItem item = (TreeItemHolder.TreeItem) value;       // access data from your custom object
            AppData.flag=1; // flag=1 mean fragment visible flag=0 means destroy
            String mpid=item.mpid;
            String mptype=item.mptype;

            // When offline, the refresh panel with the no-connection message is shown instead of
            // opening details.
            if (!Util.isConnected(Teacher_Fragment_Marking_Period.this))
            {
                ln_refresh.setVisibility(View.VISIBLE);

                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
            }
            else
            {


                Teacher_mp_sem_details_Fragment frag_ob = new Teacher_mp_sem_details_Fragment();
                FragmentManager fm = getFragmentManager();
                Bundle args = new Bundle();
                // The id and type are handed to the detail fragment as arguments under the keys
                // MPID and MPTYPE.
                args.putString("MPID", mpid);
                args.putString("MPTYPE", mptype);
                frag_ob.setArguments(args);
                FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out);
                // Added under the tag that DestroyFragment looks up; add places it over whatever
                // container2 already holds rather than replacing it.
                ft.add(R.id.container2, frag_ob, "frag_ob_tag");
                ft.commit();
            }

            // Returning true marks the long press as handled.
            return true;
        }

    };

    @Override
    protected  void onPause() {
        // Starting the service on pause and stopping it on resume keeps it running while this
        // screen is not in the foreground.
        Intent service = new Intent(this, MyService.class);
        startService(service);

        super.onPause();
    }

    @Override
    protected  void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);

        super.onResume();
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default uncaught exception handler with one bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_fragment_marking_period);

        dialog = MyCustomProgressDialog.ctor(this);
        // The dialog cannot be cancelled by the user, so it stays up until a response or error
        // callback hides it.
        dialog.setCancelable(false);

        containerView = (RelativeLayout) findViewById(R.id.container);
        spschoolname = (Spinner) findViewById(R.id.spcourseperiodname);
        ImageView ivslidermenu=(ImageView)findViewById(R.id.ivslidermenu);
        LinearLayout lnbackmarkingperiods=(LinearLayout)findViewById(R.id.lnbackmarkingperiods);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        // The drawer fragment's buttons are wired below; the cross and OK buttons both close the
        // left drawer.
        final mNavigationFragment fragment = (mNavigationFragment)fm.findFragmentById(R.id.freagmentitem); //get fragment

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }});

        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }});
        // slider ok button click for closing slider
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }});
        // The query takes staff, school and school year from AppData; the spinner listener
        // rebuilds the same URL after the school changes.
        String mp_view_url=AppData.host+"/webservice/marking_periods.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year;
        PopulateData(mp_view_url);
        teacherfragmentmpdashboarspinner();


        spschoolname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public  void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each spinner row carries the school id in a hidden-purpose text view, and the
                // drawer's school spinner is moved to the same position to keep both in step.
                TextView tvschoolid=(TextView)view.findViewById(R.id.tvschoollistid);
                fragment.spcurrentschool.setSelection(i);



                if (flagschool != 0) {
                    // If the detail fragment is showing, it is removed first so it does not stay
                    // over a tree for a different school.
                    if(AppData.flag==1)
                    {   DestroyFragment();
                        AppData.flag=0;


                    }

                    // The new id becomes the global current school, which later URLs built from
                    // AppData use.
                    AppData.new_current_school=tvschoolid.getText().toString();
                    String mp_view_url=AppData.host+"/webservice/marking_periods.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year;
                    PopulateData(mp_view_url);

                }
                flagschool++;

            }

            @Override
            public  void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        assert lnbackmarkingperiods != null;
        lnbackmarkingperiods.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                finish();
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Checking isShowing lets show and hide be called repeatedly without showing or dismissing
     * twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }


    }

    private  void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Offline, only the refresh panel is shown and no request is made; online, the dialog is shown
     * and a GET is queued whose callbacks rebuild the tree or show the network-error panel.
     */
    private void PopulateData(String mp_view_url)
     {
         if (!Util.isConnected(this))
         {
             ln_refresh.setVisibility(View.VISIBLE);

             MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection) );
         }
         else
         {
             showpDialog();

             // A null request body makes Volley's JsonObjectRequest send a GET.
             JsonObjectRequest jr = new JsonObjectRequest(mp_view_url, null, new Response.Listener<JSONObject>() {
                 @Override
                 public  void onResponse(JSONObject jsonObject) {

                     JSONArray jarrMp;
                     JSONObject c;

                     try {
                         String suc = jsonObject.getString("success");
                         jarrMp = jsonObject.getJSONArray("marking_periods");
                         // A fresh root for every response means the old tree is replaced, not
                         // merged.
                         TreeNode root = TreeNode.root();
                         TreeNode computerRoot = null;


                         // When success is not "1", no tree is built and any tree already on
                         // screen stays.
                         if (suc.equals("1")) {

                             // Each marking_periods entry becomes a red top node; semesters under
                             // it are blue, quarters green and progress periods yellow, so one
                             // year with two semesters of two quarters gives one, two and four
                             // nodes at the first three levels.
                             for (int i = 0; i <jarrMp.length(); i++) {

                                 c = jarrMp.getJSONObject(i);
                                 String Headername = c.getString("TITLE");
                                 String startdate = c.getString("START_DATE");
                                 String enddate = c.getString("END_DATE");
                                 String mpid = c.getString("MARKING_PERIOD_ID");
                                 String mptype = c.getString("mp_type");
                                 computerRoot = new TreeNode(new TreeItemHolder.TreeItem(R.color.mp_text_red, Headername, startdate,enddate,mpid,mptype));

                                 //  get semister data

                                 String sucsem = c.getString("sem_success");
                                 // Semesters are read only when sem_success is "1"; otherwise the
                                 // year node is added with no children.
                                 if (sucsem.equals("1")) {
                                     JSONArray jarrSem = c.getJSONArray("semester");
                                     for (int j = 0; j < jarrSem.length(); j++) {
                                         JSONObject jobjsem = jarrSem.getJSONObject(j);
                                         String SemName = jobjsem.getString("TITLE");
                                         String Semstartdate = jobjsem.getString("START_DATE");
                                         String Semenddate = jobjsem.getString("END_DATE");
                                         String Semmpid = jobjsem.getString("MARKING_PERIOD_ID");
                                         String Semmptype = jobjsem.getString("mp_type");
                                          TreeNode myDocuments = new TreeNode(new TreeItemHolder.TreeItem(R.color.mp_text_blue, SemName, Semstartdate,Semenddate,Semmpid,Semmptype));
                                         // get quarter
                                         JSONArray jarrqtr = jobjsem.getJSONArray("quarter");

                                         String sucqtr = jobjsem.getString("quat_success");
                                         if (sucqtr.equals("1")) {
                                             for (int k = 0; k < jarrqtr.length(); k++) {
                                                 JSONObject jobjqtr = jarrqtr.getJSONObject(k);
                                                 String qtrName = jobjqtr.getString("TITLE");
                                                 String Qtrstartdate = jobjqtr.getString("START_DATE");
                                                 String Qtrenddate = jobjqtr.getString("END_DATE");

                                                 String Qtrmpid = jobjqtr.getString("MARKING_PERIOD_ID");
                                                 String Qtrmptype = jobjqtr.getString("mp_type");

                                                 TreeNode file1 = new TreeNode(new TreeItemHolder.TreeItem(R.color.mp_text_green, qtrName,Qtrstartdate,Qtrenddate,Qtrmpid,Qtrmptype));
                                                 // get progess period
                                                 String sucprog = jobjqtr.getString("prog_success");

                                                 if (sucprog.equals("1")) {

                                                     // Progress periods are leaves under their quarter
                                                     // and are read only when prog_success is "1".
                                                     JSONArray jarrprogpd = jobjqtr.getJSONArray("progress_periods");
                                                     for (int l = 0; l < jarrprogpd.length(); l++) {
                                                         JSONObject jobjprogpd = jarrprogpd.getJSONObject(l);
                                                         String progName = jobjprogpd.getString("TITLE");

                                                         String progstartdate = jobjprogpd.getString("START_DATE");
                                                         String progenddate = jobjprogpd.getString("END_DATE");
                                                         String progmpid = jobjprogpd.getString("MARKING_PERIOD_ID");
                                                         String progmptype = jobjprogpd.getString("mp_type");
                                                         TreeNode tprogName = new TreeNode(new TreeItemHolder.TreeItem(R.color.mp_text_yellow, progName,progstartdate,progenddate,progmpid,progmptype));

                                                         file1.addChild(tprogName);
                                                     }


                                                 }
                                                 else
                                                 {
                                                     // not found progress period
                                                     file1.deleteChild(null);
                                                 }
                                                 myDocuments.addChild(file1);
                                             }

                                         }
                                         computerRoot.addChildren(myDocuments);

                                     }

                                 }

                                 root.addChildren(computerRoot);
                             }
                             // TreeItemHolder renders every TreeItem, and the two listeners become
                             // the defaults for all nodes.
                             tView = new AndroidTreeView(Teacher_Fragment_Marking_Period.this, root);
                             tView.setDefaultAnimation(true);
                             tView.setUse2dScroll(true);
                             tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
                             tView.setDefaultViewHolder(TreeItemHolder.class);
                             tView.setDefaultNodeClickListener(nodeClickListener);
                             tView.setDefaultNodeLongClickListener(nodeLongClickListener);

                             // Only the first child is removed, which relies on the container
                             // holding just the previously added tree view.
                             if (containerView.getChildCount() > 0) {
                                 View v = containerView.getChildAt(0);
                                 containerView.removeView(v);
                             }
                             containerView.addView(tView.getView());
                             // All levels are shown open at once.
                             tView.expandAll();
                         }
                         hidepDialog();
                     } catch (JSONException e) {
                         CrashReport.sendCrashReport(Teacher_Fragment_Marking_Period.this, Teacher_Fragment_Marking_Period.class.getSimpleName(), e);
                         Toast.makeText(Teacher_Fragment_Marking_Period.this, "Unable to parse data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                     }
                     // Hiding again after the try covers the exception path; the guard in
                     // hidepDialog makes the repeat harmless.
                     hidepDialog();

                 }
             }, new Response.ErrorListener() {  @Override
             public void onErrorResponse(VolleyError volleyError) {

                 // Any Volley error, network or HTTP, shows the refresh panel with the
                 // network-error text.
                 ln_refresh.setVisibility(View.VISIBLE);

                 MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh, getResources().getString(R.string.network_error) );
                 hidepDialog();
             }
             })
             {
                 @Override
                 public Map<String, String> getHeaders() throws AuthFailureError {
                     HashMap<String, String> headers = new HashMap<String, String>();
                     if (AppData.authtoken != null)
                         headers.put("Authorization", AppData.authtoken);
                     return headers;

                 }
             };


             // Volley delivers the response and error callbacks on the main thread, so they can
             // touch views directly.
             AppController.getInstance().getRequestQueue().add(jr);
         }

     }

    /**
     * Removes the detail fragment found by its tag; nothing happens when none is attached.
     */
    void DestroyFragment() {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        android.app.Fragment frag = fm.findFragmentByTag("frag_ob_tag");
        if (frag != null)
            ft.remove(frag).commit();

    }

    /**
     * Fills the spinner from AppData.arrschoollist and selects the row whose id equals the current
     * school; if several match, the last wins, and if none match, the selection stays at the first
     * row.
     */
    public void teacherfragmentmpdashboarspinner()
    {
        SchoolListAdapter schoollistadapter=new SchoolListAdapter(this,R.layout.teacher_slider_spinner,AppData.arrschoollist);
        spschoolname.setAdapter(schoollistadapter);
        for (int i=0;i<AppData.arrschoollist.size();i++)
        {
            Slider_SetGet slidesetget=AppData.arrschoollist.get(i);
            if (slidesetget.getSchoollist_id().equals(AppData.new_current_school))
            {
                spschoolname.setSelection(i);
            }
        }

    }
}
