package gartedor.com.opensisbllib.App;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: the network check, date conversions between the server's form
 * (yyyy-MM-dd) and the forms shown on screen, date checks, and small text helpers.
 */
public class Util {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    private static final String[] MONTH_NAMES = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL",
            "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The copyright line shown in the footer of the login screens, with the current year.
     */
    public static String copyright() {
        return "Copyright \u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + ". All rights reserved.";
    }

    /**
     * Turns a date given in fromFormat into toFormat, e.g. ("2024-03-05 10:20:00",
     * "yyyy-MM-dd HH:mm:ss", "MMM/dd/yyyy") gives "Mar/05/2024". Text after the parsed date is
     * ignored. A date that cannot be read gives "".
     */
    public static String changeAnyDateFormat(String date, String fromFormat, String toFormat) {
        Date parsed = parse(date, fromFormat);
        if (parsed == null) {
            return "";
        }
        return new SimpleDateFormat(toFormat, Locale.US).format(parsed);
    }

    /**
     * Turns a server date (yyyy-MM-dd; an unpadded month or day such as "2024-03-5" and a
     * trailing time are accepted) into the given format, e.g. "MMM dd, yyyy" gives "Mar 05, 2024".
     */
    public static String changeDateFormat(String date, String toFormat) {
        return changeAnyDateFormat(date, SERVER_DATE_FORMAT, toFormat);
    }

    /**
     * Turns a month view date (MM/dd/yyyy) into the given format.
     */
    public static String changeDayMonthYearFormat(String date, String toFormat) {
        return changeAnyDateFormat(date, "MM/dd/yyyy", toFormat);
    }

    /**
     * Turns a date shown as "MMM dd, yyyy" back into the given format, e.g. "yyyy-MM-dd" for the
     * server.
     */
    public static String changedateformateyymmdd(String date, String toFormat) {
        return changeAnyDateFormat(date, "MMM dd, yyyy", toFormat);
    }

    /**
     * True when both server dates (yyyy-MM-dd) can be read and endDate is not before startDate.
     */
    public static boolean CheckDates(String startDate, String endDate) {
        Date start = parse(startDate, SERVER_DATE_FORMAT);
        Date end = parse(endDate, SERVER_DATE_FORMAT);
        return start != null && end != null && !end.before(start);
    }

    /**
     * True when selectedDate falls before startDate (both yyyy-MM-dd), i.e. when the selected
     * date must be refused. A date that cannot be read gives false.
     */
    public static boolean CompareDates(String startDate, String selectedDate) {
        Date start = parse(startDate, SERVER_DATE_FORMAT);
        Date selected = parse(selectedDate, SERVER_DATE_FORMAT);
        return start != null && selected != null && selected.before(start);
    }

    /**
     * The two-digit month number of a three-letter month name in any case, e.g. "SEP" gives
     * "09". An unknown name gives "".
     */
    public static String monthnameToNum(String monthName) {
        for (int i = 0; i < MONTH_NAMES.length; i++) {
            if (MONTH_NAMES[i].equalsIgnoreCase(monthName.trim())) {
                return String.format(Locale.US, "%02d", i + 1);
            }
        }
        return "";
    }

    /**
     * Rounds a numeric text to a whole number, half up, e.g. "12.50" gives "13" and "7.00" gives
     * "7". Text that is not a number is returned as it is.
     */
    public static String roundNumber(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * A custom select field's options, with the stored value put first when it is none of them
     * (ignoring case), so that the spinner can show it selected and a save sends back what was
     * stored. For an empty value the first entry is empty.
     */
    public static String[] withStoredOption(String[] options, String value) {
        for (String option : options) {
            if (option.equalsIgnoreCase(value)) return options;
        }
        String[] withValue = new String[options.length + 1];
        withValue[0] = value;
        System.arraycopy(options, 0, withValue, 1, options.length);
        return withValue;
    }

    /**
     * A server date (yyyy-MM-dd) written with its day name, e.g. "Tuesday, March 05, 2024".
     */
    public String convertDateToDay(String date) {
        return changeDateFormat(date, "EEEE, MMMM dd, yyyy");
    }

    /**
     * The JSON object in a server's text answer, or null when the text is not one.
     */
    public JSONObject getjsonobject(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a message in a dialog with the given title and an OK button that closes it.
     */
    public void showDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    private static Date parse(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
