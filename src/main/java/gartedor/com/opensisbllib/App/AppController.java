package gartedor.com.opensisbllib.App;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It holds the one Volley request queue that every screen sends its
 * requests through, and the local database (myDbHelper) that keeps the attendance being taken.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    // Read and written through BaseStudentAttendaceDetails. Set up by ReadyApplicationDatabase.
    public DataBaseHelper myDbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // A screen that Android restores after the process was killed starts without the splash
        // screen, so the database is readied here too.
        ReadyApplicationDatabase(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Creates the local database helper on first use and opens the database, so that
     * myDbHelper.MyDB() gives an open database afterwards. Later calls keep the same database.
     */
    public void ReadyApplicationDatabase(Context context) {
        if (myDbHelper == null) {
            myDbHelper = new DataBaseHelper(context.getApplicationContext());
        }
        if (myDbHelper.MyDB() == null) {
            myDbHelper.openDataBase();
        }
    }
}
