/*
 * Base class for a pull-to-refresh course list filtered by a label code and paged by page number.
 * Nothing loads when the view is created. setLabelCode stores the code, resets to page 1 and calls
 * loadData, which subclasses override to send the request. onResult drops results for any other
 * label, and handleData merges a batch into the shared courses list, advances page and tells the
 * list view whether the batch was short. Scroll-state changes are passed on when the host is a
 * RecommendAllActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseLabelFragment extends BaseFragment implements AbsListView.OnScrollListener, XListView.IXListViewListener {
    private ArrayList<CourseItem> courses = new ArrayList<>();
    private XListView listView;
    private CourseAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Next page number to request. A value of 1 makes the next merged batch replace the list, and
     * handleData advances it after each batch.
     */
    protected int page = 1;
    protected String labelCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_qa_message layout for its list and empty container.
        View contentView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        listView = (XListView) contentView.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new CourseAdapter(courses);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        emptyContainer = (EmptyEmbeddedContainer) contentView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    /**
     * Switching label restarts at page 1, so the answer replaces the previous label's courses.
     */
    public void setLabelCode (String labelCode) {
        this.labelCode = labelCode;
        page = 1;
        loadData();
    }

    // subclasses request the course page for labelCode
    protected void loadData() {

    }

    /**
     * Example: page 1 with 20 items clears the list, holds 20, sets page to 2 and passes false.
     * Page 2 with 5 items appends to make 25, sets page to 3 and passes true. An empty first page
     * keeps page at 1 and shows no-data. A null batch keeps both the list and page, and the flag
     * comes from the total held.
     */
    private void handleData(List<CourseItem> courseList) {
        if (null != courseList) {
            if (page == 1) {
                courses.clear();
            }
            courses.addAll(courseList);
            adapter.notifyDataSetChanged();
            if (courses.size() == 0) {
                page = 1;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                page++;
            }

            listView.onLoadComplete(courseList.size() < 20);
        } else {
            listView.onLoadComplete(courses.size() < 20);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwards scroll state only when the host activity is a RecommendAllActivity.
        if (mActivity instanceof RecommendAllActivity) {
            ((RecommendAllActivity) mActivity).onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Refreshes only while attached, so a call made before attach or after detach does nothing.
     */
    public void refreshIfActive() {
        if (mActivity != null && isAdded()) {
            onRefresh();
        }
    }

    public void onResult(boolean success, String labelCode, List<CourseItem> courses) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // Results for another label are ignored, so a late answer after setLabelCode cannot
        // overwrite the current list. labelCode must be non-null.
        if (labelCode.equals(this.labelCode)) {
            if (success) {
                handleData(courses);
            } else {
                handleData(null);
                if (RecommendCourseLabelFragment.this.courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    }
}
