/*
 * Opens the live class screen after a seeded URL lookup that names the Gensee host and room, then
 * uses LiveRoom and a second PlayerWrapper to act as the lecturer and another attendee. The
 * helpers build the lookup body, sign in a user and open the activity, and read the lines of a
 * chat or Q&A pane from the ListView that is its first child. The first test goes through join,
 * video start, chat, Q&A and a vote in that order. The second checks the input guards before any
 * room is joined, that a failed lookup finishes the screen after a delay, and that an empty room
 * list leaves the screen open.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.player.OnPlayListener;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.wrap.LiveRoom;
import com.gensee.wrap.PlayerWrapper;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A live class is joined in the Gensee live service (the in-process stand-in, whose rooms the
 * test drives as the lecturer and as another attendee), and its chat, Q&A and votes pass through
 * the SDK to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {

    /**
     * Builds the lookup response body. uid 5001 is the id the vote answer is checked against
     * later, and room_infos holds one room with its client token.
     */
    static String liveUrl(String room, String courseType) {
        return "{\"gensee_host\":\"live.example\",\"uid\":5001,\"course_type\":\"" + courseType + "\",\"course_name\":\"Welding\",\"lives\":[],"
                + "\"room_infos\":[{\"room_number\":\"" + room + "\",\"student_client_token\":\"tok\",\"k\":\"k1\"}]}";
    }

    /**
     * The stored name, Alice, is the sender name that the chat and Q&A lines are later expected to
     * carry.
     */
    static LivePlayActivity open(long id, String title) {
        UserInfo2 user = new UserInfo2();
        user.user_id = "u5001";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
    }

    /** The lines a Gensee pane (chat or Q&A) lists. */
    static List<String> lines(View pane) {
        // Assumes the pane's first child is its ListView. Each item's toString is the line the
        // asserts read: the sender name, then a space, and a newline before the message text.
        ListView list = (ListView) ((ViewGroup) pane).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    /**
     * Used where a line's position in the pane is not fixed, such as the answer line in the Q&A
     * pane.
     */
    static boolean anyEndsWith(List<String> lines, String end) {
        for (String line : lines) {
            if (line.endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    /** Another attendee in the room, with a Q&A pane that keeps what it is passed. */
    static final class Attendee {
        final PlayerWrapper player = new PlayerWrapper();
        /**
         * Collects every Q&A message that reaches this attendee's pane, so the test can confirm
         * that a question arrived and read its id.
         */
        final List<QAMsg> questions = new ArrayList<>();

        Attendee(Context context, String room, long id, String name) {
            // Domain and room number match the lookup response, so this player joins the same room
            // as the activity.
            InitParam param = new InitParam();
            param.setDomain("live.example");
            param.setNumber(room);
            param.setUserId(id);
            param.setNickName(name);
            // A dynamic proxy whose handler returns null for every call, so the attendee ignores
            // player callbacks without implementing each method.
            OnPlayListener quiet = (OnPlayListener) Proxy.newProxyInstance(OnPlayListener.class.getClassLoader(),
                    new Class<?>[]{OnPlayListener.class}, (proxy, method, args) -> null);
            player.join(context, param, quiet);
            // The override records each message before handing it to the pane's own handling, so
            // the pane still receives it.
            player.setGSQaView(new GSImplQaView(context) {
                @Override
                public void onQaMessage(QAMsg msg) {
                    questions.add(msg);
                    super.onQaMessage(msg);
                }
            });
        }
    }

    private static void send(LivePlayActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editinput)).setText(text);
        activity.findViewById(R.id.sendbutton).performClick();
    }

    @Test
    public void joinsTheRoomAndChatsAsksAndVotesThroughTheLiveService() {
        Server.seed("GET", "/api/live/701/url", liveUrl("R701", "live"));
        Server.clearRequests();
        LivePlayActivity activity = open(701, "Open class");
        // The join toast marks the point after which the attendee can join and the room can be
        // driven.
        Server.waitFor(() -> "Joined the live class".equals(ShadowToast.getTextOfLatestToast()));
        // The request log records the path and query separately; a null query means the id travels
        // only in the path.
        assertTrue(Server.requests().contains("\"path\":\"/api/live/701/url\",\"query\":null"));
        Attendee bob = new Attendee(activity, "R701", 6002, "Bob");

        // The lecturer starts sending video: the video pane leaves the not-started view.
        LiveRoom.find("R701").setPublishing(true);
        // Publishing is switched on from the room side, and the video pane changes visibility
        // asynchronously, so the test waits for it.
        Server.waitFor(() -> activity.findViewById(R.id.gsVideoView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_live_not_start).getVisibility());

        // Chat: the user's message and Bob's come back from the room to the chat pane.
        activity.findViewById(R.id.btn_chat).performClick();
        // The button of the open tab is disabled, which marks chat as the current pane.
        assertFalse(activity.findViewById(R.id.btn_chat).isEnabled());
        send(activity, "Hello everyone");
        bob.player.chatToPublic("Hi Alice");
        View chat = activity.findViewById(R.id.gsChatView);
        // Both messages make a round trip through the room, so the test waits for the count
        // instead of checking right after sending.
        Server.waitFor(() -> lines(chat).size() == 2);
        assertTrue(lines(chat).get(0), lines(chat).get(0).startsWith("Alice ") && lines(chat).get(0).endsWith("\nHello everyone"));
        assertTrue(lines(chat).get(1).startsWith("Bob ") && lines(chat).get(1).endsWith("\nHi Alice"));
        // A successful send clears the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.editinput)).getText().toString());

        // Q&A: the question reaches the room (Bob sees it) and the lecturer's answer comes back.
        activity.findViewById(R.id.btn_qa).performClick();
        send(activity, "Which rod for steel?");
        View qa = activity.findViewById(R.id.gsQaView);
        // Bob's pane receiving the question proves it left the activity and reached the room.
        Server.waitFor(() -> bob.questions.size() == 1);
        assertEquals("Alice", bob.questions.get(0).getQuestOwnerName());
        // answer returns true when the room knows the question id; the answer then reaches the
        // activity's Q&A pane, as the wait below checks.
        assertTrue(LiveRoom.find("R701").answer(bob.questions.get(0).getQuestId(), "E7018", "Teacher"));
        Server.waitFor(() -> anyEndsWith(lines(qa), "\nE7018"));
        // The question line starts with "Q  " and the owner name, and its text follows a newline.
        assertTrue(lines(qa).get(0).startsWith("Q  Alice") && lines(qa).get(0).endsWith("\nWhich rod for steel?"));

        // A vote opens as a dialog; the user's choice goes to the room and the dialog closes.
        LiveRoom.Vote vote = LiveRoom.find("R701").publishVote("Next topic?", Arrays.asList("TIG", "MIG"));
        // The vote view is looked up inside the fragment tagged LiveVoteFragment, which the
        // activity shows once the room publishes a vote.
        GSImplVoteView voteView = (GSImplVoteView) activity.getSupportFragmentManager()
                .findFragmentByTag("LiveVoteFragment").getView().findViewById(R.id.gsVoteView);
        Dialog dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LiveVoteFragment")).getDialog();
        Server.waitFor(() -> dialog.isShowing());
        // Inside the vote view, child 1 is taken as the radio group of options in published order
        // and child 2 as the submit control.
        RadioGroup options = (RadioGroup) voteView.getChildAt(1);
        assertEquals("MIG", ((RadioButton) options.getChildAt(1)).getText().toString());
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        voteView.getChildAt(2).performClick();
        Server.waitFor(() -> !dialog.isShowing());
        // Option index 1, MIG, is recorded against uid 5001, the uid from the lookup response.
        assertEquals(1, LiveRoom.find("R701").getVoteAnswer(vote.getId(), 5001));
        // The attendee's player was created by the test, not by the activity, so the test releases
        // it here.
        bob.player.release(activity);
    }

    @Test
    public void nothingIsSentBeforeJoiningAndAFailedLookupClosesTheScreen() {
        Server.seed("GET", "/api/live/702/url", 500, "{}");
        LivePlayActivity failed = open(702, "Open class");
        // Waiting on the request log ensures the failed lookup has been made before input is
        // tried.
        Server.waitFor(() -> Server.requests().contains("/api/live/702/url"));
        failed.findViewById(R.id.btn_chat).performClick();
        // An empty message is refused first with the input toast, before the joined state is
        // considered.
        send(failed, "");
        assertEquals(failed.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        send(failed, "Anyone?");
        // Non-empty text without a joined room gives the not-started toast.
        assertEquals(failed.getString(R.string.live_not_start_tip), ShadowToast.getTextOfLatestToast());
        // The screen closes a second after the failed answer.
        Server.waitFor(() -> {
            // Each poll moves the main looper clock on by a second, so the delayed finish gets a
            // chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return failed.isFinishing();
        });

        // A room without rooms to join leaves the screen open and unjoined.
        Server.seed("GET", "/api/live/703/url", "{\"gensee_host\":\"live.example\",\"uid\":5001,\"course_type\":\"live\",\"lives\":[],\"room_infos\":[]}");
        LivePlayActivity noRoom = open(703, "Open class");
        Server.waitFor(() -> Server.requests().contains("/api/live/703/url"));
        Server.waitFor(() -> true);
        // An empty room_infos list is not treated as a failure: the screen stays open.
        assertFalse(noRoom.isFinishing());
        noRoom.findViewById(R.id.btn_qa).performClick();
        send(noRoom, "Hello?");
        assertEquals(noRoom.getString(R.string.live_not_start_tip), ShadowToast.getTextOfLatestToast());
        assertNotNull(noRoom.findViewById(R.id.gsQaView));
        // The Q&A pane exists but lists nothing, since no room delivered any message to it.
        assertTrue(lines(noRoom.findViewById(R.id.gsQaView)).isEmpty());
    }
}
