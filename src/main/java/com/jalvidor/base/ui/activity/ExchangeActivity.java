/*
 * Lists the exchange activities as pager tabs. onCreate sets up the history button, the empty
 * container, the pager with its adapter and the tab indicator, then registers exchangeListener and
 * requests the activities. A successful answer replaces the shared exchanges list, from which the
 * adapter takes page count, titles and fragments, and pager and indicator are refreshed. The empty
 * container shows loading, retry, no data or the content, depending on the answer.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.fragment.ExchangeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换: the exchange activities of the gold mall (mall/getExchangeActiveVoList), one tab each
 * listing its products; the title bar opens the exchange history.
 */
public class ExchangeActivity extends TitlebarActivity implements TitlebarClickListener {

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private EmptyEmbeddedContainer emptyContainer;
    private ExchangePagerAdapter pagerAdapter;
    /**
     * Replaced as a whole by each successful answer; the adapter reads it directly, so it must
     * change together with notifyDataSetChanged.
     */
    private List<ExchangeInfoEn> exchanges = new ArrayList<>();

    /**
     * An exchange screen already open is brought back rather than opened twice, for example after
     * an exchange has succeeded.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private ActivityInfoListener exchangeListener = new ActivityInfoListener() {
        @Override
        public void onExchangeActivities(boolean success, List<ExchangeInfoEn> activities) {
            // A failed answer shows retry and leaves the previous list and pages in place.
            if (!success || activities == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            exchanges.clear();
            exchanges.addAll(activities);
            // With getItemPosition returning POSITION_NONE, this call rebuilds every page from the
            // new list.
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.a();
            // An empty but successful list shows the no-data state rather than retry.
            emptyContainer.setType(exchanges.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle(R.string.mall_title);
        // Sets up a text button in the title bar that opens the exchange history through
        // onTitlebarClick.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.mall_exchange_history_title);
        setTitlebarClickListener(2, this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadExchanges();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_exchange);
        pagerAdapter = new ExchangePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        // The indicator is bound only after the pager has its adapter.
        tabIndicator.setViewPager(viewPager);

        // Registered before loadExchanges so the first answer is not missed.
        appRuntime.addObserver(exchangeListener);
        loadExchanges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(exchangeListener);
    }

    private void loadExchanges() {
        // Every load, retries included, covers the screen with loading even when tabs are already
        // shown.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((UserBusinessManager) appRuntime.getManager(1)).loadExchangeActivities();
    }

    @Override
    public boolean onTitlebarClick(View v) {
        MallExchangeHistoryActivity.start(this);
        return true;
    }

    private class ExchangePagerAdapter extends FragmentStatePagerAdapter {

        ExchangePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is built from its exchange activity at the same index.
            return ExchangeFragment.newInstance(exchanges.get(position));
        }

        @Override
        public int getCount() {
            return exchanges.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the exchange activities' names.
            return exchanges.get(position).name;
        }

        /**
         * A reloaded list makes every page again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
