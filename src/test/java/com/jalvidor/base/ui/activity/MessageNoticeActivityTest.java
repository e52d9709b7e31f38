/*
 * Covers the screen that holds the notice list and the message list side by side. Both lists are
 * loaded from seeded GET endpoints as soon as the activity opens, whichever tab `show_type`
 * selects. Taps on rows start `NoticeDetailWebActivity`. Opening an unread message sends a PUT
 * that clears its new badge, and its delete button sends a DELETE followed by a success toast. Row
 * counting and row building are taken from `KnowledgeBaseActivityTest`.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Messages and notices: both lists, opening a notice, opening and deleting a message. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeActivityTest {

    /**
     * `show_type` picks the starting tab; the tests use 1 for the notice tab and 0 otherwise.
     */
    private static MessageNoticeActivity open(int showType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNoticeActivity.class).putExtra("show_type", showType);
        return Robolectric.buildActivity(MessageNoticeActivity.class, intent).setup().get();
    }

    @Test
    public void noticesOpenTheirDetailAndMessagesOpenTheirTarget() {
        // The first notice has `read_status` 0 and a body; the second is already read and has no
        // body.
        Server.seed("GET", "/api/announcements", "[{\"item_id\":17,\"title\":\"Office closed\",\"content_text\":\"Friday\",\"begin_time\":\"2020-01-02 10:00\",\"read_status\":0},"
                + "{\"item_id\":16,\"title\":\"New canteen\",\"begin_time\":\"2019-12-30 08:00\",\"read_status\":1}]");
        // Message 301 is unread and points at announcement 17; message 302 is read and points at a
        // plan.
        Server.seed("GET", "/api/message", "[{\"item_id\":301,\"biz_id\":\"17\",\"biz_type\":\"announcement\",\"content\":\"A notice for you\",\"is_read\":false},"
                + "{\"item_id\":302,\"biz_id\":\"5\",\"biz_type\":\"plan\",\"content\":\"Plan due\",\"is_read\":true}]");
        // These seeds answer the mark-read call for 301 and the delete call for 302 made later in
        // the test.
        Server.seed("PUT", "/api/message/301", "");
        Server.seed("DELETE", "/api/message/302", "");
        Server.clearRequests();
        // As the announcement_change push opens it: on the notice tab.
        MessageNoticeActivity activity = open(1);
        ListView notices = (ListView) activity.findViewById(R.id.lv_notice);
        ListView messages = (ListView) activity.findViewById(R.id.lv_message);
        // Waits for both lists, which shows that both load on open even though only the notice tab
        // is shown.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(notices) == 2 && KnowledgeBaseActivityTest.rows(messages) == 2);
        // Both lists hold two rows here, so these visibilities follow the selected tab rather than
        // whether a list is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_empty_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msg_empty_container).getVisibility());

        View first = KnowledgeBaseActivityTest.row(notices, 0);
        assertEquals("Office closed", ((TextView) first.findViewById(R.id.module_msg_notice_List_cell_courseTV)).getText().toString());
        // Only the date part of `begin_time` is shown; the time of day is dropped.
        assertEquals("2020-01-02", ((TextView) first.findViewById(R.id.module_msg_notice_List_cell_timeTV)).getText().toString());
        // The click position is offset by the headers. The started intent carries the notice's
        // item id as the string extra `billNo`.
        int pos = notices.getHeaderViewsCount();
        notices.performItemClick(first, pos, pos);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("17", next.getStringExtra("billNo"));

        // Switches to the message tab before its rows are inspected.
        activity.findViewById(R.id.tv_message).performClick();
        View unread = KnowledgeBaseActivityTest.row(messages, 0);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_new).getVisibility());
        // The row view's own click handler is used here, not `performItemClick`; an
        // announcement-type message opens the notice detail.
        unread.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailWebActivity.class.getName(), next.getComponent().getClassName());
        // Waits until the rebuilt first row no longer shows the badge, which happens after the PUT
        // for message 301 has been sent.
        Server.waitFor(() -> KnowledgeBaseActivityTest.row(messages, 0).findViewById(R.id.iv_new).getVisibility() == View.GONE);
        assertTrue(Server.requests().contains("/api/message/301"));

        // The delete button sits inside the row of message 302; the list drops to one row once the
        // success toast appears.
        KnowledgeBaseActivityTest.row(messages, 1).findViewById(R.id.btnDelete).performClick();
        Server.waitFor(() -> activity.getString(R.string.message_delete_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, KnowledgeBaseActivityTest.rows(messages));
    }

    @Test
    public void emptyListsShowNoDataAndFailuresOfferRetry() {
        // An empty array must give the no-data style, while a 500 answer must give the retry
        // style. The two lists settle on different states independently.
        Server.seed("GET", "/api/announcements", "[]");
        Server.seed("GET", "/api/message", 500, "{}");
        MessageNoticeActivity activity = open(0);
        EmptyEmbeddedContainer noticesEmpty = (EmptyEmbeddedContainer) activity.findViewById(R.id.notice_empty_container);
        EmptyEmbeddedContainer messagesEmpty = (EmptyEmbeddedContainer) activity.findViewById(R.id.msg_empty_container);
        Server.waitFor(() -> noticesEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                && messagesEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
