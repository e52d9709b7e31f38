// Stand-in for the Gensee SDK's live player wrapper (com.gensee.wrap.PlayerWrapper). join puts the
// user into the room of the given number in the in-process live service (LiveRoom) and reports
// the outcome to the OnPlayListener; from then on the room's chat, questions and answers, votes,
// roster and publishing state reach the listener and the bound views, on the main thread. No
// media stream exists here, so the video and document views stay blank. leave and release end it.
package com.gensee.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public class PlayerWrapper implements IPlayer {
    private static final int JOIN_OK = 6;
    private static final int JOIN_CONNECT_FAILED = 8;
    private static final int LEAVE_NORMAL = 1;
    private static final int MIC_OPENED = 1;
    private static final int MIC_CLOSED = 2;
    /** Told to a history view bound to a live player: there is no recording to page through. */
    private static final int ERR_NOT_RECORDING = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private LiveRoom room;
    private UserInfo self;
    private boolean joined;
    private GSImplChatView chatView;
    private GSImplQaView qaView;
    private GSImplVoteView voteView;
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private boolean videoOpen = true;
    private boolean micOpen;
    private boolean handRaised;

    /** Joins the room param names; a param without domain or room number cannot connect. */
    public void join(Context context, InitParam param, OnPlayListener listener) {
        if (joined) {
            leaveRoom();
        }
        this.listener = listener;
        if (StringUtil.isEmpty(param.getDomain()) || StringUtil.isEmpty(param.getNumber())) {
            post(new Event() {
                @Override
                void to(OnPlayListener l) {
                    l.onJoin(JOIN_CONNECT_FAILED);
                }
            });
            return;
        }
        self = new UserInfo(param.getUserId(), param.getNickName(), UserInfo.ROLE_ATTENDEE);
        room = LiveRoom.get(param.getNumber());
        joined = true;
        room.join(this, self);
        final int total = room.getRosterTotal();
        final boolean publishing = room.isPublishing();
        post(new Event() {
            @Override
            void to(OnPlayListener l) {
                l.onJoin(JOIN_OK);
                l.onRosterTotal(total);
                l.onPublish(publishing);
                if (publishing) {
                    l.onVideoBegin();
                }
            }
        });
    }

    public void leave() {
        if (!joined) {
            return;
        }
        leaveRoom();
        post(new Event() {
            @Override
            void to(OnPlayListener l) {
                l.onLeave(LEAVE_NORMAL);
            }
        });
    }

    private void leaveRoom() {
        joined = false;
        handRaised = false;
        micOpen = false;
        room.leave(this, self);
    }

    /** Drops the listener and the views; callbacks not yet delivered are dropped with them. */
    public void release(Context context) {
        leave();
        listener = null;
        chatView = null;
        qaView = null;
        voteView = null;
        docView = null;
        videoView = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Raises or lowers the user's hand in the room. */
    public void handUp(boolean raise, OnTaskRet ret) {
        if (joined) {
            handRaised = raise;
        }
        answer(ret, joined, raise ? "handUp" : "handDown");
    }

    @Override
    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
        chatView.bindPlayer(this);
    }

    @Override
    public void setGSChatView(final VodPlayerWrapper.OnChatHistoryListener chatView) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                chatView.onVodErr(ERR_NOT_RECORDING);
            }
        });
    }

    @Override
    public void setGSQaView(GSImplQaView qaView) {
        this.qaView = qaView;
        qaView.bindPlayer(this);
    }

    @Override
    public void setGSQaView(final VodPlayerWrapper.OnQaHistoryListener qaView) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                qaView.onVodErr(ERR_NOT_RECORDING);
            }
        });
    }

    @Override
    public void setGSVoteView(GSImplVoteView voteView) {
        this.voteView = voteView;
        voteView.bindPlayer(this);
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
        if (!joined) {
            GenseeLog.w("question not sent: not in a room");
            return;
        }
        room.question(this, self, content);
    }

    @Override
    public void openMic(Context context, final boolean open, OnTaskRet ret) {
        if (joined) {
            micOpen = open;
            post(new Event() {
                @Override
                void to(OnPlayListener l) {
                    l.onMicNotify(open ? MIC_OPENED : MIC_CLOSED);
                }
            });
        }
        answer(ret, joined, open ? "openMic" : "closeMic");
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        answer(ret, joined, accept ? "inviteAccept" : "inviteReject");
    }

    @Override
    public void openVideo() {
        videoOpen = true;
    }

    @Override
    public void closeVideo() {
        videoOpen = false;
    }

    /** The user in the room, or null before joining. */
    public UserInfo getSelf() {
        return self;
    }

    /** Sends a public chat message; the room passes it back to every chat view, this one too. */
    public boolean chatToPublic(String text) {
        if (!joined) {
            GenseeLog.w("chat not sent: not in a room");
            return false;
        }
        room.chat(self, text);
        return true;
    }

    /** Votes option (index) in the vote; the vote then closes for this user. */
    public boolean submitVote(String voteId, int option) {
        return joined && room.submitVote(this, self, voteId, option);
    }

    void onRoomUserJoin(final UserInfo user, final int total) {
        post(new Event() {
            @Override
            void to(OnPlayListener l) {
                l.onUserJoin(user);
                l.onRosterTotal(total);
            }
        });
    }

    void onRoomUserLeave(final UserInfo user, final int total) {
        post(new Event() {
            @Override
            void to(OnPlayListener l) {
                l.onUserLeave(user);
                l.onRosterTotal(total);
            }
        });
    }

    void onRoomPublish(final boolean publishing) {
        post(new Event() {
            @Override
            void to(OnPlayListener l) {
                l.onPublish(publishing);
                if (publishing) {
                    l.onVideoBegin();
                } else {
                    l.onVideoEnd();
                }
            }
        });
    }

    void onRoomChat(final ChatMsg msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.onChatMessage(msg);
                }
            }
        });
    }

    void onRoomQa(final QAMsg msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (qaView != null) {
                    qaView.onQaMessage(msg);
                }
            }
        });
    }

    void onRoomVote(final LiveRoom.Vote vote) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voteView != null) {
                    voteView.showVote(vote);
                }
                if (listener != null) {
                    listener.onVote(true);
                }
            }
        });
    }

    void onRoomVoteClosed(final LiveRoom.Vote vote) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voteView != null) {
                    voteView.closeVote(vote);
                }
                if (listener != null) {
                    listener.onVote(false);
                }
            }
        });
    }

    private void answer(final OnTaskRet ret, final boolean suc, final String desc) {
        if (ret == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(suc, suc ? 0 : -1, desc);
            }
        });
    }

    /** Posts a listener callback; it is dropped when the player was released meanwhile. */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnPlayListener l = listener;
                if (l != null) {
                    event.to(l);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void to(OnPlayListener l);
    }
}
