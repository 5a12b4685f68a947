/*
 * Offers a choice between recovering a username and recovering a password, and sends the user to
 * the matching screen. Both choices open Change_Username_Password_Student; only the password
 * choice adds a "Key" extra. The edit icon returns to the school URL screen
 * (Gartedor_url_Barcode), and cancel closes this screen. Text sizes come from static fields on
 * Gartedor_Login. The footer height comes from Splash_Screen.width. MyService is started when the
 * screen pauses and stopped when it resumes.
 */
package gartedor.com.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartedor.com.Other.AppData;
import gartedor.com.Other.MyService;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.Util;

public class Choose_Forgot_Username_or_Password extends Activity{
	
	@Override
    protected void onPause() {
        // Starting the service on pause and stopping it on resume ties the service to whether this
        // screen is in the foreground.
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

	setContentView(R.layout.choose_forgot_username_or_password);
	
	// Both typefaces are loaded from the app's assets every time the screen is created.
	Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS.TTF");		
	Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),"fonts/OPENSANS-BOLD.TTF");
	
	
	ImageView ivedit=(ImageView)findViewById(R.id.ivedit);
	TextView tvstudnt_infrmtn_system=(TextView)findViewById(R.id.tvstudnt_infrmtn_system);
	TextView tvevery_stdnt_is_promise=(TextView)findViewById(R.id.tvevery_stdnt_is_promise);
	TextView tvforgotusername=(TextView)findViewById(R.id.tvforgotusername);
	TextView tvforgotpassword=(TextView)findViewById(R.id.tvforgotpassword);
	TextView tvnote=(TextView)findViewById(R.id.tvnote);
	TextView tvcopyright=(TextView)findViewById(R.id.tvcopyright);
	LinearLayout lnfooter=(LinearLayout)findViewById(R.id.lnfooter);
	
	Button btncancel=(Button)findViewById(R.id.btncancel);
	final TextView tvputurl=(TextView)findViewById(R.id.tvputurl);
	
	tvstudnt_infrmtn_system.setTypeface(custom_font_bold);
	tvevery_stdnt_is_promise.setTypeface(custom_font);
	tvforgotusername.setTypeface(custom_font);
	tvforgotpassword.setTypeface(custom_font);
	tvnote.setTypeface(custom_font);
	tvcopyright.setTypeface(custom_font);
	tvputurl.setTypeface(custom_font);
	
	// These sizes are static fields owned by Gartedor_Login, so this screen uses whatever values
	// were last stored there.
	tvputurl.setTextSize(Gartedor_Login.textsizeurl);
	tvstudnt_infrmtn_system.setTextSize(Gartedor_Login.textsizeheader);
	tvevery_stdnt_is_promise.setTextSize(Gartedor_Login.textsizerounded);
	tvforgotusername.setTextSize(Gartedor_Login.textsizebody);
	tvforgotpassword.setTextSize(Gartedor_Login.textsizebody);
	tvnote.setTextSize(Gartedor_Login.textsizebody);
	tvcopyright.setTextSize(Gartedor_Login.textsizefooter);
	

	 // AppData.host holds the host confirmed by the URL check, so the screen shows which server
	 // the user is working against.
	 tvputurl.setText(AppData.host);
	 
	  ViewGroup.LayoutParams params = lnfooter.getLayoutParams();
       
      // The footer height is changed, in pixels, only for screen widths of exactly 600 and 720.
      // Every other width keeps the height from the layout.
      if(Splash_Screen.width==600)
         {
             params.height=390;
         }
  
      if(Splash_Screen.width==720)
         {
              
              params.height=320;
         }
      
      tvcopyright.setText(Util.copyright());
	
	
	ivedit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(Choose_Forgot_Username_or_Password.this,Gartedor_url_Barcode.class);
			startActivity(i);
		}
	});
	
	tvforgotusername.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   // Without an extra, the target screen can tell this request apart from the password
		   // request.
		   Intent i = new Intent(Choose_Forgot_Username_or_Password.this,Change_Username_Password_Student.class);
		    startActivity(i); 
		}
	});
	
	tvforgotpassword.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Choose_Forgot_Username_or_Password.this,Change_Username_Password_Student.class);
			// The "Key" extra is the only difference from the username path, so the target screen
			// must read it to pick password recovery.
			i.putExtra("Key", "I forgot my password");
		    startActivity(i); 

		}
	});
	
	btncancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    // Finishing drops this screen and returns to the previous activity on the back stack.
		    finish();
		}
	});
	
	}}
