package gartedor.com.TeacherActivity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gartedor.com.Other.UnCaughtException;

/**
 * Shows the address passed in "keyadd" on a map page, in a plain web view of the address's map
 * link.
 */
public class WebviewMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(WebviewMap.this));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages that the map link leads to open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String address = getIntent().getStringExtra("keyadd");
        webView.loadUrl("https://maps.google.com/maps?q=" + Uri.encode(address == null ? "" : address));
    }
}
