package gartedor.com.StudentActivity;

import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.Other.Schedule_weekView_custom_CalendarView;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.Util;

/**
 * The school calendar by week: a strip of the week's days over the week's events (or
 * assignments), under a header per date. Tapping a day, or swiping to another week, shows that
 * day's week.
 */
public class Student_school_calender_weekView extends Student_school_calender_listView implements Schedule_weekView_custom_CalendarView.OnDispatchDateSelectListener {
    private final SimpleDateFormat dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private TextView tv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        date = dateFormatter2.format(new Date());
        super.onCreate(savedInstanceState);
        tv_header = (TextView) findViewById(R.id.tv_dateName);
        tv_header.setText(new Util().convertDateToDay(date));
        ((Schedule_weekView_custom_CalendarView) findViewById(R.id.calendar)).setOnDispatchDateSelectListener(this);
    }

    @Override
    public void onDispatchDateSelect(Date day) {
        date = dateFormatter2.format(day);
        tv_header.setText(new Util().convertDateToDay(date));
        load();
    }

    @Override
    protected int layoutId() {
        return R.layout.school_calender_weekview;
    }

    @Override
    protected int viewPosition() {
        return 1;
    }

    @Override
    protected String viewType() {
        return "week";
    }
}
