package gartedor.com.ParentActivity;

import gartedor.com.TeacherActivity.PrivacyPolicy;

/**
 * Opened from the parent's settings: the same privacy policy page that the teacher's settings open.
 */
public class Parent_Settings_PrivacyPolicy extends PrivacyPolicy {
}
