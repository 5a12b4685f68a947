/*
 * Parent gradebook menu with a marking-period spinner, the slider drawer and three tiles that open
 * grade totals, GPA/class rank and final grades. The spinner is filled from
 * AppData.parentmarkingperiodlist, with the entry matching AppData.parrentcurrentmarkingperiod
 * preselected. Each selection is mirrored by index into the slider fragment's term spinner. The
 * tiles only start activities; the grade totals screen then reads its query values from AppData.
 */
package gartedor.com.ParentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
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

public class Parent_Gradebook_Submenu extends AppCompatActivity {

    /**
     * Marking-period picker; its selection drives the slider fragment's term spinner rather than
     * AppData directly.
     */
    Spinner spmerkingperiod;
    /**
     * Used only to find the slider fragment in this layout.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private Parrent_Slider_Fragment parentsliderfragment;
    private DrawerLayout mDrawerLayout;

    @Override
    public void onBackPressed() {
        Intent assignmentintent = new Intent(Parent_Gradebook_Submenu.this,Parrent_Dashboard.class);
        startActivity(assignmentintent);
    }

    @Override
    protected void onPause() {
        // Starts MyService while this screen is in the background; onResume stops it again.
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(this,MyService.class);
        stopService(service);
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs UnCaughtException as the default handler for threads without their own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_gradebook_submenu);

        parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.parent_drawerlayout);
        // Looks up the spinner under the id spcourseperiodname, though it holds marking periods
        // here.
        spmerkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        LinearLayout lnslidemenu = (LinearLayout) findViewById(R.id.lnslidemenu);
        RelativeLayout _rl_gradebook_grades = (RelativeLayout) findViewById(R.id._rl_gradebook_grades);
        RelativeLayout rl_gpaclassrank = (RelativeLayout) findViewById(R.id.rl_gpaclassrank);
        RelativeLayout rl_finalgrade = (RelativeLayout) findViewById(R.id.rl_finalgrade);

        // Must run after the spinner lookup above and before the listener is attached.
        markingperioddropdown();


        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        parentsliderfragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        assert rl_finalgrade != null;
        rl_finalgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Parent_Gradebook_Submenu.this,Parent_Final_Grades.class);
                startActivity(in);
            }
        });
        assert rl_gpaclassrank != null;
        rl_gpaclassrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the base context rather than the activity, unlike the other tiles.
                Intent assignmentintent = new Intent(Parent_Gradebook_Submenu.this.getBaseContext(), Parent_Gpa_Class_Rank.class);
                startActivity(assignmentintent);
            }
        });

        assert lnslidemenu != null;
        lnslidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        assert _rl_gradebook_grades != null;
        // Opens the totals screen, which builds its request from the student and marking period
        // held in AppData.
        _rl_gradebook_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent assignmentintent = new Intent(Parent_Gradebook_Submenu.this,Parent_Gradebook_Grades_Totals .class);
                startActivity(assignmentintent);



            }
        });

        spmerkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Copies the index, so this relies on the slider's term spinner listing the
                // periods in the same order as parentmarkingperiodlist.
                parentsliderfragment.spstudentterm.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Preselects the entry whose id matches the current marking period. With no match the first
     * entry stays; with several the last one wins.
     */
    private void markingperioddropdown() {


        MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(Parent_Gradebook_Submenu.this, R.layout.teacher_slider_spinner, AppData.parentmarkingperiodlist);
        spmerkingperiod.setAdapter(markingperiodlistadapter);


        for (int i = 0; i < AppData.parentmarkingperiodlist.size(); i++) {
            Slider_SetGet slidesetget = (Slider_SetGet) AppData.parentmarkingperiodlist.get(i);
            if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                spmerkingperiod.setSelection(i);
            }
        }
    }
}
