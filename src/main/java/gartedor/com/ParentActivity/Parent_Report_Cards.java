/*
 * Hosts the parent report card screen inside a navigation drawer whose content is the
 * Parrent_Slider_Fragment declared in the layout. The menu icon opens the drawer from the start
 * edge, and the fragment's OK and cross buttons close it. All setup runs in onPostCreate, which
 * also sets the content view.
 */
package gartedor.com.ParentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Parent_Report_Cards extends AppCompatActivity {

    /**
     * Fetched in an instance initializer, so it is taken when the activity object is constructed
     * and then reused for the fragment lookup.
     */
    private final FragmentManager fm;
    private DrawerLayout mDrawerLayout ;

    {
        fm = getSupportFragmentManager();
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Parent_Report_Cards.this));

        setContentView(R.layout.parent_reportcard_grades);

        ImageView ivmenu= (ImageView) findViewById(R.id.ivmenu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.parentdrawerlayout);

        //To get Reference of Slider Fragment
        Parrent_Slider_Fragment parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);



        assert ivmenu != null;
        //To open Navigation Drawer
        ivmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.openDrawer(GravityCompat.START);

            }
        });

        //To close Navigation Drawer
        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);

            }
        });




}



}
