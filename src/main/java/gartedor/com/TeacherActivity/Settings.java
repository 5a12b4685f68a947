/*
 * Settings menu for staff, where each row opens its own activity and the help row opens a browser
 * chooser. A navigation drawer opens from lnslider and closes from buttons on the
 * mNavigationFragment found in the layout. Like the other screens, it starts MyService while
 * paused and stops it on resume, and Back goes to Teacher_Dashboard.
 */
package gartedor.com.TeacherActivity;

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

public class Settings extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Support fragment manager, used in onCreate to find the drawer's mNavigationFragment by its
     * id.
     */
    private FragmentManager fm = getSupportFragmentManager();
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Settings.this, Teacher_Dashboard.class);
        startActivity(i);
    }
    @Override
    protected void onPause() {
        // MyService runs only while this screen is out of the foreground; onResume stops it again.
        Intent iService = new Intent(Settings.this, MyService.class);
        startService(iService);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent iService = new Intent(Settings.this, MyService.class);
        stopService(iService);
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.settings);
        RelativeLayout rl_changepassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
        RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        RelativeLayout rl_myinformation = (RelativeLayout) findViewById(R.id.rl_myinformation);
        RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        RelativeLayout rl_terms = (RelativeLayout) findViewById(R.id.rl_terms);
        RelativeLayout rl_privacy_policy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);
        // The fragment's fields lnlogout, btnok and btcross are read directly below, so
        // setContentView must already have inflated the fragment; a null result would fail at the
        // first of them.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        assert rl_help != null;
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The http scheme is prefixed below, and the chooser lets the user pick which
                // browser handles the ACTION_VIEW intent.
                String url = "support.helpdesk.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://" + url));
                startActivity(Intent.createChooser(i, "Chose browser"));
            }
        });
        assert lnslider != null;
        lnslider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.START opens the drawer from the left or right edge, depending on layout
                // direction.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });



        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The OK and cross buttons both close the same drawer that lnslider opens.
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
        assert rl_changepassword != null;
        // This row and the ones after it each start one activity on top of this screen, without
        // extras.
        rl_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, Change_Password.class);
                startActivity(i);
            }
        });
        assert rl_myinformation != null;
        rl_myinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, My_Info.class);
                startActivity(i);
            }
        });
        assert rl_about != null;
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, About.class);
                startActivity(i);
            }
        });
        assert rl_terms != null;
        rl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, TermsOfUse.class);
                startActivity(i);
            }
        });
        assert rl_privacy_policy != null;
        rl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, PrivacyPolicy.class);
                startActivity(i);
            }
        });

    }


}
