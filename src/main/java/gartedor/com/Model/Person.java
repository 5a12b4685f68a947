package gartedor.com.Model;

import java.io.Serializable;

/**
 * A message recipient for the To, CC and BCC token fields: a display string and a username (kept
 * as email). Serializable so the token fields can keep their tokens when the screen is recreated.
 */
public class Person implements Serializable {

    private String name;
    private String email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The token field uses this as the text under a chosen token, so it is the username that the
     * token stands for.
     */
    @Override
    public String toString() {
        return email;
    }
}
