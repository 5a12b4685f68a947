/*
 * Shows the parent settings menu, where each row starts another parent screen (my information,
 * change password, about, privacy policy, terms) and the help row opens a web address through a
 * browser chooser. A left navigation drawer is opened from the slider row and closed from two
 * buttons of the slider fragment declared in the layout. MyService is started while the screen is
 * paused and stopped again on resume. Pressing back starts the dashboard activity.
 */
package gartedor.com.ParentActivity;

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

public class Parent_Sttings extends AppCompatActivity {
    /**
     * Taken when the activity is constructed and used in onCreate to find the slider fragment;
     * that lookup can only succeed after setContentView has inflated the layout that holds the
     * fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;

    @Override
    public void onBackPressed() {
        // Back does not call super.onBackPressed(), so this activity is left in place and the
        // dashboard is started over it.
        Intent i = new Intent(Parent_Sttings.this, Parrent_Dashboard.class);
        startActivity(i);
    }


    @Override
    protected void onPause() {

        // The service is started each time this screen leaves the foreground and stopped in
        // onResume, so from this screen's side it runs only between onPause and the next onResume.
        Intent service = new Intent(Parent_Sttings.this, MyService.class);
        startService(service);
        super.onPause();
    }


    @Override
    protected void onResume() {

        Intent service = new Intent(Parent_Sttings.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs UnCaughtException, tied to this activity, as the handler for uncaught
        // exceptions before the layout and listeners are set up.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Sttings.this));
        setContentView(R.layout.parent_settings_menu);

        RelativeLayout rl_parentmyinformation = (RelativeLayout) findViewById(R.id.rl_parentmyinformation);
        RelativeLayout rl_parentchangepassword = (RelativeLayout) findViewById(R.id.rl_parentchangepassword);
        RelativeLayout rl_parenthelp = (RelativeLayout) findViewById(R.id.rl_parenthelp);
        RelativeLayout rl_parentabout = (RelativeLayout) findViewById(R.id.rl_parentabout);
        RelativeLayout rl_parentterms = (RelativeLayout) findViewById(R.id.rl_parentterms);
        RelativeLayout rl_parentprivacy_policy = (RelativeLayout) findViewById(R.id.rl_parentprivacy_policy);

        LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);

        // The slider fragment comes from the inflated layout, and its button and logout views are
        // wired below, so it must be present in parent_settings_menu under parentslider.
        Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The asserts state the precondition that each row exists in parent_settings_menu; the
        // listeners below use the views directly.
        assert rl_parenthelp != null;
        rl_parenthelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String url = "support.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://" + url));
                startActivity(Intent.createChooser(i, "Chose browser"));
            }
        });

        assert lnslider != null;
        lnslider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the drawer from the left edge; the two fragment buttons below close the
                // same edge.
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });


        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });


        assert rl_parentchangepassword != null;
        rl_parentchangepassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each settings row starts its own activity with an explicit intent, and this
                // screen stays on the stack below it.
                Intent st = new Intent(Parent_Sttings.this, Parent_Change_Password.class);
                startActivity(st);

            }
        });

        assert rl_parentabout != null;
        rl_parentabout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent st = new Intent(Parent_Sttings.this, Parent_Settings_About.class);
                startActivity(st);
            }
        });


        assert rl_parentprivacy_policy != null;
        rl_parentprivacy_policy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent st = new Intent(Parent_Sttings.this, Parent_Settings_PrivacyPolicy.class);
                startActivity(st);

            }
        });

        assert rl_parentterms != null;
        rl_parentterms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent st = new Intent(Parent_Sttings.this, Parent_Settings_TermsOfUse.class);
                startActivity(st);

            }
        });

        assert rl_parentmyinformation != null;
        rl_parentmyinformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent st = new Intent(Parent_Sttings.this, Parent_MyInfo.class);
                startActivity(st);

            }
        });
    }
}
