/*
 * Lists the comments one user has written, fetched page by page through ApiDataManager and shown
 * in a pull-to-refresh XListView. onCreateView reads the user id argument, wires the views and
 * requests the first page at once. Results come back through onAnswersLoaded, which either
 * replaces or appends to the answers list that the adapter renders. The empty container moves
 * between loading, normal, no-data and retry states based on that list, and its retry action asks
 * for the first page again. Tapping a row opens the question the comment belongs to.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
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
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * TA的讨论-回答
 */
public class TaReplyAnswerFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Stores the user id under the "USER_ID" key that onCreateView reads back. Build the fragment
     * here rather than with the bare constructor, or getArguments() in onCreateView returns null
     * and the getString call fails.
     */
    public static TaReplyAnswerFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        TaReplyAnswerFragment fragment = new TaReplyAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String userId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * The adapter is built over this same list, so rows change by mutating it in place and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<LGCommentEn2> answers;
    private AnswerAdapter adapter;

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
        // Retry always restarts from the first page, because with nothing shown there is no last
        // row to page on from.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        initList();
    }

    /**
     * Pull-up loading starts disabled and pull-down refresh enabled. The list and adapter are
     * created before loadFirstPage runs because that method reads answers.size().
     */
    private void initList() {
        answers = new ArrayList<>();
        adapter = new AnswerAdapter(answers);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        loadFirstPage();
    }

    /**
     * Handles one page of results. A pid of 0 matches the 0L cursor that loadFirstPage sends, so
     * that page replaces the list; any other pid appends after the existing rows. The flag given
     * to onLoadComplete is true only when the page held fewer than 20 items (7 items gives true,
     * 20 gives false). Failures and null pages pass false.
     */
    public void onAnswersLoaded(boolean bRet, String desc, long pid, ArrayList<LGCommentEn2> newAnswers) {
        // The state is reset to NORMAL first, which clears a LOADING or RETRY view; the branches
        // below switch it back only when the list ends up empty.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (bRet) {
            if (newAnswers != null) {
                if (pid == 0) {
                    answers.clear();
                }
                answers.addAll(newAnswers);
                adapter.notifyDataSetChanged();
                listView.onLoadComplete(newAnswers.size() < 20);

                // A successful but empty result shows the no-data view rather than retry.
                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.onLoadComplete(false);

                // On success a null list is handled like a failure: existing rows stay, and retry
                // is offered only when nothing is on screen.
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
     * Shows the loading view only when the list is empty, so a pull-to-refresh over existing rows
     * keeps them visible. The 0L cursor is what onAnswersLoaded checks when deciding to replace
     * rather than append.
     */
    private void loadFirstPage() {
        if (answers.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        // The call's result is not used here; rows are added to the list only in onAnswersLoaded.
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getCommentsByAuthor(userId, 0L);
    }

    /**
     * The item_id of the last loaded row is the cursor for the next page. With no rows there is no
     * cursor, so nothing is requested.
     */
    private void loadNextPage() {
        if (answers.size() <= 0) {
            return;
        }
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getCommentsByAuthor(userId, answers.get(answers.size() - 1).getItem_id());
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Updates the refresh time shown in the pull-down header as a refresh begins.
     */
    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }

    /**
     * A static nested class with no reference to the fragment. It therefore reaches resources
     * through the bound views and starts activities from the application runtime's current
     * activity.
     */
    private static class AnswerAdapter extends BaseListAdapter<LGCommentEn2> {

        public AnswerAdapter(List<LGCommentEn2> dataList) {
            super(dataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }

        @Override
        protected void bindItem(ViewHolder holder, LGCommentEn2 item, int position) {
            TextView post_name = holder.getTextView(R.id.post_name);
            post_name.setText(item.getStaff_name());
            TextView post_tag = holder.getTextView(R.id.post_tag);
            post_tag.setText(post_name.getResources().getString(R.string.comment_the_answer));
            EllipsizingTextView post_answer = (EllipsizingTextView) holder.getView(R.id.post_answer);
            post_answer.setIsQaContent(true);
            post_answer.setText(ContentFormatter.format(post_answer.getContext(), item.getContent(), true, false, false, false));
            EllipsizingTextView post_question = (EllipsizingTextView) holder.getView(R.id.post_question);
            if (item.getComment_to_answer() != null) {
                LGCommentEn2.AnswerCommentEn2 answer = item.getComment_to_answer();
                if (answer.isDelete()) {
                    post_question.setTextColor(post_question.getResources().getColor(R.color.color_c));
                    post_question.setText(R.string.hint_answer_delete);
                } else {
                    post_question.setTextColor(post_question.getResources().getColor(R.color.color_a));
                    post_question.setText(LinkTextFormatter.format(answer.getAnswer_content(), topicClickListener));
                }
            } else if (item.getComment_to_comment() != null) {
                LGCommentEn2.ReplyCommentEn reply = item.getComment_to_comment();
                if (reply.isDelete()) {
                    post_question.setTextColor(post_question.getResources().getColor(R.color.color_c));
                    post_question.setText(R.string.hint_answer_delete);
                } else {
                    post_question.setTextColor(post_question.getResources().getColor(R.color.color_a));
                    String comment_content = reply.getComment_content();
                    String targetStaffId = String.valueOf(reply.getComment_target_userId());
                    String targetStaffName = reply.getComment_target_name();
                    // The replied-to comment is formatted with its target user's id, converted to
                    // a string, and the target's name.
                    CharSequence content = ContentFormatter.format(post_answer.getContext(), comment_content, targetStaffId, targetStaffName, "");
                    post_question.setText(content);
                    // The reply entity is also stored on this view, keyed by the post_question id.
                    post_question.setTag(R.id.post_question, reply);
                }
            }

            bindClick(holder, R.id.layout_root, item);
        }

        // 以视图 id 为 key 存放条目，点击时取回
        private void bindClick(ViewHolder holder, int viewId, LGCommentEn2 entity) {
            // Every row shares one listener. The tag is rewritten on each bind, so a recycled row
            // view always carries the item it currently shows.
            holder.getView(viewId).setOnClickListener(tagClickListener);
            holder.getView(viewId).setTag(viewId, entity);
        }

        /**
         * Opens the topic page for the tapped link text with the "qa" label, from whichever
         * activity the runtime reports as current.
         */
        LinkSpans.LinkClickListener topicClickListener = new LinkSpans.LinkClickListener() {
            @Override
            public void onLinkClick(String text) {
                ElnRuntime appR = (ElnRuntime) ElnApplication.getInstance().getAppRuntime();
                QaTopicActivity.start(appR.getCurrentActivity(), text, "qa");
            }
        };

        View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag under the layout_root id, which is the key bindClick uses because
                // bindClick is called only for that view. A view with no tag is ignored.
                LGCommentEn2 entity = (LGCommentEn2) v.getTag(R.id.layout_root);
                if (entity != null) {
                    ElnRuntime appR = (ElnRuntime) ElnApplication.getInstance().getAppRuntime();
                    // The detail screen gets a bare LGProblemEn that holds only the question id.
                    LGProblemEn post = new LGProblemEn();
                    post.setId(entity.getQuestion_id());
                    QaDetailActivity.start(appR.getCurrentActivity(), post);
                }
            }
        };
    }

}
