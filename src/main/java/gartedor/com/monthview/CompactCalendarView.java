/*
 * Builds a fixed grid of 42 day cells once and redraws it through showMonth whenever the shown
 * month, the selected day, the event days or a display option changes. shownMonth and selectedDay
 * are the shared state: taps, swipes and setCurrentDate change them, and showMonth compares days
 * through their yyyy-MM-dd strings to decide each cell's number, background and event dot.
 * Horizontal swipes are caught in onInterceptTouchEvent so they work even over the clickable
 * cells, and onTouchEvent turns the lift of the finger into a one-month step.
 */
package gartedor.com.monthview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import gartedor.com.Other.PixelUtil;

/**
 * The app's month calendar: a row of weekday letters over six rows of the shown month's days.
 * Tapping a day selects it and reports it through onDayClick; a horizontal swipe shows the next
 * (swipe left) or previous (swipe right) month, selects its first day and reports that day
 * through onMonthScroll. Today, the selected day and the days that have events are marked.
 */
public class CompactCalendarView extends LinearLayout {

    /**
     * Callbacks run after the grid is redrawn, so a listener sees the new selection already on
     * screen.
     */
    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private static final int TODAY_COLOR = Color.parseColor("#1E5AA0");
    private static final int SELECTED_COLOR = Color.parseColor("#90CAF9");
    private static final int EVENT_COLOR = Color.parseColor("#2E9E4F");
    private static final int DAY_TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Formats days without time, so comparing two keys compares calendar days only.
     */
    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Kept on the first day of the month at midnight by showMonth; getFirstDayOfCurrentMonth
     * returns it directly.
     */
    private final Calendar shownMonth = Calendar.getInstance(Locale.US);
    private final Calendar selectedDay = Calendar.getInstance(Locale.US);
    /**
     * The 42 cells in row order, Sunday first; index i is week i / 7, weekday i % 7.
     */
    private final List<TextView> dayCells = new ArrayList<>();
    private final Set<String> eventDays = new HashSet<>();
    /**
     * Minimum sideways travel, in pixels, before a move counts as a swipe.
     */
    private final int touchSlop;
    private CompactCalendarViewListener listener;
    private boolean drawSmallIndicator;
    private int firstDayColor = Color.parseColor("#E57373");
    /**
     * Where the current touch went down, shared by the intercept and touch handlers.
     */
    private float downX, downY;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int cellHeight = PixelUtil.dpToPx(context, 40);

        LinearLayout weekdays = new LinearLayout(context);
        // Sunday first, matching the offset showMonth computes from Calendar.SUNDAY.
        for (String letter : new String[]{"S", "M", "T", "W", "T", "F", "S"}) {
            TextView tv = new TextView(context);
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(DAY_TEXT_COLOR);
            // Zero width with weight 1 gives seven equal columns.
            weekdays.addView(tv, new LayoutParams(0, cellHeight, 1));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        // Six rows always suffice: a 31-day month starting on Saturday needs 6 + 31 = 37 cells,
        // within 42.
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                final TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar clicked = (Calendar) shownMonth.clone();
                        // The tag is the day number set by showMonth; cells outside the month are
                        // disabled and so never reach this.
                        clicked.set(Calendar.DAY_OF_MONTH, (Integer) view.getTag());
                        selectedDay.setTime(clicked.getTime());
                        showMonth();
                        if (listener != null) listener.onDayClick(clicked.getTime());
                    }
                });
                dayCells.add(cell);
                row.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
        // Starts on today's month with today selected.
        setCurrentDate(new Date());
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    /** Whether the days that have events get a small dot under their number. */
    public void drawSmallIndicatorForEvents(boolean draw) {
        drawSmallIndicator = draw;
        showMonth();
    }

    /** The colour (#AARRGGBB or #RRGGBB) that marks the shown month's first day when it is the selected day. */
    public void setFirstDayColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, before the
        // field changes.
        firstDayColor = Color.parseColor(color);
        showMonth();
    }

    /** The days (yyyy-MM-dd) that have events; they are marked when the indicator is drawn. */
    public void setEventDays(Collection<String> days) {
        // Replaces the previous set rather than adding to it.
        eventDays.clear();
        // Keys must be zero-padded like dayKey's output, or they never match a day.
        eventDays.addAll(days);
        showMonth();
    }

    /** Shows the month of the given date, with that date selected. */
    public void setCurrentDate(Date date) {
        selectedDay.setTime(date);
        // showMonth then moves shownMonth back to the month's first day, while selectedDay keeps
        // the given date.
        shownMonth.setTime(date);
        showMonth();
    }

    public Date getFirstDayOfCurrentMonth() {
        return shownMonth.getTime();
    }

    private void scrollMonth(int months) {
        // shownMonth is already on day 1, so adding months never spills into a later month.
        shownMonth.add(Calendar.MONTH, months);
        // The new month's first day becomes the selected day, and it is what the listener
        // receives.
        selectedDay.setTime(shownMonth.getTime());
        showMonth();
        if (listener != null) listener.onMonthScroll(shownMonth.getTime());
    }

    /** Fills the cells with the days of shownMonth, moved to its first day at midnight. */
    private void showMonth() {
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        shownMonth.set(Calendar.HOUR_OF_DAY, 0);
        shownMonth.set(Calendar.MINUTE, 0);
        shownMonth.set(Calendar.SECOND, 0);
        shownMonth.set(Calendar.MILLISECOND, 0);
        String today = dayKey.format(new Date());
        String selected = dayKey.format(selectedDay.getTime());
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Wednesday (4) gets offset 3 and
        // its day 1 lands in cell 3.
        int offset = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) shownMonth.clone();
        for (int i = 0; i < dayCells.size(); i++) {
            TextView cell = dayCells.get(i);
            int number = i - offset + 1;
            // Cells are reused between months, so blank ones must also lose their text, background
            // and dot.
            if (number < 1 || number > days) {
                cell.setText("");
                cell.setEnabled(false);
                cell.setBackground(null);
                cell.setCompoundDrawables(null, null, null, null);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, number);
            String key = dayKey.format(day.getTime());
            cell.setTag(number);
            cell.setText(String.valueOf(number));
            cell.setEnabled(true);
            int mark = Color.TRANSPARENT;
            if (key.equals(selected)) {
                // A selected day shows today's colour if it is today, firstDayColor if it is day
                // 1, else the selected colour; unselected today still gets today's colour.
                mark = key.equals(today) ? TODAY_COLOR : number == 1 ? firstDayColor : SELECTED_COLOR;
            } else if (key.equals(today)) {
                mark = TODAY_COLOR;
            }
            cell.setTextColor(mark == TODAY_COLOR ? Color.WHITE : DAY_TEXT_COLOR);
            cell.setBackground(mark == Color.TRANSPARENT ? null : oval(mark, 32));
            // setCompoundDrawables draws using the drawable's own bounds, which oval sets, so the
            // dot appears under the number.
            cell.setCompoundDrawables(null, null, null,
                    drawSmallIndicator && eventDays.contains(key) ? oval(EVENT_COLOR, 5) : null);
        }
    }

    private GradientDrawable oval(int color, int sizeDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        int size = PixelUtil.dpToPx(getContext(), sizeDp);
        shape.setSize(size, size);
        // Bounds are needed because setCompoundDrawables does not measure the drawable itself.
        shape.setBounds(0, 0, size, size);
        return shape;
    }

    /** Takes over a touch that moves sideways, so a swipe that starts on a day changes the month. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Downs are never taken, so taps still reach the day cells.
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        // Once a move goes past touchSlop and is more sideways than vertical, the gesture passes
        // to onTouchEvent, which keeps the downX recorded here.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claims the gesture when the touch lands on no clickable child, so the swipe's up
                // event arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // A leftward swipe, e.g. down at x 300 and up at x 100 (dx -200), moves to the
                    // next month; a rightward one moves back.
                    scrollMonth(dx < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
