/*
 * Builds a month calendar as a vertical LinearLayout: init creates a bar of three TextViews and
 * then an inner MonthView that measures, draws and hit-tests the day grid. Every part reads
 * showYear and showMonth, which the bar buttons change through moveMonth. The three date lists are
 * copied in by the setters and read by MonthView on each draw. Taps on the buttons and on days go
 * to the one registered callback, if any.
 */
package com.jalvidor.lib.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: a bar with the shown month between "previous" and "next" buttons, a row of
 * weekday names (Sunday first) and the days of the month. Days in the sign-in list are filled
 * blue, days in the finished list green and days in the failed list red; today's number is blue.
 * The lists are drawn on notifyDataChange.
 */
public class DateCalendar extends LinearLayout {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_WEEK = Color.parseColor("#999999");
    private static final int COLOR_TODAY = Color.parseColor("#1E88E5");
    private static final int COLOR_SIGN_IN = Color.parseColor("#1E88E5");
    private static final int COLOR_FINISH = Color.parseColor("#43A047");
    private static final int COLOR_FAIL = Color.parseColor("#E53935");
    /**
     * Seven names indexed by column; index 0 matches the 0-based Sunday that firstWeekday returns.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * The shown month, which starts at the current month; moveMonth keeps showMonth within 1 to
     * 12.
     */
    private int showYear;
    private int showMonth;

    /**
     * A day found in more than one list takes the fail colour first, then finish, then sign-in.
     */
    private final List<CustomDate> signInDates = new ArrayList<CustomDate>();
    private final List<CustomDate> finishDates = new ArrayList<CustomDate>();
    private final List<CustomDate> failDates = new ArrayList<CustomDate>();

    private onDateCalendarCallback callback;

    private TextView preButton;
    private TextView nextButton;
    private TextView titleText;
    private MonthView monthView;

    public DateCalendar(Context context) {
        super(context);
        init(context);
    }

    public DateCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        showYear = DateUtil.getYear();
        showMonth = DateUtil.getMonth();

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        preButton = makeBarText(context, "\u25C0");
        nextButton = makeBarText(context, "\u25B6");
        titleText = makeBarText(context, "");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The buttons take fixed 48dp slots and the title takes the rest through layout weight 1.
        bar.addView(preButton, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        bar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        preButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told first, while getCurrentShowDate still gives the month being
                // left, then the calendar moves.
                if (callback != null) {
                    callback.preMonthClick();
                }
                moveMonth(-1);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.nextMonthClick();
                }
                moveMonth(1);
            }
        });

        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateTitle();
    }

    private TextView makeBarText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TEXT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(0, dp(10), 0, dp(10));
        return tv;
    }

    public void setDateCalendarCallback(onDateCalendarCallback callback) {
        this.callback = callback;
    }

    /**
     * The shown month, as its first day.
     */
    public CustomDate getCurrentShowDate() {
        // A new object on each call, always with day 1, so changing it does not move the calendar.
        return new CustomDate(showYear, showMonth, 1);
    }

    public void setSignInDate(List<CustomDate> dates) {
        copy(dates, signInDates);
    }

    public void setFinishLearnDate(List<CustomDate> dates) {
        copy(dates, finishDates);
    }

    public void setFailLearnDate(List<CustomDate> dates) {
        copy(dates, failDates);
    }

    /**
     * Redraws the days with the lists as last set.
     */
    public void notifyDataChange() {
        // Only the grid is redrawn. The setters do not invalidate, and the lists are read while
        // drawing, so new lists show after this call or the grid's next redraw.
        monthView.invalidate();
    }

    /**
     * Shows or hides the previous and next month buttons (View.VISIBLE, INVISIBLE or GONE).
     */
    public void setMonthBtnVisible(int visibility) {
        preButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
    }

    /**
     * The calendar keeps its own list, holding the same CustomDate objects; null, like an empty
     * list, clears it.
     */
    private static void copy(List<CustomDate> from, List<CustomDate> to) {
        to.clear();
        if (from != null) {
            to.addAll(from);
        }
    }

    private void moveMonth(int step) {
        // Wraps the month and carries into the year; the buttons pass a step of +1 or -1. Example:
        // December 2017 plus 1 gives January 2018.
        showMonth += step;
        if (showMonth > 12) {
            showMonth = 1;
            showYear++;
        } else if (showMonth < 1) {
            showMonth = 12;
            showYear--;
        }
        updateTitle();
        // A month can need a different number of week rows, so the grid is measured again before
        // it is redrawn.
        monthView.requestLayout();
        monthView.invalidate();
    }

    private void updateTitle() {
        // Shown as year-month, for example 2018-01.
        titleText.setText(String.format(Locale.US, "%d-%02d", showYear, showMonth));
    }

    private int dp(float value) {
        // Converts dp to pixels for this display, truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told when the month buttons or a day are tapped.
     */
    public interface onDateCalendarCallback {

        /**
         * The "previous month" button was tapped; called before the calendar moves.
         */
        void preMonthClick();

        /**
         * The "next month" button was tapped; called before the calendar moves.
         */
        void nextMonthClick();

        /**
         * A day of the shown month was tapped.
         */
        void clickDate(CustomDate date);
    }

    /**
     * The weekday names and the day grid of the shown month.
     */
    private class MonthView extends View {

        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The height of the weekday row and of each week row.
         */
        private final int rowHeight = dp(40);
        /**
         * Where the last press went down, used to tell a tap from a drag.
         */
        private float downX;
        private float downY;

        MonthView(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics()));
            markPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Weekday of the 1st, 0 for Sunday.
         */
        private int firstWeekday() {
            Calendar c = Calendar.getInstance();
            // clear drops the time-of-day fields so only the date set next counts; Calendar months
            // start at 0, hence showMonth - 1.
            c.clear();
            c.set(showYear, showMonth - 1, 1);
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); subtracting SUNDAY gives 0 for
            // Sunday through 6 for Saturday.
            return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysInMonth() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(showYear, showMonth - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private int weekRows() {
            // Rounds up the cells from the start of the first week to the last day. Example: a
            // 31-day month starting on Saturday (6) needs (6 + 31 + 6) / 7 = 6 rows; a 28-day
            // month starting on Sunday needs 4.
            return (firstWeekday() + daysInMonth() + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Fills the given width and ignores the height spec: one row for the weekday names
            // plus one row per week.
            setMeasuredDimension(width, rowHeight * (weekRows() + 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting this half-sum from a row's centre puts the
            // baseline where the text is vertically centred.
            float textOffset = (fm.descent + fm.ascent) / 2;

            // Bold is reset here because the last day drawn in the previous pass may have left it
            // on.
            textPaint.setFakeBoldText(false);
            textPaint.setColor(COLOR_WEEK);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(WEEK_NAMES[i], cellWidth * (i + 0.5f), rowHeight / 2f - textOffset, textPaint);
            }

            int first = firstWeekday();
            int days = daysInMonth();
            // Today is rebuilt on each draw from the clock, so the highlight follows the date.
            CustomDate today = new CustomDate(DateUtil.getYear(), DateUtil.getMonth(),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            float radius = Math.min(cellWidth, rowHeight) * 0.4f;
            for (int day = 1; day <= days; day++) {
                // Cells are numbered from the Sunday of the first week row. The +1 on the row
                // skips the weekday row.
                int cell = first + day - 1;
                float cx = cellWidth * (cell % 7 + 0.5f);
                float cy = rowHeight * (cell / 7 + 1) + rowHeight / 2f;
                CustomDate date = new CustomDate(showYear, showMonth, day);
                // 0 means no mark; the parsed colours are all opaque, so none of them is 0.
                int mark = 0;
                if (failDates.contains(date)) {
                    mark = COLOR_FAIL;
                } else if (finishDates.contains(date)) {
                    mark = COLOR_FINISH;
                } else if (signInDates.contains(date)) {
                    mark = COLOR_SIGN_IN;
                }
                boolean isToday = date.equals(today);
                if (mark != 0) {
                    markPaint.setColor(mark);
                    canvas.drawCircle(cx, cy, radius, markPaint);
                    // The number is white over any circle; otherwise today is blue and every other
                    // day dark.
                    textPaint.setColor(Color.WHITE);
                } else {
                    textPaint.setColor(isToday ? COLOR_TODAY : COLOR_TEXT);
                }
                textPaint.setFakeBoldText(isToday);
                canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true on the down is what makes this view receive the matching up.
                    return true;
                case MotionEvent.ACTION_UP:
                    // A movement under 10dp in both directions counts as a tap.
                    int slop = dp(10);
                    if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                        onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void onTap(float x, float y) {
            // The -1 drops the weekday row, so a tap on that row gives row -1 and is ignored.
            int row = (int) (y / rowHeight) - 1;
            int col = (int) (x / (getWidth() / 7f));
            // col reaches 7 only for a touch at the far right edge.
            if (row < 0 || col < 0 || col > 6) {
                return;
            }
            // The inverse of the cell numbering in onDraw. Example: with the 1st on Wednesday (3),
            // row 1 col 0 gives 7 + 0 - 3 + 1 = 5. Cells before the 1st or after the last day fall
            // outside 1..days and report nothing.
            int day = row * 7 + col - firstWeekday() + 1;
            if (day >= 1 && day <= daysInMonth() && callback != null) {
                callback.clickDate(new CustomDate(showYear, showMonth, day));
            }
        }
    }
}
