/*
 * Bundles a period's title, id, available seats and credits as strings, with setter/getter pairs
 * that store and return each value unchanged.
 */
package gartedor.com.Model;

public class Course_Manager_Period_SetGet {

    /**
     * Fields are public, so callers can bypass the accessors entirely; seats and credits stay as
     * text and must be parsed before any arithmetic.
     */
    public  String Title;
    public  String PeriodId;
    public  String AvailableSeats;
    public  String Credits;

    public void setTitle(String val)
    {
        this.Title = val;
    }

    public String getTitle()
    {
        return this.Title;
    }


    public void setPeriodId(String val)
    {
        this.PeriodId = val;
    }

    public String getPeriodId()
    {
        return this.PeriodId;
    }


    public void setAvailableSeats(String val)
    {
        this.AvailableSeats = val;
    }

    public String getAvailableSeats()
    {
        return this.AvailableSeats;
    }


    public void setCredits(String val)
    {
        this.Credits = val;
    }

    public String getCredits()
    {
        return this.Credits;
    }


}
