/*
 * Runs a keyword search over knowledge entries and shows the results in a paged list with an
 * empty/loading/retry placeholder. Pressing Enter in the search field stores the trimmed keyword
 * and requests page 1 through the ApiDataManager. Results come back on knowledgeListener, which is
 * registered with appRuntime in onCreate and removed in onDestroy. The request side and the
 * response side share currentPage: a new search or a refresh resets it to 1, so the response
 * replaces the old results, and each non-empty response advances it. Load-more and retry then
 * request whatever page currentPage holds.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.KnowledgeListEn.KnowledgeEntity;
import com.jalvidor.base.common.entity.KnowledgeListEn.KnowledgePage;
import com.jalvidor.base.common.entity.KnowledgeListEn.SortOrder;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.KnowledgeListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchKnowledgeActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText searchEditText;
    private ImageView clearButton;
    private View cancelView;
    private KnowledgeListAdapter resultAdapter;

    /**
     * Last submitted keyword, after trimming; every request uses it, including refresh, load-more
     * and retry.
     */
    private String keyword = "";
    /**
     * Results gathered across all pages loaded so far; the adapter is built on this same list, so
     * every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<KnowledgeEntity> knowledgeItems = new ArrayList<>();

    /**
     * Next page to request; starts at 1 and is only advanced by the response handler.
     */
    private int currentPage = 1;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SearchKnowledgeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View transparentStatusBar, View statusBarBackground) {
        // Finds the background view inside the transparent status bar itself and passes that to
        // the base class in place of the statusBarBackground argument.
        return super.fixTransparentStatusBarWhiteTextColor(transparentStatusBar, transparentStatusBar.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_search_knowledge);

        // Registered before any request is sent so that no response is missed; removed again in
        // onDestroy.
        appRuntime.addObserver(knowledgeListener);
        initSearchViews();
        initResultViews();
    }

    private void initSearchViews() {
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);
        clearButton = (ImageView)findViewById(R.id.imgDeleteEdit);
        clearButton.setOnClickListener(this);
        searchEditText = (EditText)findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field holds at least one character.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is handled, so a single key press starts one
                // search rather than two.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // The keyword is overwritten before the trim check, so whitespace-only
                        // input such as "   " leaves keyword as "" and also empties the field.
                        keyword = content.trim();
                        if (TextUtils.isEmpty(keyword)) {
                            ToastUtil.showToast(context, R.string.input_the_search_keyword);
                            searchEditText.setText("");
                            return true;
                        }

                        // Resetting to page 1 makes the response handler clear the previous
                        // results and scroll back to the top.
                        currentPage = 1;
                        loadKnowledgePage(currentPage);
                        if (emptyContainer != null)
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                        // Hides the keyboard after the request is sent so the results are not
                        // covered.
                        hideSoftInput(SearchKnowledgeActivity.this);
                    } else {
                        ToastUtil.showToast(context, R.string.input_the_search_keyword);
                    }
                    return true;
                }
                // Other keys are not consumed, so normal typing still reaches the EditText.
                return false;
            }
        });
    }

    /**
     * Pull-to-refresh starts enabled and load-more disabled; onLoadComplete in the response
     * handler updates the list state after each load.
     */
    private void initResultViews() {
        listView = (XListView)findViewById(R.id.list);
        listView.setXListViewListener(this);
        resultAdapter = new KnowledgeListAdapter(this, knowledgeItems, true);
        listView.setAdapter(resultAdapter);
        listView.setPullEnable(true);
        listView.setPullLoadEnable(false);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry re-requests currentPage, which still points at the page that failed
                // because only a non-empty successful response advances it.
                loadKnowledgePage(currentPage);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * Always sends the stored keyword with fixed sort arguments ("newest", descending); the
     * requested page is the only argument that changes.
     */
    private void loadKnowledgePage(int page) {
        ((ApiDataManager)appRuntime.getManager(3)).getKnowledgeList(page,
                "", "newest", SortOrder.desc.name(), keyword, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel:
                finish();
                break;
            case R.id.imgDeleteEdit:
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts the current keyword search from page 1, so the handler replaces the
        // list rather than appending to it.
        currentPage = 1;
        loadKnowledgePage(currentPage);
    }

    @Override
    public void onLoadMore() {
        // currentPage already holds the next page; for example, after page 1 returns results it is
        // 2.
        loadKnowledgePage(currentPage);
    }

    /**
     * Receives knowledge-list responses that appRuntime dispatches to its observers; it works on
     * page state that was set before the request was sent.
     */
    ApiResponseDispatcher knowledgeListener = new ApiResponseDispatcher() {
        @Override
        public void respKnowledgeList(boolean isSuccess, ResultHolder<KnowledgeListEn> result) {
            if (isSuccess) {
                KnowledgeListEn knowledge = result.data;
                List<KnowledgeEntity> items = knowledge.items;
                KnowledgePage page = knowledge.page;
                // A successful response with null items is treated like a failure: the retry view
                // appears only if nothing is on screen yet.
                if (items != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    //从头进行搜索的情况需要先清除
                    if (currentPage == 1) {
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(items);
                    resultAdapter.setKeyword(keyword);
                    resultAdapter.notifyDataSetChanged();
                    //滚到顶部
                    if (currentPage == 1 && listView != null && !knowledgeItems.isEmpty()) {
                        // Only a fresh page-1 load jumps back to the first row; appended pages
                        // keep the current scroll position.
                        listView.setSelection(0);
                    }

                    // A response with 20 or more items passes false, and a shorter one, such as 7
                    // items, passes true, the same value the failure branch uses.
                    listView.onLoadComplete(items.size() >= 20 ? false : true);
                    // An empty list after merging shows the no-data view and does not advance
                    // currentPage.
                    if (knowledgeItems.isEmpty()) {
                        resultAdapter.setKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Advances whenever the gathered list is non-empty, so the next load-more
                        // asks for the following page.
                        currentPage++;
                    }
                } else {
                    if (knowledgeItems.isEmpty()) {
                        resultAdapter.setKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // On failure, results already on screen stay visible; the retry view appears only
                // when the list is empty.
                if (knowledgeItems.isEmpty()) {
                    resultAdapter.setKeyword("");
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
            }
        }
    };

    /**
     * Hides the keyboard only when the activity has a focused view, because the window token is
     * taken from that view.
     */
    public static void hideSoftInput(BaseActivity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
            if(imm.isActive()){
                //如果开启
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate so responses arriving later no longer reach
        // this activity.
        appRuntime.removeObserver(knowledgeListener);
    }

    @Override
    public void onRefreshStart() {
    }
}
