package gartedor.com.Other;

import android.content.Context;

/**
 * Converts sizes given in dp into pixels of the screen in use.
 */
public class PixelUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
