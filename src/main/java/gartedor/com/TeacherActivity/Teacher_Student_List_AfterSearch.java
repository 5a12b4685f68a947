/*
 * Shows the student list held in AppData.arrschedulesearchvalue when onCreate runs, using the same
 * layout as Teacher_Student_List but without any network request or progress dialog. Choosing
 * another course period stores its id in AppData.cpv_id and opens Teacher_Student_List, which then
 * loads that period from the server. Toolbar hiding, the drawer buttons and the course-period
 * spinner preselection work the same way as in Teacher_Student_List.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.Teacher_Student_List_Adapter;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

/**
 * Unlike Teacher_Student_List, this screen has no request to cancel, so it does not override
 * onDestroy or onBackPressed.
 */
public class Teacher_Student_List_AfterSearch extends AppCompatActivity {

    Spinner spcourseperiod;
    private RecyclerView recyclerviewstudentlist;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    private DrawerLayout mDrawerLayout;
    /**
     * Taken when the activity object is constructed; onCreate uses it to look up the drawer
     * fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();

    /**
     * Same first-callback skip as in Teacher_Student_List: 0 means the initial selection, which
     * must not leave this screen.
     */
    private int spflagdashboardcoursepeiriod = 0;

    /**
     * MyService runs only while this screen is in the background: it is started here and stopped
     * again in onResume.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {


        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Student_List_AfterSearch.this));
        setContentView(R.layout.teacher_student_list);
        recyclerviewstudentlist = (RecyclerView) findViewById(R.id.recyclerviewstudentlist);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        LinearLayout lnback_fromstudentlist = (LinearLayout) findViewById(R.id.lnback_fromstudentlist);
        spcourseperiod= (Spinner) findViewById(R.id.spcourseperiodname);

        LinearLayout lnsearch = (LinearLayout) findViewById(R.id.lnsearch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerviewstudentlist.setLayoutManager(mLayoutManager);
        recyclerviewstudentlist.setHasFixedSize(true);
        initToolbar();
        initRecyclerView();
        // Runs before the selection listener is attached, so its preselection cannot open
        // Teacher_Student_List by itself.
        teacherstudentlistdashboarspinner();
        // Built once from AppData.arrschedulesearchvalue; this screen never fetches or rebuilds
        // the list.
        Teacher_Student_List_Adapter teacherstudentlistadapter=new Teacher_Student_List_Adapter(AppData.arrschedulesearchvalue,Teacher_Student_List_AfterSearch.this);
        recyclerviewstudentlist.setAdapter(teacherstudentlistadapter);
        spcourseperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The course period id is read from the text of the selected row's tvenddate
                // TextView.
                TextView tvcpvid=(TextView)view.findViewById(R.id.tvenddate);
                // Mirrors every selection, including the initial one, into the drawer's spinner.
                fragment.spcourseperiod.setSelection(i);
                // From the second callback on, a new course period leaves this screen for
                // Teacher_Student_List, which builds its request from the updated cpv_id.
                if(spflagdashboardcoursepeiriod!=0)
                {
                    AppData.cpv_id=tvcpvid.getText().toString();
                    // The flag opens Teacher_Student_List without a transition animation.
                    startActivity(new Intent(Teacher_Student_List_AfterSearch.this, Teacher_Student_List.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
                spflagdashboardcoursepeiriod++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        assert lnsearch != null;
        lnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Teacher_Student_List_AfterSearch.this,Teacher_Search_Student.class));
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The cross and OK buttons both only close the drawer.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        assert lnback_fromstudentlist != null;
        lnback_fromstudentlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Teacher_Student_List, the back link finishes this activity, returning to
                // the screen beneath it instead of opening the dashboard.
                Teacher_Student_List_AfterSearch.this.finish();
            }
        });

    }
    /**
     * The mToolbarHeight stored here is the distance onHide slides the toolbar container up.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");

        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    /**
     * Top padding equals toolbar plus tabs height, so the first row starts below the overlaying
     * toolbar container.
     */
    private void initRecyclerView() {
        // padding for first item in RecyclerView
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerviewstudentlist.setPadding(
                recyclerviewstudentlist.getPaddingLeft(), paddingTop,
                recyclerviewstudentlist.getPaddingRight(), recyclerviewstudentlist.getPaddingBottom());
        recyclerviewstudentlist.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the scroll: the container moves up by the distance it reports.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the container fully out of view by its own height, accelerating as it
                // goes.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

    }
    /**
     * Preselects the entry whose cp_id equals AppData.new_course_period. The loop does not break,
     * so if several entries match, the last one wins; if none match, the first item stays
     * selected.
     */
    private void teacherstudentlistdashboarspinner(){
        CoursePeriodListAdapter tkattndncecourseperiodlistadapter = new CoursePeriodListAdapter(Teacher_Student_List_AfterSearch.this, R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist);
        spcourseperiod.setAdapter(tkattndncecourseperiodlistadapter);
        for(int i=0;i<AppData.arrcourseperiodlist.size();i++)
        {
            Slider_SetGet slidesetget=AppData.arrcourseperiodlist.get(i);
            if(slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period))
            {
                spcourseperiod.setSelection(i);
            }
        }
    }
}
