/*
 * Binds the SDK QA view to the delegate's player and sends questions both through that view and
 * through the player, recording each question sent through the player as an RtQaMsg in a QaImpl
 * created in onActivityCreated.
 */
package com.jalvidor.base.ui.fragment.live;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.fastsdk.ui.holder.qa.impl.QaImpl;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSImplQaView;
import com.gensee.wrap.IPlayer;

import java.util.Calendar;
import java.util.UUID;

public class LiveQaFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {
    private GSImplQaView qaView;
    private IPlayer player;
    private QaImpl qaImpl;
    private boolean limited = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // qaImpl exists only from here on, after onCreateView has already run initView;
        // sendQuestion needs it whenever a player is bound.
        qaImpl = new QaImpl();
    }

    @Override
    public void initView(View view) {
        qaView = (GSImplQaView) view.findViewById(R.id.gsQaView);
        qaView.setUserId(mDelegate.getPosition());
        player = mDelegate.getPlayer();
        player.setGSQaView(qaView);
    }

    public void toggleLimit() {
        if (qaView != null) {
            limited = !limited;
            qaView.onLimitMySelf();
        }
    }

    public boolean isLimited() {
        return limited;
    }

    public void sendQuestion(String content) {
        if (qaView != null) {
            qaView.onSendMessage(content);
        }

        if (player != null) {
            // Each record gets a random UUID as its id and two clocks from one reading: seconds
            // for the question stamp and milliseconds for the timestamp, so 12345678 ms gives
            // 12345 s.
            String uuid = UUID.randomUUID().toString();
            player.question(content);
            RtQaMsg qaMsg = new RtQaMsg();
            qaMsg.setQuestId(uuid);
            qaMsg.setQuestion(content);
            long nowTime = Calendar.getInstance().getTimeInMillis();
            qaMsg.setQuestTimgstamp(nowTime / 1000);
            qaMsg.setTimestamp(nowTime);
            qaImpl.addMsg(qaMsg);
        } else {
            GenseeLog.w("mQaHandle is null");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_qa;
    }

}
