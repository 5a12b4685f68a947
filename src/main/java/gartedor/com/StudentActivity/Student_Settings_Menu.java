/*
 * Builds the student settings screen: a list of rows that open other student screens or a help web
 * page, plus a left-side drawer that holds Student_Slider_Fragment. onCreate wires every row and
 * the drawer controls, using the package-private button and layout fields of the fragment found in
 * the inflated layout. onPause and onResume start and stop MyService, so the service is started
 * each time the screen leaves the foreground and stopped when it returns. Back always opens
 * Student_Dashboard instead of closing this screen.
 */
package gartedor.com.StudentActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Student_Settings_Menu extends AppCompatActivity {

    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;

    /**
     * super.onBackPressed is not called, so this activity is not finished; each press pushes a new
     * Student_Dashboard on top of it.
     */
    public void onBackPressed() {
        startActivity(new Intent(Student_Settings_Menu.this, Student_Dashboard.class));
    }

    @Override
    protected void onPause() {
        // Started on every pause and stopped in onResume below, so the two calls must stay paired
        // to keep the service from running while this screen is visible.
        Intent service = new Intent(Student_Settings_Menu.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Student_Settings_Menu.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, which then applies to every thread that has
        // no handler of its own, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Settings_Menu.this));
        setContentView(R.layout.student_settings_menu);

        RelativeLayout rl_changepassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
        RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        RelativeLayout rl_myinformation = (RelativeLayout) findViewById(R.id.rl_myinformation);
        RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        RelativeLayout rl_terms = (RelativeLayout) findViewById(R.id.rl_terms);
        RelativeLayout rl_privacy_policy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);

        LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);

        // The fragment comes from the layout inflated by setContentView, so its views are already
        // created here; the fragment's fields used below would be null otherwise.
        Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm
                .findFragmentById(R.id.studentfreagmentitem);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An assert only checks when assertions are enabled; otherwise a missing view surfaces as
        // a NullPointerException on the next line.
        assert rl_help != null;
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "support.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The scheme is added here because the stored address has none; the chooser lets
                // the user pick a browser each time instead of using a default.
                i.setData(Uri.parse("http://"+url));
                Student_Settings_Menu.this.startActivity(Intent.createChooser(i, "Chose browser"));
            }
        });

        assert lnslider != null;
        lnslider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Both this button and the cross button only close the left drawer; lnslider above is the
        // only control here that opens it.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        //logout
        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            // A View keeps a single click listener, so this empty one is replaced by any later
            // setOnClickListener call on the same view, such as the one in the fragment's
            // onActivityCreated.
            @Override
            public void onClick(View v) {

            }
        });

        //cross
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        assert rl_changepassword != null;
        // Each row starts its screen on top of this one, so Back from there returns here.
        rl_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Settings_Menu.this, Student_Change_Password.class));
            }
        });
        assert rl_myinformation != null;
        rl_myinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Settings_Menu.this, Student_Info.class));
            }
        });
        assert rl_about != null;
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Settings_Menu.this, Student_Settings_About.class));
            }
        });
        assert rl_terms != null;
        rl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Settings_Menu.this, Student_Settings_TermsOfUse.class));
            }
        });
        assert rl_privacy_policy != null;
        rl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Settings_Menu.this, Student_Settings_PrivacyPolicy.class));
            }
        });

    }
}
