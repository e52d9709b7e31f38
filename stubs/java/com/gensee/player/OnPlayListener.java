// Stand-in for the Gensee SDK's OnPlayListener (com.gensee.player): everything a live player
// reports to the screen that joined - join result, roster, leave, media and document state,
// invitations, votes and the other room events. Callbacks arrive on the main thread here.
package com.gensee.player;

import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    /** 6 joined, 7 connecting, 8 connection failed, 10 media failed, 11 too early, 12 licence. */
    void onJoin(int code);

    void onGetUserInfo(UserInfo[] infos);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onRosterTotal(int total);

    void onReconnecting();

    /** 1 normal, 2 kicked out, 3 timed out, 4 room closed, 5 unknown. */
    void onLeave(int reason);

    void onAudioLevel(int level);

    void onGotoPay(PayInfo payInfo);

    void onLiveInfo(LiveInfo liveInfo);

    void onRedBagTip(RewardResult rewardResult);

    void onRewordEnable(boolean enable, boolean enableCheckPay);

    void onIdcList(List<PingEntity> result);

    void onCameraNotify(int errId);

    void onVideoDataNotify();

    void onCaching(boolean caching);

    void onErr(int errCode);

    void onDocSwitch(int position, String url);

    void onPageSize(int docId, int w, int h);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int w, int h, boolean rotate);

    void onPublish(boolean isPlaying);

    void onSubject(String title);

    void onPublicMsg(long time, String msg);

    void onInvite(int type, boolean isInvite);

    /** 1 mic opened, 2 mic closed, 3 mic failed. */
    void onMicNotify(int code);

    void onScreenStatus(boolean view);

    void onModuleFocus(int moduleId);

    void onLiveText(String language, String text);

    void onRollcall(int time);

    void onLottery(int rewardMgr, String pop);

    void onFileShare(int size, String name, String url);

    void onFileShareDl(int size, String name, String url);

    void onThirdVote(String url);

    /** A vote opened (true) or closed (false) in the room. */
    void onVote(boolean isShow);
}
