/*
 * Shows the user's study plan as a paged task list that can be narrowed by a sort option, a task
 * type and a course classification. Two tab headers open a shared overlay of choices. Picking a
 * choice, picking a classification label or pulling to refresh each go back to page 1 and call
 * requestStudyPlan with the current sortKey, typeKey and classificationId. Results arrive later
 * through planCallback, which is registered with appRuntime in onCreate and removed in onDestroy;
 * page 1 replaces the task list and later pages append to it. The classification labels are
 * fetched once in onCreate, while the task list is first requested in onResume.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.FilterAdapter;
import com.jalvidor.base.ui.adapter.HomeTaskAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.PageInfo;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ExpandGridView.BaseExpandGridData;
import com.jalvidor.lib.ui.widget.ExpandGridView.ExpandGridView;
import com.jalvidor.lib.ui.widget.ExpandGridView.IGridItemClick;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StudyPlanActivity extends TitlebarActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
        FilterAdapter.FilterListener, EmptyEmbeddedContainer.EmptyInterface,IGridItemClick{
    /**
     * True while the choice overlay is open; with filterType it lets toggleFilter tell a second
     * tap on the same tab (close) from a tap on the other tab (switch).
     */
    private boolean filterShowing = false;
    private int filterType = 0;     // 0=未设置 1=排序 2=类别
    /**
     * Page last requested for the task list; it is 0 only before the first onResume, which uses
     * that to tell the first entry from a return to the screen.
     */
    private int pageIndex = 0;
    private int initialPage = 0;
    /**
     * sortKey and typeKey go to getStudyPlanList as they are; onItemClick derives them from the
     * overlay position, and the classification click resets them to these defaults.
     */
    private String sortKey = "valid_time";    //默认按截止时间排序
    private String typeKey = "";
    private long classificationId = 0;
    /**
     * Index into sortOptions of the current sort; the default 2 matches sortKey valid_time and the
     * sort label set in onCreate.
     */
    private int sortChoice = 2; //默认valid_time
    private int typeChoice = 0; //默认全部
    private int defaultChoice = 0;
    /**
     * Filled from string arrays in onCreate; these positions are the ones onItemClick maps to sort
     * and type keys.
     */
    private LinkedList<String> sortOptions = new LinkedList<String>();
    private LinkedList<String> typeOptions = new LinkedList<String>();

    private RelativeLayout sortTab;
    private RelativeLayout typeTab;
    private RelativeLayout selectedFilterTab;
    private RelativeLayout choiceFilterView;
    private XListView choiceListView;
    private FilterAdapter choiceAdapter;

    private XListView taskListView;
    private HomeTaskAdapter taskAdapter;
    private ArrayList<HomeTaskEn> tasks;
    private ExpandGridView courseLabelGrid = null;

    public static void launch(Context context) {
        Intent intent = new Intent(context, StudyPlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.layoutSort:
                toggleFilter(1);
                // choiceListView exists by this point because toggleFilter builds the overlay on
                // first open, so pull-to-load on the choice list can be turned off here.
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutType:
                toggleFilter(2);
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutChoiceOrFilter:
                hideFilter();
                break;
            default:
                break;
        }
    }

    //隐藏排序或类别选项框
    private void hideFilter() {
        // Works before the overlay has ever been built: both views are null-checked, and the state
        // is reset to no filter either way.
        if (selectedFilterTab != null) {
            selectedFilterTab.setSelected(false);
        }

        if (choiceFilterView != null && choiceFilterView.getVisibility() != View.GONE) {
            choiceFilterView.setVisibility(View.GONE);
        }
        filterShowing = false;
        filterType = 0; // 0=未设置
    }

    //显示排序或类别选项框
    private void toggleFilter(int type) {
        // A second tap on the tab that is already open closes the overlay and returns early; a tap
        // on the other tab switches the overlay to that tab's options.
        if (filterShowing) {
            if (filterType == type) {
                hideFilter();
                return;
            } else {
                openFilter(type);
            }
        } else {
            openFilter(type);
        }

        // 动态设置宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)sortTab.getLayoutParams();
        // Copies each tab's measured width into its layout params; only the sort tab is compared,
        // so once its width matches, both tabs are left alone.
        if (lp.width != sortTab.getWidth()) {
            lp.width = sortTab.getWidth();
            lp = (LinearLayout.LayoutParams)typeTab.getLayoutParams();
            lp.width = typeTab.getWidth();
        }
    }

    //显示排序或类别选项框
    private void openFilter(int type) {
        filterShowing = true;
        filterType = type;

        // The overlay is built lazily on the first open; later opens only make it visible again.
        if (null == choiceListView) {
            createFilterView();
        } else if (choiceFilterView.getVisibility() != View.VISIBLE){
            choiceFilterView.setVisibility(View.VISIBLE);
        }
        // Deselects the previously highlighted tab before marking the new one, so only one tab
        // shows as selected.
        if (selectedFilterTab != null) {
            selectedFilterTab.setSelected(false);
        }

        switch (filterType) {
            case 1:
                selectedFilterTab = sortTab;
                selectedFilterTab.setSelected(true);
                // Passing the current choice lets the adapter mark the option in effect, e.g.
                // sortChoice 2 on the first open.
                choiceAdapter.setData(sortOptions, sortChoice);
                break;
            case 2:
                selectedFilterTab = typeTab;
                selectedFilterTab.setSelected(true);
                choiceAdapter.setData(typeOptions, typeChoice);
                break;
        }

        choiceAdapter.notifyDataSetChanged();
    }

    //创建排序选项卡listview
    private void createFilterView() {
        // Inflated against contentView only to get layout params, then added below the filter bar
        // to fill the remaining space; clicks on the overlay itself reach onClick and item taps
        // reach onItemClick.
        choiceFilterView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.choice_or_filter_layout, (ViewGroup)contentView, false);
        choiceFilterView.setOnClickListener(this);
        choiceListView = (XListView) choiceFilterView.findViewById(R.id.listChoiceOrFilter);
        choiceListView.setOnItemClickListener(this);
        choiceListView.setPullRefreshEnable(false);
        choiceAdapter = new FilterAdapter();
        choiceListView.setAdapter(choiceAdapter);
        choiceAdapter.setListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.layout_filter);
        ((RelativeLayout) contentView).addView(choiceFilterView, lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan);
        setTitle(R.string.study_plan);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));

        // 初始化排序列表
        for (String i : getResources().getStringArray(R.array.study_plan_sort)) {
            sortOptions.add(i);
        }

        // 初始化类别列表
        for (String j : getResources().getStringArray(R.array.study_plan_type)) {
            typeOptions.add(j);
        }

        // The sort label is the first three characters of option 2, which matches sortChoice 2 and
        // the valid_time default and is the same cut onItemClick makes.
        sortTab = (RelativeLayout)findViewById(R.id.layoutSort);
        sortTab.setOnClickListener(this);
        ((TextView)sortTab.getChildAt(0)).setText(sortOptions.get(2).substring(0, 3));
        typeTab = (RelativeLayout)findViewById(R.id.layoutType);
        typeTab.setOnClickListener(this);
        ((TextView)typeTab.getChildAt(0)).setText(typeOptions.get(0));
        tasks = new ArrayList<HomeTaskEn>();
        taskListView = (XListView) findViewById(R.id.list);
        taskAdapter = new HomeTaskAdapter(this, tasks);
        taskAdapter.setContainerView(taskListView);
        taskListView.setAdapter(taskAdapter);
        taskListView.setPullEnable(true);
        taskListView.setPullLoadEnable(false);
        taskListView.setXListViewListener(this);
        taskListView.setOnScrollListener(this);
        // The observer is added before loadClassifications so the classification response reaches
        // planCallback; the task list is requested in onResume, not here.
        appRuntime.addObserver(planCallback);
        courseLabelGrid = (ExpandGridView)findViewById(R.id.egv_course_label);
        courseLabelGrid.setIGridItemClick(this);
        initialPage = 1;
        showProgress();
        loadClassifications(initialPage);
        setTitlebarDrawable(2, R.drawable.icon_elective_filter_search, 0);//设置搜索功能icon
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                SearchCourseActivity.start(context, false);
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入请求第一页，否则以当前已加载条数重新请求第一页
        int page = 1;
        int pageSize = 20;
        // The first resume asks for page 1 with 20 rows. A later resume reloads page 1 sized to
        // the rows already shown, e.g. 45 loaded rows give page 1 of size 45, and pageIndex keeps
        // its value.
        if (pageIndex == 0) {
            pageIndex = 1;
            page = pageIndex;
            pageSize = 20;
        } else {
            // If no rows are loaded yet, the default size of 20 is kept.
            if (tasks.size() > 0) {
                pageSize = tasks.size();
            }
        }
        requestStudyPlan(page, pageSize, sortKey, typeKey, classificationId);
    }
    //获取分类标签数据
    private void loadClassifications(int page){
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // Integer.MAX_VALUE as the page size asks for every classification in one page.
        apiDataManager.getClassificationList(page,Integer.MAX_VALUE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's registrations and planCallback once the activity is destroyed.
        taskAdapter.unregisterAll();
        appRuntime.removeObserver(planCallback);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again at page 1 with 20 rows; respStudyPlan clears the list when
        // page 1 comes back.
        pageIndex = 1;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, classificationId);
    }

    public void requestStudyPlan(int page, int size, String sortKey, String typeKey,long classificationId) {
        ApiDataManager api = (ApiDataManager) appRuntime.getManager(3);
        api.getStudyPlanList(page, size, sortKey, typeKey,classificationId);
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request and is stepped back in respStudyPlan if it fails.
        pageIndex++;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, classificationId);
    }

    @Override
    public void onRefreshStart() {
        // Stops the list's refresh indicator as soon as a refresh starts.
        taskListView.stopRefreshing();
    }

    @Override
    public void onRetry() {
        // Retrying from the empty state reloads page 1 with the current filters.
        pageIndex = 1;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, classificationId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position stored in the row's tag takes precedence over the one the AdapterView passes.
        Object tag = view.getTag(R.id.tv_position);
        if(tag instanceof Integer){
            position = (int)tag;
        }
        String str = null;
        switch (filterType) {
            case 1:
                // Sort positions: 1 gives newest with a two-character label, 2 gives valid_time
                // with a three-character label, and any other gives default with the full label.
                sortChoice = position;
                str = sortOptions.get(position);
                if (position == 1) {
                    sortKey = "newest";
                    str = str.substring(0, 2);//取得最新二字
                }else if (position == 2) {
                    sortKey = "valid_time";
                    str = str.substring(0, 3); //取得截止时间前三个字
                }else {
                    sortKey = "default";
                }
                break;
            case 2:
                // Type positions 0 to 4 map to empty, course, trainingClass, exam and solution; a
                // position past 4 keeps the previous typeKey.
                typeChoice = position;
                str = typeOptions.get(position);
                if (position == 0) {
                    typeKey = "";
                } else if (position == 1) {
                    typeKey = "course";
                } else if (position == 2) {
                    typeKey = "trainingClass";
                } else if (position == 3) {
                    typeKey = "exam";
                } else if (position == 4) {
                    typeKey = "solution";
                }
                break;
        }

        FLog.d("StudyPlan", "onItemClick() typeChoice=" + filterType + " pos=" + position + " str=" + str);
        // selectedFilterTab is the tab opened in openFilter, so the chosen label replaces that
        // tab's text.
        TextView textView = (TextView)selectedFilterTab.getChildAt(0);
        textView.setText(str);

        hideFilter();
        // Any new sort or type starts over from page 1.
        pageIndex = 1;
        requestStudyPlan(pageIndex, 20, sortKey, typeKey, classificationId);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open overlay first; only a later back leaves the activity.
        if (choiceFilterView != null && choiceFilterView.getVisibility() != View.GONE) {
            hideFilter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilterDismissed() {
        hideFilter();
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // Acts only when the user starts dragging. If the first row is not at the very top, the
        // label grid is switched to view mode 1 at once.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            final View vChild = view.getChildAt(0);
            if (view.getFirstVisiblePosition() == 0 && vChild != null && vChild.getTop() == 0) {
                // A zero-height first row at the top can't be judged yet, so the check is repeated
                // 50 ms later and the grid changes only if the list has moved past position 0.
                if (vChild.getBottom() == 0) {
                    ThreadPool.getUIHandler().postDelayed(new com.jalvidor.lib.thread.Runnable() {
                        @Override
                        public void run() {
                            if (view.getFirstVisiblePosition() > 0) {
                                courseLabelGrid.setViewMode(1);
                            }
                        }
                    }, 50);
                }
            } else {
                courseLabelGrid.setViewMode(1);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    //选中的标签对应的数据
    @Override
    public void onItemClick(int position, BaseExpandGridData baseExpandGridData) {
        // Picking a classification resets sort and type to their defaults (labels, choice indexes
        // and keys), then loads page 1 for that id; id 0 is the all entry added in
        // respGetCourseClassificationList.
        if (baseExpandGridData != null && baseExpandGridData instanceof ClassificationEn) {
            hideFilter();
            classificationId = ((ClassificationEn) baseExpandGridData).id;
            sortKey = "valid_time";
            typeKey = "";
            ((TextView)sortTab.getChildAt(0)).setText(sortOptions.get(2).substring(0, 3)); //默认按截止时间排序
            ((TextView)typeTab.getChildAt(0)).setText(typeOptions.get(0));
            typeChoice = 0;
            sortChoice = 2;
            pageIndex = 1;
            requestStudyPlan(pageIndex, 20, sortKey, typeKey,classificationId);
        }
    }

    private ApiResponseDispatcher planCallback = new ApiResponseDispatcher() {

        @Override
        public void respStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> datas, PageInfo pageInfo) {
            // haveNoData starts true so that an empty first page tells the list there is nothing
            // more to load.
            boolean haveNoData = true;
            StudyPlanActivity.this.dismissProgress();
            // An empty first page shows the empty state; an empty later page only ends the load
            // more. pageInfo is read without a null check; a failed later page steps pageIndex back.
            if (datas == null || datas.size() == 0) {
                if (pageInfo.index == 1) {
                    FLog.d("StudyPlan", "requestStudyPlan() ok. data is empty");
                    taskListView.onLoadComplete(haveNoData);
                    taskAdapter.showEmptyState();
                    taskAdapter.notifyDataSetChanged();
                } else {
                    if (!isSuccess) {
                        pageIndex--;
                    }
                    taskListView.onLoadComplete(false);
                }
                return;
            }

            // A full page of 20 rows leaves load more on; fewer rows, e.g. 13, mark the end.
            if (datas.size() < 20) {
                haveNoData = true;
            } else {
                haveNoData = false;
            }

            taskListView.onLoadComplete(haveNoData);
            // Page 1 replaces the list, so refreshes, filter changes and the larger reload in
            // onResume don't duplicate rows; later pages append.
            if (pageInfo.index == 1) {
                tasks.clear();
            }

            tasks.addAll(datas);
            taskAdapter.setData(tasks);
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void respGetCourseClassificationList(boolean isSuccess, ResultHolder<List<ClassificationEn>> result) {
            // On success the list from result.data is changed in place: an entry with id 0 and the
            // all label goes first and is shown as selected. A failure leaves the grid unchanged.
            List<ClassificationEn> list = result.data;
            if (isSuccess) {
                ClassificationEn allOption = new ClassificationEn();
                allOption.id = 0L;
                allOption.name = getString(R.string.all_classification);
                list.add(0,allOption);
                courseLabelGrid.setGridData(list);
                courseLabelGrid.setSelectedGridData(allOption);
            }
        }

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn detailEn, boolean needRefresh, String msg) {
            // When the training detail response asks for a refresh, the list reloads from page 1.
            if(needRefresh){
                onRefresh();
            }
        }

        @Override
        public void respExpireConfirm(boolean b, ResultHolder resultHolder) {
            FLog.d("respExpireConfirm","isSuccess: " + b);
        }
    };

}
