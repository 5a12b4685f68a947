package gartedor.com.ParentActivity;

import gartedor.com.TeacherActivity.About;

/**
 * Opened from the parent's settings: the same About page that the teacher's settings open.
 */
public class Parent_Settings_About extends About {
}
