package com.jalvidor.base.ui.course.ui;

/**
 * What an ElnVideoView reports to its host while it loads and plays. The view reports each event
 * through every method that stands for it (for example a position tick goes to onVideoProgress,
 * onPositionUpdate and onProgressChanged), so a host overrides the ones it needs; all have empty
 * defaults.
 */
public interface CourseStateListener {

    /** Kind of source being played (the course event's cache type; 2 is a local file). */
    default int getVideoType() {
        // 0 means the source is not a local file, which is type 2.
        return 0;
    }

    /** Loading of path has started. */
    default void onVideoLoading(String path, int position, int duration) {
    }

    /** The media is ready to play. */
    default void onPrepared() {
    }

    /** The play controls can be used again (after loading or an error). */
    default void enablePlayControls() {
    }

    default void onVideoPlay() {
    }

    default void onVideoPause() {
    }

    default void onPlayStateChanged(ElnVideoView.PlayState playState) {
    }

    /** Position tick while playing, in milliseconds. */
    default void onVideoProgress(String path, int position, int duration) {
    }

    /**
     * Another form of the position tick, as the class comment describes for onVideoProgress.
     */
    default void onPositionUpdate(int position) {
    }

    /**
     * Another form of the position tick, in milliseconds.
     */
    default void onProgressChanged(int msec) {
    }

    /** Length of the media in milliseconds, once known. */
    default void onDurationUpdate(int duration) {
    }

    default void onDurationChanged(int duration) {
    }

    /** How far the media is buffered, in milliseconds. */
    default void onBufferUpdate(int bufferedPosition) {
    }

    default void onSecondaryProgressChanged(int bufferedPosition) {
    }

    /** How far the media is buffered, in percent. */
    default void onBufferProgress(int percent) {
    }

    default void onBufferingStart() {
    }

    default void onBufferingEnd() {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    /** Playback reached the end. */
    default void onVideoComplete(String path) {
    }

    /**
     * Reports the end of playback without the path.
     */
    default void onPlayCompleted() {
    }

    /** The media could not be loaded or played. */
    default void onPlayError(String msg, int category, int detail) {
    }

    /**
     * Reports a failure with the player's error codes.
     */
    default void onLoadFailed(String errMsg, int errWhat, int errExtra) {
    }

    /** The user tapped the view after a load failure, asking to load again. */
    default void onReload() {
    }

    /** The user tapped the playing view. */
    default void toggleFullScreen() {
    }

    /** The title of what is played changed. */
    default void onTitleChanged(String title) {
    }
}
