/*
 * Keeps the results of one study kind and the paging state of the current search. requestItems
 * records the keyword and page before it sends the request through ApiDataManager. When the answer
 * comes back, onItemsLoaded reads that recorded page to decide whether to replace the shared items
 * list or add to it, then refreshes ResultAdapter, which draws that same list. Tapping a row opens
 * a detail screen chosen by the item's type.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.LearningItem;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The study items a keyword finds in one kind of study ("study_arrange" for the plan,
 * "elective" for electives), 20 a page, with pull-to-refresh and load-more. The host activity
 * sends the first search and hands each answer of that kind to onItemsLoaded.
 */
public class SearchResultFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and onCreate reads back, so the search type stays with
     * the fragment's arguments.
     */
    private static final String KEY_SEARCH_TYPE = "search_type";

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ResultAdapter resultAdapter;
    /**
     * The same list object is handed to ResultAdapter and is never replaced, so clearing it or
     * adding to it, followed by notifyDataSetChanged, is how the rows change.
     */
    private List<LearningItem> items = new ArrayList<>();
    /**
     * Page most recently asked for, not the page last loaded: requestItems sets it before the
     * answer arrives, and onItemsLoaded steps it back when that page fails.
     */
    private int page = 1;
    private String searchType;
    /**
     * Last non-empty keyword sent. Retry, refresh and load-more reuse it, so before the first
     * search they reach requestItems with null, which returns at once.
     */
    private String keyword;

    public static SearchResultFragment newInstance(String searchType) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_TYPE, searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString(KEY_SEARCH_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks for page 1 without clearing the list; a successful first page
                // replaces the rows anyway.
                requestItems(keyword, 1, false);
            }
        });

        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first onLoadComplete call in onItemsLoaded decides it from
        // the size of the page.
        listView.setPullLoadEnable(false);
        resultAdapter = new ResultAdapter(items);
        listView.setAdapter(resultAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefreshStart() {
            }

            @Override
            public void onRefresh() {
                requestItems(keyword, 1, false);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 has loaded this asks for page 3; if page 3 fails,
                // onItemsLoaded sets page back to 2, so the next load-more asks for page 3 again.
                requestItems(keyword, page + 1, false);
            }
        });
        // A search sent before the view existed is still waiting for its answer.
        if (!TextUtils.isEmpty(keyword)) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        return view;
    }

    /**
     * Searches the keyword in this fragment's kind of study. needShowFirstTab is handed back with
     * the answer, telling the host to turn to the first tab.
     */
    public void requestItems(String keyword, int page, boolean needShowFirstTab) {
        // An empty or null keyword sends nothing and leaves the keyword, page and rows unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        this.page = page;
        // A new search drops the last keyword's rows, so a failed first page shows retry.
        if (needShowFirstTab && resultAdapter != null) {
            items.clear();
            resultAdapter.notifyDataSetChanged();
        }
        // Only a first page shows the full-screen loading state; later pages load under the rows
        // already shown.
        if (page == 1 && emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // 20 is the page size, and onItemsLoaded compares against the same 20 to tell a short,
        // final page.
        apiDataManager.searchStudyArrange(page, 20, keyword, searchType, needShowFirstTab);
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * A first page replaces the list and a later one is added to it; a failed later page steps the
     * page back so load-more asks for it again.
     */
    public void onItemsLoaded(boolean success, ResultHolder<PagedItems> result) {
        // Answers that arrive when there is no view are dropped, but the keyword and page set by
        // requestItems stay.
        if (listView == null) {
            return;
        }
        // loaded is null when the result, its data or its items are missing; a successful answer
        // with no items still clears a first page.
        List<LearningItem> loaded = result != null && result.data != null ? result.data.items : null;
        if (success && result != null && result.data != null) {
            // The recorded page, not anything in the answer, decides whether the rows are replaced
            // or added to.
            if (page == 1) {
                items.clear();
            }
            if (loaded != null) {
                items.addAll(loaded);
            }
            resultAdapter.notifyDataSetChanged();
            // The flag is true when the page came back short: 13 items or none gives true, while
            // exactly 20 gives false.
            listView.onLoadComplete(loaded == null || loaded.size() < 20);
            emptyContainer.setType(items.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        } else {
            // Page 1 stays at 1, so a failed first page is asked for again as page 1.
            if (page > 1) {
                page--;
            }
            listView.onLoadComplete(false);
            // Retry appears only when there are no rows; with rows already shown, a failed later
            // page leaves them as they are.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Binds each LearningItem to one search_result_item row: name, date, image, plan name,
     * finished mark and type icon.
     */
    private class ResultAdapter extends BaseListAdapter<LearningItem> {

        ResultAdapter(List<LearningItem> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final LearningItem item, int position) {
            holder.getTextView(R.id.course_name).setText(item.item_name);
            holder.getTextView(R.id.time).setText(DateUtils.formatDate(item.date));

            final SimpleDraweeView image = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
            image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.item_img_url)));

            // The item type chooses the screen. Course, exam and solution items need a plan, and a
            // tap on one without a plan, or on any other type, does nothing.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("trainingClass".equals(item.item_type)) {
                        // A training class opens by item id alone and needs no plan.
                        TrainingCourseDetailActivity.start(image.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type) && item.plan != null) {
                        CourseDetailActivity.start(image.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type) && item.plan != null) {
                        ExamDetailActivity.start(image.getContext(), Long.toString(item.item_id), item.item_name,
                                item.solution_id, item.plan.getId(), item.plan.getName());
                    } else if ("solution".equals(item.item_type) && item.plan != null) {
                        SolutionCourseDetailActivity.start(image.getContext(), String.valueOf(item.plan.getId()),
                                String.valueOf(item.item_id));
                    }
                }
            });

            View taskLayout = holder.getView(R.id.ll_task);
            // The task row shows only when the plan has a non-empty name.
            if (item.plan != null && !TextUtils.isEmpty(item.plan.getName())) {
                taskLayout.setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_task_name).setText(item.plan.getName());
            } else {
                taskLayout.setVisibility(View.GONE);
            }

            TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the item is
            // finished.
            txtIsFinish.setVisibility(item.is_finished ? View.VISIBLE : View.INVISIBLE);

            ImageView typeImage = holder.getImageView(R.id.imgType);
            // Exam, training class and solution items get an icon; any other type hides it but
            // keeps its space.
            if ("exam".equals(item.item_type)) {
                typeImage.setImageResource(R.drawable.icon_type_exam);
                typeImage.setVisibility(View.VISIBLE);
            } else if ("trainingClass".equals(item.item_type)) {
                typeImage.setImageResource(R.drawable.icon_type_training);
                typeImage.setVisibility(View.VISIBLE);
            } else if ("solution".equals(item.item_type)) {
                typeImage.setImageResource(R.drawable.icon_type_series);
                typeImage.setVisibility(View.VISIBLE);
            } else {
                typeImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
