/*
 * Holds four string values for one row: FULL_NAME, GRADE, SCHOOL and RELATIONSHIP. Each has a
 * plain getter and setter with no validation, so null or empty values pass straight through
 * unchanged.
 */
package gartedor.com.Parent_Model;

public class studata {

    private String FULL_NAME;
    private String GRADE;
    private String SCHOOL;
    private String RELATIONSHIP;

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public String getSCHOOL() {
        return SCHOOL;
    }

    public void setSCHOOL(String SCHOOL) {
        this.SCHOOL = SCHOOL;
    }

    public String getRELATIONSHIP() {
        return RELATIONSHIP;
    }

    public void setRELATIONSHIP(String RELATIONSHIP) {
        this.RELATIONSHIP = RELATIONSHIP;
    }
}
