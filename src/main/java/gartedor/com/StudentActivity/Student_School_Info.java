/*
 * Shows the student's school-info menu screen, with a left drawer hosted by a slider fragment and
 * a marking-period spinner. onCreate finds the layout's views and that fragment, fills the spinner
 * from the shared marking-period list, and wires the listeners: drawer open and close, the two
 * tiles that open the school-information and calendar screens, and a spinner listener that copies
 * each selection into the fragment's term spinner. Back starts the dashboard. MyService is started
 * in onPause and stopped in onResume, so this screen stops it whenever it is visible again.
 */
package gartedor.com.StudentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Student_School_Info extends AppCompatActivity {
    /**
     * Used only in onCreate, to find the slider fragment that the layout declares.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    Spinner spmerkingperiod;
    /**
     * Drawer fragment whose buttons and term spinner this activity wires directly. It is looked up
     * after setContentView, and its public view fields are used at once, so it must be fully
     * created by then.
     */
    private Student_Slider_Fragment fragment;
    private DrawerLayout mDrawerLayout;

    @Override
    public void onBackPressed() {
        // Starts the dashboard instead of calling super, so back never finishes this activity
        // here.
        startActivity(new Intent(Student_School_Info.this, Student_Dashboard.class));
    }

    @Override
    protected void onPause() {
        // Paired with onResume below: the service is started as the screen leaves the foreground
        // and stopped when it returns.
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
        // Replaces the process-wide default handler each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_school_info);

        // These lookups depend on the layout set just above. A missing id yields null, which the
        // listener setup below would dereference.
        fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        spmerkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        LinearLayout lnslidemenu = (LinearLayout) findViewById(R.id.lnslidemenu);
        RelativeLayout _rl_school_info = (RelativeLayout) findViewById(R.id._rl_school_info);
        RelativeLayout _rl_calender = (RelativeLayout) findViewById(R.id._rl_calender);

        // Runs before the spinner listener is attached below.
        markingperioddropdown();
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the OK button and the cross button close the left drawer the same way.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        assert lnslidemenu != null;
        lnslidemenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        assert _rl_school_info != null;
        _rl_school_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_School_Info.this, Student_Section_Teacher_School_Information.class));
            }
        });

        assert _rl_calender != null;
        _rl_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Student_School_Info.this, Student_school_calender_monthView.class);
                // The extras tell the calendar screen which page opened it, with an empty flag and
                // an empty id.
                i.putExtra("PAGEADDRESS", "SCHOOLINFOMAIN");
                i.putExtra("FLAGCAL", "");
                i.putExtra("id", "");
                startActivity(i);
            }
        });

        spmerkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position is copied as-is, so it picks the same period only if the fragment's
                // spinner lists the same entries in the same order.
                fragment.spstudentterm.setSelection(position);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Binds the shared list to the spinner, then selects the entry whose id equals the current
     * marking period. The loop does not break, so with duplicate ids the last match wins. With no
     * match the spinner keeps its default position. Example: ids 10, 11, 12 with current id 11
     * give setSelection(1). Each entry's id must be non-null, or equals throws.
     */
    private void markingperioddropdown() {
        MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(this,
                R.layout.teacher_slider_spinner, AppData.studentarrmarkingprdlst);
        spmerkingperiod.setAdapter(markingperiodlistadapter);

        for (int i = 0; i < AppData.studentarrmarkingprdlst.size(); i++) {
            Slider_SetGet slidesetget = AppData.studentarrmarkingprdlst.get(i);
            if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
                spmerkingperiod.setSelection(i);
            }
        }
    }
}
