/*
 * Shows an exam ranking report as an overlay on the activity's root view. It also builds a second
 * "capture" view that is never attached and renders the ranking card. The capture view is filled,
 * laid out offscreen at 320×500 dp, and drawn into its drawing cache, and that bitmap is shown in
 * the overlay as a preview. When an avatar in the ranking list finishes loading, imageListener
 * posts message 1 with a 200 ms delay, and handleMessage calls show() again so the preview is
 * rebuilt with the loaded image. Closing or sharing clears shouldUpdate and removes pending
 * messages to stop those rebuilds. Sharing saves the capture view as a PNG and passes its file Uri
 * to PushWeiboActivity.
 */
package com.jalvidor.base.ui.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class ExamReportDisplay implements Handler.Callback, View.OnClickListener {
    private BaseActivity activity;
    private ExamRank rankInfo;
    /**
     * Created with this class as its callback, so posted messages arrive in handleMessage on the
     * thread that built this object.
     */
    private Handler handler = new Handler(this);
    private View reportView, captureView;
    private TextView tipText;
    private Button shareButton;
    private String personName;
    private File shareFile;
    private ImageView captureImage;
    private TextView nameText, timeText, rankText, scoreText, passTypeText;
    private SimpleDraweeView headImage;
    private LinearLayoutForListView listView;
    private TextView publishTimeText, examNameText, noChallengeText;
    /**
     * While true, finished avatar loads may schedule a rebuild. Close and share set it to false,
     * and nothing here sets it back.
     */
    private boolean shouldUpdate = true;

    public void show(BaseActivity activity, ExamRank rankInfo) {
        if (activity == null) return;
        this.activity = activity;

        // Each call, including rebuilds from the handler, removes the previous overlay and
        // inflates fresh views, so no state from an earlier snapshot carries over.
        createViews(activity);

        // Must be set before fillRankInfo, which reads every field from it.
        this.rankInfo = rankInfo;

        personName = UserInfo2.getInstance(activity).getPersonName();
        fillRankInfo(activity);

        if (reportView.getVisibility() != View.VISIBLE) {
            reportView.setVisibility(View.VISIBLE);
        }
    }

    private void fillRankInfo(BaseActivity activity) {
        // A rank of 5 or better already appears in the adapter's five rows, so the separate "my
        // rank" row and its divider are hidden. Only worse ranks fill that row.
        if (rankInfo.my_rank <= 5) {
            captureView.findViewById(R.id.layout_my_rank).setVisibility(View.GONE);
            captureView.findViewById(R.id.iv_divider).setVisibility(View.GONE);
        } else {
            nameText.setText(personName);
            timeText.setText(rankInfo.time_spend);

            rankText.setText("");
            scoreText.setTextColor(0xfffe3e0a);

            tipText.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);

            tipText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);

            // The viewer's own row shows the rank as a number, never as a medal.
            rankText.setBackgroundResource(0);
            rankText.setText(String.valueOf(rankInfo.my_rank));

            scoreText.setTextColor(0xff3b3b3b);

            if (rankInfo.pass_type == 0) {
                passTypeText.setText(activity.getString(R.string.score_unit));
            } else {
                passTypeText.setText("%");
            }
            scoreText.setText(rankInfo.getBestScore());

            final UserInfo2 account = UserInfo2.getInstance(this.activity);
            if (account != null) {
                final String headerUrl = account.getHeaderUrl();
                if (headerUrl != null && headerUrl.length() > 0) {
                    // This avatar loads without imageListener, so it never triggers a rebuild of
                    // the preview.
                    headImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(headerUrl)));
                }
            }
        }

        // Null rank data counts as 0. One entry shows the "no competitor" text, 2 to 4 entries
        // show the "empty positions" text, and 0 or 5 or more hide the text.
        int with_data_size = (rankInfo.rank_data != null ? rankInfo.rank_data.size() : 0);
        if (with_data_size == 1) {
            noChallengeText.setText(activity.getString(R.string.no_competitor_so_sad));
            noChallengeText.setVisibility(View.VISIBLE);
        } else if (with_data_size < 5 && with_data_size > 1) {
            noChallengeText.setText(activity.getString(R.string.empty_position_quickly_exam));
            noChallengeText.setVisibility(View.VISIBLE);
        } else {
            noChallengeText.setVisibility(View.GONE);
        }

        // A new adapter is built on every fill. Passing imageListener lets uncached avatars
        // schedule the rebuild that refreshes the preview.
        ExamRankAdapter adapter = new ExamRankAdapter(rankInfo, imageListener);
        listView.setAdapter(adapter);

        publishTimeText.setText(this.activity.getString(R.string.txt_publish_rank_time, rankInfo.current_time));

        // The source name takes priority; only when it is null are the plan and exam names used
        // together.
        if(rankInfo.examSourceName!=null){
            examNameText.setText(this.activity.getString(R.string.txt_exam_name2,rankInfo.examSourceName));
        }else {
            examNameText.setText(this.activity.getString(R.string.txt_exam_name, rankInfo.planName, rankInfo.examName));
        }

        // Converts dp to pixels for this screen, so at density 2.0 the capture is 640×1000 px.
        int captureWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, this.activity.getResources().getDisplayMetrics());
        int captureHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, this.activity.getResources().getDisplayMetrics());
        // 离屏布局后绘制到缓存，用作预览图
        layoutAndMeasure(captureView, captureWidth, captureHeight);
        // The detached capture view is never drawn on screen, so its cache must be built
        // explicitly before getDrawingCache can return the bitmap shown in captureImage.
        captureView.setDrawingCacheEnabled(true);
        captureView.buildDrawingCache(true);

        Bitmap captureBitmap = captureView.getDrawingCache();
        captureImage.setImageBitmap(captureBitmap);
    }

    public void dismiss() {
        // Does nothing if show() was never called. It removes the overlay from the activity the
        // overlay was inflated in.
        if (reportView != null) {
            BaseActivity activity = (BaseActivity) reportView.getContext();
            activity.removeFromRootView(reportView);
        }
    }

    /**
     * Removes the previous overlay so repeated show() calls never stack overlays. The capture view
     * is inflated with the root only for layout params and is not attached; only reportView is
     * added.
     */
    private void createViews(BaseActivity activity) {
        if (reportView != null) {
            activity.removeFromRootView(reportView);
        }

        reportView = LayoutInflater.from(activity).inflate(R.layout.exam_report, (ViewGroup) activity.getRootView(), false);
        // Registering a listener makes the overlay itself clickable, so it consumes taps that
        // would otherwise reach views beneath it.
        reportView.setOnClickListener(this);

        reportView.findViewById(R.id.imgClose).setOnClickListener(this);
        reportView.findViewById(R.id.btnOK).setOnClickListener(this);
        shareButton = (Button) reportView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        tipText = (TextView) reportView.findViewById(R.id.txt_tip);
        captureImage = (ImageView) reportView.findViewById(R.id.img_capture);

        captureView = LayoutInflater.from(activity).inflate(R.layout.item_capture_report_exam, (ViewGroup) activity.getRootView(), false);
        nameText = (TextView) captureView.findViewById(R.id.txt_my_name);
        headImage = (SimpleDraweeView) captureView.findViewById(R.id.imgHead);
        rankText = (TextView) captureView.findViewById(R.id.txt_my_rank);
        scoreText = (TextView) captureView.findViewById(R.id.txt_my_score);

        listView = (LinearLayoutForListView) captureView.findViewById(R.id.listview);
        publishTimeText = (TextView) captureView.findViewById(R.id.txt_publish_time);
        examNameText = (TextView) captureView.findViewById(R.id.txt_exam_name);
        noChallengeText = (TextView) captureView.findViewById(R.id.txt_no_challenge);
        timeText = (TextView) captureView.findViewById(R.id.txt_my_time);
        passTypeText = (TextView) captureView.findViewById(R.id.txt_my_pass_type);
        activity.addToRootView(reportView);
    }

    private void layoutAndMeasure(View v, int width, int height) {
        // A detached view gets no layout pass from a parent. Laying it out, measuring it exactly
        // at the given size, then laying it out again at the measured size gives it real bounds to
        // draw into.
        v.layout(0, 0, width, height);

        int measureWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measureWidth, measureHeight);
        v.layout(0,0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
            case R.id.btnOK: {
                // Stops future and pending rebuilds; otherwise an avatar finishing after close
                // would call show() and bring the overlay back.
                shouldUpdate = false;
                handler.removeMessages(1);
                dismiss();
            }
            break;

            case R.id.btnShare: {
                // Rebuilds are stopped before saving so the capture view is not replaced while it
                // is being written out.
                shouldUpdate = false;
                handler.removeMessages(1);

                shareFile = saveScreenshot(captureView);
                // A null, missing or zero-byte file counts as failure: the user sees a toast and
                // nothing is shared.
                if (shareFile == null || !shareFile.exists() || shareFile.length() == 0) {
                    ToastUtil.showToast(activity, v.getContext().getString(R.string.error_share_can_not_share));
                    return;
                }

                Uri uri = Uri.fromFile(shareFile);
                // The same file path is reused on every share, so the Uri is evicted from Fresco's
                // cache so that readers decode the new image and not an earlier snapshot.
                Fresco.getImagePipeline().evictFromCache(uri);
                PushWeiboActivity.startWithContent(activity, activity.getString(R.string.txt_exam_report_simple_content), uri);

            }
            break;
        }
    }

    private File saveScreenshot(View v) {
        File shareFile = null;
        try {
            // Writes to a fixed file name in a ".nomedia" folder under the card root, so each
            // share writes to the same path.
            String dir = MultiCard.getInstance(activity).getRootDir() + ".nomedia/" + "exam_share_temp.png";
            shareFile = ImageUtil.saveBitmapByView(v, dir);
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }

        return shareFile;
    }

    public void openCommunity(boolean isCommunityRank) {
        // Does nothing when false. When true, it closes the overlay and opens the home screen on
        // its community tab.
        if (isCommunityRank) {
            dismiss();
            HomeActivity.launch(activity, "tab_community");
        }
    }

    private ControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id,
                                    Object imageInfo,
                                    Animatable anim) {
            updateReport(id, (ImageInfo) imageInfo, anim);
        }

        public void updateReport(String id,
                                 ImageInfo imageInfo,
                                 Animatable anim) {
            // A callback without image info is ignored and schedules nothing.
            if (imageInfo == null) {
                return;
            }

            // The hasMessages check merges several avatar loads into one rebuild: five avatars
            // finishing within 200 ms lead to a single show().
            if (shouldUpdate && !handler.hasMessages(1)) {
                FLog.d("Exam", "onFinalImageSet() send update");
                handler.sendEmptyMessageDelayed(1, 200);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Re-runs show() with the stored activity and rank data, which rebuilds both views and
            // the preview bitmap.
            case 1: {
                show(activity, rankInfo);
            }
            break;
        }

        return true;
    }

}
