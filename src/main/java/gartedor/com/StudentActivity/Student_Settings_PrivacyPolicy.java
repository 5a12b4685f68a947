package gartedor.com.StudentActivity;

import gartedor.com.TeacherActivity.PrivacyPolicy;

/**
 * Opened from the student's settings: the same privacy policy page that the teacher's settings open.
 */
public class Student_Settings_PrivacyPolicy extends PrivacyPolicy {
}
