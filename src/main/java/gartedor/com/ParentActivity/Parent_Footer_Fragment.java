/*
 * Builds the footer bar shared by parent screens. On each view creation it records today's date in
 * AppData, shows the unread message count from AppData as a badge, and wires five icons to parent
 * screens. The home icon inspects the hosting activity's class name to decide how to open the
 * dashboard.
 */
package gartedor.com.ParentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.Other.AppData;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Parent_Footer_Fragment extends Fragment {
    /**
     * Locale.US keeps the month/day/four-digit-year pattern independent of the device language.
     */
    private final SimpleDateFormat date_monthview = new SimpleDateFormat("MM/dd/yyyy",
            Locale.US);
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Footer fragment
        View footerfragment= inflater.inflate(R.layout.student_dashboard_footer, container, false);

        //Thread handler for Error logs
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        //Get Today's date
        AppData.current_Date_monthview = date_monthview.format(new Date());

        //Fragment icons
        ImageView ivhome=(ImageView)footerfragment.findViewById(R.id.ivstudenthome);
        ImageView ivsettings=(ImageView)footerfragment.findViewById(R.id.ivstudentsettings);
        ImageView iv_message=(ImageView)footerfragment.findViewById(R.id.iv_studentmessage);
        ImageView ivreports=(ImageView)footerfragment.findViewById(R.id.ivreports);
        ImageView ivcalender=(ImageView)footerfragment.findViewById(R.id.ivstudentcalender);

        //Message count
        TextView tvstudentmessagefooter1=(TextView)footerfragment.findViewById(R.id.tvstudentmessagefooter1);
        // The badge is hidden only when the count is exactly "0"; any other string, even an empty
        // one, is shown as is. parrentmessagecount must not be null.
        if(AppData.parrentmessagecount.equals("0"))
        {
            tvstudentmessagefooter1.setVisibility(View.GONE);
        }else{
            tvstudentmessagefooter1.setText(AppData.parrentmessagecount);


            Log.i("logincountfirebase",tvstudentmessagefooter1.getText().toString());
        }

        //Fragment icon settings
        ivsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),Parent_Sttings.class));
            }
        });

        //Fragment icon calender
        ivcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),Parent_school_calender_monthView.class);
                // The calendar screen receives PAGEADDRESS set to FOOTER to identify where it was
                // opened from.
                i.putExtra("PAGEADDRESS","FOOTER");
                (getActivity()).startActivity(i);
            }
        });

        //Fragment icon Home dashboard
        ivhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the activity's default toString, "package.ClassName@hash", and cuts out
                // the text between the last '.' and '@'. For example,
                // "gartedor.com.ParentActivity.Parrent_Dashboard@1a2b" gives "Parrent_Dashboard",
                // so the dashboard reopens itself without a transition animation.
                if((getActivity().toString().substring( getActivity().toString().lastIndexOf('.')+1,
                        getActivity().toString().indexOf('@'))).equalsIgnoreCase("Parrent_Dashboard"))
                {
                    Intent intent = new Intent(getActivity(),Parrent_Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((getActivity())).startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(),Parrent_Dashboard.class));
                }

            }
        });

        //Fragment icon message
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),Parent_Messaging_inbox_view.class);
                // Opens the messaging screen in inbox mode with id 0.
                i.putExtra("MESSAGE_VIEW_MODE","inbox");
                i.putExtra("id", 0);
                startActivity(i);
            }
        });

        //Fragment icon report card
        ivreports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),Parent_Report_Cards.class));
            }
        });

        return  footerfragment;
    }
}
