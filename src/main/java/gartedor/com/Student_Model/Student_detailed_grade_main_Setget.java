/*
 * Holds a gradebook response for one course: a message, a course title, a success value kept as a
 * string, and a list of per-assignment details. The list starts empty, and its setter stores the
 * caller's reference.
 */
package gartedor.com.Student_Model;

import java.util.ArrayList;

public class Student_detailed_grade_main_Setget {

    String Gradebook_msg;
    String course_title;
    String gradebook_success;
    ArrayList<Student_gradebook_grade_details_setget> arrayList = new ArrayList<>();

    public String getGradebook_msg() {
        return Gradebook_msg;
    }

    /**
     * The parameter name differs in case from the field, so the assignment needs no this
     * qualifier.
     */
    public void setGradebook_msg(String gradebook_msg) {
        Gradebook_msg = gradebook_msg;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getGradebook_success() {
        return gradebook_success;
    }

    public void setGradebook_success(String gradebook_success) {
        this.gradebook_success = gradebook_success;
    }

    public ArrayList<Student_gradebook_grade_details_setget> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Student_gradebook_grade_details_setget> arrayList) {
        this.arrayList = arrayList;
    }

}
