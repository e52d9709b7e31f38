/*
 * Shows the question-and-answer history of a video on demand in the shared pull-to-refresh list,
 * paged the same way as the chat panel. onVodObject or a pull-to-refresh asks the player from
 * setPlayer for page 1, and load-more asks for the next page. onQa replaces or extends the entry
 * list in a posted task, enables load-more from the more flag and records the page that came back.
 * Each row shows either a question block or an answer block, depending on whether the entry has
 * answer text, and the current user's own questions get a fixed label.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.entity.QAMsg;
import com.gensee.util.TimeUtil;
import com.gensee.utils.StringUtil;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * todo 未做后期大量数据处理，自己使用时需要后期优化
 *
 */
public class GsVodQaView extends GsVodAbsView implements VodPlayerWrapper.OnQaHistoryListener {
    private String vodId;
    /**
     * While this is 1, the next result replaces the list; otherwise it is appended.
     */
    private int index = 1;
    private List<QAMsg> mQAMsgList;
    private VodQaAdapter mAdapter;
    private VodPlayerWrapper mPlayer;

    public GsVodQaView(Context context) {
        super(context);
    }

    public GsVodQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GsVodQaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        mQAMsgList = new ArrayList<QAMsg>();
        mAdapter = new VodQaAdapter();
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        index = 1;
        load(index);
    }

    @Override
    public void onLoadMore() {
        if (null != mPlayer) {
            // Pre-increment: with index 2, this requests page 3 before any reply arrives.
            load(++index);
        }
    }

    private void load(int page) {
        // Requires setPlayer first; vodId is the value onVodObject last delivered.
        mPlayer.getQaHistory(vodId, page);
    }

    @Override
    public void setPlayer(VodPlayerWrapper player) {
        mPlayer = player;
    }

    @Override
    public void onVodErr(int errCode) {
        stopRefreshAndLoad();
    }

    @Override
    public void onVodObject(String vodObject) {
        vodId = vodObject;
        index = 1;
        load(index);
    }

    @Override
    public void onQa(String vodObject, final List<QAMsg> QaList,
                     final int page, final boolean more) {
        // The list and adapter are updated only inside the posted task, and index is tested when
        // that task runs.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    mQAMsgList.clear();
                }
                if (null != QaList && !QaList.isEmpty()) {
                    mQAMsgList.addAll(QaList);
                }
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(more);
                // Sets index to the page the player returned, so the next load-more follows on
                // from it.
                index = page;
            }
        });
        // Ends the refresh and load-more indicators even when the list is empty or null.
        stopRefreshAndLoad();
    }

    private class VodQaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null != mQAMsgList ? mQAMsgList.size() : 0;
        }

        @Override
        public QAMsg getItem(int position) {
            return mQAMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QaViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.gs_qa_item_layout, parent, false);
                viewHolder = new QaViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (QaViewHolder) convertView.getTag();
            }

            QAMsg qaMsg = getItem(position);

            // A null entry leaves the reused row showing whatever it showed before.
            if (null != qaMsg) {
                String answer = qaMsg.getAnswer();
                // When StringUtil.isEmpty reports no answer, the entry is shown as an unanswered
                // question with only the question block visible. Any answer text switches the row
                // to the answer block, which also names the asker being replied to.
                if (StringUtil.isEmpty(answer)) {// 问题
                    viewHolder.relQuestionView.setVisibility(View.VISIBLE);
                    viewHolder.relAnswerView.setVisibility(View.GONE);

                    viewHolder.txtQContent.setRichText(qaMsg.getQuestion());
                    // Checked against the asker's id, so the current user's questions get the
                    // fixed label instead of a name.
                    if (isMe(qaMsg.getQuestOwnerId())) {
                        viewHolder.txtQUser.setText(R.string.qa_me);// 标记为自己的问答
                    } else {
                        viewHolder.txtQUser.setText(qaMsg.getQuestOwnerName());
                    }
                    long timstamp = qaMsg.getQuestTimgstamp();
                    if (timstamp > 0) {
                        // The stored stamp is multiplied by 1000 before formatting, which the chat
                        // view does not do, and the first 11 characters of the result are dropped.
                        // Zero or negative stamps clear the text for recycled rows.
                        viewHolder.txtQTime.setText(TimeUtil.timeToNow(timstamp * 1000).substring(11));
                    } else {
                        viewHolder.txtQTime.setText("");
                    }
                } else {
                    viewHolder.relQuestionView.setVisibility(View.GONE);
                    viewHolder.relAnswerView.setVisibility(View.VISIBLE);

                    viewHolder.txtAContent.setRichText(qaMsg.getAnswer());
                    viewHolder.txtAUser.setText(qaMsg.getAnswerOwner());

                    // The answer block checks the question owner, so answers to the current user's
                    // questions show the reply label.
                    if (isMe(qaMsg.getQuestOwnerId())) {
                        viewHolder.txtToQUser.setText(R.string.reply_me);// 标记为自己的问答
                    } else {
                        viewHolder.txtToQUser.setText(qaMsg.getQuestOwnerName());
                    }
                    long timestamp = qaMsg.getAnswerTimestamp();
                    if (timestamp > 0) {
                        viewHolder.txtATime.setText(TimeUtil.timeToNow(timestamp * 1000).substring(11));
                    } else {
                        viewHolder.txtATime.setText("");
                    }
                }
            }

            return convertView;
        }

        /**
         * Finds both blocks' views once for each inflated row, so getView can toggle and fill them
         * without looking them up again.
         */
        class QaViewHolder {
            MyTextViewEx txtQContent = null;
            MyTextViewEx txtAContent = null;
            TextView txtQUser = null;
            TextView txtAUser = null;
            TextView txtQTime = null;
            TextView txtATime = null;
            View relAnswerView = null;
            View relQuestionView = null;
            TextView txtToQUser = null;

            QaViewHolder(View view) {
                this.txtQContent = (MyTextViewEx) view.findViewById(R.id.txtQContent);
                this.txtAContent = (MyTextViewEx) view.findViewById(R.id.txtAContent);
                this.txtQUser = (TextView) view.findViewById(R.id.txtQUser);
                this.txtAUser = (TextView) view.findViewById(R.id.txtAUser);
                this.txtQTime = (TextView) view.findViewById(R.id.txtQTime);
                this.txtATime = (TextView) view.findViewById(R.id.txtAime);
                this.relAnswerView = view.findViewById(R.id.relAnswer);
                this.relQuestionView = view.findViewById(R.id.relQuestion);
                this.txtToQUser = (TextView) view.findViewById(R.id.txtToQ);
            }
        }
    }

}
