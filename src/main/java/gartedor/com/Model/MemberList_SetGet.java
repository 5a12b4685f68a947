/*
 * A plain holder that search results are written into through setters. LAST_NAME, IS_DISABLE and
 * STATUS can be set but have no getters, so only the first name, profile id, username, user id and
 * selection flag can be read back.
 */
package gartedor.com.Model;

/**
 * One user found by the add-member search. All values except isSelected are strings and start
 * null.
 */
public class MemberList_SetGet {

    /**
     * No getter combines the first and last names; only FIRST_NAME is readable.
     */
    private String FIRST_NAME;
    private String LAST_NAME;
    private String PROFILE_ID;
    private String USERNAME;
    private String USER_ID;
    private String IS_DISABLE;
    private String STATUS;
    /**
     * Starts false, and only setIsSelected changes it.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only way to change the flag once the object exists; there is no toggle, so callers pass
     * the new state.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getPROFILE_ID() {
        return PROFILE_ID;
    }

    public void setPROFILE_ID(String PROFILE_ID) {
        this.PROFILE_ID = PROFILE_ID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public void setIS_DISABLE(String IS_DISABLE) {
        this.IS_DISABLE = IS_DISABLE;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
