/*
 * Drives the question form through Robolectric by typing into the message field and clicking the
 * title bar's right view to submit, with a stored user set up before the activity is built. The
 * first test checks that blank and too-short text each raise their own toast, send no question/add
 * request and leave the form open. The second seeds a 400 answer naming a blocked word, expects
 * the field to be rewritten with that word masked, then seeds a success and checks the masked text
 * is what gets posted. Both tests share the activity and field from openForm.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Asking a question - the form's refusals, the server's word filter and a posted question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCreateActivityTest {

    private QuestionCreateActivity activity;
    private EditText message;

    @Before
    public void openForm() {
        // The user bean is updated before buildActivity, so it is already set while setup() runs
        // the activity's lifecycle.
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        activity = Robolectric.buildActivity(QuestionCreateActivity.class).setup().get();
        message = activity.findViewById(R.id.module_lg_discuss_participate_layout_messageET);
    }

    /**
     * Text is set before the click so the submit handler reads the new text; each call submits
     * once.
     */
    private void send(String text) {
        message.setText(text);
        activity.findViewById(R.id.title_right_rl).performClick();
    }

    @Test
    public void emptyAndShortQuestionsAreRefusedBeforeAnythingIsSent() {
        Server.clearRequests();
        // Three spaces must give the same toast as empty input, so whitespace alone counts as no
        // content.
        send("   ");
        assertEquals(activity.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        // 'Why?' is not blank but is refused with the hint_create_question toast instead.
        send("Why?");
        assertEquals(activity.getString(R.string.hint_create_question), ShadowToast.getTextOfLatestToast());
        Server.waitFor(() -> true);
        // Neither attempt may reach question/add, and the form stays open for another try.
        assertFalse(Server.requests().contains("question/add"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filteredWordsAreMaskedAndTheCleanQuestionIsPosted() {
        // The 400 body lists the blocked word in data; the log is cleared after seeding so only
        // this send's requests are checked.
        Server.seed("POST", "/api/question/add", 400, "{\"message\":\"contains blocked words\",\"data\":[\"darn\"]}");
        Server.clearRequests();
        send("Why is the darn exam closed?");
        Server.waitFor(() -> message.getText().toString().contains("*"));
        // 'darn' has four letters and becomes four asterisks, while the rest of the sentence stays
        // as typed.
        assertEquals("Why is the **** exam closed?", message.getText().toString());
        assertFalse(activity.isFinishing());

        // The second click is expected to get this success answer in place of the 400.
        Server.seed("POST", "/api/question/add", "{\"id\":77}");
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.create_question_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // The logged body holds the JSON as an escaped string, hence the backslash-quoted keys;
        // the masked content is sent and receivers is an empty array.
        assertTrue(sent, sent.contains("\\\"content\\\":\\\"Why is the **** exam closed?\\\"") && sent.contains("\\\"receivers\\\":[]"));
    }
}
