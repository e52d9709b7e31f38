// Stand-in for the Gensee SDK's recording player wrapper (com.gensee.wrap.VodPlayerWrapper).
// getVodObject looks up the recording of the room the param names in the in-process live service
// (LiveRoom): a room anybody has been in has one, its vod id being the room number. play runs it
// on a VODPlayer; the chat and Q&A history views page through what was said in the room. A
// recording takes no questions, votes or microphone. Callbacks arrive on the main thread.
package com.gensee.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerWrapper implements IPlayer {
    /** The room named has no recording. */
    private static final int ERR_NO_RECORDING = 1;
    private static final int HISTORY_PAGE_SIZE = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VODPlayer player = new VODPlayer();
    private OnVodPlayerListener listener;
    private OnChatHistoryListener chatHistoryListener;
    private OnQaHistoryListener qaHistoryListener;
    private GSImplChatView chatView;
    private GSImplQaView qaView;
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private String vodId;
    private boolean videoOpen = true;

    public VodPlayerWrapper(Context context) {
    }

    public void setOnVodPlayerListener(OnVodPlayerListener listener) {
        this.listener = listener;
    }

    /** Finds the recording of param's room and tells the listener and history views its vod id. */
    public void getVodObject(InitParam param) {
        String number = param.getNumber();
        final LiveRoom room = StringUtil.isEmpty(number) ? null : LiveRoom.find(number);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (room == null || !room.hasRecording()) {
                    if (listener != null) {
                        listener.onVodErr(ERR_NO_RECORDING);
                    }
                    if (chatHistoryListener != null) {
                        chatHistoryListener.onVodErr(ERR_NO_RECORDING);
                    }
                    if (qaHistoryListener != null) {
                        qaHistoryListener.onVodErr(ERR_NO_RECORDING);
                    }
                    return;
                }
                vodId = room.getNumber();
                if (listener != null) {
                    listener.onVodObject(vodId);
                    listener.onVodDetail(new VodObject(vodId, room.getNumber(), room.getDuration()));
                }
                announceTo(room);
            }
        });
    }

    /**
     * Plays the recording vodId names. password and hardDecode have no effect here: the
     * recordings carry no password and there is no decoder.
     */
    public void play(String vodId, VODPlayer.OnVodPlayListener playListener, String password,
                     boolean hardDecode) {
        LiveRoom room = vodId == null ? null : LiveRoom.find(vodId);
        if (room == null || !room.hasRecording()) {
            final VODPlayer.OnVodPlayListener target = playListener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onError(ERR_NO_RECORDING);
                }
            });
            return;
        }
        player.play(room.getDuration(), room.wasPublished(), room.getStartTime(), room.getChats(),
                playListener);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
        listener = null;
        chatHistoryListener = null;
        qaHistoryListener = null;
        chatView = null;
        qaView = null;
        docView = null;
        videoView = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Sends page (from 1) of the recording's chat to the chat history view. */
    public void getChatHistory(final String vodId, final int page) {
        final LiveRoom room = vodId == null ? null : LiveRoom.find(vodId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnChatHistoryListener target = chatHistoryListener;
                if (target == null) {
                    return;
                }
                if (room == null) {
                    target.onVodErr(ERR_NO_RECORDING);
                    return;
                }
                List<ChatMsg> all = room.getChats();
                target.onChat(vodId, page(all, page), page, all.size() > page * HISTORY_PAGE_SIZE);
            }
        });
    }

    /** Sends page (from 1) of the recording's questions and answers to the Q&A history view. */
    public void getQaHistory(final String vodId, final int page) {
        final LiveRoom room = vodId == null ? null : LiveRoom.find(vodId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnQaHistoryListener target = qaHistoryListener;
                if (target == null) {
                    return;
                }
                if (room == null) {
                    target.onVodErr(ERR_NO_RECORDING);
                    return;
                }
                List<QAMsg> all = room.getQa();
                target.onQa(vodId, page(all, page), page, all.size() > page * HISTORY_PAGE_SIZE);
            }
        });
    }

    /** A live chat view on a recording shows the recording's chat, all at once. */
    @Override
    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
        LiveRoom room = vodId == null ? null : LiveRoom.find(vodId);
        if (room != null) {
            for (ChatMsg msg : room.getChats()) {
                chatView.onChatMessage(msg);
            }
        }
    }

    @Override
    public void setGSChatView(OnChatHistoryListener chatView) {
        chatHistoryListener = chatView;
        chatView.setPlayer(this);
        if (vodId != null) {
            chatView.onVodObject(vodId);
        }
    }

    /** A live Q&A view on a recording shows the recording's questions and answers, all at once. */
    @Override
    public void setGSQaView(GSImplQaView qaView) {
        this.qaView = qaView;
        LiveRoom room = vodId == null ? null : LiveRoom.find(vodId);
        if (room != null) {
            for (QAMsg msg : room.getQa()) {
                qaView.onQaMessage(msg);
            }
        }
    }

    @Override
    public void setGSQaView(OnQaHistoryListener qaView) {
        qaHistoryListener = qaView;
        qaView.setPlayer(this);
        if (vodId != null) {
            qaView.onVodObject(vodId);
        }
    }

    /** A recording holds no votes, so the view is never asked anything. */
    @Override
    public void setGSVoteView(GSImplVoteView voteView) {
        GenseeLog.i("a recording holds no votes");
    }

    @Override
    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    @Override
    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void question(String content) {
        GenseeLog.w("question not sent: a recording takes no questions");
    }

    @Override
    public void openMic(Context context, boolean open, OnTaskRet ret) {
        refuse(ret, open ? "openMic" : "closeMic");
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        refuse(ret, accept ? "inviteAccept" : "inviteReject");
    }

    @Override
    public void openVideo() {
        videoOpen = true;
    }

    @Override
    public void closeVideo() {
        videoOpen = false;
    }

    /** Tells every bound history view about the recording, and fills the bound live views. */
    private void announceTo(LiveRoom room) {
        if (chatHistoryListener != null) {
            chatHistoryListener.onVodObject(vodId);
        }
        if (qaHistoryListener != null) {
            qaHistoryListener.onVodObject(vodId);
        }
        if (chatView != null) {
            for (ChatMsg msg : room.getChats()) {
                chatView.onChatMessage(msg);
            }
        }
        if (qaView != null) {
            for (QAMsg msg : room.getQa()) {
                qaView.onQaMessage(msg);
            }
        }
    }

    private void refuse(final OnTaskRet ret, final String desc) {
        if (ret == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(false, -1, desc);
            }
        });
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * HISTORY_PAGE_SIZE);
        int to = Math.min(all.size(), from + HISTORY_PAGE_SIZE);
        return from >= to ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
    }

    /** What the recording lookup reports. */
    public interface OnVodPlayerListener {
        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObj);

        void onVodErr(int errCode);
    }

    /** A view that pages through a recording's chat. */
    public interface OnChatHistoryListener {
        void setPlayer(VodPlayerWrapper player);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onChat(String vodId, List<ChatMsg> chatList, int page, boolean more);
    }

    /** A view that pages through a recording's questions and answers. */
    public interface OnQaHistoryListener {
        void setPlayer(VodPlayerWrapper player);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onQa(String vodId, List<QAMsg> qaList, int page, boolean more);
    }
}
