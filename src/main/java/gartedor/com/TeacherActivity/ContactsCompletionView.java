package gartedor.com.TeacherActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import gartedor.com.Model.Person;

/**
 * The To, CC and BCC fields of the compose screens: each chosen recipient is a Person token, shown
 * by the username that it stands for (getEmail), which is what the screens send.
 */
public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Person person) {
        TextView token = new TextView(getContext());
        token.setText(person.getEmail());
        return token;
    }

    /**
     * Text typed without choosing a suggestion becomes a token for that username, the way the
     * screens build their own tokens.
     */
    @Override
    protected Person defaultObject(String completionText) {
        return new Person("", completionText);
    }
}
