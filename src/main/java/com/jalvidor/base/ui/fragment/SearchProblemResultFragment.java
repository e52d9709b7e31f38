package com.jalvidor.base.ui.fragment;

import android.widget.BaseAdapter;

import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.adapter.QaProblemAdapter;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions found by a Q&A search, 20 a page. Rows follow what happens to their questions
 * elsewhere: a question opened again brings its counts, an answer added raises its answer count.
 */
public class SearchProblemResultFragment extends SearchResultBaseFragment {

    /**
     * Made lazily in getAdapter, so that search() can use the list before the view exists.
     */
    private List<LGProblemEn> problemList = null;
    private QaProblemAdapter problemAdapter = null;
    private int page = 1;

    @Override
    public BaseAdapter getAdapter() {
        if (problemList == null) {
            problemList = new ArrayList<>();
        }
        if (problemAdapter == null) {
            problemAdapter = new QaProblemAdapter(problemList);
        }
        return problemAdapter;
    }

    @Override
    public void search(String string) {
        super.search(string);
        page = 1;
        // super.search has already made the list and the adapter through getAdapter, so neither is
        // null here.
        problemList.clear();
        problemAdapter.notifyDataSetChanged();
        searchQuestions(string, page);
    }

    @Override
    protected void loadMore() {
        // page has already been moved past the last page that brought rows. After a first page of
        // 20 it is 2, so this asks for page 2.
        searchQuestions(keyword, page);
    }

    private void searchQuestions(String keyword, int page) {
        ((ApiDataManager) appRuntime.getManager(3)).searchQuestions(keyword, page);
    }

    /**
     * Results are added to the list; the page moves on only when something arrived, and a page
     * shorter than 20 is the last one.
     */
    public void onQuestionsLoaded(boolean success, ArrayList<LGProblemEn> list) {
        finishLoading();
        if (!success) {
            // A failed page leaves the rows already shown in place. The empty state appears only
            // when there is nothing to show.
            if (problemList.isEmpty()) {
                showEmpty();
            }
            return;
        }
        boolean hasMore = false;
        if (list != null && !list.isEmpty()) {
            problemList.addAll(list);
            problemAdapter.notifyDataSetChanged();
            // A page of 20 turns load-more on, and one of 19 turns it off. An empty or null list
            // keeps page as it is and turns load-more off.
            hasMore = list.size() >= 20;
            page++;
        }
        if (problemList.isEmpty()) {
            showEmpty();
        } else {
            showContent();
            if (hasMore) {
                enableLoadMore();
            } else {
                disableLoadMore();
            }
        }
    }

    /**
     * A question loaded again (its detail page) brings its latest counts and follow state.
     */
    public void onQaDetailLoaded(boolean success, long problemId, LGProblemEn problem) {
        if (!success || problem == null || problemList == null) {
            return;
        }
        for (LGProblemEn item : problemList) {
            // Only the first row with this id is updated.
            if (item.getId() == problemId) {
                item.view_cnt = problem.view_cnt;
                item.answer_cnt = problem.answer_cnt;
                item.comment_cnt = problem.comment_cnt;
                item.follow_flag = problem.follow_flag;
                problemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * An answer added to a listed question counts on its row; an answer held back with a notice
     * (message not null) does not.
     */
    public void onAnswerAdded(boolean success, LGAnswerEn answer, NotifyMessage message) {
        // A non-null message means the answer was held back, so the count stays as it was.
        if (!success || message != null || answer == null || problemList == null) {
            return;
        }
        for (LGProblemEn item : problemList) {
            if (item.getId() == answer.getQuestion_id()) {
                item.answer_cnt++;
                problemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
