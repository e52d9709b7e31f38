/*
 * Lists knowledge entries with two dropdown filters: a category list loaded from the server and a
 * sort order taken from a string resource. onCreate wires the filter panel and the list, then
 * registers callback and requests page 1 and the category list through manager 3. Responses come
 * back through callback, which fills knowledgeClasses/sortItems and the knowledgeItems shown by
 * knowledgeAdapter. pageIndex tracks the next page to fetch; a refresh or a filter choice resets
 * it to 1, which also makes the next response replace the list instead of appending to it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.FilterAdapter;
import com.jalvidor.base.ui.adapter.KnowledgeListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 知识库列表页面
 */
public class KnowledgeBaseActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, FilterAdapter.FilterListener {

    private TextView sortDropdownText;
    private TextView typeDropdownText;
    private XListView knowledgeListView;
    private KnowledgeListAdapter knowledgeAdapter;
    private EmptyEmbeddedContainer emptyContainer;
    private RelativeLayout sortLayout;
    private RelativeLayout typeLayout;
    private XListView filterListView;
    private FilterAdapter filterAdapter;
    private LinkedList<String> sortItems = new LinkedList<>();
    private LinkedList<String> typeItems = new LinkedList<>();
    private View filterContainer;
    /**
     * Which panel the shared filterListView is showing: 0 is the category (sort) panel and 1 is
     * the order (type) panel. onItemClick uses it to decide which index to update.
     */
    private int currentFilter;
    private int sortIndex;//选择的分类的索引
    private int typeIndex;//选择的排序方式
    private ArrayList<KnowledgeClassEn.KnowledgeClass> knowledgeClasses = new ArrayList<>();
    /**
     * Indexed by typeIndex in loadKnowledgeList, so typeIndex must stay below its length.
     * typeIndex is set from positions in typeItems, which come from the knowledge_order resource
     * array.
     */
    private String[] orderValues = {"newest","mostViewed"};
    private ArrayList<KnowledgeListEn.KnowledgeEntity> knowledgeItems = new ArrayList<>();
    /**
     * The next page to request. It advances after each response that leaves the list non-empty, so
     * onLoadMore and retry reuse it directly.
     */
    private int pageIndex = 1;

    public static void start(BaseActivity c) {
        Intent i = new Intent(c, KnowledgeBaseActivity.class);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        setTitle(R.string.knowledge_base);
        // Title bar slot 2 gets a search icon whose click opens the search screen; returning true
        // marks the click as handled.
        setTitlebarDrawable(2, R.drawable.icon_elective_filter_search, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                SearchKnowledgeActivity.start(activity);
                return true;
            }
        });
        initFilterViews();
        initListViews();
        loadInitialData();
    }

    private void loadInitialData() {
        // The observer is registered before the two requests go out, and removed in onDestroy.
        appRuntime.addObserver(callback);
        loadKnowledgeList(1);
        ((ApiDataManager)appRuntime.getManager(3)).getKnowledgeClasses();
    }

    /**
     * Builds the category id from the selected class. Before the class list has arrived, size 0 is
     * not greater than sortIndex 0, so the id stays empty; the inserted "all" entry has id 0 and
     * also maps to empty; otherwise, for example, id 15 becomes "15". Order comes from
     * orderValues[typeIndex]. Direction is always desc, and the last two arguments are fixed.
     */
    private void loadKnowledgeList(int page) {
        String categoryId = "";
        if(knowledgeClasses.size()>sortIndex){
            int id = knowledgeClasses.get(sortIndex).getId();
            categoryId = id==0?"":String.valueOf(id);
        }
        ((ApiDataManager) appRuntime.getManager(3)).getKnowledgeList(
                page,String.valueOf(categoryId),orderValues[typeIndex], KnowledgeListEn.SortOrder.desc.name(),"",0);
    }

    private void initFilterViews() {
        sortLayout = (RelativeLayout) findViewById(R.id.layoutSort);
        sortDropdownText = (TextView) findViewById(R.id.sort_dropdown);
        sortLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) findViewById(R.id.layoutType);
        typeDropdownText = (TextView) findViewById(R.id.type_dropdown);
        typeLayout.setOnClickListener(this);
        filterContainer = findViewById(R.id.layoutChoiceOrFilter);
        filterContainer.setOnClickListener(this);

        filterListView = (XListView) findViewById(R.id.listChoiceOrFilter);
        filterListView.setOnItemClickListener(this);
        filterListView.setPullRefreshEnable(false);
        filterAdapter = new FilterAdapter();
        filterAdapter.setListener(this);
        filterListView.setAdapter(filterAdapter);
        // typeItems is filled here from resources, while sortItems stays empty until
        // respGetKnowledgeClassType fills it.
        String[] types = getResources().getStringArray(R.array.knowledge_order);
        for (String type : types) {
            typeItems.add(type);
        }
    }

    private void initListViews() {
        knowledgeListView = (XListView) findViewById(R.id.list);
        knowledgeAdapter = new KnowledgeListAdapter(this,knowledgeItems,false);
        knowledgeListView.setAdapter(knowledgeAdapter);
        // Pull-to-refresh is on and load-more starts off. onLoadComplete is called with a flag
        // after each page.
        knowledgeListView.setPullEnable(true);
        knowledgeListView.setPullLoadEnable(false);
        knowledgeListView.setXListViewListener(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry repeats whatever page pageIndex currently points to.
                loadKnowledgeList(pageIndex);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        // The list starts in the loading state until the first list response switches it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed area behind the dropdown closes it.
            case R.id.layoutChoiceOrFilter:
                hideFilter();
                break;
            case R.id.layoutSort:
                toggleFilter(v);
                filterListView.setPullLoadEnable(false);
                break;
            case R.id.layoutType:
                toggleFilter(v);
                filterListView.setPullLoadEnable(false);
                break;
        }
    }

    /**
     * Reads the header's selection before hideFilter clears it. Tapping an open header therefore
     * just closes it, and tapping the other header switches panels. Afterwards, if the sort
     * header's params width differs from its measured width, the measured widths of both headers
     * are written into their LayoutParams.
     */
    private void toggleFilter(View v) {
        boolean selected = v.isSelected();
        hideFilter();
        if (!selected) {
            v.setSelected(true);
            showFilter(v);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sortLayout.getLayoutParams();
        if(params.width != sortLayout.getWidth()) {
            params.width = sortLayout.getWidth();
            LinearLayout.LayoutParams typeParams = (LinearLayout.LayoutParams) typeLayout.getLayoutParams();
            typeParams.width = typeLayout.getWidth();
        }
    }

    private void showFilter(View v) {
        filterContainer.setVisibility(View.VISIBLE);
        if (v == sortLayout) {
            currentFilter = 0;//筛选标签或分类
            // The adapter receives the list together with the currently chosen index, so that
            // entry can be marked.
            filterAdapter.setItems(sortItems, sortIndex);
        } else if (v == typeLayout) {
            currentFilter = 1;//筛选排序类型
            filterAdapter.setItems(typeItems, typeIndex);
        }
        filterAdapter.notifyDataSetChanged();
    }

    private void hideFilter() {
        // Clears both headers and hides the panel. It is safe to call when nothing is open,
        // because each step checks state first.
        if (sortLayout.isSelected()) {
            sortLayout.setSelected(false);
        }
        if (typeLayout.isSelected()) {
            typeLayout.setSelected(false);
        }
        if (filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen index comes from a tag on the row view, not from the position argument; a
        // missing or non-Integer tag falls back to 0.
        Object obj = view.getTag(R.id.tv_position);
        int filterIndex = obj instanceof Integer?(int)obj:0;
        if (currentFilter == 0) {
            sortIndex = filterIndex;
            sortDropdownText.setText(sortItems.get(filterIndex));
        } else if (currentFilter == 1) {
            typeIndex = filterIndex;
            typeDropdownText.setText(typeItems.get(filterIndex));
        }
        // Any new filter choice restarts at page 1, so the response replaces the current items.
        pageIndex = 1;
        loadKnowledgeList(pageIndex);
        hideFilter();
    }

    @Override
    public void onFilterDismissed() {
        hideFilter();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown; only a second press leaves the screen.
        if (filterContainer != null && filterContainer.getVisibility() != View.GONE) {
            hideFilter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadKnowledgeList(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex was already advanced by the last successful response, so this fetches the
        // following page.
        loadKnowledgeList(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(callback);
    }

    ApiResponseDispatcher callback = new ApiResponseDispatcher(){

        @Override
        public void respGetKnowledgeClassType(boolean isSuccess, ResultHolder<KnowledgeClassEn> result) {
            if(isSuccess){
                List<KnowledgeClassEn.KnowledgeClass> items = result.data.items;
                if(items!=null&&items.size()>0){
                    knowledgeClasses.addAll(items);
                    for (KnowledgeClassEn.KnowledgeClass c:knowledgeClasses){
                        sortItems.add(c.getName());
                    }
                }
                KnowledgeClassEn.KnowledgeClass cl = new KnowledgeClassEn.KnowledgeClass(0,"所有分类");
                knowledgeClasses.add(0,cl);
                sortItems.add(0,"所有分类");
                filterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respKnowledgeList(boolean isSuccess, ResultHolder<KnowledgeListEn> result) {
            // Responses with endTime equal to 1 are dropped before any UI update.
            if(result.endTime==1){
                return;
            }
            if(isSuccess){
                KnowledgeListEn entity = result.data;
                List<KnowledgeListEn.KnowledgeEntity> items = entity.items;
                KnowledgeListEn.KnowledgePage page = entity.page;
                if(items!=null){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the list; later pages append.
                    if(pageIndex==1){
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(items);
                    knowledgeAdapter.notifyDataSetChanged();
                    //只有刷新的时候滑动到第一行
                    if(pageIndex==1&&knowledgeListView!=null&&!knowledgeItems.isEmpty()){
                        knowledgeListView.setSelection(0);
                    }
                    // Passes false when the page is full and true when it is short. For example,
                    // 20 items passes false and 7 items passes true.
                    knowledgeListView.onLoadComplete(items.size()>=20?false:true);
                    // pageIndex advances only while the whole list is non-empty, so an empty first
                    // page keeps requesting page 1.
                    if(knowledgeItems.isEmpty()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else{
                        pageIndex++;
                    }
                }else{
                    // A null item list shows the retry view only when nothing is displayed yet;
                    // existing rows are kept.
                    if(knowledgeItems.isEmpty()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            }else{
                // On failure, existing rows stay and the retry view appears only over an empty
                // list. Load state is closed with true.
                if(knowledgeItems.isEmpty()){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                knowledgeListView.onLoadComplete(true);
            }

        }
    };

    @Override
    public void onRefreshStart() {

    }
}
