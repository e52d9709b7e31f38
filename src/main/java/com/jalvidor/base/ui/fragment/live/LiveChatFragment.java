/*
 * Binds the SDK chat view from its layout to the delegate's player during initView, then forwards
 * limit toggles and outgoing messages to that view.
 */
package com.jalvidor.base.ui.fragment.live;

import android.view.View;

import com.jalvidor.base.R;
import com.gensee.view.GSImplChatView;

public class LiveChatFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {
    private GSImplChatView chatView;
    private boolean limited = false;

    @Override
    public void initView(View view) {
        chatView = (GSImplChatView)view.findViewById(R.id.gsChatView);
        chatView.setUserId(mDelegate.getPosition());
        mDelegate.getPlayer().setGSChatView(chatView);
    }

    public void toggleLimit() {
        if (chatView != null) {
            // The local flag flips only when the view exists, so isLimited reflects the toggles
            // actually passed to onLimitMySelf; calls before initView change nothing.
            limited = !limited;
            chatView.onLimitMySelf();
        }
    }

    public boolean isLimited() {
        return limited;
    }

    public void sendMessage(String content) {
        if (chatView != null) {
            chatView.onSendMessage(content);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_chat;
    }

}
