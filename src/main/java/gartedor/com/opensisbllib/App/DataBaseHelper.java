package gartedor.com.opensisbllib.App;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database. It holds the viewattendance table, where Take_Attendance keeps
 * one row per student of the class while attendance is being taken (see
 * BaseStudentAttendaceDetails). The column names are the ones that class reads and writes,
 * ATTENDANCE_CDDE included.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gartedor.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE viewattendance (FULL_NAME TEXT, STUDENT_ID TEXT, PHOTO TEXT,"
                + " ATTENDANCE_CDDE TEXT, GENDER TEXT, STATE_CODE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table only holds the attendance being taken, which is reloaded from the server.
        db.execSQL("DROP TABLE IF EXISTS viewattendance");
        onCreate(db);
    }

    /**
     * Opens the database for reading and writing, creating it on first use.
     */
    public void openDataBase() {
        myDataBase = getWritableDatabase();
    }

    /**
     * The database opened by openDataBase, or null while it has not been opened.
     */
    public SQLiteDatabase MyDB() {
        return myDataBase;
    }
}
