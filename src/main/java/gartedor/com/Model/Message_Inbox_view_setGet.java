/*
 * Represents one inbox row, with sender, subject, date-time, id, status and attachment held as
 * strings. A selection flag is kept only in this object.
 */
package gartedor.com.Model;

public class Message_Inbox_view_setGet {

    private  String FROM_USER;
    private  String MAIL_SUBJECT;
    /**
     * The date-time is kept as the string given, so any ordering by it compares text rather than
     * time unless it is parsed first.
     */
    private  String MAIL_DATETIME;
    private  String MAIL_ID;
    private  String STATUS;
    private  String MAIL_ATTACHMENT;

    /**
     * Defaults to false and is changed through setIsSelected, the setter paired with isSelected();
     * it is separate from the string fields.
     */
    private  boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getMAIL_SUBJECT() {
        return MAIL_SUBJECT;
    }

    public void setMAIL_SUBJECT(String MAIL_SUBJECT) {
        this.MAIL_SUBJECT = MAIL_SUBJECT;
    }

    public String getFROM_USER() {
        return FROM_USER;
    }

    public void setFROM_USER(String FROM_USER) {
        this.FROM_USER = FROM_USER;
    }

    public String getMAIL_DATETIME() {
        return MAIL_DATETIME;
    }

    public void setMAIL_DATETIME(String MAIL_DATETIME) {
        this.MAIL_DATETIME = MAIL_DATETIME;
    }

    public String getMAIL_ID() {
        return MAIL_ID;
    }

    public void setMAIL_ID(String MAIL_ID) {
        this.MAIL_ID = MAIL_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMAIL_ATTACHMENT() {
        return MAIL_ATTACHMENT;
    }

    public void setMAIL_ATTACHMENT(String MAIL_ATTACHMENT) {
        this.MAIL_ATTACHMENT = MAIL_ATTACHMENT;
    }


}
