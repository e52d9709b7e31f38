/*
 * Lists answers found for a keyword, in pages requested through ApiDataManager. getAdapter creates
 * the list and adapter on first use. search resets to page 1, sends the request and clears the old
 * rows, while loadMore repeats the request with the stored keyword and current page.
 * onAnswersLoaded appends each page, moves page forward and switches between the content, empty
 * and load-more states.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.problem.SearchAnswerAdapter;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;
import java.util.List;

public class SearchAnswerResultFragment extends SearchResultBaseFragment {

    private SearchAnswerAdapter answerAdapter = null;
    private List<ProblemAndAnswerEn> answerList = null;
    private int page = 1;
    private String keyword = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        // listView is set up by the base onCreateView, so it can only be used after the super
        // call.
        listView.setBackgroundResource(R.drawable.transparent);
        return view;
    }

    /**
     * A failure only ends the loading indicator and leaves the view as it was. A non-empty page
     * advances page, and when listView exists a page of fewer than 20 rows turns load-more off: 20
     * rows keep it on, 7 turn it off.
     */
    public void onAnswersLoaded(boolean isSuccess, ArrayList<ProblemAndAnswerEn> list) {
        finishLoading();
        boolean hasMoreList = true;
        if (isSuccess) {
            if (list != null && !list.isEmpty()) {
                hasMoreList = true;
                for (ProblemAndAnswerEn item : list) {
                    answerList.add(item);
                    answerAdapter.notifyDataSetChanged();
                    if (listView != null && list.size() < 20) {
                        hasMoreList = false;
                    }
                }
                page++;
            }
            // An empty page still shows content if earlier pages left rows; showEmpty runs only
            // when nothing is held.
            if ((answerList != null) && !answerList.isEmpty()) {
                if (hasMoreList) {
                    enableLoadMore();
                } else {
                    disableLoadMore();
                }
                showContent();
            } else {
                showEmpty();
            }
        }
    }

    private void searchAnswers(String keyword, int page) {
        ApiDataManager apiManager = (ApiDataManager) appRuntime.getManager(3);
        apiManager.searchAnswers(keyword, page);
    }

    @Override
    public BaseAdapter getAdapter() {
        if (answerList == null) {
            answerList = new ArrayList<>();
        }
        if (answerAdapter == null) {
            answerAdapter = new SearchAnswerAdapter(getActivity(), answerList);
        }
        return answerAdapter;
    }

    @Override
    public void search(String string) {
        super.search(string);
        page = 1;
        keyword = string;
        if (answerAdapter != null) {
            answerAdapter.setSearchKeyword(keyword);
        }
        searchAnswers(string, page);
        // answerList stays null until getAdapter runs, and getAdapter creates the adapter in the
        // same call.
        if (answerList != null) {
            answerList.clear();
            answerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadMore() {
        searchAnswers(keyword, page);
    }
}
