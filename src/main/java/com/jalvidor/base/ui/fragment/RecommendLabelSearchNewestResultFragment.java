/*
 * Shows a pull-to-refresh list of the newest courses for one type code, paged by page number.
 * newInstance stores the code under "type_code", and onCreateView reads it back. initView then
 * sets up the list, the adapter and the empty container, and loads page 1 at once. loadData asks
 * ApiDataManager for the current page of newest courses. onResult drops results for other codes,
 * then handleData merges the batch into the shared courses list and advances page.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendLabelSearchNewestResultFragment extends BaseFragment implements XListView.IXListViewListener{
    private ArrayList<CourseItem> courses = new ArrayList<>();
    private XListView listView;
    private CourseAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Next page to request. A value of 1 makes the next batch replace the list.
     */
    private int page = 1;

    private String typeCode;

    public static RecommendLabelSearchNewestResultFragment newInstance(String typeCode) {
        Bundle bundle = new Bundle();
        RecommendLabelSearchNewestResultFragment fragment = new RecommendLabelSearchNewestResultFragment();
        bundle.putString("type_code", typeCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        // Read before initView because initView loads at once and needs typeCode.
        typeCode = getArguments().getString("type_code");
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

        emptyContainer = (EmptyEmbeddedContainer) contentView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        loadData();
    }

    private void loadData() {
        ApiDataManager ldm = (ApiDataManager) appRuntime.getManager(3);
        ldm.searchNewestOptionalCourses(typeCode, page);
    }

    /**
     * Example: page 1 with 20 courses clears the list, holds 20, sets page to 2 and passes false.
     * Page 2 with 3 appends to make 23, sets page to 3 and passes true. An empty first page keeps
     * page at 1 and shows no-data.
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
        // Restarts at page 1 so that the next result replaces the list.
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

    public void refreshIfActive() {
        // Refreshes only while attached to an activity.
        if (mActivity != null && isAdded()) {
            onRefresh();
        }
    }

    public void onResult(boolean success, String typeCode, List<CourseItem> courses) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // Ignores results tagged with another type code. typeCode must be non-null.
        if (typeCode.equals(this.typeCode)) {
            if (success) {
                handleData(courses);
            } else {
                // On failure, the list and page stay as they are. Retry shows only when nothing is
                // loaded, and the flag comes from the total held, so 40 courses give false.
                if (this.courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(this.courses.size() < 20);
            }
        }
    }
}
