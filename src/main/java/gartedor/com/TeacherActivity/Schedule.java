/*
 * Schedule menu for teachers, with one entry for the teacher's own schedule and one for student
 * schedules, inside a navigation drawer. Each entry starts its activity, drawer buttons close the
 * drawer, and the slider button opens it. Back always goes to Teacher_Dashboard. MyService is
 * started when the screen pauses and stopped when it resumes.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

/**
 * Hub activity that My_Schedule's back navigation returns to.
 */
public class Schedule extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private FragmentManager fm = getSupportFragmentManager();

    /**
     * Back starts Teacher_Dashboard rather than finishing, so the activity stays on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Teacher_Dashboard.class));
    }

    /**
     * MyService runs only while this screen is out of the foreground; onResume stops it again.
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
        setContentView(R.layout.teacher_schedule);
        // Installs UnCaughtException as the process-wide default handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        /*-------------Initialize UI variable--------------*/

        TextView tvmyschedule = (TextView) findViewById(R.id.tvmyschedule);
        TextView tvstudentschedule = (TextView) findViewById(R.id.tvstudentschedule);
        LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);

        // Drawer fragment declared in the teacher_schedule layout; its buttons are wired below.
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //----------------student schedule page--------------------------------------------//
        assert tvstudentschedule != null;
        // Opens the student schedule screen.
        tvstudentschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Schedule.this, Student_Schedule.class);
                startActivity(i);
            }
        });

        assert tvmyschedule != null;
        // Opens the teacher's own schedule, which loads its data from the web service.
        tvmyschedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Schedule.this, My_Schedule.class);
                startActivity(i);
            }
        });

        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // OK and the cross button both only close the drawer at the start edge.
        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Slide right button on click : Open the Slider Menu...
        assert lnslider != null;
        // The slider control opens the drawer from the start edge.
        lnslider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }
}
