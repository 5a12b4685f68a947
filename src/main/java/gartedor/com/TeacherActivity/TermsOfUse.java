/*
 * Shows the app's bundled terms of use as a title, a blank line and the text in one padded,
 * scrollable text view built in code.
 */
package gartedor.com.TeacherActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

/**
 * Opened from Settings: a plain page with the terms of use that the app ships.
 */
public class TermsOfUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        TextView text = new TextView(this);
        // 16dp turned into pixels for the screen, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getString(R.string.terms_of_use_title) + "\n\n" + getString(R.string.terms_of_use_text));
        // Wrapped in a ScrollView so text longer than the screen can be scrolled.
        ScrollView page = new ScrollView(this);
        page.addView(text);
        setContentView(page);
    }
}
