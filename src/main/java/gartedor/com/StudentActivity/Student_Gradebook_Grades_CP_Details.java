package gartedor.com.StudentActivity;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Gradebook_Grades_CP_Details;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_gradebook_grade_details_CP_adapter;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;

/**
 * One course's assignments with their points, picked from the student's gradebook totals; the spinner switches to
 * another of the student's courses. The parent's screen for it, read from the student's path and leading to the
 * student's assignment details.
 */
public class Student_Gradebook_Grades_CP_Details extends Parent_Gradebook_Grades_CP_Details {

    @Override
    protected int layoutId() {
        return R.layout.student_gradebook_grade_details;
    }

    @Override
    protected String gradebookGradesUrl(String course_period_id) {
        return AppData.host + "/webservice/student/stu_gradebook_grades.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&action_type=expanded&id=" + course_period_id;
    }

    @Override
    protected RecyclerView.Adapter gradesAdapter(ArrayList<Student_detailed_grade_main_Setget> arr_main) {
        return new Student_gradebook_grade_details_CP_adapter(arr_main, this);
    }
}
