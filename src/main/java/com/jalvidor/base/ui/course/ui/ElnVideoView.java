/*
 * Wraps one VideoView in a frame and turns its MediaPlayer events, user taps and host lifecycle
 * calls into CourseStateListener calls. ensureVideoView picks up or creates the VideoView and
 * wires its callbacks once. setVideoURI sets the source and play starts it. While the state is
 * PLAYING, a main-thread tick reports the position every 500 ms. Any move out of PLAYING through
 * setPlayState cancels that tick. A progress drag runs seekStart, then seekChanging, then seekEnd,
 * and the seeking flag mutes the tick in between.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalvidor.base.R;

/**
 * Course video (or audio) player: a VideoView (id video_view, taken from the layout when it
 * declares one) with play state tracking, position ticks, seeking limits and host lifecycle
 * handling, reporting everything to a CourseStateListener.
 * <p>
 * When dragging the progress is not allowed (setProgressDrag(false)), a seek can only go back or
 * up to the furthest position already watched (setHasWatchPosition).
 */
public class ElnVideoView extends FrameLayout {

    public enum PlayState {
        PLAYING, PAUSED, STOPPED
    }

    /** Local (already downloaded) source, as CourseStateListener.getVideoType reports it. */
    private static final int TYPE_LOCAL = 2;
    /**
     * Delay in milliseconds between two position reports of the tick.
     */
    private static final int TICK_MS = 500;

    private VideoView videoView;
    private ImageView audioCover;
    private CourseStateListener listener;
    /**
     * Main-looper handler, so the tick reads the VideoView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String path;
    /**
     * Set by the error listener and cleared on prepare, on a new source and on reset; it decides
     * whether a tap reloads or toggles full screen.
     */
    private boolean failed = false;
    /**
     * While true, the tick reports nothing, so it cannot overwrite a progress the user is
     * dragging.
     */
    private boolean seeking = false;
    private boolean progressDrag = true;
    /**
     * In milliseconds; seekEnd uses it as the seek limit only while progressDrag is false.
     */
    private int hasWatchPosition = 0;
    /**
     * Recorded by onHostPause and consumed once by onHostResume.
     */
    private boolean resumeOnHostResume = false;
    /**
     * Changed only through setPlayState, which keeps the listener and the tick in step with it.
     */
    private PlayState playState = PlayState.STOPPED;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each report sends the same position through three listener methods. Nothing is
            // reported while buffering stops playback or while a drag is in progress.
            if (videoView != null && videoView.isPlaying() && !seeking) {
                int position = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                if (listener != null) {
                    listener.onVideoProgress(path, position, duration);
                    listener.onPositionUpdate(position);
                    listener.onProgressChanged(position);
                }
            }
            // Reposted even when nothing was reported, so reports resume on their own after a drag
            // or buffering. Only a removeCallbacks call ends the chain.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public ElnVideoView(Context context) {
        super(context);
    }

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElnVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children exist by now, so a VideoView declared in the layout is found
        // instead of a second one being added.
        ensureVideoView();
    }

    /** Uses the VideoView declared in the layout, or adds one. */
    private VideoView ensureVideoView() {
        // Returns early on later calls, so the listeners below are set only once.
        if (videoView != null) {
            return videoView;
        }
        View declared = findViewById(R.id.video_view);
        if (declared instanceof VideoView) {
            videoView = (VideoView) declared;
        } else {
            videoView = new VideoView(getContext());
            videoView.setId(R.id.video_view);
            // Added full width and centred, so the black background fills the bars around the
            // picture.
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        setBackgroundColor(Color.BLACK);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Moving to STOPPED also cancels the tick.
                setPlayState(PlayState.STOPPED);
                if (listener != null) {
                    listener.onVideoComplete(path);
                    listener.onPlayCompleted();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Makes the next tap on the frame call onReload instead of toggling full screen.
                failed = true;
                setPlayState(PlayState.STOPPED);
                if (listener != null) {
                    String msg = "media error " + what + "/" + extra;
                    listener.onPlayError(msg, what, extra);
                    listener.onLoadFailed(msg, what, extra);
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        listener.onBufferingEnd();
                    }
                }
                // Returning false leaves every info event to MediaPlayer's default handling; only
                // the two buffering events are forwarded.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (failed) {
                    listener.onReload();
                } else {
                    listener.toggleFullScreen();
                }
            }
        });
        return videoView;
    }

    private void onMediaPrepared(MediaPlayer mp) {
        failed = false;
        // Captured once here, so the buffering listener below turns percentages into times against
        // this duration.
        final int duration = mp.getDuration();
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        // With no listener at prepare time, the source counts as not local and buffering is still
        // tracked.
        boolean local = listener != null && listener.getVideoType() == TYPE_LOCAL;
        if (!local) {
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer player, int percent) {
                    if (listener != null) {
                        // For example, a duration of 120000 ms at 25 percent gives 30000 ms
                        // buffered.
                        int buffered = duration * percent / 100;
                        listener.onBufferUpdate(buffered);
                        listener.onSecondaryProgressChanged(buffered);
                        listener.onBufferProgress(percent);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onDurationUpdate(duration);
            listener.onDurationChanged(duration);
            listener.onPrepared();
            listener.enablePlayControls();
            // Reports the size the player already knows. Audio has a width and height of 0, so
            // nothing is sent for it.
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
            }
        }
    }

    public void setVideoViewCallback(CourseStateListener listener) {
        this.listener = listener;
    }

    /** Sets what to play: a URL, or a file path. Playback starts with play(). */
    public void setVideoURI(String path) {
        // Creates the VideoView first, so its listeners are in place before a source is set.
        ensureVideoView();
        this.path = path;
        failed = false;
        // A null path also makes play() return without starting.
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        // A plain file path such as "/storage/course/a.mp4" has no scheme and goes to
        // setVideoPath. A string with an http scheme is passed on as a Uri.
        if (uri.getScheme() == null) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(uri);
        }
        if (listener != null) {
            listener.onVideoLoading(path, 0, 0);
            // The title is the last path segment, for example "a.mp4".
            listener.onTitleChanged(uri.getLastPathSegment());
        }
    }

    /** Audio only: a cover is shown over the empty picture. */
    public void setAudioState(boolean isAudio) {
        // The cover is built on first use and added after the video, so it is drawn on top of it.
        // Later calls only change its visibility.
        if (isAudio && audioCover == null) {
            audioCover = new ImageView(getContext());
            audioCover.setImageResource(R.drawable.icon_video);
            audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(audioCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (audioCover != null) {
            audioCover.setVisibility(isAudio ? VISIBLE : GONE);
        }
    }

    /** Whether seeking past the furthest watched position is allowed. */
    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    /** The furthest position watched so far, in milliseconds. */
    public void setHasWatchPosition(int position) {
        this.hasWatchPosition = position;
    }

    public void play() {
        ensureVideoView();
        if (path == null) {
            return;
        }
        // Started even when failed is set. startTicks clears any pending tick first, so repeated
        // calls keep a single tick chain.
        videoView.start();
        setPlayState(PlayState.PLAYING);
        startTicks();
    }

    public void startPlay() {
        play();
    }

    public void pause() {
        if (videoView == null) {
            return;
        }
        videoView.pause();
        // Only PLAYING becomes PAUSED; a STOPPED player stays STOPPED.
        if (playState == PlayState.PLAYING) {
            setPlayState(PlayState.PAUSED);
        }
    }

    public void togglePlay() {
        // Both PAUSED and STOPPED lead to play().
        if (playState == PlayState.PLAYING) {
            pause();
        } else {
            play();
        }
    }

    public void playOrPause() {
        togglePlay();
    }

    public void seekTo(int msec) {
        // Not limited here. The listener gets the new position at once instead of waiting for the
        // next tick.
        ensureVideoView().seekTo(msec);
        if (listener != null) {
            listener.onPositionUpdate(msec);
            listener.onProgressChanged(msec);
        }
    }

    /** The user started dragging the progress: ticks stop overwriting it. */
    public void seekStart() {
        seeking = true;
    }

    /** The dragged progress moved; the seek itself happens at seekEnd. */
    public void seekChanging(int progress) {
        // The value is not used; the seek happens in seekEnd.
        seeking = true;
    }

    /** The user let go of the progress at msec. */
    public void seekEnd(int msec) {
        seeking = false;
        int target = msec;
        if (!progressDrag) {
            // The limit is the larger of the watched position and the current one. For example,
            // with 60000 watched and 45000 current, a drop at 90000 seeks to 60000, and a drop at
            // 30000 seeks to 30000.
            int limit = Math.max(hasWatchPosition, videoView == null ? 0 : videoView.getCurrentPosition());
            target = Math.min(msec, limit);
        }
        seekTo(target);
    }

    public void endSeek(int msec) {
        seekEnd(msec);
    }

    /** Back to the start, paused, ready to play again. */
    public void resetPlay() {
        if (videoView == null) {
            return;
        }
        videoView.pause();
        // Reports position 0 to the listener before the state becomes STOPPED.
        seekTo(0);
        setPlayState(PlayState.STOPPED);
    }

    /** Stops and forgets the current media. */
    public void reset() {
        // The listener, progressDrag and the audio cover are kept; only the media and the watch
        // limit are forgotten.
        stopPlayback();
        path = null;
        failed = false;
        hasWatchPosition = 0;
    }

    public void stopPlayback() {
        // Removed here as well, because setPlayState skips the removal when the state is already
        // STOPPED.
        handler.removeCallbacks(tick);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        setPlayState(PlayState.STOPPED);
    }

    /** The host came back: playing resumes if it was playing when the host paused. */
    public void onHostResume() {
        if (resumeOnHostResume) {
            // Cleared first, so a resume restarts playback only once per pause.
            resumeOnHostResume = false;
            play();
        }
    }

    public void onHostPause() {
        // Read before pause(), which changes playState.
        resumeOnHostResume = playState == PlayState.PLAYING;
        pause();
    }

    public void onHostDestroy() {
        // Drops every pending post on this handler. The listener is cleared last, so it still gets
        // the STOPPED notice from stopPlayback.
        handler.removeCallbacksAndMessages(null);
        stopPlayback();
        listener = null;
    }

    public void onActivityResume() {
        onHostResume();
    }

    public void onActivityPause() {
        onHostPause();
    }

    public void onActivityDestroy() {
        onHostDestroy();
    }

    private void startTicks() {
        // Removing before posting keeps a single tick chain, and the first report comes at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void setPlayState(PlayState state) {
        // A repeated state sends no duplicate notices, and PLAYING to PLAYING leaves the running
        // tick alone.
        if (playState == state) {
            return;
        }
        playState = state;
        if (state != PlayState.PLAYING) {
            handler.removeCallbacks(tick);
        }
        if (listener != null) {
            listener.onPlayStateChanged(state);
            // STOPPED gets only onPlayStateChanged; completion and errors are reported by their
            // own listeners.
            if (state == PlayState.PLAYING) {
                listener.onVideoPlay();
            } else if (state == PlayState.PAUSED) {
                listener.onVideoPause();
            }
        }
    }
}
