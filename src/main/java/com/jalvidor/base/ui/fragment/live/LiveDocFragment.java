/*
 * Shows the live document view beside video playback and wires its overlay buttons back to the
 * host delegate. initView binds the SDK doc view to the delegate's player, hides the right menu
 * and the intro toggle, and hides the hand-up button for on-demand players. Taps on the document
 * or on the empty placeholder toggle playback only while media is playing, and the switch,
 * full-screen and hand-up buttons forward to delegate calls. The show, hide, switch, menu and
 * countdown methods do nothing while the fragment is not added.
 */
package com.jalvidor.base.ui.fragment.live;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

public class LiveDocFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate>
        implements View.OnClickListener, OnDocViewEventListener {
    private GSDocViewGx docView;
    private View emptyView;
    private TextView handUpView;
    private View rightMenu;

    @Override
    public void initView(View view) {
        emptyView = view.findViewById(R.id.layout_doc_empty);
        // 查看文档
        rightMenu = view.findViewById(R.id.layout_live_right_menu);
        // The right menu starts hidden; setRightMenuHidden(false) is the only path in this class
        // that shows it again.
        rightMenu.setVisibility(View.GONE);
        // 收起简介
        view.findViewById(R.id.tv_live_open_close).setVisibility(View.GONE);
        // 视频文档切换
        TextView tvDocSwitch = (TextView) view.findViewById(R.id.tv_live_doc_switch);
        // 设置视频文档切换按钮的图片
        tvDocSwitch.setBackgroundResource(R.drawable.icon_live_video_switch_selector);
        tvDocSwitch.setVisibility(View.VISIBLE);
        tvDocSwitch.setOnClickListener(this);
        // 切换到全屏模式
        TextView fullScreenMode = (TextView) view.findViewById(R.id.tv_live_full_screen);
        // 设置切换到全屏模式按钮的图片
        fullScreenMode.setOnClickListener(this);
        fullScreenMode.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        handUpView = (TextView) view.findViewById(R.id.tv_hand_up);
        handUpView.setOnClickListener(this);

        docView = (GSDocViewGx) view.findViewById(R.id.gsDocView);
        emptyView.setOnClickListener(this);
        docView.showAdaptViewWidthAlignTop();
        docView.setOnDocViewClickedListener(this);

        final Resources res = view.getResources();
        docView.setBackgroundColor(res.getColor(R.color.b_2_g));

        // setGSDocViewGx hands the doc view to whichever player the delegate returns, live or
        // on-demand.
        IPlayer player = mDelegate.getPlayer();
        player.setGSDocViewGx(docView);

        if (player instanceof VodPlayerWrapper) {
            // 点播需要隐藏举手按钮
            view.findViewById(R.id.tv_hand_up).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEndHDirection(IGSDocView igsDocView, int i, int i1) {
        return false;
    }

    @Override
    public boolean onDoubleClicked(IGSDocView igsDocView) {
        igsDocView.showAdaptViewWidthAlignTop();
        return true;
    }

    @Override
    public boolean onSingleClicked(IGSDocView idDocView) {
        // Playback is toggled only while media is playing, so a single tap can pause but never
        // resume; the empty placeholder in onClick behaves the same way.
        if (mDelegate.isMediaPlaying()) {
            mDelegate.togglePlayback();
        }
        return true;
    }

    public void hideDoc() {
        if (!isAdded()) {
            return;
        }

        if (docView.getVisibility() != View.GONE) {
            docView.setVisibility(View.GONE);
        }
    }

    public void showDoc() {
        if (!isAdded()) {
            return;
        }

        if (docView.getVisibility() != View.VISIBLE) {
            docView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the doc view and the empty placeholder in opposite states: true shows the document and
     * hides the placeholder, false hides the document and shows the placeholder. The placeholder
     * is changed only from the exact opposite state, so an INVISIBLE placeholder is left as it is.
     */
    public void switchDoc(boolean isShow) {
        if (!isAdded()) {
            return;
        }

        int emptyViewVisibility = emptyView.getVisibility();
        if (isShow) {
            showDoc();
            if (emptyViewVisibility == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            hideDoc();
            if (emptyViewVisibility == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightMenuHidden(boolean isHidden) {
        if (!isAdded()) {
            return;
        }

        // Visibility is written only when it differs from the requested state.
        if (rightMenu != null) {
            if (isHidden) {
                if (rightMenu.getVisibility() != View.GONE) {
                    rightMenu.setVisibility(View.GONE);
                }
            } else {
                if (rightMenu.getVisibility() != View.VISIBLE) {
                    rightMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setHandUpCountdown(long elapse) {
        if (!isAdded()) {
            return;
        }

        // elapse is divided by 1000 with integer division: 2500 shows 2s, and 999 shows 0s but
        // still uses the active icon; zero or less clears the text and restores the idle icon.
        if (elapse > 0) {
            handUpView.setText(elapse / 1000 + "s");
            setHandUpState(true);
        } else {
            setHandUpState(false);
        }
    }

    private void setHandUpState(boolean isActivated) {
        if (isActivated) {
            handUpView.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpView.setText("");
            handUpView.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.layout_doc_empty:
                if (mDelegate.isMediaPlaying()) {
                    mDelegate.togglePlayback();
                }
                break;
            case R.id.tv_hand_up:
                mDelegate.raiseHand();
                break;
            case R.id.tv_live_doc_switch:
                mDelegate.switchDocView();
                break;
            case R.id.tv_live_full_screen:
                // Full screen passes the mode choice to the delegate with the arguments shown and
                // also hides the right menu through the isAdded-guarded setter.
                mDelegate.setScreenMode(false, 2);
                setRightMenuHidden(true);
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_doc;
    }

}
