package gartedor.com.StudentActivity;

import gartedor.com.TeacherActivity.About;

/**
 * Opened from the student's settings: the same About page that the teacher's settings open.
 */
public class Student_Settings_About extends About {
}
