/*
 * Wires the recorded-session question-and-answer view the same way: it takes the delegate's
 * position as user id and is then registered with the delegate's player.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.gensee.view.GsVodQaView;
import com.gensee.wrap.IPlayer;

public class VodQaFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {
    @Override
    public void initView(View root) {
        GsVodQaView view = (GsVodQaView) root.findViewById(R.id.vod_qa_view);
        IPlayer player = mDelegate.getPlayer();
        view.setUserId(mDelegate.getPosition());
        player.setGSQaView(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_qa;
    }

}
