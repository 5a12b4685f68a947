/*
 * Lists schedule search results that were stored earlier in AppData.arrschedulesearchvalue, using
 * a RecyclerView with a bold header. Before building the adapter it writes today's date into
 * AppData.current_Date_monthview in month/day/year form. Both back paths start Student_Schedule.
 * MyService is started on pause and stopped on resume.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import gartedor.com.Adapter.Schedule_View_Student_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Schedule_View_Student extends AppCompatActivity {

    /**
     * Formats dates as two-digit month, two-digit day and four-digit year, separated by slashes.
     */
    private SimpleDateFormat date_weekview = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Back starts Student_Schedule instead of finishing this screen.
     */
    @Override
    public void onBackPressed(){
        startActivity(new Intent(this, Student_Schedule.class));
    }

    /**
     * MyService runs only while this screen is paused; onResume stops it.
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
        // Installs UnCaughtException as the process-wide default handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.schedule_view_stident);

        /*------------Initialize font---------------*/
        Typeface custom_font_bold = Typeface.createFromAsset(this.getAssets(), "fonts/OPENSANS-BOLD.TTF");

        /*--------------Initialize Ui variable--------------*/
        TextView tvstudentlistheader = (TextView) findViewById(R.id.tvstudentlistheader);
        LinearLayout ln_back = (LinearLayout) findViewById(R.id.ln_back);
        RecyclerView recycler_view_schedule = (RecyclerView) findViewById(R.id.recycler_view_schedule);
        //----------------------set font-----------
        assert tvstudentlistheader != null;
        tvstudentlistheader.setTypeface(custom_font_bold);
        tvstudentlistheader.setTextSize(Splash_Screen.textsizeheader);
        assert recycler_view_schedule != null;
        recycler_view_schedule.setHasFixedSize(true);
        // Today's date is stored in shared AppData before the adapter is built, replacing any
        // earlier value.
        Date mDay = new Date();
        AppData.current_Date_monthview = date_weekview.format(mDay);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_schedule.setLayoutManager(mLayoutManager);

        // The adapter works on the shared AppData list directly; this screen makes no request of
        // its own, so that list must be filled before this activity starts.
        Schedule_View_Student_Adapter scheduleviewstudentadapter = new Schedule_View_Student_Adapter(AppData.arrschedulesearchvalue, this);
        recycler_view_schedule.setAdapter(scheduleviewstudentadapter);

        assert ln_back != null;
        // The on-screen back control does the same as the system back key.
        ln_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Schedule_View_Student.this, Student_Schedule.class));

            }
        });

    }
}
