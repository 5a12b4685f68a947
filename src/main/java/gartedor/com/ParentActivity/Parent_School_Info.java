/*
 * Shows the parent's school-info menu, with one tile that opens the school details screen and one
 * that opens the school calendar in month view. A left drawer hosts the slider fragment, whose OK
 * and cross buttons close the drawer. The student spinner here is filled from
 * AppData.parentstudentlist, and each selection is mirrored into the slider fragment's spinner.
 * While this screen is in the background MyService runs: it is started on every pause and stopped
 * on every resume.
 */
package gartedor.com.ParentActivity;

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

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;

public class Parent_School_Info extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private Parrent_Slider_Fragment parentsliderfragment;
    /**
     * The field initializer runs while the activity is being constructed; onCreate uses this
     * manager to find the slider fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    Spinner spstudentlist;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish this activity; a new
        // dashboard activity is started on top of it.
        startActivity(new Intent(Parent_School_Info.this, Parrent_Dashboard.class));
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so the service runs only between a pause and the next resume of
        // this screen.
        Intent service1 = new Intent(this, MyService.class);
        startService(service1);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service1 = new Intent(this, MyService.class);
        stopService(service1);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the process-wide default handler for uncaught exceptions every time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_School_Info.this));
        setContentView(R.layout.parent_school_info);

        // The slider fragment is declared in the layout, so it can only be found after
        // setContentView. Its buttons and spinner are wired further down.
        parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.parentdrawerlayout);
        LinearLayout lnslidemenu = (LinearLayout) findViewById(R.id.lnslidemenu);
        RelativeLayout _rl_school_info = (RelativeLayout) findViewById(R.id._rl_school_info);
        RelativeLayout _rl_calender = (RelativeLayout) findViewById(R.id._rl_calender);
        spstudentlist = (Spinner)findViewById(R.id.spcourseperiodname);
        // The adapter and the initial selection are set here, before the selection listener is
        // attached below.
        parentdashboarspinner();

        assert _rl_school_info != null;
        _rl_school_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_School_Info.this, Parent_School_Information.class));

            }
        });

        assert _rl_calender != null;
        _rl_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Parent_School_Info.this, Parent_school_calender_monthView.class);
                // The calendar activity receives the fixed tag SCHOOLINFOMAIN under the key
                // PAGEADDRESS.
                i.putExtra("PAGEADDRESS", "SCHOOLINFOMAIN");
                startActivity(i);

            }
        });


        assert lnslidemenu != null;
        lnslidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        //slider
        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        parentsliderfragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // Forwards only the position. The two spinners stay in step only if the slider spinner
        // lists the same students in the same order.
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                parentsliderfragment.spstudentlist.setSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Binds the spinner to AppData.parentstudentlist and selects the entry whose id equals
     * AppData.selected_student. The loop does not break, so if several entries match, the last one
     * wins. If none match, the spinner keeps its default position 0. For example, with ids "11",
     * "12", "13" and a selected id of "12", it calls setSelection(1).
     */
    private void parentdashboarspinner() {
        StudentListAdapter studentlistadapter = new StudentListAdapter(this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);

        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {

            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }
    }


}//end class
