package gartedor.com.ParentActivity;

import gartedor.com.TeacherActivity.TermsOfUse;

/**
 * Opened from the parent's settings: the same terms of use page that the teacher's settings open.
 */
public class Parent_Settings_TermsOfUse extends TermsOfUse {
}
