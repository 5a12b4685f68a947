/*
 * Lets a teacher edit one student's comment in a small popup activity. The launching intent
 * supplies the student name and an index. The comment is read from and written back to the shared
 * AppData.student_comment_arr at that index, so the caller sees the edit through that array once
 * this activity finishes.
 */
package gartedor.com.TeacherActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Post_Final_Grade_Comment_popup extends Activity {

    private EditText et_comment;
    private String studentname;
    /**
     * Index into AppData.student_comment_arr; it stays 0 when the intent has no extras.
     */
    private int pos = 0;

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
        setContentView(R.layout.teacher_assignment_grades_popup);

        /*============================= UI variable Initialization ============================*/
        et_comment = (EditText) findViewById(R.id.et_comment);
        TextView tv_studentname = (TextView) findViewById(R.id.tv_studentname);
        Button bt_save = (Button) findViewById(R.id.bt_save);

        // STUDENTNAME and pos come from the launching intent; with no extras the name is null and
        // index 0 is used.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            studentname = b.getString("STUDENTNAME");
            pos = b.getInt("pos");
        }


        // pos must be a valid index into the shared comment array.
        et_comment.setText(AppData.student_comment_arr[pos]);
        tv_studentname.setText(studentname);

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String st_comment = et_comment.getText().toString().trim();
                // Saves the trimmed text, so a comment of only spaces is stored as an empty
                // string.
                AppData.student_comment_arr[pos] = st_comment;

                // Closing the popup returns to the caller with the new value already in AppData.
                finish();
            }
        });

    }
}
