/*
 * Shows the chat history of a video on demand, page by page, in the shared pull-to-refresh list.
 * onVodObject or a pull-to-refresh asks the player from setPlayer for page 1, and load-more asks
 * for the next page. onChat then replaces or extends the message list in a task posted to the UI
 * handler, toggles load-more from the more flag and records the page that came back. The adapter
 * gives each message a role icon, time, rich text and sender, and shows a fixed label for the
 * current user's own messages.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.entity.ChatMsg;
import com.gensee.util.TimeUtil;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * todo 未做后期大量数据处理，自己使用时需要后期优化
 *
 */
public class GsVodChatView extends GsVodAbsView implements VodPlayerWrapper.OnChatHistoryListener {
    private String vodId;
    /**
     * While this is 1, an arriving result replaces the list instead of being appended to it.
     */
    private int index = 1;
    private List<ChatMsg> mChatMsgList;
    private VodChatAdapter mAdapter;
    private VodPlayerWrapper mPlayer;

    public GsVodChatView(Context context) {
        super(context);
    }

    public GsVodChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GsVodChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        mChatMsgList = new ArrayList<ChatMsg>();
        mAdapter = new VodChatAdapter();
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
            // Increments before requesting, so once page 2 has arrived this asks for page 3.
            load(++index);
        }
    }

    private void load(int page) {
        // Requires a player from setPlayer; vodId is the value onVodObject last delivered.
        mPlayer.getChatHistory(vodId, page);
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
    public void onChat(String vodObject, final List<ChatMsg> chatList,
                       final int page, final boolean more) {
        // The list is changed only inside the posted task. index is read when the task runs, not
        // when the callback arrives.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    mChatMsgList.clear();
                }
                if (null != chatList && !chatList.isEmpty()) {
                    mChatMsgList.addAll(chatList);
                }
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(more);
                // Keeps index in step with the page actually returned, so the next load-more asks
                // for that page plus one.
                index = page;
            }
        });
        // Stops both indicators in a separate post, whether or not any messages came back.
        stopRefreshAndLoad();
    }

    private class VodChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null != mChatMsgList ? mChatMsgList.size() : 0;
        }

        @Override
        public ChatMsg getItem(int position) {
            return mChatMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatViewHolder vewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_listitem_layout, parent, false);
                vewHolder = new ChatViewHolder(convertView);
                convertView.setTag(vewHolder);
            } else {
                vewHolder = (ChatViewHolder) convertView.getTag();
            }

            ChatMsg chatMsg = getItem(position);
            // Bit 0 of the role marks a lecturer. Role 3 gives 3 & 1 = 1, which picks the answer
            // icon and the msg_f color. Role 2 gives 0, which picks the question icon and the
            // color_a color.
            if ((chatMsg.getSenderRole() & 1) == 1) {//讲师
                vewHolder.mImageTag.setImageResource(R.drawable.icon_a);
                vewHolder.mTextUser.setTextColor(parent.getContext().getResources().getColor(R.color.msg_f));
            } else {
                vewHolder.mImageTag.setImageResource(R.drawable.icon_q);//学生
                vewHolder.mTextUser.setTextColor(parent.getContext().getResources().getColor(R.color.color_a));
            }

            long timstamp = chatMsg.getTimeStamp();
            if (timstamp > 0) {
                // Only positive stamps are formatted, and only the characters from index 11 on are
                // shown. Any other stamp clears the field, so a recycled row does not keep an old
                // time.
                vewHolder.mTextTime.setText(TimeUtil.timeToNow(timstamp).substring(11));
            } else {
                vewHolder.mTextTime.setText("");
            }
            vewHolder.mTextContent.setRichText(chatMsg.getRichText());

            // Both branches set the name, so a recycled row never keeps a previous sender.
            if (isMe(chatMsg.getSenderId())) {
                vewHolder.mTextUser.setText(R.string.reply_me);
            } else {
                vewHolder.mTextUser.setText(chatMsg.getSender());
            }

            return convertView;
        }

        class ChatViewHolder {
            ImageView mImageTag = null;
            TextView mTextUser = null;
            TextView mTextTime = null;
            MyTextViewEx mTextContent = null;

            ChatViewHolder(View view) {
                mImageTag = (ImageView) view.findViewById(R.id.iv_tag);
                mTextUser = (TextView) view.findViewById(R.id.txtUser);
                mTextTime = (TextView) view.findViewById(R.id.txtTime);
                mTextContent = (MyTextViewEx) view.findViewById(R.id.txtContent);
            }
        }
    }

}
