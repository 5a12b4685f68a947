/*
 * Acts as a teacher's school-information hub whose tiles open the school info, course catalog,
 * calendar, marking period and course manager screens. onCreate stores today's date in
 * AppData.current_Date_monthview, fills the marking-period spinner from AppData.arrmarkingprdlst,
 * and mirrors each selection into the navigation fragment's spterm. Notification and message
 * badges show their counts unless the count is "0". The drawer opens from the menu icon and closes
 * from the fragment's buttons. The calendar tile passes PAGEADDRESS "SCHOOLINFOMAIN", the value
 * the calendar list view uses to route its back navigation here.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Teacher_school_info_main extends AppCompatActivity
{

    /**
     * Used once in onCreate to look up the navigation fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();


    /**
     * Navigation drawer fragment whose views spterm, lnlogout, btnok and btcross are wired in
     * onCreate, so it must be present in the layout under R.id.freagmentitem.
     */
    private mNavigationFragment fragment;


    private Spinner spcourseperiodname;


    private DrawerLayout mDrawerLayout;

    /**
     * Locale.US keeps digits and separators fixed regardless of device locale. The pattern yields
     * a two-digit month and day and a four-digit year.
     */
    private final SimpleDateFormat date_monthview = new SimpleDateFormat("MM/dd/yyyy", Locale.US);


    @Override
    protected void onPause() {
        // MyService runs only while this screen is paused, and onResume stops it.
        Intent service=new Intent(this,MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service=new Intent(this,MyService.class);
        stopService(service);
        super.onResume();

    }

    @Override
    public void onBackPressed()
    {
        // Back always starts the dashboard and never calls super, so this activity is not finished
        // here.
        Intent homepage = new Intent(Teacher_school_info_main.this, Teacher_Dashboard.class);
        startActivity(homepage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_school_info_main.this));
        setContentView(R.layout.teacher_school_info);



        // Refreshed on each creation. The calendar list view falls back to this value for its
        // heading when started without extras.
        AppData.current_Date_monthview=date_monthview.format(new Date());


        TextView tvnotification =findViewById(R.id.tvnotification);
        spcourseperiodname = findViewById(R.id.spcourseperiodname);
        TextView tvmessageheader =findViewById(R.id.tvmessageheader);
        ImageView ivmenu =findViewById(R.id.ivmenu);

        RelativeLayout rl_schoolinformation =findViewById(R.id.rl_schoolinformation);
        RelativeLayout rl_calender =findViewById(R.id.rl_calender);
        RelativeLayout rl_assignments =findViewById(R.id.rl_assignments);
        RelativeLayout rlcoursecatalog =findViewById(R.id.rlcoursecatalog);
        RelativeLayout rlcoursemanager =findViewById(R.id.rlcoursemanager);

        fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Called before the listener below is attached, so the preselection reaches spterm only if
        // the spinner reports it after layout.
        school_info_spinner();

        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors by position, so spterm must list the marking periods in the same order
                // as AppData.arrmarkingprdlst.
                fragment.spterm.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        assert rl_schoolinformation != null;
        rl_schoolinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Teacher_school_info_main.this,Teacher_School_Information.class));
            }
        });

        assert rlcoursecatalog != null;
        rlcoursecatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Teacher_school_info_main.this,Teacher_Course_Catalog.class));
            }
        });

        assert rl_calender != null;
        rl_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the calendar in month view and carries "SCHOOLINFOMAIN", which the
                // calendar screens forward so their back navigation returns here.
                Intent i=new Intent(Teacher_school_info_main.this,Teacher_school_calender_monthView.class);
                i.putExtra("PAGEADDRESS","SCHOOLINFOMAIN");
                startActivity(i);
            }
        });

        assert rl_assignments != null;
        rl_assignments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Teacher_school_info_main.this,Teacher_Fragment_Marking_Period.class));
            }
        });

        assert rlcoursemanager != null;
        rlcoursemanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Teacher_school_info_main.this,Course_Manager_Subject.class));
            }
        });

        // The counts are strings; exactly "0" hides the badge, and any other value is shown as it
        // is.
        if(AppData.notification_count.equals("0"))
        {
            assert tvnotification != null;
            tvnotification.setVisibility(View.GONE);
        } else
            {
            assert tvnotification != null;
            tvnotification.setText(AppData.notification_count);
        }

        if(AppData.message_count.equals("0"))
        {
            assert tvmessageheader != null;
            tvmessageheader.setVisibility(View.GONE);
        } else
            {
            assert tvmessageheader != null;
            tvmessageheader.setText(AppData.message_count);
        }



        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            }
        });


        fragment.btnok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The OK and close buttons both close the left drawer; the menu icon below opens
                // it.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        assert ivmenu != null;
        ivmenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

    }

    /**
     * Selects the row whose marking-period id equals AppData.new_term. If several match, the last
     * wins; with no match, row 0 stays selected. Calling it again rebuilds the adapter from the
     * current list.
     */
    public void school_info_spinner()
    {

        MarkingPeriodListAdapter markingPeriodListAdapter = new MarkingPeriodListAdapter(this, R.layout.teacher_slider_spinner, AppData.arrmarkingprdlst);
        spcourseperiodname.setAdapter(markingPeriodListAdapter);

        for(int i=0;i<AppData.arrmarkingprdlst.size();i++)
        {
            Slider_SetGet slidesetget=AppData.arrmarkingprdlst.get(i);
            if(slidesetget.getMarkingperiodlist_id().equals(AppData.new_term))
            {
                spcourseperiodname.setSelection(i);
            }
        }

    }




}
