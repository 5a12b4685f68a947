package gartedor.com.Model;

/**
 * One progress entry of a goal; Student_Goal_info_SetGet holds a list of these. Fields have
 * package access, so other classes in gartedor.com.Model can read or write them without going
 * through the accessors. START_DATE is unparsed text.
 */
public class Student_Goal_info_Progress_SetGet {

    String PROGRESS_ID;
    String COURSE_PERIOD;
    String START_DATE;
    String PROGRESS_NAME;
    String PROFICIENCY;
    String PROGRESS_DESCRIPTION;

    public String getPROGRESS_ID() {
        return PROGRESS_ID;
    }

    public void setPROGRESS_ID(String PROGRESS_ID) {
        this.PROGRESS_ID = PROGRESS_ID;
    }

    public String getCOURSE_PERIOD() {
        return COURSE_PERIOD;
    }

    public void setCOURSE_PERIOD(String COURSE_PERIOD) {
        this.COURSE_PERIOD = COURSE_PERIOD;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public String getPROGRESS_NAME() {
        return PROGRESS_NAME;
    }

    public void setPROGRESS_NAME(String PROGRESS_NAME) {
        this.PROGRESS_NAME = PROGRESS_NAME;
    }

    public String getPROFICIENCY() {
        return PROFICIENCY;
    }

    public void setPROFICIENCY(String PROFICIENCY) {
        this.PROFICIENCY = PROFICIENCY;
    }

    public String getPROGRESS_DESCRIPTION() {
        return PROGRESS_DESCRIPTION;
    }

    public void setPROGRESS_DESCRIPTION(String PROGRESS_DESCRIPTION) {
        this.PROGRESS_DESCRIPTION = PROGRESS_DESCRIPTION;
    }
}
