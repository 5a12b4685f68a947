/*
 * Sets up a report card screen with a left navigation drawer. All the wiring runs in onPostCreate:
 * it loads the layout, opens the drawer from the menu icon and closes it from the ok and cross
 * buttons of the navigation fragment.
 */
package gartedor.com.TeacherActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Teacher_Report_Cards extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Taken from the activity when it is constructed; the fragment is looked up through it only
     * after the layout is set.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Initiating Generic Class for getting Uncaught Exception
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Report_Cards.this));

        setContentView(R.layout.teacher_reportcard_grades);
        ImageView ivmenu = (ImageView) findViewById(R.id.ivmenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Looked up by id in the layout just inflated, so it has to follow setContentView, and its
        // btnok and btcross must exist before the listeners below are added.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);

        assert ivmenu != null;
        ivmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Both fragment buttons only close the drawer.
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }
}
