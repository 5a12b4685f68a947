/*
 * Sets five static text-size fields on Splash_Screen from a single integer screen-size value. It
 * first readies the application database, then picks one fixed set of sizes by exact match on that
 * value. Other screens read the sizes from those Splash_Screen fields, so this must run before
 * they are used.
 */
package gartedor.com.Other;

import android.app.Activity;
import android.content.Context;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.opensisbllib.App.AppController;

public class DynamicTextSize {

    /**
     * Precondition: the context must be an Activity whose Application is an AppController. If not,
     * the casts below throw ClassCastException before any size is set.
     */
    public static void setTextSize(Context context, int screensize) {
        AppController appController = (AppController) ((Activity) context).getApplication();
        // Runs before the switch, so the database is readied even when screensize falls through to
        // the default case.
        appController.ReadyApplicationDatabase(context);

        // Cases match exact values only. For example, 700 matches no case and gets the default
        // sizes: header 15, footer 12, body 14, rounded 9 and dashboard 15. Several cases assign
        // identical sets, so 240 and 320 give the same result, as do 768 and 800, and 1200 and
        // 2560.
        switch (screensize) {

            case 240:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 8;
                Splash_Screen.textsizdashboard = 8;
                break;

            case 320:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 8;
                Splash_Screen.textsizdashboard = 8;
                break;

            // This case sets the largest header below 600, 16, but the smallest footer and body, 9
            // and 11, and a dashboard size of 12.
            case 480:
                Splash_Screen.textsizeheader = 16;
                Splash_Screen.textsizefooter = 9;
                Splash_Screen.textsizebody = 11;
                Splash_Screen.textsizerounded = 8;
                Splash_Screen.textsizdashboard = 12;
                break;

            case 540:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 8;
                Splash_Screen.textsizdashboard = 14;
                break;

            // This case gives the largest sizes in the table: header 25, footer 15, body 17,
            // rounded 12 and dashboard 18.
            case 600:

                Splash_Screen.textsizeheader = 25;
                Splash_Screen.textsizefooter = 15;
                Splash_Screen.textsizebody = 17;
                Splash_Screen.textsizerounded = 12;
                Splash_Screen.textsizdashboard = 18;
                break;

            case 720:

                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 10;
                Splash_Screen.textsizebody = 12;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 16;

                break;

            case 768:

                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 16;
                break;
            case 800:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 16;
                break;
            case 1080:

                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 17;
                break;

            case 1200:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 18;
                break;

            case 2560:

                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 18;

                break;
            // Catches every value not listed above, including zero and negative numbers, so the
            // five fields are always assigned after a call.
            default:
                Splash_Screen.textsizeheader = 15;
                Splash_Screen.textsizefooter = 12;
                Splash_Screen.textsizebody = 14;
                Splash_Screen.textsizerounded = 9;
                Splash_Screen.textsizdashboard = 15;
                break;


        }


    }
}
