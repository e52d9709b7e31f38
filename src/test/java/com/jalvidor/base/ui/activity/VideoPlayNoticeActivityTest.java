/*
 * Robolectric test for the notice video player, opened with a video name, an address and an audio
 * flag set to false. It checks that the title shows, that the VideoView received the address and
 * was started during setup, and that the control bars hide after five seconds of main-looper time
 * and return on a tap. It also checks that a player error disables the seek bar and that the back
 * control finishes the screen.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** Playing a notice's video: it starts at once, the bars hide and come back, errors stop the controls. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayNoticeActivityTest {

    /**
     * Depth-first search of a view tree for the first view of the given type, testing a view
     * before its children and returning null when nothing matches; it lets the test reach the
     * VideoView and SeekBar at whatever depth the player and control layouts nest them.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsTheVideoAndHidesAndShowsItsBars() {
        // As the notice page opens a video attachment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayNoticeActivity.class)
                .putExtra("EXTRA_NOTICE_VIDEO_NAME", "Welcome").putExtra("EXTRA_NOTICE_VIDEO_URL", "http://127.0.0.1/v/welcome.mp4")
                .putExtra("EXTRA_NOTICE_VIDEO_ISAUDIO", false);
        // setup runs create, start and resume, and playback has already begun by the time it
        // returns.
        VideoPlayNoticeActivity activity = Robolectric.buildActivity(VideoPlayNoticeActivity.class, intent).setup().get();
        View player = activity.findViewById(R.id.videoView_notice);
        VideoView video = find(player, VideoView.class);
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertEquals("http://127.0.0.1/v/welcome.mp4", shadowOf(video).getVideoURIString());
        // START means start() was called during setup, with no tap or click needed.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // The bars hide 5 s after the start, and a tap on the picture brings them back.
        View top = activity.findViewById(R.id.control_top);
        // Runs the main looper's queued work for five seconds of simulated time, which is when the
        // delayed hide fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, top.getVisibility());
        player.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());

        // A player error leaves the progress bar unusable.
        assertTrue(find(activity.findViewById(R.id.videoView_control_notice), SeekBar.class).isEnabled());
        // The error listener is called directly with what 1 and extra 0 and a null player, so the
        // handler has to cope without the player argument.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertFalse(find(activity.findViewById(R.id.videoView_control_notice), SeekBar.class).isEnabled());

        activity.findViewById(R.id.control_back).performClick();
        // isFinishing shows the back control called finish().
        assertTrue(activity.isFinishing());
    }
}
