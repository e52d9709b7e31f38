/*
 * Shows the learning items of one classification in pages of 20, with searchType and the
 * classification taken from the fragment arguments. onCreateView requests page 1, allowing the
 * cache, while pull-to-refresh and the empty view's retry request page 1 without it. Load-more
 * requests the next page, and every request goes through requestItems, which records the page and
 * classification before calling ApiDataManager. onItemsLoaded merges the result into items and
 * sets the empty container's style. ResultAdapter binds each row and opens the detail screen that
 * matches the item's type.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.LearningItem;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchByClassificationResultFragment extends BaseFragment {
    private static final String KEY_SEARCH_TYPE = "search_type";

    private XListView listView;
    private ResultAdapter resultAdapter;
    private List<LearningItem> items = new ArrayList<>();// 结果
    /**
     * 1-based. requestItems overwrites it with each request, and onItemsLoaded reads it to decide
     * whether to clear the rows.
     */
    private int page = 1; // 当前所在页
    private String searchType;
    private Classification classification;

    private EmptyEmbeddedContainer emptyContainer;

    public static SearchByClassificationResultFragment newInstance(String searchType, Classification classification) {
        SearchByClassificationResultFragment fragment = new SearchByClassificationResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_TYPE, searchType);
        bundle.putParcelable("classification", classification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString(KEY_SEARCH_TYPE);
            classification = bundle.getParcelable("classification");
        }
        View view = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(view);

        // Only this first request may read the cache; refresh and retry pass false.
        requestItems(classification, page, true);
        return view;
    }

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry restarts at page 1 without the cache.
                requestItems(classification, 1, false);
            }
        });

        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        resultAdapter = new ResultAdapter(items);
        listView.setAdapter(resultAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefreshStart() {

            }

            @Override
            public void onRefresh() {
                requestItems(classification, 1, false);
            }

            @Override
            public void onLoadMore() {
                // Increments before the request; onItemsLoaded steps the page counter back if this
                // page fails.
                requestItems(classification, ++page, false);
            }
        });
    }

    private void requestItems(Classification classification, int page, boolean isReadCache) {
        // Checks the field before it is overwritten below, so the loading style shows only when
        // the previous request was for page 1. That covers the first load or a retry after page 1,
        // but not a refresh from page 3.
        if (1 == this.page) {// 当在第一页时即开始
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        this.classification = classification;
        this.page = page;
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // Asks for 20 rows per page; onItemsLoaded treats fewer than 20 as the last page.
        apiDataManager.searchStudyArrangeByClassification(this.page, 20, classification, searchType, isReadCache);
    }

    public String getSearchType() {
        return searchType;
    }

    // 收到结果
    public void onItemsLoaded(boolean success, ResultHolder<PagedItems> result) {
        // A failed result carries no data.
        List<LearningItem> items = result.data == null ? null : result.data.items;
        // The local items shadows the field, and this.items is the adapter's list. hasMore stays
        // true unless a successful page brings fewer than 20 rows.
        boolean hasMore = true;
        // A page-1 result replaces the rows even when it failed, leaving an empty list that the
        // failure branch then shows as retry.
        if (1 == page)
            this.items.clear();
        if (success) {
            if (items != null) {
                this.items.addAll(items);
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    // The no-data message uses the classificationName extra, or an empty string
                    // when it is absent.
                    String classificationName = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(classificationName);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // 20 rows give hasMore true and onLoadComplete(false); 7 rows give
                // onLoadComplete(true).
                hasMore = !(items.size() < 20);
                listView.onLoadComplete(!hasMore);
            } else {
                // A success with no data keeps the existing rows; only an empty first page
                // switches to no-data.
                if (this.items.isEmpty() && 1 == page) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            resultAdapter.notifyDataSetChanged();
        } else {
            // Undoes onLoadMore's increment, so the next load-more asks for the same page again.
            if (page > 1)
                page--;
            // While rows are still held the list stays visible; retry is offered only when nothing
            // is held.
            if (this.items.isEmpty())
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            resultAdapter.notifyDataSetChanged();
            listView.onLoadComplete(false);
        }
    }

    /**
     * Binds one LearningItem row: name, date, image, plan name, finished badge and type icon, plus
     * a click that opens the matching detail screen.
     */
    public class ResultAdapter extends BaseListAdapter<LearningItem> {

        public ResultAdapter(List<LearningItem> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final LearningItem item, int position) {
            // current is fetched by position, while item is the bound argument. The image and the
            // exam's plan name come from current; everything else comes from item.
            final LearningItem current = getItem(position);
            holder.getTextView(R.id.course_name).setText(item.item_name);
            holder.getTextView(R.id.time).setText(DateUtils.formatDate(item.date));

            final SimpleDraweeView image = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
            image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(current.item_img_url)));

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Training classes open without a plan. Course, exam and solution rows need a
                    // plan, and a click does nothing without one or for any other type.
                    if ("trainingClass".equals(item.item_type)) {
                        TrainingCourseDetailActivity.start(image.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type) && item.plan != null) {
                        CourseDetailActivity.start(image.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type) && item.plan != null) {
                        ExamDetailActivity.start(image.getContext(), Long.toString(item.item_id),item.item_name,item.solution_id, item.plan.getId(),current.plan.getName());
                    } else if ("solution".equals(item.item_type) && item.plan != null) {
                        SolutionCourseDetailActivity.start(image.getContext(),String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                    }
                }
            });

            // The task row is shown only when the item belongs to a plan.
            holder.getView(R.id.ll_task).setVisibility(item.plan != null ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.tv_task_name).setText(item.plan != null ? item.plan.getName() : "");

            TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
            if (item.is_finished) {
                txtIsFinish.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                txtIsFinish.setVisibility(View.INVISIBLE);
            }

            ImageView typeImage = holder.getImageView(R.id.imgType);
            // Course rows hide the type icon, and exam, training and solution rows each show their
            // own icon. Any other type leaves the icon untouched.
            switch (current.item_type) {
                case "course":
                    typeImage.setVisibility(View.INVISIBLE);
                    break;
                case "exam":
                    typeImage.setImageResource(R.drawable.icon_type_exam);
                    typeImage.setVisibility(View.VISIBLE);
                    break;
                case "trainingClass":
                    typeImage.setImageResource(R.drawable.icon_type_training);
                    typeImage.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    typeImage.setImageResource(R.drawable.icon_type_series);
                    typeImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
