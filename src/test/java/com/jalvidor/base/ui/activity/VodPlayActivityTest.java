/*
 * Robolectric tests for playing back a recorded live class. The first test builds the class
 * history through two attendee helpers from LivePlayActivityTest that join one room, chat, ask and
 * receive an answer, and then release their players. It then seeds the lookup that maps the class
 * id to that room, opens the playback screen, and switches to its chat and Q&A views to find what
 * was said. The second test shows that both a room that was never held and a failed lookup end in
 * a playback error toast. The room's history is built before the screen opens.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.view.GsVodChatView;
import com.gensee.view.GsVodQaView;
import com.gensee.wrap.LiveRoom;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A past live class plays back from its recording, with the chat and Q&A said in it. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayActivityTest {

    /**
     * The screen takes a title and a long id, and the id picks the lookup path, so open(801)
     * requests /api/live/801/url.
     */
    private static VodPlayActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayActivity.class);
        intent.putExtra("title", "Open class");
        intent.putExtra("id", id);
        return Robolectric.buildActivity(VodPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheRecordingAndPagesThroughItsChatAndAnsweredQuestions() {
        // The class as it was held: Bob chats and asks, the lecturer answers, everyone leaves.
        LivePlayActivityTest.Attendee bob = new LivePlayActivityTest.Attendee(RuntimeEnvironment.getApplication(), "R801", 6002, "Bob");
        // The second attendee is there to receive the question, which gives the test its id for
        // the answer.
        LivePlayActivityTest.Attendee carol = new LivePlayActivityTest.Attendee(RuntimeEnvironment.getApplication(), "R801", 6003, "Carol");
        LiveRoom.find("R801").setPublishing(true);
        bob.player.chatToPublic("Welcome to the class");
        bob.player.question("Is there a handout?");
        // The question id only becomes known once another attendee has received the question, so
        // the test waits for the second attendee's copy before answering.
        Server.waitFor(() -> carol.questions.size() == 1);
        LiveRoom.find("R801").answer(carol.questions.get(0).getQuestId(), "Yes, on the portal", "Teacher");
        bob.player.release(RuntimeEnvironment.getApplication());
        carol.player.release(RuntimeEnvironment.getApplication());

        // The lookup for class 801 returns an address for room R801, built by the liveUrl helper
        // with the "live" kind.
        Server.seed("GET", "/api/live/801/url", LivePlayActivityTest.liveUrl("R801", "live"));
        Server.clearRequests();
        VodPlayActivity activity = open(801);
        // The video view turning VISIBLE is the sign that playback started; the request log then
        // confirms which lookup path was used.
        Server.waitFor(() -> activity.findViewById(R.id.gsVideoView).getVisibility() == View.VISIBLE);
        assertTrue(Server.requests().contains("\"path\":\"/api/live/801/url\""));

        activity.findViewById(R.id.btn_chat).performClick();
        // The chat view appears only after the chat button is pressed, so the test waits for it
        // before reading its adapter.
        Server.waitFor(() -> activity.findViewById(R.id.vod_chat_view) != null);
        BaseAdapter chat = ((GsVodChatView) activity.findViewById(R.id.vod_chat_view)).getAdapter();
        Server.waitFor(() -> chat.getCount() == 1);
        ChatMsg said = (ChatMsg) chat.getItem(0);
        assertEquals("Bob", said.getSender());
        assertEquals("Welcome to the class", said.getContent());

        activity.findViewById(R.id.btn_qa).performClick();
        Server.waitFor(() -> activity.findViewById(R.id.vod_qa_view) != null);
        BaseAdapter qa = ((GsVodQaView) activity.findViewById(R.id.vod_qa_view)).getAdapter();
        // Every Q&A item is checked instead of a fixed position, so the check passes whatever
        // order or extra entries the view holds.
        Server.waitFor(() -> qa.getCount() > 0);
        boolean answered = false;
        for (int i = 0; i < qa.getCount(); i++) {
            QAMsg msg = (QAMsg) qa.getItem(i);
            answered |= "Is there a handout?".equals(msg.getQuestion()) && "Yes, on the portal".equals(msg.getAnswer());
        }
        assertTrue(answered);
    }

    @Test
    public void aClassWithoutRecordingOrAFailedLookupIsAPlaybackError() {
        // The lookup succeeds but names a room with no history, which still ends in the play_error
        // toast formatted with 1.
        Server.seed("GET", "/api/live/802/url", LivePlayActivityTest.liveUrl("R802-never-held", "live"));
        VodPlayActivity activity = open(802);
        Server.waitFor(() -> activity.getString(R.string.play_error, 1).equals(ShadowToast.getTextOfLatestToast()));

        // A 500 from the lookup puts the status in the toast text; resetting the toasts first
        // keeps the earlier toast from satisfying the wait.
        Server.seed("GET", "/api/live/803/url", 500, "{}");
        ShadowToast.reset();
        VodPlayActivity failed = open(803);
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Playback error (500)", ShadowToast.getTextOfLatestToast());
    }
}
