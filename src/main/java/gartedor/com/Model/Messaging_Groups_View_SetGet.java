/*
 * Models one row in a groups list: id, name, updater, last-updated text, user name, group id and
 * profile string, plus a selection flag.
 */
package gartedor.com.Model;

public class Messaging_Groups_View_SetGet {

    /**
     * Both _ID and GROUP_ID are kept in separate fields with their own accessors, so setting one
     * does not change the other.
     */
    private  String _ID;
    private  String NAME;
    private  String UPDATED_BY;
    private  String LAST_UPDATED;
    private  String USER_NAME;
    private  String GROUP_ID;
    private  String PROFILE;
    /**
     * Starts false and changes only through setIsSelected, so every new instance begins
     * unselected.
     */
    private  boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getPROFILE() {
        return PROFILE;
    }

    public void setPROFILE(String PROFILE) {
        this.PROFILE = PROFILE;
    }

    public String getGROUP_ID() {
        return GROUP_ID;
    }

    public void setGROUP_ID(String GROUP_ID) {
        this.GROUP_ID = GROUP_ID;
    }

}
