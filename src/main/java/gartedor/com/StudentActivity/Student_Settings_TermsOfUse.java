package gartedor.com.StudentActivity;

import gartedor.com.TeacherActivity.TermsOfUse;

/**
 * Opened from the student's settings: the same terms of use page that the teacher's settings open.
 */
public class Student_Settings_TermsOfUse extends TermsOfUse {
}
