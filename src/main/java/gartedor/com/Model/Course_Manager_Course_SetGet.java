/*
 * Holds a course's title, id, short name, grade level, grade course and period count as Strings.
 */
package gartedor.com.Model;

public class Course_Manager_Course_SetGet {

    /**
     * The fields are public, so code can read or set them directly. The accessors only assign and
     * return, so both routes give the same result.
     */
    public String Title;
    public String CourseId;
    public String ShortName;
    public String GradeLevel;
    public String GradeCourse;
    /**
     * The count is kept as text, so parse it before comparing or adding.
     */
    public String PeriodCount;

    public void setTitle(String val){
        Title =val;
    }

    public String getTitle(){
        return Title;
    }

    public void setCourseId(String val){
        CourseId = val;
    }

    public String getCourseId(){
        return CourseId;
    }

    public void setShortName(String val){
        ShortName =val;
    }

    public String getShortName(){
        return ShortName;
    }

    public void setGradeLevel(String val){
        GradeLevel=val;
    }

    public String getGradeLevel(){
        return GradeLevel;
    }

    public void setGradeCourse(String val){
        GradeCourse =val;
    }

    public String getGradeCourse(){
        return GradeCourse;
    }

    public void setPeriodCount(String val){
        PeriodCount=val;
    }

    public String getPeriodCount(){
        return PeriodCount;
    }


}
