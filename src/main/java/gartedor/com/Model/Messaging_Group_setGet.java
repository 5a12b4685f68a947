/*
 * Describes one messaging group: id, name, description, user name, creation date and time,
 * last-updated value, updater and member count. All are held as strings behind getter/setter pairs
 * that do no validation.
 */
package gartedor.com.Model;

public class Messaging_Group_setGet {

   private  String GROUP_ID;
   private  String GROUP_NAME;
   private  String DESCRIPTION;
   private  String USER_NAME;
   /**
    * Creation date and creation time are separate fields, so a caller that needs a full timestamp
    * has to join the two.
    */
   private  String CREATION_DATE;
   private  String LAST_UPDATED;
   private  String UPDATED_BY;
   /**
    * Member count is text, so parse it before comparing or adding; for example, "12" sorts before
    * "9" as a string but not as the number 12.
    */
   private  String MEMBER_COUNT;
   private  String CREATION_TIME;

    public String getGROUP_ID() {
        return GROUP_ID;
    }

    public void setGROUP_ID(String GROUP_ID) {
        this.GROUP_ID = GROUP_ID;
    }

    public String getGROUP_NAME() {
        return GROUP_NAME;
    }

    public void setGROUP_NAME(String GROUP_NAME) {
        this.GROUP_NAME = GROUP_NAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getCREATION_DATE() {
        return CREATION_DATE;
    }

    public void setCREATION_DATE(String CREATION_DATE) {
        this.CREATION_DATE = CREATION_DATE;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public String getMEMBER_COUNT() {
        return MEMBER_COUNT;
    }

    public void setMEMBER_COUNT(String MEMBER_COUNT) {
        this.MEMBER_COUNT = MEMBER_COUNT;
    }

    public String getCREATION_TIME() {
        return CREATION_TIME;
    }

    public void setCREATION_TIME(String CREATION_TIME) {
        this.CREATION_TIME = CREATION_TIME;
    }


}
