/*
 * Shows a course reward report as an overlay on a TitlebarActivity and also draws a detached card
 * of the same report into an image for sharing. show builds both views once through initViews.
 * bindData then fills the card, lays it out at a fixed 320×500 dp, saves it with saveScreenshot
 * and shows the decoded bitmap in the overlay. The saved file is kept in screenshotFile, which the
 * share branch of onClick reads, while the evaluate button opens the course evaluation screen.
 * hide, isShowing and setPublished only work with visibility, and the next show undoes what
 * setPublished changed.
 */
package com.jalvidor.base.ui.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.entity.CourseRewardEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 微报告界面
 */
public class DisplayHelper implements View.OnClickListener {

    /**
     * Only the first initViews call sets this activity. Later show calls that pass another
     * activity still use this one for resources, toasts and started screens.
     */
    private TitlebarActivity activity = null;
    /**
     * Report from the latest show call. onClick reads its courseInfo when the evaluate button is
     * pressed.
     */
    private CourseRewardEn report = null;
    private String personName;

    /**
     * Overlay that is added to the activity's root view. It stays null until the first show, and
     * hide depends on that call having run.
     */
    private View rootView = null;
    private ImageView captureImage = null;
    /**
     * Card that is inflated but never attached to a window. It is measured and laid out by hand so
     * that it can be drawn into the shared image. The text and image fields below belong to this
     * card, not to rootView.
     */
    private View captureView = null;

    private TextView rankText = null;//第一的行排名
    private TextView awardText = null;//奖励
    private TextView authorNameText = null;//学员姓名
    private TextView courseNameText = null;//课程名
    private TextView planNameText = null;//课程计划名
    private TextView rankTipText = null;
    private ImageView rankIcon = null;
    private SimpleDraweeView courseImage = null;
    private View publishView = null;

    /**
     * Image written by the latest bindData call. It is null when saving failed, and the share
     * branch checks for that before sharing.
     */
    private File screenshotFile;
    private Button shareButton = null;
    private Button okButton = null;

    public DisplayHelper() {
    }

    /**
     * Does nothing when the activity is null. The views are inflated only on the first call. Every
     * call rebinds the report, which must be non-null along with its courseInfo and
     * courseInfo.plan, and renders the screenshot again before the overlay is made visible.
     */
    public void show(TitlebarActivity activity, final CourseRewardEn report) {
        if (activity == null) {
            return;
        }

        if (rootView == null) {
            initViews(activity);
        }

        this.report = report;
        // The name is read again on each call, so the card shows the current user.
        personName = UserInfo2.getInstance(activity).getPersonName();

        bindData(activity);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void bindData(TitlebarActivity activity) {
        // The share and publish views are reset first, which undoes any earlier
        // setPublished(true).
        shareButton.setVisibility(View.VISIBLE);
        publishView.setVisibility(View.GONE);
        // A rank of 5 or lower keeps the share button. Rank 6 or higher hides it and shows the tip
        // instead.
        if (report.rank > 5) {
            rankTipText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else {
            rankTipText.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }

        Bitmap bitmap = null;
        // A report that came from a shared course and has exaluate_state 1 gets a flat button with
        // the done text and no listener. Any other report gets the blue clickable button, and its
        // listener is set again here because an earlier call may have cleared it.
        if (report.isFromShareCourse && report.exaluate_state == 1) {
            okButton.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
            okButton.setOnClickListener(null);
            okButton.setText(R.string.evaluate_course_done);
            okButton.setTextColor(this.activity.getResources().getColor(R.color.color_a));
        } else {
            okButton.setBackgroundResource(R.drawable.btn_blue_big);
            okButton.setOnClickListener(this);
            okButton.setText(R.string.evaluate_course);
            okButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        }

        // Both branches call setText, which also clears the amounts appended on the previous call.
        // The appends below depend on starting from this text.
        if (report.credit > 0
                || report.coin > 0
                || report.exp > 0) {
            awardText.setText(activity.getString(R.string.reward_with_mao_hao));//获得：
        } else {
            awardText.setText("");
        }
        String temp = "";
        SpannableString spannableString = null;
        //---------credit--------------
        if (report.credit > 0) {
            int intCredits = (int) report.credit;
            if (report.credit > intCredits) {
                temp = Double.toString(report.credit);
                spannableString = new SpannableString(temp);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardText.append(spannableString);
                awardText.append(activity.getString(R.string.text_credit));
            } else {
                temp = Integer.toString(intCredits);
                spannableString = new SpannableString(temp);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                awardText.append(spannableString);
                awardText.append(activity.getString(R.string.text_credit));
            }
            awardText.append("    ");
        }

        //---------coin--------------
        if (report.coin != 0) {
            temp = Integer.toString(report.coin);
            spannableString = new SpannableString(temp);
            spannableString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardText.append(spannableString);
            awardText.append(activity.getString(R.string.gold_with_space_before));
            awardText.append("    ");
        }

        //---------exp--------------
        if (report.exp != 0) {
            temp = Integer.toString(report.exp);
            spannableString = new SpannableString(temp);
            spannableString.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            awardText.append(spannableString);
            awardText.append(activity.getString(R.string.experience_with_space_before));
        }

        authorNameText.setText(rootView.getContext().getString(R.string.txt_rank_model, personName));
        courseNameText.setText(report.courseInfo.getCourse_name());
        // The plan line is set only when a plan name exists. Otherwise the view is cleared.
        if (!StringUtils.isEmpty(report.courseInfo.plan.getName()))
            planNameText.setText(this.activity.getString(R.string.plan_name) + report.courseInfo.plan.getName());
        else
            planNameText.setText("");
        rankIcon.setVisibility(View.VISIBLE);
        // The text comes from a plurals resource. report.rank picks the quantity form and also
        // fills the placeholder.
        rankText.setText(rootView.getContext().getResources().getQuantityString(R.plurals.txt_rank, report.rank, report.rank));
        // Ranks 1 to 5 each have their own badge drawable. Any other rank hides the badge.
        if (report.rank == 1) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no1);
        } else if (report.rank == 2) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no2);
        } else if (report.rank == 3) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no3);
        } else if (report.rank == 4) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no4);
        } else if (report.rank == 5) {
            rankIcon.setBackgroundResource(R.drawable.micro_report_no5);
        } else {
            rankIcon.setVisibility(View.GONE);
        }
        courseImage.setImageURI(Uri.parse(report.courseInfo.getThumbnail_url()));
        // The card is 320×500 dp, converted to pixels for the screen density. At density 2.0 that
        // gives 640×1000 px.
        int captureWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, this.activity.getResources().getDisplayMetrics());
        int captureHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, this.activity.getResources().getDisplayMetrics());
        // The detached card must be measured and laid out before saveScreenshot can draw it, or it
        // has no size.
        layoutView(captureView, captureWidth, captureHeight);
        screenshotFile = saveScreenshot(captureView);
        // If saving fails or the file cannot be decoded, a toast reports the error and
        // captureImage is given a null bitmap.
        if (screenshotFile != null) {
            bitmap = BitmapFactory.decodeFile(screenshotFile.toString());
        } else {
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.report_display_error));
        }
        if (bitmap == null) {
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.report_display_error));
        }
        captureImage.setImageBitmap(bitmap);
    }

    /**
     * Expects show to have run first, since rootView is null before that.
     */
    public void hide() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per helper. Both layouts are inflated against the activity's root view with
     * attachToRoot false, so they get layout params from that parent without being added to it.
     * Only rootView is then added, through addToRootView.
     */
    private void initViews(final TitlebarActivity activity) {
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.micro_report, (ViewGroup) activity.getRootView(), false);
        // Setting a click listener makes the overlay clickable, so taps on its background are
        // consumed and do not reach the views beneath it.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        okButton = ((Button) rootView.findViewById(R.id.btnOK));
        // bindData may clear this listener and restore it later, depending on the report's
        // evaluation state.
        okButton.setOnClickListener(this);
        captureImage = (ImageView) rootView.findViewById(R.id.img_capture);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        publishView = rootView.findViewById(R.id.cb_publish_micro);
        rankTipText = (TextView) rootView.findViewById(R.id.txt_tip);
        //截屏布局
        captureView = LayoutInflater.from(activity).inflate(R.layout.item_capture_report_micro, (ViewGroup) activity.getRootView(), false);
        authorNameText = (TextView) captureView.findViewById(R.id.txt_author_name);
        courseNameText = (TextView) captureView.findViewById(R.id.txt_course_name);
        planNameText = (TextView) captureView.findViewById(R.id.txt_plan_name);
        awardText = (TextView) captureView.findViewById(R.id.txt_award);
        rankText = (TextView) captureView.findViewById(R.id.txt_rank);
        courseImage = (SimpleDraweeView) captureView.findViewById(R.id.iv_course_image);
        rankIcon = (ImageView) captureView.findViewById(R.id.iv_rank);
        activity.addToRootView(rootView);
    }

    /**
     * 批量设置控件的布局属性和测量尺寸
     */
    private void layoutView(View v, int width, int height) {
        // 指定整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);

        // Both specs use EXACTLY, so the card takes the given size whatever its layout params say.
        // The second layout call then places the children using the measured size.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        //MeasureSpec.EXACTLY  精确值。即layout_width和layout_height中指定为确定的值时或者为fill_parent时所对应的模式；
        v.measure(measuredWidth, measuredHeight);//精确度

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        // Any id not listed here falls through to default and is ignored.
        switch (v.getId()) {
            case R.id.imgClose:
                hide();
                break;
            case R.id.btnOK:
                CourseEvaluateAddActivity.start(activity, report.courseInfo);
                hide();
                break;
            case R.id.btnShare:
                // The file must exist and be non-empty, because a failed save leaves nothing to
                // share.
                if (screenshotFile == null || !screenshotFile.exists() || screenshotFile.length() == 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.error_share_can_not_share));
                    return;
                }

                Uri uri = Uri.fromFile(screenshotFile);
                // Every report is saved to the same path. The cached image for this URI is
                // therefore evicted, so the sharing screen does not show an earlier card.
                Fresco.getImagePipeline().evictFromCache(uri);
                PushWeiboActivity.startWithContent(activity, activity.getString(R.string.txt_micro_report_simple_content), uri);
                break;
            default:
                break;
        }
    }

    /**
     * 截屏
     */
    private File saveScreenshot(View v) {
        File file = null;
        try {
            // Every call writes the same file name inside the .nomedia folder of the storage root.
            // Any exception is logged, and the method then returns null.
            file = ImageUtil.saveBitmapByView(v, MultiCard.getInstance(activity).getRootDir() + ".nomedia/micro_share_temp.png");
        } catch (Exception e) {
            FLog.e("MicroReportDisplay", "screenshot error = " + e.getMessage());
        }
        return file;
    }

    public boolean isShowing() {
        // Returns false before the first show, when no views exist yet.
        if (rootView == null)
            return false;

        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setPublished(boolean isPublished) {
        // Only true changes anything. False leaves the views as they are, and the next show brings
        // the share button back.
        if (isPublished && shareButton != null && publishView != null) {
            shareButton.setVisibility(View.GONE);
            publishView.setVisibility(View.VISIBLE);
        }
    }
}
