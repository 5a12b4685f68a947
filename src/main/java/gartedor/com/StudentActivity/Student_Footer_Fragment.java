/*
 * A footer bar of five icons that open the student dashboard, settings, school calendar, message
 * inbox and schedule report screens. On inflation it stores the current date in
 * AppData.current_Date_monthview and shows the unread message count from AppData as a badge. Each
 * icon starts its target activity with the extras that screen reads.
 */
package gartedor.com.StudentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class Student_Footer_Fragment extends Fragment {

    /**
     * Gives a two-digit month, a two-digit day and a four-digit year separated by slashes;
     * Locale.US keeps the digits ASCII on any device locale.
     */
    private final SimpleDateFormat date_monthview = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide default handler for uncaught exceptions each time the footer
        // is inflated.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        View footerfragment = inflater.inflate(R.layout.student_dashboard_footer, container, false);

        // Refreshed on every inflation, so other screens reading AppData see the date the footer
        // was last shown.
        AppData.current_Date_monthview = date_monthview.format(new Date());

        ImageView ivhome = footerfragment.findViewById(R.id.ivstudenthome);
        ImageView ivsettings = footerfragment.findViewById(R.id.ivstudentsettings);
        ImageView iv_message = footerfragment.findViewById(R.id.iv_studentmessage);
        ImageView ivreports = footerfragment.findViewById(R.id.ivreports);
        ImageView ivcalender = footerfragment.findViewById(R.id.ivstudentcalender);
        TextView tvstudentmessagefooter1 = footerfragment.findViewById(R.id.tvstudentmessagefooter1);

        // The count is compared as a string: exactly "0" hides the badge, and any other text,
        // including an empty string, is shown as it is. A null count would throw here.
        if(AppData.studentmessagecount.equals("0")){
            tvstudentmessagefooter1.setVisibility(View.GONE);
        }else {
            tvstudentmessagefooter1.setText(AppData.studentmessagecount);
        }

        ivhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This takes the simple class name from the default Activity.toString(). For
                // example, "gartedor.com.StudentActivity.Student_Dashboard@1a2b" gives
                // "Student_Dashboard". On the dashboard itself it is reopened without animation.
                if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Student_Dashboard")) {
                    Intent intent = new Intent(getActivity(), Student_Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    getActivity().startActivity(intent);
                } else {
                    // From any other screen the dashboard opens with the default transition.
                    startActivity(new Intent(getActivity(), Student_Dashboard.class));
                }
            }
        });
        ivsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Student_Settings_Menu.class));

            }
        });
        ivcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar receives "FOOTER" as its origin, with FLAGCAL and id both empty
                // strings.
                Intent i = new Intent(getActivity(), Student_school_calender_monthView.class);
                i.putExtra("PAGEADDRESS", "FOOTER");
                i.putExtra("FLAGCAL", "");
                i.putExtra("id", "");
                getActivity().startActivity(i);
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Student_Messaging_inbox_view.class);
                i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                // Here id is the int 0, while the calendar extra of the same name is a String.
                i.putExtra("id", 0);
                startActivity(i);
            }
        });
        ivreports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reports icon opens Schedule_Report with no extras.
                startActivity(new Intent(getActivity(), Schedule_Report.class));
            }
        });



        return footerfragment;
    }
}
