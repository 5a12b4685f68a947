package gartedor.com.Model;

/**
 * One weekday of a schedule row and whether the class meets on it ("1" means it does).
 */
public class Schedule_Setget_Days {

    String day;
    String status;

    public void setDay(String day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
