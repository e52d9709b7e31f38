/*
 * Lists the answers one user has given, each shown under the question it answers, using the same
 * paging flow and row layout as the user's comment list. The user id comes from the arguments, the
 * first page is requested as the view is created, and onAnswersLoaded either replaces or appends
 * to the answers list the adapter renders. Later pages use the pid of the last loaded answer as
 * their cursor. The empty container shows loading, no-data or retry from the list's state, and
 * tapping a row opens the question detail.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.common.util.LinkTextFormatter;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * TA的讨论-提问
 */
public class TaReplyQuestionFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * The id is stored under "USER_ID" for onCreateView to read. Fragments built without this
     * factory have no arguments, and the read in onCreateView fails.
     */
    public static TaReplyQuestionFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        TaReplyQuestionFragment fragment = new TaReplyQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String userId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Holds LGAnswerEn rows and is shared with the adapter, so updates mutate it in place before
     * notifyDataSetChanged.
     */
    private ArrayList<LGAnswerEn> answers;
    private QuestionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        userId = getArguments().getString("USER_ID");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.post_list);
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        initList();
    }

    /**
     * The list and adapter must exist before loadFirstPage, which checks answers.size() to decide
     * whether to show the loading view.
     */
    private void initList() {
        answers = new ArrayList<>();
        adapter = new QuestionAdapter(answers);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        loadFirstPage();
    }

    /**
     * A pid of 0 matches the 0L sent by loadFirstPage and replaces the list; other pids append.
     * onLoadComplete gets true when fewer than 20 answers arrived (12 gives true, 20 gives false)
     * and false on failure or a null list.
     */
    public void onAnswersLoaded(boolean bRet, String desc, long pid, ArrayList<LGAnswerEn> newAnswers) {
        // NORMAL is set first so a previous LOADING or RETRY view is cleared; the branches below
        // set NODATA or RETRY only when the list is still empty.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (bRet) {
            if (newAnswers != null) {
                if (pid == 0) {
                    answers.clear();
                }
                answers.addAll(newAnswers);
                adapter.notifyDataSetChanged();
                listView.onLoadComplete(newAnswers.size() < 20);

                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.onLoadComplete(false);

                // A null list on success keeps the existing rows and offers retry only when there
                // are none.
                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.onLoadComplete(false);

            if (answers.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Existing rows stay visible during a pull-to-refresh; the loading view appears only when the
     * list is empty.
     */
    private void loadFirstPage() {
        if (answers.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getAnswersByAuthor(userId, 0L);
    }

    /**
     * Continues from the pid of the last loaded answer. With an empty list there is nothing to
     * page from, so it returns without a request.
     */
    private void loadNextPage() {
        if (answers.size() <= 0) {
            return;
        }
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getAnswersByAuthor(userId, answers.get(answers.size() - 1).getPid());
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }

    /**
     * An inner class, so it can call the fragment's getString and getActivity directly.
     */
    private class QuestionAdapter extends BaseListAdapter<LGAnswerEn> {

        public QuestionAdapter(List<LGAnswerEn> dataList) {
            super(dataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }

        @Override
        protected void bindItem(ViewHolder holder, LGAnswerEn item, int position) {
            final TextView post_name = holder.getTextView(R.id.post_name);
            post_name.setText(item.getStaff_name());
            TextView post_tag = holder.getTextView(R.id.post_tag);
            post_tag.setText(getString(R.string.answer_the_question));
            EllipsizingTextView post_question = (EllipsizingTextView) holder.getView(R.id.post_question);
            post_question.setIsQaContent(true);
            post_question.setIsTop(item.isTop());
            post_question.setIsHot(item.isHot());
            post_question.setText(ContentFormatter.format(post_question.getContext(), item.getQuestion_content(), true, item.isTop(), item.isHot(), false));
            // A new link listener is created on each bind; it opens the topic page from the name
            // view's context.
            holder.getTextView(R.id.post_answer).setText(LinkTextFormatter.format(item.getPostMessage(), new LinkSpans.LinkClickListener() {
                @Override
                public void onLinkClick(String text) {
                    QaTopicActivity.start(post_name.getContext(), text, "qa");
                }
            }));

            bindClick(holder, R.id.layout_root, item);
        }

        // 以视图 id 为 key 存放条目，点击时取回
        private void bindClick(ViewHolder holder, int viewId, LGAnswerEn entity) {
            holder.getView(viewId).setOnClickListener(tagClickListener);
            holder.getView(viewId).setTag(viewId, entity);
        }

        View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag key is the clicked view's own id, which is layout_root because bindClick
                // is called only for that view.
                LGAnswerEn e = (LGAnswerEn) v.getTag(v.getId());
                if (e != null) {
                    // Passes both the question id and its text to the detail screen.
                    LGProblemEn post = new LGProblemEn();
                    post.setId(e.getQuestion_id());
                    post.setContent(e.getQuestion_content());
                    QaDetailActivity.start(getActivity(), post);
                }
            }
        };
    }

}
