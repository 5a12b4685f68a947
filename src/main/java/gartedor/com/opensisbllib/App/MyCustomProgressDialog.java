package gartedor.com.opensisbllib.App;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "please wait" dialog that screens show while a request is on its way.
 */
public class MyCustomProgressDialog extends ProgressDialog {

    public MyCustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * A new, not yet shown, indeterminate progress dialog for the given screen.
     */
    public static ProgressDialog ctor(Context context) {
        MyCustomProgressDialog dialog = new MyCustomProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        return dialog;
    }
}
