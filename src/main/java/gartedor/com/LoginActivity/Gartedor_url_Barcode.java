/*
 * Asks for the school server URL, checks it with a GET request to a CheckUrlWs.php endpoint on
 * that server, and on success opens the login screen. The submit handler strips any scheme, builds
 * the check URL into the url field and calls makeJsonObjectRequest. The response handler stores
 * the returned host in AppData.host and in shared preferences before moving to Gartedor_Login. A
 * 301 or 302 reply to an http request is retried once over https using the same url field. Text
 * sizes are picked once per create from the exact screen width and kept in static fields.
 */
package gartedor.com.LoginActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Gartedor_url_Barcode extends Activity {
	/**
	 * Created fresh on each submit, before makeJsonObjectRequest runs, so showpDialog and
	 * hidepDialog depend on that order.
	 */
	private ProgressDialog dialog;
	private static final String TAG = Gartedor_url_Barcode.class.getSimpleName();
    private EditText eturl;
	private String userinputtext="";
	/**
	 * The check address without its scheme, for example "abc/sis/CheckUrlWs.php?url=abc/sis". It
	 * is kept in a field so the https retry can reuse it.
	 */
	private String url;
	/**
	 * These are static, so they are shared by every instance of this activity and rewritten on
	 * each onCreate.
	 */
	private static float textsizeheader;
    private static float textsizefooter;
    private static float textsizebody;
    private static float textsizerounded;
    private static float textsizeurl;
    private void showpDialog() {
        // The isShowing guard lets the redirect retry call showpDialog again without a second
        // show.
        if (!dialog.isShowing())
            dialog.show();
    }
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    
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
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true. It sends the whole task to the background
        // instead of closing this screen; other keys get the default handling.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            moveTaskToBack(true);
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gartedor_url_barcode);
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Widths are matched in exact pixels. Any width not listed takes the default sizes. For
        // example, 1080 gives header 15, body 14 and url 9, while 600 gives header 25, body 17 and
        // url 17. These values go to setTextSize(float), which reads them as sp.
        switch (width) {
            case 720:
                textsizeheader = 15;textsizefooter = 10;textsizebody=12;textsizerounded=9;  textsizeurl = 11;
                break;
            case 768:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
            case 540:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=8;  textsizeurl = 11;
                break;
            case 800:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
            case 1080:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
            case 1200:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
            case 600:
                textsizeheader = 25;textsizefooter = 15;textsizebody=17;textsizerounded=12;  textsizeurl = 17;
                break;
            case 480:
                textsizeheader = 15;textsizefooter = 9;textsizebody=11;textsizerounded=8;  textsizeurl = 11;
                break;
            case 2560:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
            case 240:            
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=8;  textsizeurl = 9;
                break;
            case 320:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=8;  textsizeurl = 9;
                break;
            default:
                textsizeheader = 15;textsizefooter = 12;textsizebody=14;textsizerounded=9;  textsizeurl = 9;
                break;
        }
		
		Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS.TTF");		
		Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS-BOLD.TTF");
		
		TextView tvstudnt_infrmtn_system=(TextView)findViewById(R.id.tvstudnt_infrmtn_system);
		TextView tvevery_stdnt_is_promise=(TextView)findViewById(R.id.tvevery_stdnt_is_promise);
		TextView tvpleasetypeypur_school=(TextView)findViewById(R.id.tvpleasetypeypur_school);
		TextView tv_you_can_find_qr_code=(TextView)findViewById(R.id.tv_you_can_find_qr_code);
		TextView tvcopyright=(TextView)findViewById(R.id.tvcopyright);
		TextView tvor=(TextView)findViewById(R.id.tvor);
		tvor.setTypeface(custom_font);
		tvstudnt_infrmtn_system.setTypeface(custom_font_bold);
		tvevery_stdnt_is_promise.setTypeface(custom_font);
		tv_you_can_find_qr_code.setTypeface(custom_font);
		tvcopyright.setTypeface(custom_font);
		
		Button btnscanqrcode=(Button)findViewById(R.id.btnscanqrcode);
		
		btnscanqrcode.setText("Scan your profile QR code");
		btnscanqrcode.setTypeface(custom_font);
		
		Button btnsubmit=(Button)findViewById(R.id.btnsubmit);
		
		btnsubmit.setText("SUBMIT");
		btnsubmit.setTypeface(custom_font);
		
		eturl=(EditText)findViewById(R.id.eturl);

		LinearLayout lnfooter=(LinearLayout)findViewById(R.id.lnfooter);
		
		tvstudnt_infrmtn_system.setTextSize(textsizeheader);
		tvevery_stdnt_is_promise.setTextSize(textsizerounded);
		tvpleasetypeypur_school.setTextSize(textsizebody);
		tvcopyright.setTextSize(textsizefooter);
		eturl.setTextSize(textsizeurl);
		tvor.setTextSize(textsizebody);
		tvcopyright.setText(Util.copyright());
		
		  ViewGroup.LayoutParams params = lnfooter.getLayoutParams();
		  ViewGroup.LayoutParams params2 = eturl.getLayoutParams();
	      // These overrides are in pixels and apply only at exact widths. At 600 the footer is 400
	      // tall and the field 430 wide, at 480 only the field shrinks to 240, and at 720 only the
	      // footer becomes 340.
	      if(width==600)
	         {
	             params.height=400;
	             params2.width=430;
	         }
	      if(width==480)
	         {
	              
	              params2.width=240;
	         }
	      if(width==720)
	         {
	              
	              params.height=340;
	         }
		
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check uses the untrimmed text, while the steps below trim it.
				if(eturl.getText().toString().equals("")){
					Toast.makeText(Gartedor_url_Barcode.this, "Please enter url", Toast.LENGTH_LONG).show();
				}else{	
					
					// The dialog is made non-cancelable, so the user cannot dismiss it while the
					// request is running.
					dialog = MyCustomProgressDialog.ctor(Gartedor_url_Barcode.this);
					dialog.setCancelable(false);

					if(Util.isConnected(Gartedor_url_Barcode.this)){
					try{
					if(eturl.getText().toString().trim().contains("://")){
						String []s=eturl.getText().toString().trim().split("://");

						if(s.length>1 && s[1].length()>0)
							url = s[1]+"/CheckUrlWs.php?url="+s[1];
						else{
							Toast.makeText(Gartedor_url_Barcode.this, "Please enter url", Toast.LENGTH_LONG).show();
							return;
						}
							
						}else{
							url = eturl.getText().toString().trim()+ "/CheckUrlWs.php?url="+eturl.getText().toString().trim();
							}
					}catch(Exception e){
						e.printStackTrace();
					}
					makeJsonObjectRequest((eturl.getText().toString().trim().regionMatches(true, 0, "https://", 0, 8) ? "https://" : "http://")+url);
					}else{
						Toast.makeText(Gartedor_url_Barcode.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();  
					}
				}
			}			
		});				
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void makeJsonObjectRequest(final String surl) {
		// The progress dialog stays up until a response arrives, or until the OK button on the
		// error warning is pressed.
		showpDialog();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				surl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
                        	// "success" and "host" must both be present, or getString throws and
                        	// the catch below shows the error and sends a crash report.
                        	String suc = response.getString("success");
                        	// The host is stored before success is checked, so even a failed check
                        	// overwrites AppData.host.
                        	AppData.host = response.getString("host");
                        	

                        				// Only the string "1" counts as success. The login screen
                        				// receives the raw typed text as "URL", and this activity
                        				// stays on the back stack.
                        				if(suc.equals("1")){
                                
                        					savePreference(AppData.host);
                        					Intent i=new Intent(Gartedor_url_Barcode.this,Gartedor_Login.class);
                        					i.putExtra("URL", eturl.getText().toString());
                        					startActivity(i);
                        				}else{
                        					
                        					
                        					final Context mcontext = Gartedor_url_Barcode.this;
                        					// A full-screen translucent dialog shows the warning
                        					// layout, and its OK button only closes it.
                        					final Dialog alertbox = new Dialog(Gartedor_url_Barcode.this,android.R.style.Theme_Translucent_NoTitleBar);
                        					LayoutInflater minflator = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        					View VolumeView=minflator.inflate(R.layout.warnig, (ViewGroup)findViewById(R.id.root));
                        					
                        					Button btnok=(Button)VolumeView.findViewById(R.id.btnok);
                        					btnok.setOnClickListener(new android.view.View.OnClickListener() {
                        						
                        						@Override
                        						public void onClick(View v) {
                        							alertbox.dismiss();
                        						}
                        					});
                        					alertbox.setContentView(VolumeView);
                        					alertbox.show();}
                        
                	 }  catch (Exception e) {

                     	 e.printStackTrace();
         				Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
         				CrashReport.sendCrashReport(Gartedor_url_Barcode.this,Gartedor_url_Barcode.class.getSimpleName()  ,e);
                 	 }
						// Runs after the success path, the warning path and the exception path
						// alike, so the progress dialog is closed in every case.
						hidepDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						
						// Volley reports no networkResponse when no HTTP reply came back, such as
						// on a timeout. That case goes straight to the warning.
						if(error.networkResponse != null)
                   	 {
							int statuscode = error.networkResponse.statusCode;					
							// Only an http request is retried, and the retry is over https. A
							// redirect on the https attempt therefore goes to the warning instead
							// of looping. The retry reads the url field as it stands at that
							// moment.
							if((statuscode == 302 || statuscode == 301) && surl.startsWith("http://"))
	                       {
								makeJsonObjectRequest("https://"+url);
							}else{

								final Context mcontext = Gartedor_url_Barcode.this;
								final Dialog alertbox = new Dialog(Gartedor_url_Barcode.this,android.R.style.Theme_Translucent_NoTitleBar);
								LayoutInflater minflator = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View VolumeView=minflator.inflate(R.layout.warnig, (ViewGroup)findViewById(R.id.root));

								Button btnok=(Button)VolumeView.findViewById(R.id.btnok);
								btnok.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertbox.dismiss();
										// On error paths the progress dialog is hidden only when
										// the user presses OK, so it remains behind the warning
										// until then.
										hidepDialog();
									}
								});
								alertbox.setContentView(VolumeView);
								alertbox.show();
							}}else{

								final Context mcontext = Gartedor_url_Barcode.this;
								final Dialog alertbox = new Dialog(Gartedor_url_Barcode.this,android.R.style.Theme_Translucent_NoTitleBar);
								LayoutInflater minflator = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View VolumeView=minflator.inflate(R.layout.warnig, (ViewGroup)findViewById(R.id.root));

								Button btnok=(Button)VolumeView.findViewById(R.id.btnok);
								btnok.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertbox.dismiss();
										hidepDialog();
									}
								});
								alertbox.setContentView(VolumeView);
								alertbox.show();
							}
					}
				});

		// This sets Volley's default timeout, retry count and backoff multiplier explicitly on the
		// request.
		int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		jsonObjReq.setRetryPolicy(policy);

		// The request goes on the shared queue from AppController. Volley delivers the listener
		// callbacks on the main thread, which lets them touch views and dialogs.
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results with request code 123 are handled. A successful scan is shown in a toast as
        // contents and format joined by "//", and is not copied into eturl.
        int SCANNER_REQUEST_CODE=123;
        if (requestCode == SCANNER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {


                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // Handle successful scan
                Toast.makeText(this, contents+"//"+formatName, Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	/**
	 * The host is written under the key "host" in the private "gartedor" preferences file. apply
	 * updates memory at once and writes to disk in the background.
	 */
	private void savePreference(String value){
        SharedPreferences sp = getSharedPreferences("gartedor",Context.MODE_PRIVATE);
     SharedPreferences.Editor editor = sp.edit();
     editor.putString("host", value);
     editor.apply();
	}
}
