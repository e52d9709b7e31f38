/*
 * Pages staff search results through ApiDataManager.getReferenceUsers, using the stored keyword
 * and page. getAdapter creates the list and adapter on first use. search clears the rows and sends
 * page 1, loadMore resends the current page, and onStaffLoaded appends what arrives and picks the
 * empty, content and load-more state.
 */
package com.jalvidor.base.ui.fragment;

import android.widget.BaseAdapter;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.adapter.StaffListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleResultFragment extends SearchResultBaseFragment {

    private List<Staff> staffList = null;
    private String keyword = null;
    private int page = 1;

    private StaffListAdapter staffAdapter = null;

    @Override
    public BaseAdapter getAdapter() {
        if (staffList == null) {
            staffList = new ArrayList<>();
        }
        if (staffAdapter == null) {
            staffAdapter = new StaffListAdapter(mActivity, staffList);
        }
        return staffAdapter;

    }

    /**
     * Uses the page that onStaffLoaded last advanced to, so a page that failed or came back short
     * is requested again.
     */
    @Override
    protected void loadMore() {
        ((ApiDataManager) appRuntime.getManager(3)).getReferenceUsers(keyword, page);
    }

    /**
     * Assumes getAdapter has already run, because staffList is dereferenced. page is reset,
     * so a new search starts from the first page.
     */
    @Override
    public void search(String string) {
        super.search(string);
        staffList.clear();
        page = 1;
        keyword = string;
        ((ApiDataManager) appRuntime.getManager(3)).getReferenceUsers(keyword, page);
    }

    /**
     * page advances only after a full page of 20, so a short page leaves page where it was and
     * turns load-more off. A failed or empty response still re-evaluates the view, which shows
     * empty when no rows are held.
     */
    public void onStaffLoaded(boolean success, ResultHolder<List<Staff>> list) {
        boolean hasMoreList = true;
        finishLoading();
        if (success && list != null && list.data != null) {
            hasMoreList = true;
            staffList.addAll(list.data);

            if (staffAdapter != null) {
                staffAdapter.notifyDataSetChanged();
            }

            if (list.data.size() < 20) {
                hasMoreList = false;
            } else {
                page++;
            }
        }
        if (staffList.isEmpty()) {
            showEmpty();
        } else {
            showContent();
            if (hasMoreList) {
                enableLoadMore();
            } else {
                disableLoadMore();
            }
        }
    }
}
