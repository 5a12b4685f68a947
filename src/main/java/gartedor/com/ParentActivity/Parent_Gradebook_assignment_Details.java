/*
 * Shows one gradebook assignment from the intent extras Title, Points, Assigned_date, Due_date and
 * Desc. Each value is shown as "-" when it is empty or the text "null". Without extras the fields
 * stay as laid out. The back row finishes the activity, returning to whichever screen started it.
 */
package gartedor.com.ParentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Parent_Gradebook_assignment_Details extends AppCompatActivity {

    private String spitemvalue;
    private String assignmenttypes;
    private String customuser;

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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_gradebook_assignment_details);

        TextView view = (TextView)findViewById(R.id.tv_assignmenttype);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_points = (TextView) findViewById(R.id.tv_points);
        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        TextView tv_duedate = (TextView) findViewById(R.id.tv_duedate);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        LinearLayout lngradebookgradesback = (LinearLayout) findViewById(R.id.lngradebookgradesback);


        // When extras are present, callers must supply all five keys, because each value is
        // compared with equals before being shown.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both an empty string and the literal text "null" count as missing and are displayed
            // as "-".
            if (bundle.getString("Title").equals("") || bundle.getString("Title").equals("null")) {
                tv_title.setText("-");
            } else {
                tv_title.setText(bundle.getString("Title"));
            }

            if (bundle.getString("Points").equals("") || bundle.getString("Points").equals("null")) {
                tv_points.setText("-");
            } else {
                tv_points.setText(bundle.getString("Points"));
            }

            if (bundle.getString("Assigned_date").equals("") || bundle.getString("Assigned_date").equals("null")) {
                tv_date.setText("-");
            } else {
                tv_date.setText(bundle.getString("Assigned_date"));
            }

            if (bundle.getString("Due_date").equals("") || bundle.getString("Due_date").equals("null")) {
                tv_duedate.setText("-");
            } else {
                tv_duedate.setText(bundle.getString("Due_date"));
            }

            if (bundle.getString("Desc").equals("") || bundle.getString("Desc").equals("null")) {
                tv_desc.setText("-");
            } else {
                tv_desc.setText(bundle.getString("Desc"));
            }
        }
        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing, rather than starting a new activity, returns to the existing screen
                // below on the back stack.
                Parent_Gradebook_assignment_Details.this.finish();
            }
        });
    }
}
