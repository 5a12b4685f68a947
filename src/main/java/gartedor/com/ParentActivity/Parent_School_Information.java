/*
 * Loads the details of the selected student's school for the current school year from a JSON web
 * service through Volley, then fills the text views, writing "-" where a value is missing. The
 * progress dialog is shown before the request and hidden in both the success and the error
 * callback. When there is no connection or the request fails, a refresh fragment is placed into
 * ln_refresh instead. Tapping the website, phone, email or address opens the browser, the dialer,
 * an app chooser or the map screen, reading the values back from the filled text views. MyService
 * is started on pause and stopped on resume.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.WebviewMap;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Parent_School_Information extends AppCompatActivity {
    /**
     * Used only as the tag for the Volley error log.
     */
    private static final String TAG = Parent_School_Information.class.getSimpleName();
    private ProgressDialog dialog;
    private TextView tv_school_name, tv_address, tv_zipcode, tv_telephone, tv_website, tv_city, tv_state
            , tv_principal, tv_basegradescale, tv_email,tvhomeaddressmapit;
    private ImageView im_schoollogo, im_email, im_web, im_phone;
    private DisplayImageOptions displayImageOptions;
    private ImageLoader imageLoader;
    private LinearLayout ln_refresh;
    //*****Method for Progress Bar*******
    private void showpDialog() {
        // The check makes repeated calls harmless; a dialog that is already showing is not shown
        // again.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // Both request callbacks call this, and the check keeps a second call from dismissing a
        // dialog that is already closed.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Starts the school-info menu again instead of finishing this activity.
        startActivity(new Intent(Parent_School_Information.this, Parent_School_Info.class));
    }

    @Override
    protected void onPause() {
        Intent service1 = new Intent(this, MyService.class);
        startService(service1);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service1 = new Intent(this, MyService.class);
        stopService(service1);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_School_Information.this));
        setContentView(R.layout.parent_school_information);

        dialog = MyCustomProgressDialog.ctor(this);
        // The dialog cannot be cancelled, so it stays up until hidepDialog runs from a request
        // callback.
        dialog.setCancelable(false);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
        tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        tv_principal = (TextView) findViewById(R.id.tv_principal);
        tv_basegradescale = (TextView) findViewById(R.id.tv_basegradescale);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_website = (TextView) findViewById(R.id.tv_website);
        im_schoollogo = (ImageView) findViewById(R.id.im_schoollogo);
        im_email = (ImageView) findViewById(R.id.im_email);
        im_web = (ImageView) findViewById(R.id.im_web);
        im_phone = (ImageView) findViewById(R.id.im_phone);
        LinearLayout lnschoolinfoback = (LinearLayout) findViewById(R.id.lnschoolinfoback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tvhomeaddressmapit=(TextView)findViewById(R.id.tvhomeaddressmapit);



        // Initialize UniversalImageLoader Here
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(1000))
                .showImageOnLoading(android.R.color.transparent)
                .build();

        // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes, and cache files are
        // named by MD5 hash. With LIFO order, the most recently requested image is loaded first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(Parent_School_Information.this);
        config.threadPriority(5);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
        imageLoader = ImageLoader.getInstance();


        // The parent id, the selected student and the current school year go into the query
        // string. The request is sent as soon as the views are bound.
        String parentschoolinformation = AppData.host + "/webservice/parent/parent_school_info.php?parent_id=" + AppData.PARENT_ID + "&student_id="+AppData.selected_student+"&syear=" + AppData.parrentcurrentschoolyear;
        ParentSchoolinfo(parentschoolinformation);



        assert lnschoolinfoback != null;
        lnschoolinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_School_Information.this, Parent_School_Info.class));
            }
        });

        tvhomeaddressmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =  new Intent(Parent_School_Information.this, WebviewMap.class);
                // The address text is passed under the key "keyadd". This link is made visible
                // only when the response has an address.
                i.putExtra("keyadd",tv_address.getText().toString());
                startActivity(i);
            }
        });

        tv_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "-" is the placeholder for a missing value, so no browser is opened.
                if (!tv_website.getText().toString().equals("-")) {
                    String url = tv_website.getText().toString();

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        // This icon is made visible only when the response has a web address, so there is no
        // placeholder check here.
        im_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = tv_website.getText().toString();

                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        tv_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_telephone.getText().toString().equals("-")) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. toString drops the underline span, leaving the plain number.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_telephone.getText().toString())));
                }
            }
        });
        im_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is shown only when a phone number was loaded.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_telephone.getText().toString())));
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_email.getText().toString().equals("-")) {
                    // Sends a plain-text share intent whose recipient array holds the school
                    // address, through a chooser with an empty title.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
        im_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is shown only when an email was loaded, so there is no "-" check here.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});
                startActivity(Intent.createChooser(intent, ""));
            }
        });

    }//end on create()

    /**
     * When offline, it shows the no_connection refresh fragment and skips the request entirely.
     * Otherwise it shows the progress dialog and queues a GET request that carries the auth
     * header.
     */
    private void ParentSchoolinfo(String parentschoolinformation) {

        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, parentschoolinformation, null, new Response.Listener<JSONObject>() {
                // The success flag and the message are kept as fields of the listener and filled
                // on each response.
                String suc = null;
                String msg = null;

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // getString throws if a key is missing. The catch below then reports the
                        // error and the dialog is still hidden.
                        suc = response.getString("success");
                        msg = response.getString("msg");
                        // The success flag is compared as a string, so only "1" counts as success.
                        if (suc.equals("1")) {

                            JSONObject jobjschooldata = response.getJSONObject("school_data");
                            String title = jobjschooldata.getString("TITLE").trim();
                            String address = jobjschooldata.getString("ADDRESS").trim();
                            String city = jobjschooldata.getString("CITY").trim();
                            String state = jobjschooldata.getString("STATE").trim();
                            String zipcode = jobjschooldata.getString("ZIPCODE").trim();
                            String phone = jobjschooldata.getString("PHONE").trim();
                            String principle = jobjschooldata.getString("PRINCIPAL").trim();
                            String webaddress = jobjschooldata.getString("WWW_ADDRESS").trim();
                            String email = jobjschooldata.getString("E_MAIL").trim();
                            String reportinggpscale = jobjschooldata.getString("REPORTING_GP_SCALE").trim();
                            String schoollogo = jobjschooldata.getString("SCHOOL_LOGO").trim();


                            // org.json's getString turns a JSON null into the text "null", so both
                            // "null" and an empty string show as "-".
                            if (!title.equals("null") && !title.equals("")) {
                                tv_school_name.setText(title);
                            } else {
                                tv_school_name.setText("-");
                            }
                            if (!address.equals("null") && !address.equals("")) {
                                tv_address.setText(address);
                                // The map link is only ever made visible here, so it appears only
                                // when an address was received.
                                tvhomeaddressmapit.setVisibility(View.VISIBLE);
                            } else {
                                tv_address.setText("-");
                            }
                            if (!city.equals("null") && !city.equals("")) {
                                tv_city.setText(city);
                            } else {
                                tv_city.setText("-");
                            }
                            if (!state.equals("null") && !state.equals("")) {
                                tv_state.setText(state);
                            } else {
                                tv_state.setText("-");
                            }
                            if (!zipcode.equals("null") && !zipcode.equals("")) {
                                tv_zipcode.setText(zipcode);
                            } else {
                                tv_zipcode.setText("-");
                            }
                            if (!phone.equals("null") && !phone.equals("")) {
                                SpannableString content = new SpannableString(phone);
                                content.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
                                tv_telephone.setText(content);
                                im_phone.setVisibility(View.VISIBLE);
                            } else {
                                tv_telephone.setText("-");
                                im_phone.setVisibility(View.GONE);
                            }
                            if (!principle.equals("null") && !principle.equals("")) {
                                tv_principal.setText(principle);
                            } else {
                                tv_principal.setText("-");
                            }
                            if (!reportinggpscale.equals("null") && !reportinggpscale.equals("")) {
                                // Formats the scale with Locale.US, so the decimal separator is
                                // always a point, whatever the device language. For example, "4"
                                // becomes "4.00" and "3.456" becomes "3.46". A non-numeric value
                                // throws into the catch, which leaves the email, website and logo
                                // unset.
                                Double dbreportinggpscale = Double.parseDouble(reportinggpscale);
                                String s = String.format(Locale.US, "%.2f", dbreportinggpscale);
                                tv_basegradescale.setText(s);
                            } else {
                                tv_basegradescale.setText("-");
                            }
                            if (!email.equals("null") && !email.equals("")) {
                                SpannableString content = new SpannableString(email);
                                content.setSpan(new UnderlineSpan(), 0, email.length(), 0);
                                tv_email.setText(content);
                                im_email.setVisibility(View.VISIBLE);
                            } else {
                                tv_email.setText("-");
                                im_email.setVisibility(View.GONE);
                            }
                            if (!webaddress.equals("null") && !webaddress.equals("")) {
                                SpannableString content = new SpannableString(webaddress);
                                content.setSpan(new UnderlineSpan(), 0, webaddress.length(), 0);
                                tv_website.setText(content);
                                im_web.setVisibility(View.VISIBLE);

                            } else {
                                tv_website.setText("-");
                                im_web.setVisibility(View.GONE);
                            }
                            // The logo URL is loaded asynchronously only when it is non-empty;
                            // otherwise the image view keeps its layout default.
                            if (!schoollogo.equals("")) {
                                //*****Method for Setting The Images inside the ImageView*******
                                imageLoader.displayImage(schoollogo, im_schoollogo, displayImageOptions);

                            }

                        } else {
                            // Any success value other than "1" shows the server's message.
                            Toast.makeText(Parent_School_Information.this, msg, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception goes to CrashReport together with this activity's simple
                        // name.
                        CrashReport.sendCrashReport(Parent_School_Information.this,Parent_School_Information.class.getSimpleName(),e);
                    }

                    // Placed after the try/catch, so the dialog closes on success, on a failure
                    // flag and on a parse error alike.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // The same refresh area as the offline case is used, but with the
                    // network_error text.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token is stored; otherwise the
                    // request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization",AppData.authtoken);
                    }

                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

    }
}
