/*
 * Hub screen for the student's schedule, with a slide-out drawer, a marking-period spinner and
 * links to the weekly view and the request list. onCreate wires those links and fills the spinner
 * from AppData.studentarrmarkingprdlst, preselecting the stored current period, then listens for
 * choices. Each choice writes the chosen period id back to AppData.studentcurrentmarkingperiod and
 * moves the slider fragment's term spinner to the same position.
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
import android.widget.TextView;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Student_Schedule extends AppCompatActivity {
    Spinner spmarkingperiod;
    private Student_Slider_Fragment fragment;
    private DrawerLayout mDrawerLayout;
    /**
     * Obtained at construction and used only to look up the slider fragment after the layout is
     * inflated.
     */
    private final FragmentManager fm = getSupportFragmentManager();

    @Override
    public void onBackPressed() {
        // super is not called, so back opens Student_Dashboard and this screen stays in the back
        // stack.
        startActivity(new Intent(this,Student_Dashboard.class));
    }

    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Schedule.this));
        setContentView(R.layout.student_schedule);
        spmarkingperiod=(Spinner)findViewById(R.id.spcourseperiodname);
        // Must follow setContentView, since the fragment is found in the inflated layout. Its
        // button and spinner fields are read below, so they must already be set by then.
        fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        LinearLayout lnslidemenu=(LinearLayout)findViewById(R.id.lnslidemenu);
        RelativeLayout rl_my_requests = (RelativeLayout)findViewById(R.id.rl_my_requests);
        assert rl_my_requests!=null;
        rl_my_requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student_Schedule.this.startActivity(new Intent(Student_Schedule.this, Student_Request.class));
            }
        });

        assert lnslidemenu!=null;
        lnslidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's OK and cross buttons below both close this same left drawer.
                mDrawerLayout.openDrawer(Gravity.LEFT);

            }
        });
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        RelativeLayout rl_my_schedule=(RelativeLayout)findViewById(R.id.rl_my_schedule);
        assert rl_my_schedule!=null;
        rl_my_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   startActivity(new Intent(Student_Schedule.this,Student_Schedule_Weekview.class));
            }
        });
        // Runs before the listener is attached. The spinner still reports its selection to that
        // listener once it lays out, so the listener also runs for the preselected period.
        dashboarspinner();

        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid); // id of the selected marking period
                // Stored globally so other screens read the same current period.
                AppData.studentcurrentmarkingperiod=   tvterm.getText().toString();
                // Position i is applied as-is, so the two spinners stay in step only if the
                // fragment's term spinner lists the same periods in the same order.
                fragment.spstudentterm.setSelection(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    /*Spinner of Marking Period*/
    private void dashboarspinner( ) {
        MarkingPeriodListAdapter markingperiodlistadapter=new MarkingPeriodListAdapter(Student_Schedule.this,R.layout.teacher_slider_spinner,AppData.studentarrmarkingprdlst);
        spmarkingperiod.setAdapter(markingperiodlistadapter);

        for (int i=0;i<AppData.studentarrmarkingprdlst.size();i++)
        {
            Slider_SetGet slidesetget=  AppData.studentarrmarkingprdlst.get(i);
            // Ids are compared as strings. Every match calls setSelection, so if several entries
            // share the id the last one wins, and with no match the spinner keeps its default
            // first position.
            if(slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod))
            {
                spmarkingperiod.setSelection(i);
            }

        }
    }
}
