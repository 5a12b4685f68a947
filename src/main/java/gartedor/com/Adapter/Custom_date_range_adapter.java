package gartedor.com.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for the attendance view types (Daily, This Week, Custom Date Range). The given
 * layout is a single TextView that shows each type.
 */
public class Custom_date_range_adapter extends ArrayAdapter<String> {

    public Custom_date_range_adapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
