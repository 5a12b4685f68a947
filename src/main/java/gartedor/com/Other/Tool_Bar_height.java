package gartedor.com.Other;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Heights of the toolbar and of the tab row that screens lay over their lists, used to pad the
 * lists and to slide the toolbar away.
 */
public class Tool_Bar_height {

    private static final int TABS_HEIGHT_DP = 48;

    /**
     * The action bar height of the context's theme, in pixels.
     */
    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return toolbarHeight;
    }

    /**
     * The height of a row of tabs, in pixels.
     */
    public static int getTabsHeight(Context context) {
        return PixelUtil.dpToPx(context, TABS_HEIGHT_DP);
    }
}
