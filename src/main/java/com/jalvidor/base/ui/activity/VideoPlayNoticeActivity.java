/*
 * Plays one video or audio item with an overlay title bar and control bar, and blocks screenshots.
 * Callers open it through start, which packs the name, URL and audio flag into the intent;
 * onResolveIntent reads them back and initViews hands them to the video view and starts playback.
 * Player events from the video view update the control bar's times and progress, while control bar
 * events (seek, pause, toggle) drive the video view. Both bars share one handler message:
 * setBarsVisible cancels any pending hide and may schedule a new one after 5000 ms. Lifecycle
 * callbacks are passed on to the video view.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.course.ui.CourseStateListener;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.lib.log.FLog;

public class VideoPlayNoticeActivity extends TitlebarActivity implements
		View.OnClickListener, VideoViewControlBarView.ControlBarCallback, CourseStateListener {

	private LinearLayout controlTopLayout = null;
	private ImageView controlBackButton = null;
	private TextView titleView = null;
	private ImageView controlNoteButton = null;

	private ElnVideoView videoView = null;
	private VideoViewControlBarView controlBarView = null;
	private ImageView maskNoteView = null;

	private String videoName = null;
	private String videoUrl = null;
	private boolean isAudio = false;
	private int noteState = 0;

	// Message 1 hides the top bar and the control bar
	private Handler hideHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// True is the hide flag; false for needDelayHide stops this hide from scheduling
				// another one.
				setBarsVisible(true, false);
			}
			return true;
		}
	});

	@Override
	protected boolean isBanScreenshot() { // 该界面禁止截屏操作
		return true;
	}

	public static void start(Activity activity, String videoName,
			String videoUrl, boolean isAudio) {
		Intent intent = new Intent(activity, VideoPlayNoticeActivity.class);
		intent.putExtra("EXTRA_NOTICE_VIDEO_NAME", videoName);
		intent.putExtra("EXTRA_NOTICE_VIDEO_URL", videoUrl);
		intent.putExtra("EXTRA_NOTICE_VIDEO_ISAUDIO", isAudio);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitlebar(R.layout.activity_video_notice);
		initViews();
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		super.onResolveIntent(intent);
		videoName = intent.getStringExtra("EXTRA_NOTICE_VIDEO_NAME");
		videoUrl = intent.getStringExtra("EXTRA_NOTICE_VIDEO_URL");
		isAudio = intent.getBooleanExtra(
				"EXTRA_NOTICE_VIDEO_ISAUDIO", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.onActivityResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.onActivityPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.onActivityDestroy();
		// Drops a queued hide so it does not touch the views after the activity is destroyed.
		hideHandler.removeMessages(1);
	}

	/**
	 * Reads videoName, videoUrl and isAudio, so onResolveIntent must have filled them before this
	 * runs, or playback starts with null values.
	 */
	private void initViews() {
		controlTopLayout = (LinearLayout) findViewById(R.id.control_top);
		controlBackButton = (ImageView) findViewById(R.id.control_back);
		titleView = (TextView) findViewById(R.id.video_title);
		controlNoteButton = (ImageView) findViewById(R.id.control_note);
		videoView = (ElnVideoView) findViewById(R.id.videoView_notice);
		controlBarView = (VideoViewControlBarView) findViewById(R.id.videoView_control_notice);
		maskNoteView = (ImageView) findViewById(R.id.mask_note);

		controlBarView.setProgressDrag(true);
		controlBarView.initControls();
		videoView.setVideoViewCallback(this);
		controlBarView.setIVideoControlBarCallback(this);

		controlBackButton.setOnClickListener(this);
		controlNoteButton.setOnClickListener(this);
		maskNoteView.setOnClickListener(this);

		titleView.setText(videoName);
		videoView.setVideoURI(videoUrl);
		videoView.setAudioState(isAudio);

		videoView.startPlay();
		// The first auto-hide is queued directly rather than through setBarsVisible, so the bars
		// start in whatever visibility the layout gives them.
		hideHandler.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * Turns play clicks and progress dragging off together on a play error and back on when the
	 * video view calls enablePlayControls.
	 */
	private void setProgressVisible(boolean visible) {
		controlBarView.setPlayClickEnable(visible);
		controlBarView.setProgressDrag(visible);
	}

	@Override
	public void onPlayError(final String msg, final int categroy, final int detail) {
		setProgressVisible(false);
	}

	@Override
	public void onTitleChanged(String title) {

	}

	@Override
	public void onVideoSizeChanged(int width, int height) {

	}

	@Override
	public void toggleFullScreen() {
		// If both bars are hidden, this shows them and starts the 5000 ms timer; if either is
		// showing, both are hidden with no timer.
		boolean isFullScreen = isFullScreen();
		FLog.d("VideoPlayNoticeActivity", "isFullScreen:" + isFullScreen);

		setBarsVisible(!isFullScreen, true);
	}

	@Override
	public void enablePlayControls() {
		setProgressVisible(true);
	}

	@Override
	public void onProgressChanged(int msec) {
		// The same millisecond value drives both the text and the bar, which matches because
		// onDurationChanged sets the bar maximum to the duration in ms.
		controlBarView.setCurrentTime(DateUtil2.formatTime(msec));
		controlBarView.setProgress(msec);
	}

	@Override
	public void onSecondaryProgressChanged(int percent) {
		controlBarView.setSecondaryProgress(percent);
	}

	@Override
	public void onDurationChanged(int duration) {
		controlBarView.setTotalTime(DateUtil2.formatTime(duration));
		controlBarView.setProgressMax(duration);
	}

	@Override
	public void onLoadFailed(String errMsg, int errWhat, int errExtra) {

	}

	@Override
	public void onPrepared() {

	}

	@Override
	public void onPlayStateChanged(ElnVideoView.PlayState playState) {
		controlBarView.setPlayBtnState(playState);
	}

	@Override
	public void onPlayCompleted() {
		videoView.resetPlay();
		// The bars are shown without a timer, so after the end they stay visible until the user
		// acts.
		setBarsVisible(false, false);
	}

	@Override
	public void onSeekTo(int msec) {
		controlBarView.setCurrentTime(DateUtil2.formatTime(msec));
		videoView.seekTo(msec);

		// While dragging, the bars stay shown and any pending hide is cancelled; onSeekEnd
		// restarts the 5000 ms timer.
		setBarsVisible(false, false);
	}

	@Override
	public void onSeekEnd(int msec) {
		videoView.endSeek(msec);
		setBarsVisible(false, true);
	}

	@Override
	public void onPlayPaused() {
		videoView.playOrPause();
	}

	@Override
	public int getScreenMode() {
		return 1;
	}

	@Override
	public void onBufferProgress(int progress) {

	}

	@Override
	public void onBufferingStart() {

	}

	@Override
	public void onBufferingEnd() {

	}

	@Override
	public void onClick(View v) {
		if (v == controlBackButton) {
			finish();
		} else if (v == controlNoteButton) {
			// Opening the mask keeps both bars visible with no timer; tapping the mask hides it
			// and restarts the timer.
			noteState = 0;
			setBarsVisible(true, false);
			maskNoteView.setVisibility(View.VISIBLE);
			maskNoteView.setImageResource(R.drawable.translated_vertical);
		} else if (v == maskNoteView) {
			noteState = 0;
			maskNoteView.setVisibility(View.GONE);
			setBarsVisible(false, true);
		}
	}

	/**
	 * The first argument means hide, not show: true hides both bars and false shows them. The 5000
	 * ms auto-hide is scheduled only when the bars are shown and needDelayHide is set. Earlier
	 * pending hide messages are cleared first, so an older timer cannot hide the bars before the
	 * newly scheduled one fires.
	 */
	private void setBarsVisible(boolean isHide, boolean needDelayHide) {
		hideHandler.removeMessages(1);
		controlTopLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
		controlBarView.setVisibility(isHide ? View.GONE : View.VISIBLE);

		if (!isHide && needDelayHide) {
			hideHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	private boolean isFullScreen() {
		// Counts as full screen only when neither bar is VISIBLE, so GONE and INVISIBLE both
		// qualify.
		return controlTopLayout.getVisibility() != View.VISIBLE
				&& controlBarView.getVisibility() != View.VISIBLE;
	}
}
