/*
 * Binds the SDK's recorded-session chat view to the delegate's player, after giving the view the
 * delegate's position as its user id.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.gensee.view.GsVodChatView;

public class VodChatFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {
    @Override
    public void initView(View root) {
        GsVodChatView view = (GsVodChatView) root.findViewById(R.id.vod_chat_view);
        view.setUserId(mDelegate.getPosition());
        mDelegate.getPlayer().setGSChatView(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_chat;
    }

}
