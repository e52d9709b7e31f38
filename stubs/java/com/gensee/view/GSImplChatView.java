// Stand-in for the Gensee SDK's GSImplChatView (com.gensee.view): the live chat pane. It lists the
// room's public chat as the bound player passes it on (sender, time, text) and sends the user's
// messages through that player; onLimitMySelf switches between all messages and only the user's.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.gensee.util.TimeUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.wrap.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

public class GSImplChatView extends FrameLayout {
    private final List<ChatMsg> messages = new ArrayList<>();
    private ArrayAdapter<CharSequence> adapter;
    private PlayerWrapper player;
    private long userId;
    private boolean limited;

    public GSImplChatView(Context context) {
        super(context);
        init(context);
    }

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSImplChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(adapter);
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The user whose messages are "mine". */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Called by the player this view is bound to. */
    public void bindPlayer(PlayerWrapper player) {
        this.player = player;
    }

    /** Switches between showing every message and only the user's own. */
    public void onLimitMySelf() {
        limited = !limited;
        adapter.clear();
        for (ChatMsg msg : messages) {
            if (!limited || isMine(msg)) {
                adapter.add(format(msg));
            }
        }
    }

    /** Sends content to the room's public chat; it shows here when the room passes it back. */
    public void onSendMessage(String content) {
        if (player == null) {
            GenseeLog.w("chat not sent: no live player bound");
            return;
        }
        player.chatToPublic(content);
    }

    /** A chat message from the room. */
    public void onChatMessage(ChatMsg msg) {
        messages.add(msg);
        if (!limited || isMine(msg)) {
            adapter.add(format(msg));
        }
    }

    private boolean isMine(ChatMsg msg) {
        UserInfo self = player == null ? null : player.getSelf();
        return msg.getSenderId() == userId || (self != null && msg.getSenderId() == self.getId());
    }

    private static CharSequence format(ChatMsg msg) {
        return msg.getSender() + "  " + TimeUtil.timeToNow(msg.getTimeStamp()).substring(11) + "\n"
                + msg.getRichText();
    }
}
