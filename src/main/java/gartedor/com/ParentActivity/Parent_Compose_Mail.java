package gartedor.com.ParentActivity;

import android.os.Bundle;
import android.widget.Button;

import java.util.Map;

import gartedor.com.Model.Person;
import gartedor.com.Other.AppData;
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Compose_Mail;

/**
 * The parent's compose screen: a new message, a reply (MAILID set) to the sender kept in
 * AppData.fromuser_list, or a message to one of the student's contacts (MESSAGE_VIEW_MODE "" for
 * the primary, "secondarycontact" and "customcontact"), to users and the parent's own groups,
 * loaded from parent_compose_mail_view.php and sent through send_mail.php as the teacher's screen
 * sends.
 */
public class Parent_Compose_Mail extends Student_Compose_Mail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String spitemvalue = "", customuser = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            spitemvalue = extras.getString("MESSAGE_VIEW_MODE");
            // customuser is read only in customcontact mode and then becomes the single To token.
            if (spitemvalue.equals("customcontact")) {
                customuser = extras.getString("customuser");
            }
        }
        // The student's contacts screen keeps the primary contact's username in
        // AppData.fromuser_list and the secondary one's in AppData.Secondarycontactuserlist.
        if (savedInstanceState == null) {
            if (spitemvalue.equals("") && mail_id.equals("")) {
                completionView.addObject(new Person("", AppData.fromuser_list[0]));
            } else if (spitemvalue.equals("secondarycontact")) {
                completionView.addObject(new Person("", AppData.Secondarycontactuserlist[0]));
            } else if (spitemvalue.equals("customcontact")) {
                completionView.addObject(new Person("", customuser));
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.parent_message_compose;
    }

    @Override
    protected Button[] sliderCloseButtons() {
        Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        return new Button[]{fragment.btnstudentslideok, fragment.studentbtcross_sa};
    }

    @Override
    protected String composeViewUrl(String actiontype) {
        return AppData.host + "/webservice/parent/parent_compose_mail_view.php?parent_id=" + AppData.PARENT_ID +
                "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear +
                "&action_type=" + actiontype + "&mail_id=" + mail_id + "&profile_id=" + AppData.PARENT_PROFILE_ID;
    }

    @Override
    protected void putSender(Map<String, String> params) {
        params.put("parent_id", AppData.PARENT_ID);
        params.put("student_id", AppData.selected_student);
        params.put("syear", AppData.parrentcurrentschoolyear);
        params.put("profile", "parent");
    }

    @Override
    protected Class<?> inboxScreen() {
        return Parent_Messaging_inbox_view.class;
    }

    @Override
    protected Class<?> groupsScreen() {
        return Parent_Messaging_Groups.class;
    }
}
