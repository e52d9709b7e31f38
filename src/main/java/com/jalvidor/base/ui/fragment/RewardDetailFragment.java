/*
 * Shows a reward history screen in one of two modes chosen by the listType argument: 0 for credits
 * and 1 for coins. onCreateView registers dataListener with appRuntime and builds the list with
 * the header for that mode. It then asks UserBusinessManager for the header summary and the first
 * page of 20 rows. Results come back through dataListener, which fills the header through
 * showCreditData or showCoinData and appends rows to the adapter's list; a start of 0 replaces the
 * list instead. Pull-to-refresh restarts at 0, load-more continues from the id of the last row,
 * and onDestroy unregisters the listener.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.activity.RewardRuleActivity;
import com.jalvidor.base.ui.adapter.RewardCreditAdapter;
import com.jalvidor.base.ui.adapter.RewardGoldAdapter;
import com.jalvidor.base.ui.entity.CreditCount;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.GoldGainCost;
import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RewardDetailFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * 0 selects the credit list and header, 1 the coin list and header. It is read from the
     * arguments in onCreateView, and the loads and callbacks check it so the fragment only reacts
     * to its own mode.
     */
    public int listType = 0;
    private final int pageSize = 3;
    /**
     * Backing rows for the coin and credit adapters; the list callbacks append to them and then
     * call notifyDataSetChanged on the matching adapter.
     */
    private List<GoldItem> coinList = new ArrayList<>();
    private List<CreditItem> creditList = new ArrayList<>();
    private XListView listView;
    private RewardGoldAdapter coinAdapter; // 金币列表适配器
    private RewardCreditAdapter creditAdapter;
    private TextView totalCoinView;
    private TextView gainCoinView;
    private TextView costCoinView;
    private TextView currentCreditView;
    private TextView creditNoteView;
    private TextView timeView;
    private TextView totalCreditView;
    private TextView weekCreditView;
    private TextView monthCreditView;
    private View loadingStatusView;
    /**
     * Folded and full versions of the credit note, built by setCollapsibleText and swapped by
     * onClick. They are only assigned when the note runs past the line limit.
     */
    private SpannableString collapsedNote;
    private SpannableString expandedNote;

    /**
     * Stores listType under "TYPE_TYPE", the key onCreateView reads back.
     */
    public static RewardDetailFragment newInstance(int listType) {
        RewardDetailFragment fragment = new RewardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_TYPE", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listType = getArguments().getInt("TYPE_TYPE");
        // The listener is registered before loadFirstPage sends any request, so the results of
        // those requests can reach it; onDestroy removes it.
        appRuntime.addObserver(dataListener);
        View view = inflater.inflate(R.layout.fragment_reward_detail, container, false);
        loadingStatusView = view.findViewById(R.id.loading_status);
        initViews(view);
        loadFirstPage();
        return view;
    }


    /**
     * An empty msg keeps whatever text the loading message view already has; only the visibility
     * changes.
     */
    private void showLoading(boolean show, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TextView message = (TextView) loadingStatusView.findViewById(R.id.loading_message);
            message.setText(msg);
        }
        loadingStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // Both headers are inflated and wired to this click handler, but only the one matching
        // listType is added to the list.
        View creditHeader = View.inflate(getActivity(), R.layout.reward_credit_header, null);
        View moreCredit = creditHeader.findViewById(R.id.tv_more_credit);
        moreCredit.setOnClickListener(this);

        View coinHeader = View.inflate(getActivity(), R.layout.reward_coin_header, null);
        View moreCoin = coinHeader.findViewById(R.id.tv_more_coin);
        moreCoin.setOnClickListener(this);

        if (listType == 0) {
            listView.addHeaderView(creditHeader);
            currentCreditView = (TextView) creditHeader.findViewById(R.id.tv_current_credit);
            creditNoteView = (TextView) creditHeader.findViewById(R.id.tv_credit_note);
            timeView = (TextView) creditHeader.findViewById(R.id.tv_time);
            totalCreditView = (TextView) creditHeader.findViewById(R.id.tv_total_credit);
            weekCreditView = (TextView) creditHeader.findViewById(R.id.tv_week_credit);
            monthCreditView = (TextView) creditHeader.findViewById(R.id.tv_month_credit);
            creditAdapter = new RewardCreditAdapter(getActivity(), creditList);
            listView.setAdapter(creditAdapter);
        } else if (listType == 1) {
            listView.addHeaderView(coinHeader);
            totalCoinView = (TextView) coinHeader.findViewById(R.id.tv_total_coin);
            gainCoinView = (TextView) coinHeader.findViewById(R.id.tv_gain_coin);
            costCoinView = (TextView) coinHeader.findViewById(R.id.tv_cost_coin);
            coinAdapter = new RewardGoldAdapter(getActivity(), coinList);
            listView.setAdapter(coinAdapter);
        }
        // The list callbacks pass true here when a page came back with fewer than 20 rows, so the
        // list starts in that state until the first page arrives.
        listView.onLoadComplete(true);
    }


    // 显示加载中并请求第一页
    private void loadFirstPage() {
        // The loading view is hidden again by onCreditListLoaded or onGoldListLoaded, whether the
        // request succeeded or failed.
        showLoading(true, "");
        requestData(0);
    }

    // 从指定位置开始请求一页数据
    private void requestData(final long startTime) {
        // A startTime of 0 means the first page, because the list callbacks clear existing rows
        // when the echoed startTime is 0. Each call also reloads the header summary and asks for
        // 20 rows, the size the callbacks compare against.
        UserBusinessManager businessManager = (UserBusinessManager) appRuntime.getManager(1);
        if (listType == 0) {
            businessManager.loadCreditCount(); // 加载奖励数目
            // The credit list request takes an int start, so the long is narrowed here.
            businessManager.loadCreditList((int) startTime, 20);
        } else if (listType == 1) {
            businessManager.loadGoldGainCost();
            businessManager.loadGoldList(startTime, 20);
        }
    }

    @Override
    public void onClick(View view) {
        // tv_credit_note only gets this listener from setCollapsibleText when the note is folded.
        // Its selected flag records the state: selected means the folded text is showing, so a
        // click expands it and clears the flag, and the next click folds it again.
        switch (view.getId()) {
            case R.id.tv_more_coin:
                RewardRuleActivity.start(getActivity(), 0);
                break;
            case R.id.tv_more_credit:
                RewardRuleActivity.start(getActivity(), 1);
                break;
            case R.id.tv_credit_note:
                if (view.isSelected()) {
                    creditNoteView.setText(expandedNote);
                    creditNoteView.setSelected(false);
                } else {
                    creditNoteView.setText(collapsedNote);
                    creditNoteView.setSelected(true);
                }

                break;
        }
    }

    /**
     * Fills the coin header: the total as received, then an earned line and a spent line, each
     * with its amount coloured by formatAmount.
     */
    private void showCoinData(GoldGainCost coinData) {
        totalCoinView.setText(coinData.getTotal_count());

        gainCoinView.setText(mActivity.getString(R.string.total_has_reward));
        gainCoinView.append(formatAmount(coinData.getGain_count()));
        gainCoinView.append(mActivity.getString(R.string.text_gold));

        costCoinView.setText(mActivity.getString(R.string.my_has_cost));
        String costCount = coinData.getCost_count();
        // When the string contains a minus anywhere, its first character is dropped, so "-15"
        // shows as "15".
        if (costCount != null && costCount.contains("-")) {
            costCount = costCount.substring(1);
        }
        costCoinView.append(formatAmount(costCount));
        costCoinView.append(mActivity.getString(R.string.text_gold));
    }

    /**
     * Keeps at most one decimal and drops a zero fraction, so 12.0 gives "12" and 7.84 gives
     * "7.8".
     */
    private String formatNumber(double num) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(num);
    }

    /**
     * Fills the credit header. The cycle line and current-cycle line appear only when cycle_credit
     * is above 0. Otherwise the cycle line is GONE but the current-cycle view is INVISIBLE, so it
     * keeps its space.
     */
    private void showCreditData(CreditCount creditData) {
        if (!TextUtils.isEmpty(creditData.getDescription())) {
            creditNoteView.setVisibility(View.VISIBLE);
            setCollapsibleText(creditNoteView, 3, creditData.getDescription());
        } else {
            creditNoteView.setVisibility(View.GONE);
        }

        totalCreditView.setText(formatNumber(creditData.getTotal_credit()));
        if (creditData.getCycle_credit() > 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(creditData.getCycle_date_str() + " " +
                    mActivity.getString(R.string.current_credit_require) + " " +
                    formatNumber(creditData.getCycle_credit()) + "分");
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (creditData.getCycle_credit() > 0) {
            currentCreditView.setVisibility(View.VISIBLE);
            String creditStr = formatNumber(creditData.getCurrent_cycle_credit());
            String str1 = mActivity.getString(R.string.current_cycle_credit) + creditStr;
            SpannableString spannableString_str1 = new SpannableString(str1);
            // The colour span covers only the appended number: with creditStr "12" it runs over
            // the last two characters of str1.
            spannableString_str1.setSpan(new ForegroundColorSpan(0xFFFDB32E),
                    str1.length() - creditStr.length(),
                    str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentCreditView.setText(spannableString_str1);
        } else {
            currentCreditView.setVisibility(View.INVISIBLE);
        }

        String weekCredit = formatNumber(creditData.getWeek_credit());
        SpannableString spannableString_week_str = new SpannableString(mActivity.getString(R.string.week_credit) + weekCredit);
        spannableString_week_str.setSpan(
                new ForegroundColorSpan(0xFFFDB32E),
                spannableString_week_str.length() - weekCredit.length(),
                spannableString_week_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        weekCreditView.setText(spannableString_week_str);

        // Follows the same pattern as the week line. The month value is formatted twice, once for
        // the text and once to size the span, and both calls give the same string.
        SpannableString spannableString_month_str = new SpannableString(mActivity.getString(R.string.month_credit) + formatNumber(creditData.getMonth_credit()));
        spannableString_month_str.setSpan(
                new ForegroundColorSpan(0xFFFDB32E),
                spannableString_month_str.length() - formatNumber(creditData.getMonth_credit()).length(),
                spannableString_month_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthCreditView.setText(spannableString_month_str);

    }


    @Override
    public void onStartPullDown() {
    }

    // XListView要求加载更多数据
    @Override
    public void onLoadMore() {
        // The next page is requested from the last row's id rather than from a time. Nothing is
        // requested when the list is empty.
        long start_time;
        if (listType == 0) {
            int creditListSize = creditList.size();
            if (creditListSize > 0) {
                start_time = creditList.get(creditListSize - 1).getItem_id();
                requestData(start_time);
            }
        } else if (listType == 1) {
            int coinListSize = coinList.size();
            if (coinListSize > 0) {
                // Coin item ids are strings, and Long.parseLong throws NumberFormatException if
                // the id is not a plain decimal number.
                start_time = Long.parseLong(coinList.get(coinListSize - 1).getItem_id());
                requestData(start_time);
            }
        }
    }

    // XListView通知刷新
    @Override
    public void onRefresh() {
        // Restarting at 0 makes the list callbacks replace the rows rather than append to them,
        // and it also refreshes the header counts.
        requestData(0);
    }

    /**
     * Receives the summary and list results requested through UserBusinessManager; each callback
     * ignores results meant for the other listType.
     */
    private ActivityInfoListener dataListener = new ActivityInfoListener() {
        @Override
        public void onCreditCountLoaded(boolean isSuccess, ResultHolder<CreditCount> resultHolder) {
            if (isSuccess && listType == 0) {
                CreditCount result = resultHolder.data;
                if (result != null) {
                    showCreditData(result);
                }
            }
        }

        @Override
        public void onCreditListLoaded(boolean isSuccess, ResultHolder<List<CreditItem>> resultHolder) {
            // The loading view is hidden before success is checked, so a failed first load does
            // not leave it showing.
            showLoading(false, "");
            List<CreditItem> list = resultHolder.data;
            if (isSuccess && list != null && listType == 0) {
                // startTime echoes the requested start, and 0 marks a first page or refresh, so
                // old rows are dropped before the new ones are added. A full page of 20 passes
                // false, and a shorter page passes true.
                if ((int) resultHolder.startTime == 0) {
                    creditList.clear();
                }
                creditList.addAll(list);
                creditAdapter.notifyDataSetChanged();
                listView.onLoadComplete(list.size() < 20);
            } else {
                if (!creditList.isEmpty()) {
                    listView.onLoadComplete(false);
                } else {
                    listView.onLoadComplete(true);
                }
            }
        }

        @Override
        public void onGoldGainCostLoaded(boolean isSuccess, ResultHolder<GoldGainCost> resultHolder) {
            if (isSuccess && listType == 1) {
                GoldGainCost coinData = resultHolder.data;
                if (coinData != null) {
                    showCoinData(coinData);
                }
            }
        }

        @Override
        public void onGoldListLoaded(boolean isSuccess, ResultHolder<List<GoldItem>> resultHolder) {
            // Mirrors onCreditListLoaded for coins, but compares the long startTime without the
            // int cast.
            showLoading(false, "");
            List<GoldItem> list = resultHolder.data;
            if (isSuccess && list != null && listType == 1) {
                if (resultHolder.startTime == 0) {
                    coinList.clear();
                }
                coinList.addAll(list);
                coinAdapter.notifyDataSetChanged();
                listView.onLoadComplete(list.size() < 20);
            } else {
                if (coinList.isEmpty()) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the addObserver call in onCreateView.
        appRuntime.removeObserver(dataListener);
        super.onDestroy();
    }

    /**
     * Returns the amount with its whole text coloured; a null or empty amount becomes "0".
     */
    private SpannableString formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }

        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0,
                amount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 超过指定行数时折叠文字，点击可展开或收起
    private void setCollapsibleText(TextView view, int maxLineCount, final String str) {
        // Measures the text with the view's own paint at the screen width less 17dp on each side.
        // The line count of this StaticLayout decides whether to fold, not the view's real layout.
        TextPaint tp = view.getPaint();
        int width = EnvironmentUtils.getScreenWidth() - (EnvironmentUtils.dip2px(17) * 2);
        StaticLayout staticLayout = new StaticLayout(str, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        String expand = "收起";
        String fold = "..展开";
        if (staticLayout.getLineCount() > maxLineCount) {
            String strExpand = str + expand;
            expandedNote = new SpannableString(strExpand);
            expandedNote.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")),
                    strExpand.length() - expand.length(),
                    strExpand.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // getLineStart(3) is the offset where the fourth line begins. Cutting fold.length() +
            // 1 = 5 characters before it leaves room for the "..展开" suffix. For example, a fourth
            // line starting at offset 90 keeps 85 characters, giving 89 in total, and the span
            // colours the last two.
            String strUnexpand = str.substring(0, staticLayout.getLineStart(maxLineCount) - fold.length() - 1);
            collapsedNote = new SpannableString(strUnexpand + fold);
            collapsedNote.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")),
                    strUnexpand.length() + fold.length() - 2,
                    strUnexpand.length() + fold.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Selected marks the folded state that onClick reads. In the short case the listener
            // is cleared, so the note does not react to taps.
            view.setText(collapsedNote);
            view.setOnClickListener(this);
            view.setSelected(true);
        } else {
            view.setOnClickListener(null);
            view.setText(str);
        }
    }
}
