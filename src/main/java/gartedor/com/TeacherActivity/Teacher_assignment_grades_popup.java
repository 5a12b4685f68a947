/*
 * Edits the comment for one student in the shared AppData.student_comment_arr. The launching
 * intent supplies the student name and an array index under "pos". The text field is prefilled
 * from that slot, and Save writes the trimmed text back before closing, so the caller reads the
 * result from AppData rather than from an activity result. Pressing back closes the screen without
 * saving.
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

public class Teacher_assignment_grades_popup  extends Activity {

    private EditText et_comment;
    /**
     * Stays 0 when the intent has no extras, so slot 0 is then edited; a value outside the array's
     * bounds makes onCreate throw.
     */
    private int pos=0;
    private String studentname;
    @Override
    protected void onPause() {
        Intent service = new Intent(Teacher_assignment_grades_popup.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Teacher_assignment_grades_popup.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Teacher_assignment_grades_popup.this));
        setContentView(R.layout.teacher_assignment_grades_popup);
        et_comment=(EditText)findViewById(R.id.et_comment);
        TextView tv_studentname=(TextView)findViewById(R.id.tv_studentname);
        Button bt_save=(Button)findViewById(R.id.bt_save);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentname = extras.getString("STUDENTNAME");
            pos = extras.getInt("pos");
        }

        // student_comment_arr must already be filled before this screen opens, because its slot is
        // read straight into the field.
        et_comment.setText(AppData.student_comment_arr[pos]);
        tv_studentname.setText(studentname);

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed, so input made only of spaces is stored
                // as an empty string.
                String s = et_comment.getText().toString().trim();
                AppData.student_comment_arr[pos]=s;
                finish();
            }
        });

    }
}
