/*
 * Builds the bottom navigation bar shared by the teacher screens. onCreateView inflates the footer
 * layout, stores today's date in AppData, and shows or hides the message badge based on
 * AppData.message_count. It then wires five icons to open the dashboard, settings, report cards,
 * month calendar and message inbox. Shared state lives only in AppData's static fields: this
 * fragment reads message_count and writes current_Date_monthview and include_inactive. The home
 * icon picks its behaviour from the simple class name of the hosting activity.
 */
package gartedor.com.TeacherActivity;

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

import gartedor.com.Other.AppData;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Footer_Fragment extends Fragment {

    /**
     * Month/day/year pattern used to stamp AppData.current_Date_monthview each time the footer
     * view is created.
     */
    private final SimpleDateFormat date_monthview=new SimpleDateFormat("MM/dd/yyyy");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View footerfragment = inflater.inflate(R.layout.footer, container, false);
        // Installed on every footer inflation, so the handler is tied to whichever activity hosts
        // the footer most recently.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Refreshed on each inflation, so screens built after the footer see the date the footer
        // was last created.
        AppData.current_Date_monthview=date_monthview.format(new Date());

        ImageView ivhome, ivsettings, iv_message, ivcalender, ivreports;
        TextView tvmessagefooter1;
        ivhome = (ImageView) footerfragment.findViewById(R.id.ivhome);
        ivsettings = (ImageView) footerfragment.findViewById(R.id.ivsettings);
        iv_message = (ImageView) footerfragment.findViewById(R.id.iv_message);
        ivcalender = (ImageView) footerfragment.findViewById(R.id.ivcalender);
        ivreports = (ImageView) footerfragment.findViewById(R.id.ivreports);
        tvmessagefooter1 = (TextView) footerfragment.findViewById(R.id.tvmessagefooter1);


        // message_count is compared as a string, so it must be non-null; "0" hides the badge, and
        // any other value, for example "5", is shown as is.
        if (AppData.message_count.equals("0")) {

            tvmessagefooter1.setVisibility(View.GONE);

        } else {
            tvmessagefooter1.setText(AppData.message_count);

        }

        //listener for home
        ivhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the simple class name from the default toString form "package.Class@hash",
                // the text between the last '.' and the first '@'. For example,
                // "gartedor.com.TeacherActivity.Teacher_Dashboard@1a2b" gives "Teacher_Dashboard".
                // From the dashboard itself it restarts without animation.
                if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Dashboard")) {
                    //Intent to Teacher dashboard
                    Intent i = new Intent(getActivity(), Teacher_Dashboard.class);
                    // Only the dashboard-to-dashboard restart suppresses the transition, so
                    // reopening the current screen looks like a refresh.
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    getActivity().startActivity(i);

                } else if (!getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Post_Final_grade")) {
                    //Intent to Teacher dashboard
                    startActivity(new Intent(getActivity(), Teacher_Dashboard.class));

                }
                // Checked on its own; the branch above leaves the launch from this screen to this block.
                if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Post_Final_grade"))
                {
                    // Resets the inactive-students switch before leaving the final grade screen,
                    // so the dashboard opens without inactive entries included.
                    AppData.include_inactive="N";
                    //Intent to Teacher dashboard
                    startActivity(new Intent(getActivity(), Teacher_Dashboard.class));

                }


            }
        });

        //listener for settings
        ivsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Intent to Settings screen
                startActivity(new Intent(getActivity(), Settings.class));

            }
        });
        //listener for reports
        ivreports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Intent to reports screen
                startActivity(new Intent(getActivity(), Teacher_Report_Cards.class));

            }
        });
        //listener for calendar
        ivcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start activity
                Intent i = new Intent(getActivity(), Teacher_school_calender_monthView.class);
                // Tags the calendar launch with the footer as its source, so the calendar can tell
                // this entry point from others.
                i.putExtra("PAGEADDRESS", "FOOTER");
                startActivity(i);

            }
        });
        //listener for message
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Messaging_inbox_view.class);
                //msgview for inbox mode
                i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                // Passed as an int; together with the "inbox" mode this opens the inbox list
                // rather than a specific message.
                i.putExtra("id", 0);
                startActivity(i);



            }
        });
        return footerfragment;
    }
}
