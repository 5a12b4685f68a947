package gartedor.com.TeacherActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gartedor.com.R;

/**
 * The week views' one-time tip on how to use them. The week views open it until "count_week"
 * in MY_SHARED_PREF_WEEK holds "1"; "Got it" stores that and closes the tip.
 */
public class Showcase_week extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcase);
        ((TextView) findViewById(R.id.tv_showcase)).setText(R.string.showcase_week);
        findViewById(R.id.bt_showcase_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("MY_SHARED_PREF_WEEK", MODE_PRIVATE).edit();
                editor.putString("count_week", "1");
                editor.apply();
                finish();
            }
        });
    }
}
