package com.jalvidor.base.ui.moment;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the comment list of one post on the detail screen: loads the newest page, loads older
 * pages when the list is pulled up, and deletes the user's own comments. The list is read by the
 * screen's adapter; when the post has no comments it holds one placeholder item (flag 1) so the
 * adapter shows a "no data" row.
 */
public class CommentPresenter implements XListView.IXListViewListener {

    public interface Listener {
        /** The full comment count became known from a load. */
        void onCommentCountChanged(int total);

        /** A comment was deleted; total is the count left. */
        void onCommentCountRemoved(int total);

        /** The post itself should be reloaded. */
        void onRefresh();
    }

    /** Comments per page, as MomentManager requests them. */
    private static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final XListView listView;
    private final MomentEn moment;
    private final List<MomentComment> comments = new ArrayList<>();
    private Listener listener;
    private BaseAdapter adapter;

    public CommentPresenter(Activity activity, XListView listView, MomentEn moment) {
        this.activity = activity;
        this.listView = listView;
        this.moment = moment;
        listView.setXListViewListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The adapter that shows the comments; it is set on the list view. */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * This is the live list the adapter reads. Every change to it is followed by notifyChanged.
     */
    public List<MomentComment> getComments() {
        return comments;
    }

    private MomentManager getManager() {
        return (MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2);
    }

    /** Loads the newest page of comments. */
    public void load() {
        getManager().requestNewestComments(moment.getBlogId());
    }

    /**
     * Reloads the newest comments; with refreshMoment the listener is also asked to reload the
     * post.
     */
    public void refresh(boolean refreshMoment) {
        load();
        if (refreshMoment && listener != null) {
            listener.onRefresh();
        }
    }

    /** Result of the newest page: replaces the list. */
    public void onNewestComments(boolean success, long blogId, ArrayList<MomentComment> list) {
        // Results carry the post's blog id. Results for any other post are dropped.
        if (blogId != moment.getBlogId()) {
            return;
        }
        if (success) {
            comments.clear();
            if (list != null) {
                comments.addAll(list);
            }
            // The size is taken before a placeholder is added, so an empty post counts 0.
            int size = comments.size();
            if (size == 0) {
                comments.add(placeholder());
            }
            // A page shorter than PAGE_SIZE means no older page exists. For example, 12 comments
            // end loading, while 20 keep load-more enabled.
            boolean complete = size < PAGE_SIZE;
            listView.onLoadComplete(complete);
            // A short first page holds every comment, so its size is the real count.
            if (complete && listener != null && size != moment.getCommentCount()) {
                listener.onCommentCountChanged(size);
            }
        } else {
            // On failure the list shown stays as it was. A placeholder is added only when nothing
            // is shown.
            listView.stopLoadMoreState();
            if (comments.isEmpty()) {
                comments.add(placeholder());
            }
        }
        notifyChanged();
    }

    /** Result of an older page: appends it. */
    public void onComments(boolean success, long blogId, ArrayList<MomentComment> list) {
        if (blogId != moment.getBlogId()) {
            return;
        }
        if (success && list != null) {
            // The placeholder goes before real comments are appended, so it never sits among them.
            removePlaceholders();
            comments.addAll(list);
            listView.onLoadComplete(list.size() < PAGE_SIZE);
            notifyChanged();
        } else {
            listView.stopLoadMoreState();
        }
    }

    /** Result of deleteComment. */
    public void onCommentDeleted(boolean success, MomentComment deleted, MomentEn newMoment) {
        // A failed delete leaves the list and the count untouched.
        if (!success || deleted == null) {
            return;
        }
        // Comments are matched by id, and only the first match is removed.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentId() == deleted.getCommentId()) {
                comments.remove(i);
                break;
            }
        }
        if (comments.isEmpty()) {
            comments.add(placeholder());
        }
        notifyChanged();
        if (listener != null) {
            // The count from the server's updated post is used when there is one; otherwise the
            // post's known count is lowered by one.
            listener.onCommentCountRemoved(newMoment != null ? newMoment.getCommentCount() : moment.getCommentCount() - 1);
        }
    }

    /** Asks the user to confirm, then deletes the comment. */
    public void deleteComment(final MomentComment comment) {
        ConfirmDialog.show(activity, activity.getString(R.string.dlg_title), activity.getString(R.string.is_delete_comment),
                activity.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dlg, View view) {
                        // Deletion starts only on confirmation. Its result arrives through
                        // onCommentDeleted.
                        getManager().deleteComment(comment, moment);
                    }
                }, activity.getString(R.string.cancel), null);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh also asks the listener to reload the post itself.
        refresh(true);
    }

    @Override
    public void onLoadMore() {
        // The id of the last real comment (flag 0) is the cursor for the older page. With only a
        // placeholder, 0 is sent.
        long lastId = 0;
        for (MomentComment comment : comments) {
            if (comment.getFlag() == 0) {
                lastId = comment.getCommentId();
            }
        }
        getManager().requestComments(moment.getBlogId(), lastId);
    }

    @Override
    public void onRefreshStart() {
    }

    private MomentComment placeholder() {
        MomentComment empty = new MomentComment();
        empty.setFlag(1);
        return empty;
    }

    private void removePlaceholders() {
        // The loop runs backwards, so each removal does not shift the entries still to be checked.
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).getFlag() != 0) {
                comments.remove(i);
            }
        }
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
