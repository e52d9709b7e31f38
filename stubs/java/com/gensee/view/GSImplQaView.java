// Stand-in for the Gensee SDK's GSImplQaView (com.gensee.view): the live Q&A pane. It lists the
// user's own questions as they are asked (onSendMessage; the player sends them) and the room's
// questions and answers as the bound player passes them on; onLimitMySelf switches between all
// entries and only the user's questions with their answers.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gensee.entity.QAMsg;
import com.gensee.routine.UserInfo;
import com.gensee.util.TimeUtil;
import com.gensee.utils.StringUtil;
import com.gensee.wrap.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GSImplQaView extends FrameLayout {
    private final List<QAMsg> entries = new ArrayList<>();
    private ArrayAdapter<CharSequence> adapter;
    private PlayerWrapper player;
    private long userId;
    private boolean limited;

    public GSImplQaView(Context context) {
        super(context);
        init(context);
    }

    public GSImplQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSImplQaView(Context context, AttributeSet attrs, int defStyle) {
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

    /** The user whose questions are "mine". */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Called by the player this view is bound to. */
    public void bindPlayer(PlayerWrapper player) {
        this.player = player;
    }

    /** Switches between showing every entry and only the user's questions and their answers. */
    public void onLimitMySelf() {
        limited = !limited;
        adapter.clear();
        for (QAMsg msg : entries) {
            if (!limited || isMine(msg)) {
                adapter.add(format(msg));
            }
        }
    }

    /** Shows the user's own question; sending it is the player's question(). */
    public void onSendMessage(String content) {
        UserInfo self = player == null ? null : player.getSelf();
        long ownerId = self != null ? self.getId() : userId;
        String ownerName = self != null ? self.getName() : "";
        onQaMessage(new QAMsg(UUID.randomUUID().toString(), content, ownerId, ownerName,
                System.currentTimeMillis() / 1000, "", null, 0));
    }

    /** A question or an answer from the room. */
    public void onQaMessage(QAMsg msg) {
        entries.add(msg);
        if (!limited || isMine(msg)) {
            adapter.add(format(msg));
        }
    }

    private boolean isMine(QAMsg msg) {
        UserInfo self = player == null ? null : player.getSelf();
        return msg.getQuestOwnerId() == userId || (self != null && msg.getQuestOwnerId() == self.getId());
    }

    private static CharSequence format(QAMsg msg) {
        if (StringUtil.isEmpty(msg.getAnswer())) {
            return "Q  " + msg.getQuestOwnerName() + "  "
                    + TimeUtil.timeToNow(msg.getQuestTimgstamp() * 1000).substring(11) + "\n"
                    + msg.getQuestion();
        }
        return "A  " + msg.getAnswerOwner() + " @" + msg.getQuestOwnerName() + "  "
                + TimeUtil.timeToNow(msg.getAnswerTimestamp() * 1000).substring(11) + "\n"
                + msg.getAnswer();
    }
}
