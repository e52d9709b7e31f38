/*
 * Gives the live-course fragments a fixed view setup: onCreateView inflates the subclass's
 * getLayoutId() layout and passes the fresh view to initView before returning it, so subclasses
 * only name a layout and bind widgets. LiveDelegate lists the host callbacks that the chat, doc
 * and QA fragments call on their delegate.
 */
package com.jalvidor.base.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.fragment.BaseFragment;
import com.gensee.wrap.IPlayer;

public abstract class LiveBaseFragment<T> extends BaseFragment<T>{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract void initView(View view);

    public abstract int getLayoutId();

    public interface LiveDelegate {
        void switchDocView();

        void setScreenMode(boolean scaled, int orientation);

        long getPosition();

        boolean isMediaPlaying();

        void togglePlayback();

        void setProgressVisible(boolean isVisible);

        IPlayer getPlayer();

        void raiseHand();

    }
}
