/*
 * Read-only detail screen for a single assignment. onCreate copies six string extras
 * (Assignment_types, Title, Points, Assigned_date, Due_date, Desc) from the launching intent into
 * text views. The back view finishes the activity. MyService is started in onPause and stopped in
 * onResume, as on the other gradebook screens.
 */
package gartedor.com.StudentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Student_Gradebook_assignment_Details extends AppCompatActivity {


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

        setContentView(R.layout.student_gradebook_assignment_details);

        TextView tv_assignmenttype = findViewById(R.id.tv_assignmenttype);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_points = findViewById(R.id.tv_points);
        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_duedate = findViewById(R.id.tv_duedate);
        TextView tv_desc = findViewById(R.id.tv_desc);

        LinearLayout lngradebookgradesback = findViewById(R.id.lngradebookgradesback);

        // With no extras, the views keep their layout text. A single missing key returns null,
        // which setText shows as empty text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            assert tv_assignmenttype != null;
            tv_assignmenttype.setText(extras.getString("Assignment_types"));
            assert tv_title != null;
            tv_title.setText(extras.getString("Title"));
            assert tv_points != null;
            tv_points.setText(extras.getString("Points"));
            assert tv_date != null;
            tv_date.setText(extras.getString("Assigned_date"));
            assert tv_duedate != null;
            tv_duedate.setText(extras.getString("Due_date"));
            assert tv_desc != null;
            tv_desc.setText(extras.getString("Desc"));
        }

        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whichever screen launched this one instead of starting a new
                // activity.
                finish();
            }
        });


    }
}
