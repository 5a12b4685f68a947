/*
 * Carries a subject's id, title and a course count as strings, each exposed both as a public field
 * and through pass-through accessors.
 */
package gartedor.com.Model;

public class Course_Manager_Subject_SetGet {


    public  String SubjectId;
    public  String Title;
    /**
     * Kept as text, so a count such as "3" must be parsed before it can be added or compared as a
     * number.
     */
    public  String CouseCount;

    public void setTitle(String val)
    {
        this.Title = val;
    }

    public String getTitle()
    {
        return this.Title;
    }

    public void setSubjectId(String val)
    {
        this.SubjectId = val;
    }

    public String getSubjectId()
    {
        return this.SubjectId;
    }


    public void setCouseCount(String val)
    {
        this.CouseCount = val;
    }
    public String getCouseCount()
    {
        return this.CouseCount;
    }



}
