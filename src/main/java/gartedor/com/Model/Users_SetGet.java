package gartedor.com.Model;

/**
 * One user that a message can be sent to: the username and the display string shown beside it.
 */
public class Users_SetGet {

    private String username;
    private String string;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
