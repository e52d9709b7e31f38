/*
 * Lists per-date blessing counts, fetched in one request through loadBlessCountBefore and
 * delivered to the respBlessCountBefore callback of the registered listener. Each row shows a
 * pluralized count and a date built by formatDate from the row's new_date and lunar_date. Tapping
 * a row opens BirthdayDetailListActivity for that row's new_date. The empty container shows
 * loading during a request, no-data when the result is empty, and retry when the request fails or
 * returns a null list; retry simply calls loadData again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.BlessCountEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayTimeListActivity extends TitlebarActivity {

    private ListView listView;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The same list object is handed to the adapter, so the callback adds to it and then calls
     * notifyDataSetChanged.
     */
    private List<BlessCountEn> items;

    private BirthdayTimeAdapter adapter;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BirthdayTimeListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_time_list_act);
        setTitle(getString(R.string.bless_received));
        // The listener is added before loadData so the first response is delivered to it.
        appRuntime.addObserver(listener);
        initViews();
        loadData();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private void initViews() {
        items = new ArrayList<BlessCountEn>();
        adapter = new BirthdayTimeAdapter(items);
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception raised while reading the row or starting the next screen, such as
                // a bad position, is logged and the tap is ignored.
                try {
                    BirthdayDetailListActivity.start(BirthdayTimeListActivity.this,
                            items.get(position).new_date);
                } catch (Exception e) {
                    FLog.e("BirthdayTimeListActivity", e, null);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyInterface() {

            @Override
            public void onRetry() {
                loadData();
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        // These two setNoDataDefault overloads set the icon and the text of the no-data state.
        emptyContainer.setNoDataDefault(R.drawable.icon_no_blessing);
        emptyContainer.setNoDataDefault(getString(R.string.no_bless_yeah));
    }

    private void loadData() {
        // Every request, including a retry, shows the loading state until the callback resets it.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((UserBusinessManager) appRuntime.getManager(1))
                .loadBlessCountBefore();
    }

    private ActivityInfoListener listener = new ActivityInfoListener() {
        @Override
        public void respBlessCountBefore(boolean success, List<BlessCountEn> entries) {
            // Resetting to normal first means a loading state can never outlive the response.
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (entries != null) {
                    items.addAll(entries);
                    adapter.notifyDataSetChanged();
                    // A successful but empty result switches to the no-data state set up in
                    // initViews.
                    if (items.size() == 0) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    // A null list on success is treated like a failure and offers retry.
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }

        }
    };

    private static class BirthdayTimeAdapter extends BaseListAdapter<BlessCountEn> {

        public BirthdayTimeAdapter(List<BlessCountEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.birthday_time_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, BlessCountEn item, int position) {
            TextView count_tv = holder.getTextView(R.id.tv_count);
            // getQuantityString picks the plural form from count and also formats count into it,
            // so a count of 1 and a count of 3 can use different wording.
            count_tv.setText(count_tv.getResources().getQuantityString(
                    R.plurals.bless_received_statistic, item.count, item.count));
            TextView time_tv = holder.getTextView(R.id.tv_time);
            time_tv.setText(formatDate(item.new_date, item.lunar_date));

        }
    }

    /**
     * Parses date as yyyy-MM-dd and rebuilds it as year, year label, month, month label, day, day
     * label, then the lunar date in parentheses; for "2020-03-05" the parsed month field is 2,
     * which is written as 3. If parsing throws ParseException, the empty string from the first
     * line is returned.
     */
    private static String formatDate(String date, String lunardate) {
        String newString = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        try {
            StringBuilder stringBuilder = new StringBuilder();
            Date lastTime = simpleDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastTime);
            // Calendar.JANUARY从零开始
            stringBuilder.append(calendar.get(Calendar.YEAR))
                    .append(BaseApplication.getInstance().getString(R.string.year))
                    .append(calendar.get(Calendar.MONTH) + 1)
                    .append(BaseApplication.getInstance().getString(R.string.month))
                    .append(calendar.get(Calendar.DAY_OF_MONTH))
                    .append(BaseApplication.getInstance().getString(R.string.day))
                    .append("(")
                    .append(lunardate)
                    .append(")");

            newString = stringBuilder.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newString;
    }
}
