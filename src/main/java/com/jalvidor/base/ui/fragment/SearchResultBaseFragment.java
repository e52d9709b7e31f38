package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

/**
 * One result page of the Q&A search (questions, answers, people): a list with load-more and an
 * empty state. A subclass gives the adapter, sends the search and the next page, and reports how
 * the answer went through finishLoading, showContent/showEmpty and enable/disableLoadMore.
 */
public abstract class SearchResultBaseFragment extends BaseFragment {

    protected XListView listView;
    protected EmptyEmbeddedContainer emptyContainer;
    protected String keyword;

    /**
     * The adapter of the list; subclasses make it, and the list it shows, on the first call.
     */
    public abstract BaseAdapter getAdapter();

    /**
     * Asks for the next page of the current search.
     */
    protected abstract void loadMore();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry starts the last search over from its first page. It does nothing before
                // any search has been made.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });
        listView = (XListView) view.findViewById(R.id.lv_result);
        // Load-more stays off until a page reports that more may follow.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Returns the adapter that search() already made if a search came first; otherwise it is
        // made here.
        listView.setAdapter(getAdapter());
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRefreshStart() {
            }
        });
        // A search sent before the view existed is still waiting for its answer.
        if (!TextUtils.isEmpty(keyword)) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        return view;
    }

    /**
     * Starts a new search; subclasses send it after calling this. The adapter and its list are
     * made here when the page has not been shown yet.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Subclasses clear the list right after calling this, so the list has to exist even when
        // the page has not been shown yet.
        getAdapter();
        // Before the view exists there is no container. onCreateView shows the loading state
        // itself when a keyword is set.
        if (emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    /**
     * Answers can arrive while there is no view, so each of these does nothing then.
     */
    protected void finishLoading() {
        if (listView != null) {
            listView.stopRefreshing();
            listView.stopLoadMoreState();
        }
    }

    protected void showContent() {
        if (emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    protected void showEmpty() {
        if (emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    protected void enableLoadMore() {
        if (listView != null) {
            listView.setPullLoadEnable(true);
        }
    }

    protected void disableLoadMore() {
        if (listView != null) {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * The text with every occurrence of the keyword coloured, matched without regard to case; null
     * when there is no text.
     */
    public static CharSequence highlightKeyword(Context context, String text, String keyword) {
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        // An empty keyword would match at every index without moving i, which would loop forever.
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        int color = context.getResources().getColor(R.color.color_f);
        int length = keyword.length();
        int i = 0;
        while (i + length <= text.length()) {
            // Matches do not overlap, because i jumps past each one. "aaa" with "aa" colours only
            // the first two characters.
            if (text.regionMatches(true, i, keyword, 0, length)) {
                result.setSpan(new ForegroundColorSpan(color), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length;
            } else {
                i++;
            }
        }
        return result;
    }
}
