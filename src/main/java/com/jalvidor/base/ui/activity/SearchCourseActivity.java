/*
 * Course search screen with two panels that replace each other: a classification tree, and a
 * keyword search area holding hot keywords, recent-search history and two tabbed result lists
 * (study arrangement and elective). onCreate registers two observers on appRuntime and then asks
 * managers for saved history, hot keywords and the classification tree. The answers come back
 * asynchronously through historyListener and searchListener, which fill the history list, the
 * hot-keyword layout, the tree and the tab titles. Searches start from the keyboard action, the
 * Enter key, a hot keyword or a history row, and every one of these sets keyword and calls
 * performSearch, which asks both result fragments for page 1. Recent searches live in historyData,
 * shared by HistoryAdapter and the click handlers, and are written back through DocumentManager in
 * onStop and when the history is cleared.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.CategoryChild;
import com.jalvidor.base.common.entity.CategoryTree;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationNamesEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.SearchHistory;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.SearchResultFragment;
import com.jalvidor.base.ui.holder.TreeDataConverter;
import com.jalvidor.base.view.treelistview.TreeNodeBinding;
import com.jalvidor.base.view.treelistview.bean.TreeNodeData;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.base.view.treelistview.view.TreeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程页
 */
public class SearchCourseActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {

    /**
     * Launches the screen and does nothing for a null context. The flag is read back in
     * onResolveIntent and chooses the starting panel: true opens the classification tree, false
     * opens the keyword search.
     */
    public static void start(Context context, boolean showClassification) {
        if (context != null) {
            Intent intent = new Intent(context, SearchCourseActivity.class);
            intent.putExtra("SHOW_CLASSIFICATION", showClassification);
            context.startActivity(intent);
        }
    }


    private ViewPager indicatorViewPager;
    private WordWrapView hotKeywordLayout;
    private LinearLayout hotKeyTitleLayout;
    private ImageView deleteEditButton;
    private TextView changeNextButton;
    private View txtCancel;

    private LinearLayout search_holder;
    private EditText edtSearch;
    /**
     * Current search term. Every search trigger sets it before calling performSearch, which
     * records it in history and passes it to both fragments.
     */
    private String keyword;

    private TextView history_label;
    private ListView list_history;
    private HistoryAdapter historyAdapter = null;
    /**
     * Recent searches, newest first. saveHistory trims it to ten entries after each search.
     * HistoryAdapter shows these entries plus one extra "clear history" row.
     */
    private List<SearchHistory> historyData = null;

    private String[] indicatorTitles;
    private TabFragmentAdapter indicatorAdapter;
    private TabPageIndicator mTabIndicator;
    /**
     * Result fragments in tab order. Index i here must match tab i in indicatorAdapter, because
     * respSearchCourse uses the same index to rewrite that tab's title.
     */
    private List<SearchResultFragment> fragments = new ArrayList<>(2);
    /**
     * Tab selected when the tabs are first built. No code in this class changes it afterwards.
     */
    private int currentTab = 0;//当前Tab
    private SearchResultFragment studyFragment = null;
    private SearchResultFragment electiveFragment = null;

    //分类
    private FrameLayout fl_search;
    private LinearLayout ll_classification_group;
    private EmptyEmbeddedContainer empty_container;
    private XListView lv_Classification;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;
    /**
     * Incremented after each page of the classification list arrives, and reset to 1 by onRetry.
     */
    private int currentPage = 1;

    private List<CategoryChild> treeNodes = new ArrayList<>();
    private RelativeLayout containerView;
    private TreeListView classificationTree;

    private boolean showClassification = false;// 开始时，是否显示分类

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The theme is applied before the content view is inflated, so the inflated views,
        // including the tab indicator, use it.
        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_course);

        // Both observers are registered before any request below is sent, so the history,
        // hot-keyword and tree responses have a receiver. onDestroy removes them.
        appRuntime.addObserver(historyListener);
        appRuntime.addObserver(searchListener);

        // initViews runs first because switchPanel, the loaders and their listeners use the
        // adapters, views and empty container it sets up. showClassification is assigned only in
        // onResolveIntent, so the panel chosen next depends on that method having already run.
        initViews();
        loadSearchHistory();
        initTabs();
        switchPanel(showClassification ? 0 : 1);
        loadHotKeywords();
        requestClassifications();
        focusSearchBox();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View root, View statusBar) {
        // Looks up the layout's status_bar_background view and passes it to the base
        // implementation in place of the statusBar argument.
        View rl_search = root.findViewById(R.id.status_bar_background);
        return super.fixTransparentStatusBarWhiteTextColor(root, rl_search);
    }

    private void focusSearchBox() {
        // Only when the screen opens on the tree is the rl_search container made focusable in
        // touch mode. In keyword mode it is left unchanged.
        if (showClassification) {
            RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
            rl_search.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        showClassification = intent.getBooleanExtra("SHOW_CLASSIFICATION", false);
    }

    /**
     * 0 分类树 1 搜索
     */
    private void switchPanel(int flag) {
        // empty_container is shown for 0 and fl_search for 1. Any other value hides both.
        empty_container.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        fl_search.setVisibility(1 == flag ? View.VISIBLE : View.GONE);
        // When the tree is shown, the keyboard is closed and focus is taken from the search box,
        // because the box is now hidden.
        if (flag == 0) {
            closeInputMethod(this);
            edtSearch.clearFocus();
        }
    }


    /**
     * 初始化Tabs
     */
    private void initTabs() {
        // respSearchCourse sends each response to the fragment whose getSearchType equals the
        // response's "type" extra. Responses only reach a fragment if those type values line up
        // with these strings.
        studyFragment = SearchResultFragment.newInstance("study_arrange");
        electiveFragment = SearchResultFragment.newInstance("elective");
        fragments.add(studyFragment);
        fragments.add(electiveFragment);

        // Each title starts with a "(0)" count. performSearch and respSearchCourse later replace
        // every digit run in it; for example, "(0)" becomes "(37)" when total_size is 37.
        indicatorTitles = new String[]{getString(R.string.study_plan) + "(0)", getString(R.string.elective) + "(0)"};
        indicatorAdapter = new TabFragmentAdapter(getSupportFragmentManager(), indicatorTitles, null, fragments);

        indicatorViewPager = (ViewPager) findViewById(R.id.tab_pager);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // The limit equals the page count, so both fragments stay alive while results for either
        // tab arrive.
        indicatorViewPager.setOffscreenPageLimit(indicatorTitles.length);

        mTabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        mTabIndicator.setViewPager(indicatorViewPager);

        mTabIndicator.setCurrentItem(currentTab);

    }

    private void initViews() {
        historyData = new ArrayList<>();
        historyAdapter = new HistoryAdapter();

        deleteEditButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteEditButton.setOnClickListener(this);

        history_label = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeyTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeNextButton = (TextView) findViewById(R.id.txtChangeNext);
        changeNextButton.setOnClickListener(this);

        search_holder = (LinearLayout) findViewById(R.id.ll_search_holder);
        edtSearch = (EditText) findViewById(R.id.search_edittext);
        // Send or Done on the soft keyboard, like Enter key-down in the key listener below, reads
        // the text into keyword, closes the keyboard and runs the same search. Returning true
        // consumes the action.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = edtSearch.getText().toString();
                    closeInputMethod(SearchCourseActivity.this);
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键去掉换行，发送出去
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = edtSearch.getText().toString();
                    closeInputMethod(SearchCourseActivity.this);
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        // Touching the box always switches to the search panel. Returning false lets the EditText
        // still handle the touch itself.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switchPanel(1);
                return false;
            }
        });
        edtSearch.addTextChangedListener(new SearchTextWatcher());
        edtSearch.setOnClickListener(this);
        // Both branches amount to setCursorVisible(hasFocus): the cursor is shown only while the
        // box has focus.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {//获取焦点和失去焦点

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获取焦点
                    edtSearch.setCursorVisible(true);
                } else {//失去焦点
                    edtSearch.setCursorVisible(hasFocus);
                }
            }
        });

        txtCancel = findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);

        list_history = (ListView) findViewById(R.id.list_history);
        list_history.setAdapter(historyAdapter);
        // Touching the history list closes the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling and row clicks still work.
        list_history.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                closeInputMethod(SearchCourseActivity.this);
                return false;
            }
        });
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // getHistoryItem returns null for the extra last row that getCount adds. A null
                // here therefore means the "clear history" row was tapped, and a confirmation
                // dialog is shown instead of a search.
                SearchHistory historyitem = historyAdapter.getHistoryItem(pos);
                if (historyitem != null) {
                    String keyword = historyitem.keyword;
                    SearchCourseActivity.this.keyword = keyword;
                    edtSearch.setText(SearchCourseActivity.this.keyword);
                    // The cursor is placed at the end of the new text; for example, a four-letter
                    // keyword puts the selection at 4.
                    int length = SearchCourseActivity.this.keyword.length();
                    edtSearch.setSelection(length);
                    closeInputMethod(SearchCourseActivity.this);
                    performSearch();
                } else {
                    String message = getString(R.string.clear_search_history3);
                    ConfirmDialog.show(SearchCourseActivity.this, getString(R.string.dlg_title), message, getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dlg, View view) {
                            // Runs only on the confirm button. The cancel button has no listener
                            // and just closes the dialog.
                            clearHistory();
                        }
                    }, getString(R.string.cancel), null);
                }
            }
        });

        //分类 搜索
        empty_container = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        lv_Classification = (XListView) findViewById(R.id.lv_classification);
        classifications = new ArrayList<Classification>();
        classificationAdapter = new ClassificationAdapter(context, classifications);
        lv_Classification.setAdapter(classificationAdapter);
        empty_container.setEmptyInterface(this);//事件回调
        lv_Classification.setXListViewListener(this);
        // Only pull-up loading is enabled. Each load-more reaches onLoadMore, which calls
        // requestClassifications again.
        lv_Classification.setPullLoadEnable(true);
        lv_Classification.setPullRefreshEnable(false);

        fl_search = (FrameLayout) findViewById(R.id.fl_search);
        ll_classification_group = (LinearLayout) findViewById(R.id.ll_classification_group);
        ll_classification_group.setOnClickListener(this);
        lv_Classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the clicked position minus one; for example, position 2
                // maps to item 1. A null item opens nothing.
                Classification classification = (Classification) classificationAdapter.getItem(position - 1);
                if (null != classification) {
                    SearchCourseByClassificationActivity.start(context, classification);
                }
            }
        });
    }

    /**
     * Each call replaces the previous tree view in the container with a new one.
     */
    private void showTree(List<CategoryChild> item) {
        // The tree is rebuilt from the given children through TreeDataConverter. Node clicks go to
        // treeItemListener, which opens the by-classification results screen.
        containerView = (RelativeLayout) findViewById(R.id.container);
        containerView.removeAllViews();
        TreeDataConverter converter = new TreeDataConverter();
        classificationTree = new TreeListView(this, converter.buildTree(item));

        classificationTree.setNodeBinding(TreeNodeBinding.class);// 注入事件
        classificationTree.setCheckable(false);// 不可多选
        classificationTree.setNodeStyle(0, R.style.TreeNodeStyleItem);// 选择子项样式
        classificationTree.setOnNodeClickListener(treeItemListener);// 点击事件
        classificationTree.setExpandable(false);// 不需要子项收缩时图标
        containerView.addView(classificationTree.getView());// 添加子view
    }

    /**
     * 搜索点击事件
     */
    private void performSearch() {
        // The keyword is recorded in history first. Then the hot keywords and history are hidden
        // and the result holder is shown.
        saveHistory(); //保存缓存搜索内容
        setHistoryVisible(false);
        setProgressVisible(false);
        setSearchMode(true);

        // Each tab's count is reset to 0 before both fragments ask for page 1 of the keyword. The
        // real totals arrive later in respSearchCourse.
        for (int i = 0; i < fragments.size(); i++) {
            indicatorAdapter.setTabTitle(i, indicatorAdapter.getTabTitle(i).replaceAll("\\d+", "0"));
            fragments.get(i).requestItems(keyword, 1, true);
        }
        mTabIndicator.a();

    }

    /**
     * Shows or hides the hot-keyword heading and the keyword layout together. The "change next"
     * reload and failed responses also use it.
     */
    private void setProgressVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        hotKeyTitleLayout.setVisibility(visibility);
        hotKeywordLayout.setVisibility(visibility);
    }

    private void setHistoryVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        history_label.setVisibility(visibility);
        list_history.setVisibility(visibility);
    }

    /**
     * In search mode the result holder is shown and the parent of the hot-keyword title is hidden.
     * Leaving search mode reverses both.
     */
    private void setSearchMode(boolean isSearching) {
        search_holder.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        if (isSearching) {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    private void saveHistory() {
        SearchHistory history = new SearchHistory();
        history.keyword = keyword;

        if (historyData == null) {
            historyData = new ArrayList<>();
        }

        //有则置于顶部，无则插入至顶部
        if (historyData.contains(history)) {
            historyData.remove(history);
        }
        historyData.add(0, history);

        //永远只保存十条
        if (historyData.size() > 10) {
            // Drops the last, oldest entry. For example, with ten saved entries and a new keyword,
            // the list holds eleven and index 10 is removed.
            historyData.remove(historyData.size() - 1);
        }

        historyAdapter.notifyDataSetChanged();
    }

    private void loadSearchHistory() {
        // The loaded list comes back through historyListener.onHistoryLoaded, which appends it to
        // historyData.
        DocumentManager manager = (DocumentManager) appRuntime.getManager(4);
        manager.loadHistory();
    }

    private void loadHotKeywords() {
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        // The response arrives in searchListener.respGetHotKeyword. The "change next" button calls
        // this method again to get a new set.
        manager.getHotKeywords();
    }

    private void requestClassifications() {
        // The container is put into its loading state before the tree request.
        // respGetClassificationTree later switches it to normal or retry.
        empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.getClassificationTree(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every hot-keyword TextView is given this id in respGetHotKeyword, so any of them
            // lands here and searches its own text.
            case R.id.txtHotKeyword:
                String keyword = ((TextView) v).getText().toString();
                edtSearch.setText(keyword);
                this.keyword = keyword;
                closeInputMethod(this);

                performSearch();

                break;
            case R.id.imgDeleteEdit:
                // setText("") also fires SearchTextWatcher.afterTextChanged, whose empty-text
                // branch makes the same three visibility calls as the lines below.
                edtSearch.setText("");
                setProgressVisible(true);
                setHistoryVisible(true);
                setSearchMode(false);
                break;
            // The delete icon's tag holds the history row it belongs to, as set in getView. When
            // the last entry is removed the list is also hidden.
            case R.id.imgDelete:
                Object obj = v.getTag();
                if (obj instanceof SearchHistory) {
                    historyData.remove(obj);
                    historyAdapter.notifyDataSetChanged();
                    if (historyData.size() == 0) {
                        setHistoryVisible(false);
                    }
                }
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.txtChangeNext:
                loadHotKeywords();
                break;
            case R.id.search_edittext:
                // Clicking the box makes it show its cursor and accept focus again.
                edtSearch.setCursorVisible(true);
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                break;
            case R.id.ll_classification_group:
                // Switches to whichever panel is not currently showing, based on the visibility of
                // empty_container.
                switchPanel(empty_container.getVisibility() == View.VISIBLE ? 1 : 0);
                break;
        }
    }

    private void clearHistory() {
        // Empties the shared list and saves the empty list straight away instead of waiting for
        // onStop. The list is then hidden.
        historyData.clear();
        DocumentManager manager = (DocumentManager) appRuntime.getManager(4);
        manager.saveHistory(historyData);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // History is written on every stop, so searches and single-row deletions made on this
        // screen are persisted.
        DocumentManager manager = (DocumentManager) appRuntime.getManager(4);
        manager.saveHistory(historyData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the observers added in onCreate, so later responses no longer reach this
        // activity.
        appRuntime.removeObserver(historyListener);
        appRuntime.removeObserver(searchListener);
    }

    /**
     * 监听
     */
    private DownloadListener2 historyListener = new DownloadListener2() {
        @Override
        public void onHistoryLoaded(ResultHolder<List<SearchHistory>> result) {

            List<SearchHistory> obj = result.data;
            // A missing or empty saved history hides the history section. Otherwise the loaded
            // entries are appended after anything already in historyData.
            if (obj == null || obj.isEmpty()) {
                setHistoryVisible(false);
                return;
            }

            historyData.addAll(obj);
            historyAdapter.notifyDataSetChanged();
            setHistoryVisible(true);
        }
    };

    private ApiResponseDispatcher searchListener = new ApiResponseDispatcher() {
        @Override
        public void respSearchCourse(boolean success, ResultHolder<PagedItems> result) {
            // If the response carries needShowFirstTab, the pager jumps back to tab 0.
            boolean needShowFirstTab = result.extras.getBoolean("needShowFirstTab", false);
            if (needShowFirstTab && indicatorViewPager.getCurrentItem() != 0) {
                indicatorViewPager.setCurrentItem(0);
            }

            // Only the fragment whose search type equals the response's "type" is updated, and a
            // missing type updates none. A null data payload is reported to that fragment as a
            // failure and leaves its title unchanged.
            String searchType = result.extras.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment fragment = fragments.get(i);
                if (searchType == null || !searchType.equals(fragment.getSearchType())) { // 结果是否属于当前页面
                    continue;
                }
                if (result.data == null) {
                    fragment.onItemsLoaded(false, result);
                    continue;
                }
                String indicatorItemTitle = indicatorAdapter.getTabTitle(i);
                // Every digit run in the title becomes the total; for example, a title ending
                // "(0)" with total_size 12 ends "(12)".
                indicatorItemTitle = indicatorItemTitle.replaceAll("\\d+", Integer.toString(result.data.page.total_size));
                // 更新indicator;
                indicatorAdapter.setTabTitle(i, indicatorItemTitle);
                mTabIndicator.a();
                // 列表
                fragment.onItemsLoaded(success, result);
            }
        }

        @Override
        public void respGetHotKeyword(boolean success, ResultHolder<List<HotKeywordEn>> result) {
            // A failed request or a missing list hides the hot-keyword area instead of leaving
            // stale or empty keywords on screen.
            if (!success) {
                setProgressVisible(false);
                return;
            }

            if (result == null || result.data == null || !(result.data instanceof List<?>)) {
                setProgressVisible(false);
                return;
            }

            @SuppressWarnings("unchecked")
            List<HotKeywordEn> obj = result.data;
            // Old keywords are removed first, so "change next" replaces the set rather than
            // appending to it. Each new view gets the shared txtHotKeyword id and this activity as
            // click listener, which routes taps to the hot-keyword case in onClick.
            hotKeywordLayout.removeAllViews();
            for (HotKeywordEn item : obj) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.hot_keyword, hotKeywordLayout, false);
                textView.setId(R.id.txtHotKeyword);
                textView.setText(item.name);
                textView.setOnClickListener(SearchCourseActivity.this);
                hotKeywordLayout.addView(textView);
            }
            setProgressVisible(true);
        }

        @Override
        public void respGetClassificationList(boolean success, ResultHolder<ClassificationNamesEn> result) {
            //清空第一页的数据
            if (null != result && null != result.data && null != result.data.page && result.data.page.current_index == 1) {
                classifications.clear();
            }
            // A page with items is appended. If the first page comes back empty, the no-data state
            // is shown; otherwise the normal state is shown.
            if (null != result && null != result.data && null != result.data.items) {
                classifications.addAll(result.data.items);
                if (result.data.items.size() == 0 && result.data.page.current_index == 1) {
                    empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // onLoadComplete receives true when fewer than 20 items came back, for example 13.
                // A full page of 20 passes false.
                classificationAdapter.notifyDataSetChanged();
                //更新加载的结束
                lv_Classification.onLoadComplete(result.data.items.size() < 20);
                // Counts the pages received. onRetry resets it to 1.
                currentPage++;
            } else {
                if (result.data != null && result.data.page != null && result.data.page.current_index == 1) {
                    empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }

        @Override
        public void respGetClassificationTree(boolean success, ResultHolder<CategoryTree> result) {
            // The base dispatcher's handler runs first. On success the root's children become the
            // tree and the container leaves its loading state; on failure the retry state is
            // shown.
            super.respGetClassificationTree(success, result);
            if (success) {
                CategoryTree data = result.data;
                showTree(data.root.children);
                empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the clear button and restores the idle view: history and hot
            // keywords shown, result holder hidden. INVISIBLE rather than GONE keeps the button's
            // space in the layout. Any non-empty text shows the button again.
            if (deleteEditButton != null) {
                if (s != null && s.length() == 0) {
                    deleteEditButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);
                    setProgressVisible(true);
                    setSearchMode(false);
                } else {
                    deleteEditButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 历史记录适配器
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row follows the entries and serves as the "clear history" item; for
            // example, three entries give four rows. With no entries the list has no rows at all.
            if (historyData != null && historyData.size() != 0) {
                return historyData.size() + 1;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        public SearchHistory getHistoryItem(int position) {
            // Returns null for any position past the last entry. getView and the row click
            // listener both treat that as the clear row.
            return (historyData != null && historyData.size() >= position + 1) ? historyData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when no view is available to recycle. The holder is
                // stored as the view's tag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.sc_history_list_item, null);
                holder = new ViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            SearchHistory item = getHistoryItem(position);
            // Entry rows show the keyword with the history icon, left-aligned, and a delete button
            // whose tag is the entry, read back in onClick. The clear row hides the button,
            // removes the icon and centres its text.
            if (item != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(item);
                holder.deleteButton.setOnClickListener(SearchCourseActivity.this);
                holder.contentText.setText(item.keyword);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.contentText.setText(R.string.clear_search_history2);
                holder.contentText.setGravity(Gravity.CENTER);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView contentText;
            ImageView deleteButton;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Pulling up on the classification list requests more classifications.
        requestClassifications();
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRetry() {
        // Retry starts paging again from the first page before re-requesting.
        currentPage = 1;
        requestClassifications();
    }

    private TreeNode.OnNodeClickListener treeItemListener = new TreeNode.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object data) {
            // Builds a Classification from only the clicked node's id and name, and opens the
            // by-classification results screen with it.
            TreeNodeData d = (TreeNodeData) data;
            Classification classification = new Classification();
            classification.id = d.id;
            classification.name = d.name;
            SearchCourseByClassificationActivity.start(context, classification);
        }
    };

}
