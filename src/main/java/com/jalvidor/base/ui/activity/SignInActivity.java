/*
 * Shows the user's sign-in record on a calendar. A CalendarFragment is placed in the layout, and
 * the current month is loaded at start; after that, each month the fragment reports is requested
 * from the UserBusinessManager. Replies arrive on signInListener, which is registered in onCreate
 * and removed in onDestroy. The listener merges the dates into signDates without duplicates and
 * hands the whole list to the fragment.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.fragment.CalendarFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends TitlebarActivity implements CalendarFragment.CalendarCallback{

    private CalendarFragment calendarFragment = null;

    /**
     * Dates gathered across every month loaded; the list is never cleared, so earlier months stay
     * marked when another month is viewed.
     */
    private List<CustomDate> signDates = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        setTitle(R.string.text_sign_record);

        appRuntime.addObserver(signInListener);

        signDates = new ArrayList<CustomDate>();

        calendarFragment = new CalendarFragment();
        // commitAllowingStateLoss still commits when the instance state has already been saved,
        // where a plain commit would throw.
        fragmentManager.beginTransaction().replace(R.id.fl_signIn, calendarFragment).commitAllowingStateLoss();

        // Loads the current month so the calendar has data before any month change.
        onMonthChanged(DateUtil.getYear(), DateUtil.getMonth());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(signInListener);
    }

    private ActivityInfoListener signInListener = new ActivityInfoListener() {
        @Override
        public void onSigninListLoaded(boolean isSuccess, ArrayList<CustomDate> list, boolean isChecked) {
            if (isSuccess) {
                //拉取签到列表
                if (isChecked && calendarFragment != null) {
                    //刚签过，显示对话框
                    calendarFragment.showSignInInfo();
                }

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        CustomDate date = list.get(i);
                        // List.contains uses CustomDate's equals, so a date already present from
                        // an earlier load is not added again.
                        if (!signDates.contains(date)) {
                            signDates.add(date);
                        }
                    }

                    if (calendarFragment != null) {
                        // The whole accumulated list is passed, not only the dates from this
                        // reply.
                        calendarFragment.setSignInDates(signDates);
                    }
                }
            }
        }
    };

    @Override
    public void onMonthChanged(int year, int month) {
        loadSignHistory(year, month);
    }

    /**
     * No finished or failed dates are supplied; both callbacks return null.
     */
    @Override
    public List<CustomDate> getFinishedDates() {
        return null;
    }

    @Override
    public List<CustomDate> getFailedDates() {
        return null;
    }

    @Override
    public boolean isMonthButtonVisible() {
        return true;
    }

    private void loadSignHistory(int year,int month) {
        // Month overflow is corrected by one step only: (2023, 13) becomes (2024, 1) and (2023, 0)
        // becomes (2022, 12); any month above 12 maps to January of the next year.
        if (month > 12) {
            year++;
            month = 1;
        } else if (month < 1) {
            year--;
            month = 12;
        }

        try {
            int curYear = DateUtil.getYear();
            int curMonth = DateUtil.getMonth();

            // Months after the current one are skipped because they can have no sign-ins yet.
            if (year > curYear || (year == curYear && month > curMonth)) {
                // 超过当前月份的历史暂不加载
                return;
            }
            ((UserBusinessManager) appRuntime.getManager(1)).loadSigninList(year, month);
        } catch (Exception e) {
            // Any exception thrown while getting the date or sending the request is logged, and no
            // request is made.
            FLog.e("SignInActivity", e, ">>>>>>>>> requestSigninHistory() <<<<<<<<<<<");
        }
    }
}
