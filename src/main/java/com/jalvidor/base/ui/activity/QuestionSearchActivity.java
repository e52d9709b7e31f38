/*
 * Shows the knowledge search entry screen: the user's saved search history and a grid of hot
 * keywords fetched from the server, each of which starts a search. On create it registers
 * qaSearchListenerHolder with appRuntime and asks the ApiDataManager for top search words. The
 * reply comes back through respQaSearchTop and is drawn by showHotKeys. Each onResume rebuilds the
 * history rows from the base class's loadHistory and clears the keyword box. Any search, typed or
 * tapped, goes through search, which records the word in history, opens
 * QuestionSearchResultActivity and finishes this screen; the observer registered in onCreate is
 * removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.lg.entity.SearchWordEn;
import com.jalvidor.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 知识搜索
 */

public class QuestionSearchActivity extends QuestionSearchBaseActivity {

    private LinearLayout historyListLayout;
    private View historyHolder;
    private View cleanButton;

    private LinearLayout keywordsLayout;

    private LayoutInflater inflater = null;

    private LinearLayout searchTitleLayout = null;
    private TextView searchTitleText;

    /**
     * Receives the hot-keyword reply to the request made in onCreate; only respQaSearchTop is
     * overridden, and showHotKeys returns early on a null or empty list, so such a reply leaves
     * the keyword area as it was.
     */
    private ApiResponseDispatcher qaSearchListenerHolder = new ApiResponseDispatcher() {

        @Override
        public void respQaSearchTop(boolean result, ArrayList<String> list) {

            showHotKeys(list);
        }

    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, QuestionSearchActivity.class);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout through the base class also wires up the search box and its buttons
        // there, and it must come before every findViewById below.
        this.setContentViewNoTitlebar(R.layout.activity_question_search);

        // Used by both createHistoryItem and showHotKeys, so it has to be set before onResume or
        // the hot-keyword reply can run.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        historyHolder = this.findViewById(R.id.module_lg_search_history_holder);
        historyListLayout = (LinearLayout) this.findViewById(R.id.module_lg_search_history_list_layout);
        cleanButton = this.findViewById(R.id.module_lg_search_history_cleanBtn);
        cleanButton.setOnClickListener(cleanClickListener);
        keywordsLayout = (LinearLayout) findViewById(R.id.keywordsflow_layout);
        searchTitleText = (TextView) findViewById(R.id.tv_search_title_text);
        searchTitleLayout = (LinearLayout) findViewById(R.id.ll_search_title);
        showSoftInput(this); //open input method

        // The observer is registered before the request is sent, so the reply reaches
        // respQaSearchTop.
        appRuntime.addObserver(qaSearchListenerHolder);
        ((ApiDataManager) appRuntime.getManager(3)).getTopSearchWords();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View contentView, View statusBar) {
        // Ignores the statusBar passed in and hands the base class the status bar background view
        // from this screen's own layout.
        statusBar = contentView.findViewById(R.id.status_bar_background);
        return super.fixTransparentStatusBarWhiteTextColor(contentView, statusBar);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so history recorded elsewhere shows up; clearing the
        // keyword afterwards also hides the clear button through the base class text watcher.
        doSearch();
        setKeyword("");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(qaSearchListenerHolder);
    }

    /**
     * Asks the user to confirm clearing history; on OK an empty list is saved under historyKey and
     * both the rows and their holder are hidden, while Cancel passes a null listener and changes
     * nothing.
     */
    private void bindViews() {
        ConfirmDialog.showConfirm(context, getString(R.string.dlg_title),
                getString(R.string.is_clear_history_content), getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        ArrayList<SearchWordEn> emptyList = new ArrayList<>();
                        saveHistory(emptyList);
                        if (historyListLayout != null) {
                            historyListLayout.removeAllViews();
                            historyListLayout.setVisibility(View.GONE);
                        }
                        historyHolder.setVisibility(View.GONE);
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * With at least one stored entry every row is recreated in stored order, newest first because
     * addHistory inserts at index 0; otherwise the holder and list are hidden. The divider flag is
     * false only for exactly one entry: 1 entry gives no line, 3 entries give a line on each row.
     */
    private void doSearch() {
        if (historyListLayout != null) {
            ArrayList<SearchWordEn> searchWordEnList = loadHistory();
            if (searchWordEnList != null && searchWordEnList.size() > 0) {
                searchTitleLayout.setVisibility(View.VISIBLE);
                historyHolder.setVisibility(View.VISIBLE);
                historyListLayout.setVisibility(View.VISIBLE);
                // Removing old rows first keeps repeated onResume calls from duplicating entries.
                historyListLayout.removeAllViews();
                int listSize = searchWordEnList.size();
                for (SearchWordEn wordEn : searchWordEnList) {
                    historyListLayout.addView(createHistoryItem(wordEn.wordStr, wordEn.timeStr,
                            listSize == 1 ? false : true));
                }
            } else {
                historyHolder.setVisibility(View.GONE);
                historyListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The row's click handler reads the word back from the tapped row's TextView, trims it, and
     * searches only if something is left.
     */
    private View createHistoryItem(String wordStr, String timeStr, boolean needLine) {
        View rowView = inflater.inflate(R.layout.lg_search_history_item, null);

        TextView wordTV = (TextView) rowView.findViewById(R.id.module_lg_search_history_item_wordTV);
        wordTV.setText(wordStr);

        TextView timeTV = (TextView) rowView.findViewById(R.id.module_lg_search_history_item_timeTV);
        timeTV.setText(timeStr);

        View line = rowView.findViewById(R.id.module_lg_search_history_item_line);
        line.setVisibility(needLine ? View.VISIBLE : View.GONE);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView wordTV = (TextView) view.findViewById(R.id.module_lg_search_history_item_wordTV);
                String keyword = wordTV.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });

        return rowView;
    }

    @Override
    protected void search(String wordStr) {
        SearchWordEn wordEn = new SearchWordEn();
        wordEn.wordStr = wordStr;
        wordEn.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
        addHistory(wordEn);

        // open searchResultActivity
        QuestionSearchResultActivity.start(context, wordStr);

        this.finish();
    }

    /**
     * Only the history clear button's id is handled; it opens the confirm dialog.
     */
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.module_lg_search_history_cleanBtn:
                    bindViews();
                    break;
            }
        }
    };

    /**
     * 显示热词
     */
    private void showHotKeys(ArrayList<String> hotkeyList) {
        if (hotkeyList == null || hotkeyList.size() == 0) {
            return;
        }
        if (keywordsLayout != null) {
            if (hotkeyList != null) {
                // Clearing earlier cells makes a later reply replace the grid rather than append
                // to it.
                keywordsLayout.removeAllViews();
                View ll;
                TextView tv;
                int ll_count = hotkeyList.size();
                // Even indexes inflate a new cell and fill its first TextView; odd indexes fill
                // the second TextView of cell i/2. For 5 keywords, cell 0 takes keywords 0 and 1,
                // cell 1 takes 2 and 3, and cell 2 takes keyword 4 with its second slot left as
                // inflated.
                for (int i = 0; i < ll_count; i++) {
                    // two hot keys share one row cell
                    if (i % 2 == 0) {
                        ll = inflater.inflate(R.layout.lg_search_activity_hot_key_cell, null);
                        tv = (TextView) ll.findViewById(R.id.tv_lg_search_activity_hot_key);
                        keywordsLayout.addView(ll);
                    } else {
                        ll = keywordsLayout.getChildAt(((i) / 2));
                        tv = (TextView) ll.findViewById(R.id.module_lg_search_activity_hot_key_cell_tv02);
                    }
                    tv.setText(hotkeyList.get(i));
                    tv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (view != null && view instanceof TextView) {
                                String keyword = ((TextView) view).getText().toString();
                                if (!TextUtils.isEmpty(keyword)) {
                                    // Reports a Umeng analytics event for a hot-keyword tap before
                                    // searching.
                                    MobclickAgent.onEvent(context, "50032");
                                    search(keyword);
                                }
                            }
                        }
                    });
                }

            }
        }
    }

}
