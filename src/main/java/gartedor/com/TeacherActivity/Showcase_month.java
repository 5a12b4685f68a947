package gartedor.com.TeacherActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gartedor.com.R;

/**
 * The month calendars' one-time tip on how to use them. The calendars open it until "count_month"
 * in MY_SHARED_PREF_MONTH holds "1"; "Got it" stores that and closes the tip.
 */
public class Showcase_month extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcase);
        ((TextView) findViewById(R.id.tv_showcase)).setText(R.string.showcase_month);
        findViewById(R.id.bt_showcase_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("MY_SHARED_PREF_MONTH", MODE_PRIVATE).edit();
                editor.putString("count_month", "1");
                editor.apply();
                finish();
            }
        });
    }
}
