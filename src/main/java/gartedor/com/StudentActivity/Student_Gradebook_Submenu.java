/*
 * Gradebook submenu that links the drawer, a marking-period spinner and three navigation tiles.
 * onCreate loads the layout, takes the drawer contents from the Student_Slider_Fragment declared
 * in it, and fills the spinner from AppData.studentarrmarkingprdlst with the current period
 * preselected. The tiles start the grade totals, GPA/class rank and final grade screens. Each
 * spinner choice is copied by position into the fragment's term spinner. MyService is started in
 * onPause and stopped in onResume.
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

public class Student_Gradebook_Submenu extends AppCompatActivity {

    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    private Student_Slider_Fragment fragment;
    Spinner spmerkingperiod;


    // back press function
    @Override
    public void onBackPressed() {
        Intent in = new Intent(Student_Gradebook_Submenu.this, Student_Dashboard.class);
        startActivity(in);
    }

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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.student_gradebook_submenu);

        // The fragment is looked up only after setContentView. Its public views are used directly
        // below, so a layout without this fragment would throw there.
        fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);

        spmerkingperiod = findViewById(R.id.spcourseperiodname);

        LinearLayout lnslidemenu = findViewById(R.id.lnslidemenu);
        RelativeLayout _rl_gradebook_grades = findViewById(R.id._rl_gradebook_grades);
        RelativeLayout rl_gpaclassrank = findViewById(R.id.rl_gpaclassrank);
        RelativeLayout rl_finalgrade = findViewById(R.id.rl_finalgrade);

        // The selection is made before the listener below is attached. The spinner still reports
        // its initial selection after layout, and that report copies it into the fragment's term
        // spinner.
        markingperioddropdown();

        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the OK button and the cross close the drawer from the left, the same side
                // lnslidemenu opens it on.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        assert rl_finalgrade != null;
        rl_finalgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Gradebook_Submenu.this, Student_Grade_Final.class));
            }
        });

        assert rl_gpaclassrank != null;
        rl_gpaclassrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), Student_Gpa_Class_Rank.class));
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

        assert _rl_gradebook_grades != null;
        _rl_gradebook_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Gradebook_Submenu.this, Student_Gradebook_Grades_Totals.class));
            }
        });

        spmerkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The copy is done by index, so it relies on the fragment's term spinner listing
                // the marking periods in the same order as AppData.studentarrmarkingprdlst.
                fragment.spstudentterm.setSelection(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Scans the whole list and selects every position whose id equals
     * AppData.studentcurrentmarkingperiod. If ids repeat, the last match wins; if none match,
     * position 0 stays selected. A null id would throw at the equals call.
     */
    private void markingperioddropdown() {
        MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(this, R.layout.teacher_slider_spinner, AppData.studentarrmarkingprdlst);
        spmerkingperiod.setAdapter(markingperiodlistadapter);
        for (int i = 0; i < AppData.studentarrmarkingprdlst.size(); i++) {
            Slider_SetGet slidesetget = AppData.studentarrmarkingprdlst.get(i);
            if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
                spmerkingperiod.setSelection(i);
            }
        }
    }
}
