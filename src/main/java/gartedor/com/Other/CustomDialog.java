/*
 * Activity that only inflates R.layout.custom_dialog in onCreate; it adds no behavior of its own.
 */
package gartedor.com.Other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gartedor.com.R;

public class CustomDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
    }
}
