/*
 * Hosts the parent schedule screen: a drawer holding Parrent_Slider_Fragment plus a spinner of the
 * parent's students. onCreate fills the spinner from AppData.parentstudentlist, preselects
 * AppData.selected_student, and copies every spinner choice into the fragment's own spinner. Two
 * public handlers open the request list and the weekly schedule. As in the request popup,
 * MyService runs only while this screen is paused.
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
import android.widget.Spinner;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;

public class Parent_Schedule extends AppCompatActivity
{
    Spinner spstudentlist;
    /**
     * Used once in onCreate to find the drawer fragment by its layout id.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private Parrent_Slider_Fragment parentsliderfragment;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onPause()
    {
        Intent service = new Intent(Parent_Schedule.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Intent service = new Intent(Parent_Schedule.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so this activity is not finished; the dashboard is started on top
        // of it.
        startActivity(new Intent(Parent_Schedule.this, Parrent_Dashboard.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Schedule.this));
        setContentView(R.layout.parent_schedule);
        // The fragment must already be in the parent_schedule layout, since its buttons and
        // spinner are used right below.
        parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.parentdrawerlayout);
        LinearLayout lnslidemenu = (LinearLayout) findViewById(R.id.lnslidemenu);
        spstudentlist = (Spinner) findViewById(R.id.spcourseperiodname);
        // The adapter and the initial selection are set before the listener exists.
        parentdashboarspinner();

        assert lnslidemenu != null;
        lnslidemenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // Both the OK button and the cross only close the drawer; neither changes the selection.
        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
        parentsliderfragment.lnstudentlogout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Passes the same position to the fragment's spinner, so both spinners point at
                // the same index.
                parentsliderfragment.spstudentlist.setSelection(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    private void parentdashboarspinner()
    {
        StudentListAdapter studentlistadapter = new StudentListAdapter(this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);
        // The loop does not stop at the first match, so with duplicate ids the last matching
        // position wins; with no match the spinner keeps its default position.
        for (int i = 0; i < AppData.parentstudentlist.size(); i++)
        {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student))
            {
                spstudentlist.setSelection(i);
            }
        }
    }

    /**
     * Both handlers take a View, the signature that click handlers bound from a layout need.
     */
    public void OnClickRequest(View view)
    {
        Intent intent = new Intent(Parent_Schedule.this, Parent_Student_Request.class);
        startActivity(intent);
    }
    public void onClickSchedule(View view)
    {
        // Opens the weekly view without finishing this screen, so back returns here.
        Intent intent = new Intent(Parent_Schedule.this, Parent_Schedule_week.class);
        startActivity(intent);
    }
}
