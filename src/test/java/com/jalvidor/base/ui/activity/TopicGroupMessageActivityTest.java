/*
 * Opens the circle message screen with a signed-in user and seeded like and comment notices. It
 * checks that the pager starts on the likes page at index 1, and that switching to index 0 fills
 * the comments page. Lists are reached through the fragment that owns them rather than by view id
 * alone, because both tabs use the same moments_list id.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.TopicMessageCommentFragment;
import com.jalvidor.base.ui.fragment.TopicMessageLikeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Circle messages - the likes tab opens first with its notices, the comment tab loads when shown. */
@RunWith(RobolectricTestRunner.class)
public class TopicGroupMessageActivityTest {

    /**
     * Returns the moments_list of the first attached fragment of the given class, and fails the
     * test with an AssertionError when no such fragment is attached.
     */
    private static ListView list(TopicGroupMessageActivity activity, Class<?> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.moments_list);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /**
     * Data rows only: the adapter count minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void likesShowFirstAndCommentsLoadWhenTheirTabIsShown() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/topic-notice/like/list/newest", "[{\"topic_notice_id\":31,\"notice_type\":\"like\",\"topic_id\":81,\"topic_content\":\"Meet at the gate\",\"sender_name\":\"Carol\",\"sender_user_id\":300}]");
        Server.seed("GET", "/api/topic-notice/comment/list/newest", "[{\"topic_notice_id\":32,\"notice_type\":\"topic_replied\",\"topic_id\":81,\"topic_content\":\"Meet at the gate\",\"comment_content\":\"I'm in\",\"sender_name\":\"Dan\",\"sender_user_id\":400}]");
        TopicGroupMessageActivity messages = Robolectric.buildActivity(TopicGroupMessageActivity.class).setup().get();
        ViewPager pager = messages.findViewById(R.id.tab_pager);
        // Waits for the pager to settle on index 1 and for the likes list to hold its one seeded
        // notice.
        Server.waitFor(() -> pager.getCurrentItem() == 1 && rows(list(messages, TopicMessageLikeFragment.class)) == 1);
        ListView likes = list(messages, TopicMessageLikeFragment.class);
        // A like notice shows the sender's name as its title.
        assertEquals("Carol", ((TextView) likes.getAdapter().getView(likes.getHeaderViewsCount(), null, likes).findViewById(R.id.moment_title)).getText().toString());

        pager.setCurrentItem(0);
        ListView comments = list(messages, TopicMessageCommentFragment.class);
        Server.waitFor(() -> rows(comments) == 1);
        View dan = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("Dan", ((TextView) dan.findViewById(R.id.moment_title)).getText().toString());
        // A comment notice's content is the comment_topic string followed directly by the comment
        // text.
        assertEquals(messages.getString(R.string.comment_topic) + "I'm in", ((TextView) dan.findViewById(R.id.moment_content)).getText().toString());
    }
}
