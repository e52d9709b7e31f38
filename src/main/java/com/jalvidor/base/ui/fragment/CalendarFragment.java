package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;

import java.util.List;

/**
 * The calendar gets its month button visibility, dates and month changes from mDelegate.
 */
public class CalendarFragment extends BaseFragment<CalendarFragment.CalendarCallback> {

    public interface CalendarCallback {
        public void onMonthChanged(int year, int month);
        public List<CustomDate> getFinishedDates();
        public List<CustomDate> getFailedDates();
        public boolean isMonthButtonVisible();
    }

    private DateCalendar calendar = null;
    private TextView signInInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calendar, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View root) {
        signInInfo = (TextView) root.findViewById(R.id.tv_sign_info);

        calendar = (DateCalendar) root.findViewById(R.id.course_calendar);
        calendar.setDateCalendarCallback(new DateCalendar.onDateCalendarCallback() {
            @Override
            public void preMonthClick() {
                if (calendar != null) {
                    CustomDate showDate = calendar.getCurrentShowDate();
                    int year = showDate.year;
                    // No year rollover is applied. The delegate receives the raw decremented month
                    // and must handle crossing into the previous year itself. The same holds for
                    // the increment below.
                    int month = showDate.month - 1;
                    mDelegate.onMonthChanged(year, month);
                }
            }

            @Override
            public void nextMonthClick() {
                if (calendar != null) {
                    CustomDate showDate = calendar.getCurrentShowDate();
                    int year = showDate.year;
                    int month = showDate.month + 1;
                    mDelegate.onMonthChanged(year, month);
                }
            }

            @Override
            public void clickDate(CustomDate date) {

            }
        });

        // Runs during onCreateView and does nothing if mDelegate is still null then.
        refreshCalendar();
    }

    /**
     * Failed and finished dates are both set before the single notifyDataChange redraw. Needs
     * onCreateView to have run, since calendar is used without a null check.
     */
    public void refreshCalendar() {
        if(mDelegate == null) {
            return;
        }
        int visible = mDelegate.isMonthButtonVisible() ? View.VISIBLE : View.GONE;
        setMonthButtonVisible(visible);
        calendar.setFailLearnDate(mDelegate.getFailedDates());
        calendar.setFinishLearnDate(mDelegate.getFinishedDates());
        calendar.notifyDataChange();
    }

    /**
     * signInInfo is null until onCreateView has run.
     */
    public void showSignInInfo() {
        signInInfo.setVisibility(View.VISIBLE);
    }

    public void setSignInDates(List<CustomDate> dates) {
        // Dates passed before the view exists are dropped, not kept for later.
        if (calendar != null) {
            calendar.setSignInDate(dates);
            calendar.notifyDataChange();
        }
    }

    private void setMonthButtonVisible(int visibility) {
        if (calendar != null) {
            calendar.setMonthBtnVisible(visibility);
        }
    }
}
