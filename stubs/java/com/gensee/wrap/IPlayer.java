// Stand-in for the Gensee SDK's IPlayer (com.gensee.wrap): what the live and vod screens share in a
// player - binding the chat, Q&A, vote, document and video views, asking a question, and the
// microphone, invitation and camera controls.
package com.gensee.wrap;

import android.content.Context;

import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public interface IPlayer {
    /** A live chat view: shows the room's chat and sends the user's messages. */
    void setGSChatView(GSImplChatView chatView);

    /** A chat history view: pages through a recording's chat. */
    void setGSChatView(VodPlayerWrapper.OnChatHistoryListener chatView);

    /** A live Q&A view: shows the room's questions and answers. */
    void setGSQaView(GSImplQaView qaView);

    /** A Q&A history view: pages through a recording's questions and answers. */
    void setGSQaView(VodPlayerWrapper.OnQaHistoryListener qaView);

    void setGSVoteView(GSImplVoteView voteView);

    void setGSDocViewGx(GSDocViewGx docView);

    void setGSVideoView(GSVideoView videoView);

    /** Asks the lecturer a question. */
    void question(String content);

    void openMic(Context context, boolean open, OnTaskRet ret);

    /** Answers an invitation to speak (type 1 audio, 2 video, else both). */
    void inviteAck(int type, boolean accept, OnTaskRet ret);

    void openVideo();

    void closeVideo();
}
