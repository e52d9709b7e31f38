// Stand-in for the Gensee SDK's recording player (com.gensee.media.VODPlayer). It plays a room's
// recording on a clock: onInit first, then the position every second, the chat of the recording
// as playback passes the moment it was sent, and onPlayStop at the end. pause, resume and seekTo
// move the clock; stop and release end playback without a stop callback. No media stream exists
// here, so nothing is drawn or heard. Callbacks arrive on the main thread.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VODPlayer {
    private static final long TICK_MS = 1000L;
    private static final int INIT_OK = 0;

    private enum State { IDLE, PLAYING, PAUSED, ENDED }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private State state = State.IDLE;
    private int duration;
    private int position;
    private long lastTick;
    private boolean clockRunning;
    private long recordStart;
    private List<ChatMsg> chats = Collections.emptyList();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    /**
     * Plays a recording of the given length (ms) that started at recordStart (ms since the epoch),
     * with the chat sent during it.
     */
    public void play(long durationMs, boolean hasVideo, long recordStart, List<ChatMsg> chats,
                     OnVodPlayListener listener) {
        stop();
        this.listener = listener;
        this.duration = (int) Math.min(Integer.MAX_VALUE, durationMs);
        this.recordStart = recordStart;
        this.chats = new ArrayList<>(chats);
        this.position = 0;
        this.state = State.PLAYING;
        final boolean video = hasVideo;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnVodPlayListener l = VODPlayer.this.listener;
                if (l == null) {
                    return;
                }
                l.onInit(INIT_OK, video, duration, new ArrayList<DocInfo>());
                if (video) {
                    l.onVideoStart();
                }
                // The listener may pause from within onInit; the clock starts only if it did not.
                if (state == State.PLAYING) {
                    startClock();
                }
            }
        });
    }

    public void pause() {
        if (state != State.PLAYING) {
            return;
        }
        stopClock();
        state = State.PAUSED;
        post(new Event() {
            @Override
            void to(OnVodPlayListener l) {
                l.onPlayPause();
            }
        });
    }

    /** Continues a paused recording, or one that reached its end (from where the clock stands). */
    public void resume() {
        if (state != State.PAUSED && state != State.ENDED) {
            return;
        }
        state = State.PLAYING;
        post(new Event() {
            @Override
            void to(OnVodPlayListener l) {
                l.onPlayResume();
            }
        });
        startClock();
    }

    /** Moves to position (ms), within the recording. */
    public void seekTo(int position) {
        if (state == State.IDLE) {
            return;
        }
        this.position = Math.max(0, Math.min(duration, position));
        lastTick = SystemClock.uptimeMillis();
        final int now = this.position;
        post(new Event() {
            @Override
            void to(OnVodPlayListener l) {
                l.onSeek(now);
                l.onPosition(now);
            }
        });
    }

    public void stop() {
        stopClock();
        state = State.IDLE;
    }

    public void release() {
        stop();
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void startClock() {
        lastTick = SystemClock.uptimeMillis();
        clockRunning = true;
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    /** Stops the clock, keeping the time played so far. */
    private void stopClock() {
        if (clockRunning) {
            advanceClockOnly();
            clockRunning = false;
        }
        mainHandler.removeCallbacks(tick);
    }

    private void advanceClockOnly() {
        long now = SystemClock.uptimeMillis();
        position = (int) Math.min(duration, position + (now - lastTick));
        lastTick = now;
    }

    private void advance() {
        if (state != State.PLAYING) {
            return;
        }
        int from = position;
        advanceClockOnly();
        int to = position;
        OnVodPlayListener l = listener;
        if (l == null) {
            return;
        }
        List<ChatMsg> passed = new ArrayList<>();
        for (ChatMsg msg : chats) {
            long offset = msg.getTimeStamp() - recordStart;
            if (offset > from && offset <= to) {
                passed.add(msg);
            }
        }
        if (!passed.isEmpty()) {
            l.onChat(passed);
        }
        l.onPosition(to);
        if (to >= duration) {
            clockRunning = false;
            state = State.ENDED;
            l.onPlayStop();
        } else {
            mainHandler.postDelayed(tick, TICK_MS);
        }
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnVodPlayListener l = listener;
                if (l != null) {
                    event.to(l);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void to(OnVodPlayListener l);
    }

    /** What a recording player reports while it plays. */
    public interface OnVodPlayListener {
        /** result 0 is success; duration is in ms; docs are the recording's documents. */
        void onInit(int result, boolean hasVideo, int duration, List<DocInfo> docs);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int w, int h, int size);

        void onPageSize(int pageIndex, int w, int h);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onVideoStart();

        void onChat(List<ChatMsg> list);

        void onChatCensor(String words, String extra);

        void onError(int errCode);

        void onDocInfo(List<DocInfo> docs);
    }
}
