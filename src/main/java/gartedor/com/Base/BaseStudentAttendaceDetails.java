/*
 * Reads, fills, clears and updates the local SQLite table viewattendance, using the database
 * helper held by the shared AppController. The three read methods map each row into an
 * Attendance_Code_SetGet and differ only in their ORDER BY clause: none, STUDENT_ID or FULL_NAME.
 * Only the read methods open the database when MyDB() returns null, so insertdata, deletetabledata
 * and UpdateData depend on it having been opened earlier. The attendance column is named
 * ATTENDANCE_CDDE in every query and ContentValues here, so each use must keep that exact
 * spelling.
 */
package gartedor.com.Base;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.opensisbllib.App.AppController;

public class BaseStudentAttendaceDetails
{
    /**
     * Supplies myDbHelper, so every method works on the same database connection.
     */
    private AppController app;

    public BaseStudentAttendaceDetails(AppController obj)
    {
        app = obj;
    }

    public ArrayList<Attendance_Code_SetGet> GetAllCartDetails()
    {

        // Opens the database on first use, so a read can be the first call made on this class.
        if (app.myDbHelper.MyDB() == null)
        {
            app.myDbHelper.openDataBase();
        }

        // With no ORDER BY, rows come back in whatever order SQLite returns them.
        String SQL = "SELECT * FROM viewattendance";

        Cursor cursor = app.myDbHelper.MyDB().rawQuery(SQL, null);
        ArrayList<Attendance_Code_SetGet> arrItemDetails = new ArrayList<>();
        // An empty table gives an empty list, never null.
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                // A row whose mapping throws is logged and left out, while the other rows are
                // still returned.
                try
                {
                    Attendance_Code_SetGet obj = new Attendance_Code_SetGet();
                    obj.setFULL_NAME(cursor.getString(cursor.getColumnIndex("FULL_NAME")));
                    obj.setSTUDENT_ID(cursor.getString(cursor.getColumnIndex("STUDENT_ID")));
                    obj.setPHOTO(cursor.getString(cursor.getColumnIndex("PHOTO")));
                    // Reads ATTENDANCE_CDDE into the ATTENDANCE_CODE property, the same column
                    // that insertdata and UpdateData write.
                    obj.setATTENDANCE_CODE(cursor.getString(cursor.getColumnIndex("ATTENDANCE_CDDE")));
                    obj.setGENDER(cursor.getString(cursor.getColumnIndex("GENDER")));
                    obj.setSTATE_CODE(cursor.getString(cursor.getColumnIndex("STATE_CODE")));
                    arrItemDetails.add(obj);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return arrItemDetails;
    }

    // insert data for entire Attendance details
    public void insertdata(String full_name, String student_Id, String photo_url, String attendance_code, String gender,String state_code)
    {
        // Each argument goes into the column of the same meaning, and a null argument is stored as
        // SQL NULL.
        ContentValues contvalObj = new ContentValues();
        contvalObj.put("FULL_NAME", full_name);
        contvalObj.put("STUDENT_ID", student_Id);
        contvalObj.put("PHOTO", photo_url);
        contvalObj.put("ATTENDANCE_CDDE", attendance_code);
        contvalObj.put("GENDER", gender);
        contvalObj.put("STATE_CODE", state_code);
        try
        {
            // Insert failures are only printed, and the caller gets no result.
            app.myDbHelper.MyDB().insert("viewattendance", null, contvalObj);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // delete all table data
    public boolean deletetabledata()
    {
        // Clears every row, for example before the attendance list is loaded again with
        // insertdata.
        String Query = "DELETE FROM viewattendance";
        Cursor cursor = null;

        try
        {
            cursor = app.myDbHelper.MyDB().rawQuery(Query, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The result is true when no cursor was obtained or the cursor reports no rows, and false
        // only when it reports rows.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.close();
            return false;
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return true;
        }
    }

    //update attendance code and state code of a student
    public boolean UpdateData(String student_id, String Attendance_code,String statecode)
    {
        ContentValues cv = new ContentValues();
        cv.put("ATTENDANCE_CDDE",Attendance_code);
        cv.put("STATE_CODE",statecode);
        // Stays at -1 only if update throws, because the exception is swallowed.
        long Success = -1l;
        try
        {
            // update returns the number of matched rows, so an unknown student_id gives 0 and the
            // method still returns true (0 is not <= -1).
            Success = app.myDbHelper.MyDB().update("viewattendance", cv, "STUDENT_ID=?",new String[]{student_id});
        }
        catch (Exception e)
        {

        }
        return !(Success <= -1l);
    }

    public ArrayList<Attendance_Code_SetGet> GetAllDataByUserId()
    {
        if (app.myDbHelper.MyDB() == null)
        {
            app.myDbHelper.openDataBase();
        }

        // Uses the same row mapping as GetAllCartDetails, sorted by STUDENT_ID.
        String SQL = "SELECT * FROM viewattendance order by STUDENT_ID";
        Cursor cursor = app.myDbHelper.MyDB().rawQuery(SQL, null);
        ArrayList<Attendance_Code_SetGet> arrItemDetails = new ArrayList<>();
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                try
                {
                    Attendance_Code_SetGet obj = new Attendance_Code_SetGet();
                    obj.setFULL_NAME(cursor.getString(cursor.getColumnIndex("FULL_NAME")));
                    obj.setSTUDENT_ID(cursor.getString(cursor.getColumnIndex("STUDENT_ID")));
                    obj.setPHOTO(cursor.getString(cursor.getColumnIndex("PHOTO")));
                    obj.setATTENDANCE_CODE(cursor.getString(cursor.getColumnIndex("ATTENDANCE_CDDE")));
                    obj.setGENDER(cursor.getString(cursor.getColumnIndex("GENDER")));
                    obj.setSTATE_CODE(cursor.getString(cursor.getColumnIndex("STATE_CODE")));
                    arrItemDetails.add(obj);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return arrItemDetails;

    }

    public ArrayList<Attendance_Code_SetGet> GetAllDataByAlphabatically()
    {
        if (app.myDbHelper.MyDB() == null)
        {
            app.myDbHelper.openDataBase();
        }

        // Uses the same row mapping, sorted by FULL_NAME for an alphabetical list.
        String SQL = "SELECT * FROM viewattendance order by FULL_NAME";
        Cursor cursor = app.myDbHelper.MyDB().rawQuery(SQL, null);
        ArrayList<Attendance_Code_SetGet> arrItemDetails = new ArrayList<>();
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                try
                {
                    Attendance_Code_SetGet obj = new Attendance_Code_SetGet();
                    obj.setFULL_NAME(cursor.getString(cursor.getColumnIndex("FULL_NAME")));
                    obj.setSTUDENT_ID(cursor.getString(cursor.getColumnIndex("STUDENT_ID")));
                    obj.setPHOTO(cursor.getString(cursor.getColumnIndex("PHOTO")));
                    obj.setATTENDANCE_CODE(cursor.getString(cursor.getColumnIndex("ATTENDANCE_CDDE")));
                    obj.setGENDER(cursor.getString(cursor.getColumnIndex("GENDER")));
                    obj.setSTATE_CODE(cursor.getString(cursor.getColumnIndex("STATE_CODE")));
                    arrItemDetails.add(obj);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return arrItemDetails;
    }

}
