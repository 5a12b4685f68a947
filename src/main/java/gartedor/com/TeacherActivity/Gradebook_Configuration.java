/*
 * Hosts the gradebook configuration screen as swipeable tabs. onCreate shows a refresh fragment
 * when there is no connection; otherwise it attaches SectionsPagerAdapter to a ViewPager and a
 * SlidingTabLayout. The tab set depends on custom_grade, copied from Grades_Submenu.custom_succ:
 * "1" gives General, Custom Grade Scale and Final Grading Percentages, and any other value gives
 * General and Final Grading Percentages. getItem, getCount and getPageTitle branch on the same
 * value, so their positions stay aligned. MyService is started in onPause and stopped in onResume,
 * so it runs only while this screen is not in the foreground.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Locale;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.SlidingTabLayout;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.Util;

public class Gradebook_Configuration extends AppCompatActivity {

    /**
     * Read once, when the activity instance is created; later changes to
     * Grades_Submenu.custom_succ do not change the tabs of an instance that is already open.
     */
    private final String custom_grade = Grades_Submenu.custom_succ;

    /**
     * super is not called, so back opens a new Grades_Submenu on top of the stack instead of
     * finishing this activity.
     */
    @Override
    public void onBackPressed() {
        //Intent to grade submenu screen
        Intent i = new Intent(this, Grades_Submenu.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        Intent i = new Intent(Gradebook_Configuration.this, MyService.class);
        startService(i);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent i = new Intent(Gradebook_Configuration.this, MyService.class);
        stopService(i);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Gradebook_Configuration.this));
        setContentView(R.layout.gradebook_configuration);
        LinearLayout lnbackgradebkconfg, ln_refresh;
        lnbackgradebkconfg = findViewById(R.id.lnbackgradebkconfg);
        ln_refresh = findViewById(R.id.ln_refresh);

        //back to gradebook submenu options
        assert lnbackgradebkconfg != null;
        lnbackgradebkconfg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Gradebook_Configuration.this, Grades_Submenu.class);
                startActivity(i);


            }
        });


        // Offline, the pager is never configured and ln_refresh shows the no-connection message
        // instead of the tabs.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            ViewPager mViewPager = findViewById(R.id.pager);
            assert mViewPager != null;
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // A limit of 4 is above the maximum of three pages, so every tab fragment stays
            // created while swiping.
            mViewPager.setOffscreenPageLimit(4);
            SlidingTabLayout mSlidingTabLayout = findViewById(R.id.sliding_tab);
            assert mSlidingTabLayout != null;
            mSlidingTabLayout.setViewPager(mViewPager);
            // One-shot flag: it selects the second tab once and is then cleared, so a later launch
            // opens on General. The second tab is Custom Grade Scale when custom_grade is "1" and
            // Final Grading Percentages otherwise.
            if (AppData.set_viewpager == 1)
            {
                mViewPager.setCurrentItem(1, true);
                AppData.set_viewpager=0;
            }
            // Customize tab color
            mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#082D4B"));
            // Color.alpha(0) evaluates to 0, a fully transparent colour, which hides the dividers
            // between tabs.
            mSlidingTabLayout.setDividerColors(Color.alpha(0));
        }
    }

    // SectionsPagerAdapter that return a fragment corresponding to
    // one of the sections/tabs/pages.
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            Fragment fragment = null;
            try {
                // The positions must match getCount: with "1", position 1 is the custom scale and
                // percentages move to 2. Any position outside the switch returns null.
                if (custom_grade.equals("1")) {
                    switch (position) {
                        // General settings fragment
                        case 0:
                            fragment = new Gradebook_config_fragment_gen();
                            break;
                        case 1:
                            fragment = new Gradebook_custom_grade_scale();
                            break;
                        // Final grading percentages fragment
                        case 2:
                            fragment = new Gradebook_config_fragment_percentage();
                            break;
                        default:
                            break;

                    }
                } else {
                    switch (position) {
                        // General settings fragment
                        case 0:
                            fragment = new Gradebook_config_fragment_gen();

                            break;
                        // Final grading percentages fragment
                        case 1:
                            fragment = new Gradebook_config_fragment_percentage();


                            break;
                        default:
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(Gradebook_Configuration.this, Gradebook_Configuration.class.getSimpleName(), e);
            }
            return fragment;
        }

        /**
         * Unlike getItem, there is no try/catch here, so a null custom_grade throws straight to
         * the caller.
         */
        @Override
        public int getCount() {
            if (custom_grade.equals("1")) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale, for example "General"
            // becomes "GENERAL".
            Locale l = Locale.getDefault();
            try {
                if (custom_grade.equals("1")) {
                    switch (position) {
                        case 0:
                            return ("General").toUpperCase(l);
                        case 1:
                            return ("Custom Grade Scale").toUpperCase(l);
                        case 2:
                            return ("Final Grading Percentages").toUpperCase(l);

                    }
                } else {
                    switch (position) {
                        case 0:
                            return ("General").toUpperCase(l);
                        case 1:
                            return ("Final Grading Percentages").toUpperCase(l);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(Gradebook_Configuration.this, Gradebook_Configuration.class.getSimpleName(), e);
            }
            // Reached for positions outside the configured tabs or after a caught exception, so
            // such tabs get no title.
            return null;
        }

    }

}
