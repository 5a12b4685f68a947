/*
 * Loads one school's details from the web service and shows them: name, address, city, state, zip,
 * phone, principal, grading scale, email, website and logo. onCreate finds the views, creates the
 * non-cancelable progress dialog, initializes the shared image loader and sends the request
 * through Teacherschoolinfodata. That request is a GET that carries the stored auth token. Its
 * response handler fills the views, using "-" for values that are empty or "null". It also shows
 * or hides the phone, email, web and map controls depending on whether each value is present. The
 * click handlers then read the displayed text back to open the dialer, an email chooser, a browser
 * or a map screen. Loss of connectivity or a network error shows a refresh fragment inside
 * ln_refresh instead.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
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

public class Student_Section_Teacher_School_Information extends AppCompatActivity {
    /**
     * Tag passed to VolleyLog in the error listener.
     */
    private static final String TAG = Student_Section_Teacher_School_Information.class.getSimpleName();
    private TextView tv_school_name, tv_address, tv_city, tv_state, tv_zipcode, tv_telephone, tv_principal, tv_basegradescale, tv_email, tv_website;
    /**
     * Created in onCreate before the request is sent. showpDialog and hidepDialog check isShowing,
     * so a repeated call does nothing.
     */
    private ProgressDialog dialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private ImageView im_schoollogo, im_email, im_web, im_phone;
    private LinearLayout ln_refresh;

    /**
     * Made visible only when the response carries a non-empty address. Its starting visibility
     * comes from the layout.
     */
    private TextView tvhomeaddressmapit;

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back starts the school-info menu screen rather than calling super.
        startActivity(new Intent(Student_Section_Teacher_School_Information.this, Student_School_Info.class));
    }

    @Override
    protected void onPause() {
        // Same pairing as onResume: MyService runs while this screen is paused.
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

        setContentView(R.layout.student_section_teacher_school_information);

        // The dialog must exist before Teacherschoolinfodata runs further down, because that
        // method calls showpDialog.
        dialog = MyCustomProgressDialog.ctor(this);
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

        TextView tv_schoolinfoheader = (TextView) findViewById(R.id.tv_schoolinfoheader);

        tvhomeaddressmapit = (TextView) findViewById(R.id.tvhomeaddressmapit);

        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");
        assert tv_schoolinfoheader != null;
        tv_schoolinfoheader.setTypeface(custom_font_bold);
        // The header size comes from a static value kept on Splash_Screen.
        tv_schoolinfoheader.setTextSize(Splash_Screen.textsizeheader);

        /*-------------------- Image Loader Initialization -------------------*/
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(android.R.color.transparent).build();

        // The shared options above cache on disk and in memory, and the rounded displayer with
        // radius 1000 rounds the logo's corners. This configuration caps the disk cache at 100 MiB
        // with MD5-hashed file names, and its LIFO order loads the most recently requested image
        // first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // ImageLoader is a singleton. If it was already initialized elsewhere, Universal Image
        // Loader keeps the earlier configuration and ignores this one.
        ImageLoader.getInstance().init(config.build());
        imageLoader = ImageLoader.getInstance();
	    /*-------------------- Image Loader Initialization -------------------*/

        String teacherschoolinfourl = AppData.host + "/webservice/school_info.php?&school_id=" + AppData.SCHOOL_ID
                + "&user_id=" + AppData.STUDENT_ID + "&profile=student";

        // The URL is built from the shared host, school id and student id with profile=student, so
        // AppData must already hold them when this screen opens.
        Teacherschoolinfodata(teacherschoolinfourl);

        assert lnschoolinfoback != null;
        lnschoolinfoback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Section_Teacher_School_Information.this, Student_School_Info.class));
            }
        });

        tvhomeaddressmapit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Student_Section_Teacher_School_Information.this, WebviewMap.class);
                // Passes the displayed address text. The link is only shown once a real address
                // has been filled in.
                i.putExtra("keyadd", tv_address.getText().toString());
                startActivity(i);
            }
        });

        tv_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String website = tv_website.getText().toString();
                if (!website.equals("-")) {
                    if (!(website.startsWith("http://") || website.startsWith("https://"))) {
                        website = "http://" + website;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
                }
            }
        });

        im_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme handling as tv_website, without the placeholder test. The response
                // handler sets im_web to GONE whenever the site is shown as "-".
                String website = tv_website.getText().toString();
                if (!(website.startsWith("http://") || website.startsWith("https://"))) {
                    website = "http://" + website;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
            }
        });

        tv_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The placeholder "-" is skipped.
                if (!tv_telephone.getText().toString().equals("-")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_telephone.getText().toString())));
                }
            }
        });

        im_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the displayed phone text. im_phone is set to GONE when the phone is shown
                // as "-".
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_telephone.getText().toString())));
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder "-" is skipped. Otherwise a plain-text ACTION_SEND with the
                // address in EXTRA_EMAIL is offered through a chooser with an empty title.
                if (!tv_email.getText().toString().equals("-")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
        });

        im_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same email intent as tv_email. im_email is set to GONE when the email is shown
                // as "-".
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});
                startActivity(Intent.createChooser(intent, ""));
            }
        });

    }

    /**
     * Sends the school-info request through the shared Volley queue, or shows the no-connection
     * refresh fragment if the device is offline. The progress dialog is shown before enqueueing
     * and hidden on every path of both listeners.
     */
    private void Teacherschoolinfodata(String teacherschoolinfourl) {

        if (!Util.isConnected(Student_Section_Teacher_School_Information.this)) {

            // Offline: no request is sent and the dialog is never shown. Only the refresh fragment
            // is placed in ln_refresh.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    teacherschoolinfourl, null,
                    new Response.Listener<JSONObject>() {
                        // Fields of the listener object rather than locals. They are set from the
                        // response before use.
                        String suc = null, msg = null;

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // getString throws JSONException when a key is absent. The catch
                                // below then reports the crash, and the dialog is still hidden
                                // after it.
                                suc = response.getString("success");
                                msg = response.getString("msg");
                                // Only the string "1" counts as success. Any other value shows the
                                // server's msg in a toast.
                                if (suc.equals("1")) {

                                    JSONObject jobjschooldata = response.getJSONObject("school_data");
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, which is why every field below is tested against
                                    // "null" as well as "".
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


                                    // Each text field shows its value, or "-" when the value is
                                    // empty or "null". The contact handlers above test for that
                                    // same placeholder.
                                    if (!title.equals("null") && !title.equals("")) {
                                        tv_school_name.setText(title);
                                    } else {
                                        tv_school_name.setText("-");
                                    }
                                    if (!address.equals("null") && !address.equals("")) {
                                        tv_address.setText(address);
                                        // The map link is revealed only in this branch. On a
                                        // missing address it keeps its layout visibility.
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
                                        // The underline spans the whole number. For example,
                                        // "555-0100" gives a span from 0 to 8.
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
                                        // A missing principal leaves the field blank rather than
                                        // showing "-".
                                        tv_principal.setText("");
                                    }



                                    if (!reportinggpscale.equals("null") && !reportinggpscale.equals("")) {
                                        tv_basegradescale.setText(reportinggpscale);
                                    } else {
                                        tv_basegradescale.setText("-");
                                    }

                                    if (!email.equals("null") && !email.equals("")) {
                                        SpannableString content = new SpannableString(email);
                                        // The email is underlined like the phone, and its icon is
                                        // shown. On a missing value, "-" and a GONE icon stop the
                                        // icon handler from mailing the placeholder.
                                        content.setSpan(new UnderlineSpan(), 0, email.length(), 0);
                                        tv_email.setText(content);
                                        im_email.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_email.setText("-");
                                        im_email.setVisibility(View.GONE);
                                    }

                                    if (!webaddress.equals("null") && !webaddress.equals("")) {
                                        SpannableString content = new SpannableString(webaddress);
                                        // Underlined like the phone and email. The else branch
                                        // writes "-", which tv_website's handler treats as no
                                        // site.
                                        content.setSpan(new UnderlineSpan(), 0, webaddress.length(), 0);
                                        tv_website.setText(content);
                                        im_web.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_website.setText("-");
                                        im_web.setVisibility(View.GONE);
                                    }

                                    if (!schoollogo.equals("")) {
                                        // Loaded asynchronously with the shared cached, rounded
                                        // options. An empty value leaves the logo view as the
                                        // layout set it.
                                        imageLoader.displayImage(schoollogo, im_schoollogo, displayImageOptions);
                                    }


                                } else {

                                    // Shows the server's message when success is not "1".
                                    Toast.makeText(Student_Section_Teacher_School_Information.this,
                                            msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Section_Teacher_School_Information.this,Student_Section_Teacher_School_Information.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch so it runs on success, on a
                            // server-reported failure and after an exception.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    // On a network error, the refresh fragment shows the network error message in
                    // ln_refresh, and then the dialog is dismissed.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {


                    Map<String, String> headers = new HashMap<>();

                    if(AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

}
