/*
 * Shows one course's summary (name, validity dates, lecturer, star rating, labels, thumbnail and
 * HTML description) and runs its favorite, like, download and evaluate buttons. All course data is
 * read through the delegate each time it is needed, so updateViews can be called again to redraw
 * from the host's current models. updateViews also works out the download icon from the download
 * manager's active task or the saved local record. That icon resource then serves as the download
 * state that onClick branches on. Favorite and like clicks send a request and set a pending flag;
 * the public result callbacks apply the outcome and clear the flag.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.holder.ValidTimeHolder;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseLabelEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程简介界面
 */
public class CourseInfoFragment extends BaseFragment<CourseInfoFragment.CourseInfoDelegate> implements View.OnClickListener {
    /**
     * Clicks on the three icons are handled in onClick by view id; their backgrounds show the
     * current favorite, like and download state.
     */
    private ImageView collectionIcon = null;
    private ImageView praiseIcon = null;
    private ImageView downIcon = null;

    private TextView courseNameView = null;
    private LinearLayout studyTimeLayout;
    private TextView validTimeStartView;
    private TextView validTimeEndView;
    private TextView tillOrAfterView;
    private TextView deadlineView;
    private TextView timeStatusView;
    private ImageView timeStatusIcon;
    private ImageView studyStatusIcon;
    private TextView lecturerNameView = null;
    private RatingBar starsBar = null;
    private SimpleDraweeView courseImage = null;
    private WebView descWebView;
    private CollapseWebView descView;

    private TagGroup targetTagGroup = null;
    private TagGroup keyTagGroup = null;
    private LinearLayout keyLayout = null;
    private TextView moreTextView = null;
    private Button evaluateButton = null;
    /**
     * Created once in onCreate and refilled in place by fillLabels on every updateViews, then
     * handed to the tag groups.
     */
    private List<String> targetTags = null;
    private List<String> keyTags = null;

    private String userId;
    /**
     * Set when a request is sent and cleared only by the matching result callback; while set,
     * further taps on that icon are ignored.
     */
    private boolean favorPending = false;
    private boolean likePending = false;
    /**
     * While true, a tap on the download icon only shows the "downloading" toast. startDownloading
     * and onDownloadProgress set it; clearDownloading and resetDownloading clear it.
     */
    private boolean downloading = false;

    private boolean needRefresh = true;
    private boolean finishState;
    private CourseChallengeEn challenge;

    /**
     * Holds one of the three download icon drawables. onClick compares against it to choose
     * between update, already-taken and fresh download.
     */
    private int downloadIconRes;
    /**
     * The download manager's task for this plan, solution and course, or null when none exists.
     */
    private DownloadTask packTask;
    /**
     * The saved download record for this course and user, or null when none exists.
     */
    private CourseInfo localTask;

    private View rootView;

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static CourseInfoFragment newInstance(boolean finishState, CourseChallengeEn challenge) {
        CourseInfoFragment f = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("finish_state", finishState);
        args.putParcelable("course_challenge", challenge);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view exists, so updateViews never sees null lists.
        targetTags = new ArrayList<>();
        keyTags = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave finishState false and challenge null.
            finishState = args.getBoolean("finish_state", false);
            challenge = args.getParcelable("course_challenge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courseinfo, container, false);
        // Kept so the status holders and showChallenge can find their child views after creation.
        rootView = view;
        courseNameView = (TextView) view.findViewById(R.id.course_name_label);

        studyTimeLayout = (LinearLayout) view.findViewById(R.id.ll_study_time);
        validTimeStartView = (TextView) view.findViewById(R.id.tv_valid_time_start);
        validTimeEndView = (TextView) view.findViewById(R.id.tv_valid_time_end);
        tillOrAfterView = (TextView) view.findViewById(R.id.tv_till_or_after);
        deadlineView = (TextView) view.findViewById(R.id.tv_deadline);
        timeStatusView = (TextView) view.findViewById(R.id.tv_time_status);
        timeStatusIcon = (ImageView) view.findViewById(R.id.iv_time_status);
        studyStatusIcon = (ImageView) view.findViewById(R.id.iv_study_status);

        lecturerNameView = (TextView) view.findViewById(R.id.lecturer_name_label);
        starsBar = (RatingBar) view.findViewById(R.id.stars);
        keyTagGroup = (TagGroup) view.findViewById(R.id.key_list);
        keyLayout = (LinearLayout) view.findViewById(R.id.ll_key);
        targetTagGroup = (TagGroup) view.findViewById(R.id.target_list);

        courseImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
        descView = (CollapseWebView) view.findViewById(R.id.clw_desc);

        // The delegate and its course info must already be available here, since both are
        // dereferenced without a null check.
        String thumbnail_url = mDelegate.getCourseInfo2().getThumbnail_url();
        DraweeController controller = ImageUrlUtil.buildController(courseImage.getController(), thumbnail_url);
        courseImage.setController(controller);


        moreTextView = (TextView) view.findViewById(R.id.more_text);

        // Must come after descView is found, because the new WebView is handed to it.
        initDescWebView();

        // Runs before the first draw, after layout, so moreTextView has been measured when the
        // course text is set with the argument 3.
        moreTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // only needed once
                moreTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the pending draw go ahead.
                NDTextUtil.setEllipsize(mActivity, moreTextView, mDelegate.getCourseInfo2().getCourse_info(), 3);
                return true;
            }
        });

        evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);

        // Must be read before updateViews below, which uses it to look up the local download
        // record.
        userId = UserInfo2.getInstance(getActivity()).user_id;
        collectionIcon = (ImageView) view.findViewById(R.id.collection_icon);

        praiseIcon = (ImageView) view.findViewById(R.id.praise_icon);

        downIcon = (ImageView) view.findViewById(R.id.down_icon);
        collectionIcon.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        downIcon.setOnClickListener(this);

        // Called last, once every view is found and every listener is attached.
        updateViews();

        return view;
    }

    /**
     * Only stores the flag; nothing on screen is refreshed by this call.
     */
    public void setFinishState(boolean finish) {
        finishState = finish;
    }

    /**
     * Returns without touching any view when the delegate, its course info, or the course plan is
     * null. Example for the download icon: with an active task at version 2, course_version 3, a
     * non-empty pack_url and a non-zero pack_status, the update icon is chosen. With no task and a
     * local record at version 3 against course version 3, the "press" icon is chosen. With neither
     * a task nor a record, the normal icon is chosen.
     */
    public void updateViews() {
        if (mDelegate == null) {
            return;
        }
        CourseInfoEn en = mDelegate.getCourseInfo2();
        if (en == null || en.plan == null) {
            return;
        }
        courseNameView.setText(en.getCourse_name());

        // The period row is shown only when both the start and the end text are non-empty.
        if (!StringUtils.isEmpty(en.valid_time_start) && !StringUtils.isEmpty(en.valid_time_end)) {
            studyTimeLayout.setVisibility(View.VISIBLE);
            validTimeStartView.setText(en.valid_time_start);
            validTimeEndView.setText(en.valid_time_end);
        } else {
            studyTimeLayout.setVisibility(View.GONE);
        }
        // A new holder is built on each refresh and binds the validity details from the same
        // course.
        new ValidTimeHolder(rootView).bindValidTime(en);

        lecturerNameView.setText(en.getLecturer_name());
        starsBar.setRating(en.getStar_level());

        // Fills both lists in place; see fillLabels for which label goes where.
        fillLabels(en.getLabels(), targetTags, keyTags);

        targetTagGroup.setTags(targetTags);
        keyTagGroup.setTags(keyTags);
        // Only hides the keyword row; this method never makes it visible again.
        if (keyTags != null && keyTags.isEmpty()) { // 无课程关键词，则隐藏
            keyLayout.setVisibility(View.GONE);
        }

        // Both lookups are keyed by plan id, solution id and course id as strings; the local
        // record is also keyed by the user id.
        packTask = DownloadManager.getInstance().getTask(String.valueOf(en.plan.getId()), String.valueOf(en.getSolution_id()), String.valueOf(en.getCourse_id()));
        localTask = DownloadManager.getInstance().getRecords().getCourse(String.valueOf(en.plan.getId()), String.valueOf(en.getSolution_id()), String.valueOf(en.getCourse_id()), userId);

        // An active task decides the icon before any local record. Its update check also needs a
        // pack URL and pack status, while a record compares versions only.
        if (packTask != null) {
            if (isDownloadUpdatable(packTask, en)) {
                downloadIconRes = R.drawable.icon_download_update;
            } else {
                downloadIconRes = R.drawable.icon_download_press;
            }
        } else {
            if (localTask != null) {
                if (localTask.version < en.course_version) {
                    downloadIconRes = R.drawable.icon_download_update;
                } else {
                    downloadIconRes = R.drawable.icon_download_press;
                }
            } else {
                downloadIconRes = R.drawable.icon_download_normal;
            }
        }
        downIcon.setBackgroundResource(downloadIconRes);

        boolean is_favor = en.getIs_favor();
        collectionIcon.setBackgroundResource(is_favor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);

        boolean is_like = mDelegate.getCourseInfo2().getIs_like();
        praiseIcon.setBackgroundResource(is_like ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);

        //更新评论按钮显示状态
        updateEvaluateButton();
        // Uses the challenge taken from the arguments in onCreate.
        showChallenge(challenge);
    }


    /**
     * Does nothing before onCreateView has set rootView.
     */
    public void showChallenge(CourseChallengeEn challenge) {
        if (rootView == null) return;

        ValidStatusHolder validStatusHolder = new ValidStatusHolder(rootView);
        validStatusHolder.updateValidStatus(getContext(), challenge, false);
    }

    /**
     * The button is tagged with the course and given its listener before any early return. If
     * training data or its pass_way is missing, the text keeps whatever it had.
     */
    private void updateEvaluateButton() {
        CourseChallengeEn test = null;

        CourseTrainAndChapterEn trainAndChapter = mDelegate.getTrainAndChapter();

        CourseInfoEn en = mDelegate.getCourseInfo2();

        evaluateButton.setTag(en);
        evaluateButton.setOnClickListener(this);

        test = (trainAndChapter == null ? null : trainAndChapter.pass_way);
        if (en == null || trainAndChapter == null || test == null) {
            return;
        }
        int pass_type = test.getPass_type();
        int evaluation_state = en.getEvaluation_state();
        int pass_state = test.getPass_state();

        // "go_comment" appears only when the course is not yet evaluated and study is finished.
        // Also, either no pass method is configured or the pass state is complete. Every other
        // case gets "show_comment", which onClick then matches by text.
        if (evaluation_state == CourseInfoEn.EVALUATE_NO_DO
                && test.hasFinishStudy()//完成培训
                && (!test.hasPassConfig()//无考试通过方式无需再考虑考试状态
                || pass_state == CourseChallengeEn.PASS_STATE_COMPLETE)) {
            evaluateButton.setText(getResources().getString(R.string.go_comment));
        } else {
            evaluateButton.setText(getResources().getString(R.string.show_comment));
        }
    }

    /**
     * Sends the opposite of the current favorite flag. The model and icon stay unchanged until
     * onFavorResult reports the outcome.
     */
    private void requestFavor() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo2();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        favorPending = true;
        boolean inFavor = !courseInfo.getIs_favor();
        // The manager taken from appRuntime is cast to ApiDataManager; the cast fails with an
        // exception if it is another type.
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.setFavor(inFavor, courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }

    /**
     * inFavor is the state that was requested. The pending flag is cleared on success and on
     * failure, and the toast is chosen from the requested state and the outcome.
     */
    public void onFavorResult(boolean success, boolean inFavor) {
        favorPending = false;
        if (success) {
            mDelegate.getCourseInfo2().setIs_favor(inFavor);
            collectionIcon.setBackgroundResource(inFavor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);
            ToastUtil.showToast(mActivity, getString(inFavor ? R.string.favor_success : R.string.canceled_favor));
        } else {
            ToastUtil.showToast(mActivity, getString(inFavor ? R.string.favor_fail : R.string.cancel_favor_fail));
        }
    }

    /**
     * Same flow as requestFavor but for likes; the like request carries no solution id.
     */
    private void requestLike() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo2();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        likePending = true;
        boolean inLiked = !courseInfo.getIs_like();
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.setLike(inLiked, courseInfo.plan.getId(), courseInfo.getCourse_id());
    }

    /**
     * Checks the course and plan before clearing likePending, so on that early return the flag
     * keeps its value.
     */
    public void onLikeResult(boolean success, boolean like) {
        CourseInfoEn course = mDelegate.getCourseInfo2();
        if (course == null || course.plan == null) {
            return;
        }
        likePending = false;
        if (success) {
            course.setIs_like(like);
            praiseIcon.setBackgroundResource(like ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);
            ToastUtil.showToast(getActivity(), getString(like ? R.string.like_success : R.string.canceled_like));
        } else {
            ToastUtil.showToast(getActivity(), getString(like ? R.string.like_fail : R.string.cancel_like_fail));
        }
    }

    /**
     * True only when the task's saved version is lower than the course version, pack_url is
     * non-null and non-empty, and pack_status is not 0. Example: task 1, course 2, URL set and
     * status non-zero gives true; the same with an empty URL gives false.
     */
    private boolean isDownloadUpdatable(DownloadTask task, CourseInfoEn course) {
        return task.getCourseInfo().version < course.course_version && !(course.pack_url == null || course.pack_url.length() <= 0) && course.pack_status != 0;
    }

    /**
     * Downloading is possible when the course is packed and has a URL, or needs no pack at all.
     * Example: a packed course with an empty URL gets the "download later" toast and no task.
     * Otherwise Wi-Fi starts at once, mobile data asks first, and no network shows an error.
     */
    private void startDownload() {
        CourseInfoEn course = mDelegate.getCourseInfo2();
        if (course == null || course.plan == null) {
            return;
        }
        int packStatus = course.pack_status;
        String packURL = course.pack_url;

        boolean canCacheByPackStatus = (packStatus == CourseInfoEn.COURSE_PACK && !TextUtils.isEmpty(packURL))
                || packStatus == CourseInfoEn.COURSE_NOT_NEED_PACK;
        if (!canCacheByPackStatus) {
            ToastUtil.showToast(getActivity(), R.string.course_not_pack_later_download);
            return;
        }
        if (NetworkUtil.isWifiConnected(getActivity())) {
            // A task is created only when none is held. It is then fetched back from the manager
            // so packTask points at the manager's own instance.
            if (packTask == null) {
                ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                String userid = UserInfo2.getInstance(mActivity).user_id;

                CourseInfo info = new CourseInfo(userid, String.valueOf(course.plan.getId()), course.plan.getName(),
                        String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()), course.getCourse_name(),
                        course.pack_url, course.pack_size, course.course_version, course.getThumbnail_url());
                DownloadManager.getInstance().addTask(info);
                packTask = DownloadManager.getInstance().getTask(String.valueOf(course.plan.getId()), String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()));
            }
            startDownloading();
        } else if (NetworkUtil.isMobileConnected(getActivity())) {
            confirmCellularDownload();
        } else {
            ToastUtil.showToast(mActivity, R.string.error_network_try);
        }
    }

    /**
     * The positive button repeats the task creation from startDownload; the cancel button has no
     * listener.
     */
    private void confirmCellularDownload() {
        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.goon_download), new ConfirmDialog.DialogClickListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        if (packTask == null) {
                            String userid = UserInfo2.getInstance(getActivity()).user_id;

                            CourseInfoEn course = mDelegate.getCourseInfo2();
                            if (course == null || course.plan == null) {
                                return;
                            }

                            CourseInfo info = new CourseInfo(userid, String.valueOf(course.plan.getId()), course.plan.getName(),
                                    String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()), course.getCourse_name(),
                                    course.pack_url, course.pack_size, course.course_version, course.getThumbnail_url());
                            DownloadManager.getInstance().addTask(info);
                            packTask = DownloadManager.getInstance().getTask(String.valueOf(course.plan.getId()), String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()));
                        }
                        startDownloading();
                    }
                }, getString(R.string.cancel_download), null);
    }

    /**
     * Cellular confirmation for an update; confirming runs updateCourse.
     */
    private void confirmCellularUpdate() {
        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.update), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        updateCourse();
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * Always adds a fresh task from the current course data, even if an older one exists, and then
     * starts it.
     */
    private void updateCourse() {
        String userid = UserInfo2.getInstance(getActivity()).user_id;

        CourseInfoEn course = mDelegate.getCourseInfo2();
        if (course == null || course.plan == null) {
            return;
        }

        CourseInfo info = new CourseInfo(userid, String.valueOf(course.plan.getId()), course.plan.getName(),
                String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()), course.getCourse_name(),
                course.pack_url, course.pack_size, course.course_version, course.getThumbnail_url());
        DownloadManager.getInstance().addTask(info);
        packTask = DownloadManager.getInstance().getTask(String.valueOf(course.plan.getId()), String.valueOf(course.getSolution_id()), String.valueOf(course.getCourse_id()));
        startDownloading();
    }

    /**
     * packTask must be non-null here. This switches the icon to "press" and marks the fragment as
     * downloading before the manager starts its queued tasks.
     */
    private void startDownloading() {
        packTask.setDownloading(true);
        downloadIconRes = R.drawable.icon_download_press;
        downIcon.setBackgroundResource(downloadIconRes);

        DownloadManager.getInstance().startTasks();
        downloading = true;
    }

    /**
     * Clears both lists first, so a null label list leaves them empty. Only the first industry,
     * post and experience labels are kept, and later ones of those kinds are dropped. Every "tag"
     * label goes to the keyword list in input order. Example: [post A, industry B, tag C, industry
     * D, tag E] gives targets [B, A] and keywords [C, E].
     */
    public static void fillLabels(ArrayList<CourseLabelEn> labels, List<String> targetList, List<String> keyList) {
        targetList.clear();
        keyList.clear();
        if (labels == null) {
            return;
        }
        String jobTag = null;
        String positionTag = null;
        String exprTag = null;
        for (int i = 0; i < labels.size(); ++i) {
            CourseLabelEn label = labels.get(i);
            if (label == null) {
                continue;
            }
            if (jobTag == null && "industry".equals(label.getClassification())) {
                jobTag = label.getName();
                continue;
            }
            if (positionTag == null && "post".equals(label.getClassification())) {
                positionTag = label.getName();
                continue;
            }
            if (exprTag == null && "experience".equals(label.getClassification())) {
                exprTag = label.getName();
                continue;
            }
            if ("tag".equals(label.getClassification())) {
                keyList.add(label.getName());
            }
        }
        // Targets are always added in industry, post, experience order, whatever the input order.
        if (jobTag != null) {
            targetList.add(jobTag);
        }
        if (positionTag != null) {
            targetList.add(positionTag);
        }
        if (exprTag != null) {
            targetList.add(exprTag);
        }
    }

    /**
     * A progress report of this course's pack download: the icon shows the course as taken, and
     * taps only say it is downloading, also when the download was started elsewhere.
     */
    public void onDownloadProgress() {
        downloading = true;
        if (downloadIconRes != R.drawable.icon_download_press) {
            downloadIconRes = R.drawable.icon_download_press;
            downIcon.setBackgroundResource(downloadIconRes);
        }
    }

    /**
     * Clears only the flag; the icon is left as it is.
     */
    public void clearDownloading() {
        downloading = false;
    }

    /**
     * Same effect as clearDownloading: only the flag changes.
     */
    public void resetDownloading() {
        downloading = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The screen to open is chosen by comparing the button text with the two string
            // resources; the course comes from the tag set in updateEvaluateButton. If the text
            // matches neither, nothing happens.
            case R.id.btn_evaluate:
                CourseInfoEn course = (CourseInfoEn) evaluateButton.getTag();
                String buttonText = evaluateButton.getText().toString();
                if (getResources().getString(R.string.go_comment).equals(buttonText)) {
                    CourseEvaluateAddActivity.start(mActivity, course);
                } else if (getResources().getString(R.string.show_comment).equals(buttonText)) {
                    CourseEvaluateActivity.start(mActivity, Long.toString(course.getCourse_id()), null);
                }
                break;
            case R.id.collection_icon:
                // A tap while a favorite request is in flight is dropped without feedback.
                if (favorPending) {
                    return;
                }
                // With no network, only a toast is shown and no request is sent.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    requestFavor();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                }
                break;
            case R.id.praise_icon:
                if (likePending) {
                    return;
                }
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    requestLike();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                }
                break;
            // Checks in order: already downloading, whether downloading is allowed, then the icon
            // state. The update icon leads to a confirmation, "press" means already taken, and
            // anything else starts a download or reports the task's state.
            case R.id.down_icon:
                if (downloading) {
                    ToastUtil.showToast(mActivity, R.string.course_downloading);
                    return;
                }
                if (!checkDownloadAllowed()) {
                    return;
                }
                if (downloadIconRes == R.drawable.icon_download_update) {
                    // Cleared before the dialog, so both stay null if the user cancels, until
                    // updateViews or a confirmed update sets them again.
                    packTask = null;
                    localTask = null;
                    if (NetworkUtil.isWifiConnected(getActivity())) {
                        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title), getString(R.string.course_not_newest_if_update),
                                getString(R.string.update), new ConfirmDialog.DialogClickListener() {

                                    @Override
                                    public void onClick(ConfirmDialog dialog, View view) {
                                        updateCourse();
                                    }
                                }, getString(R.string.cancel), null);
                    } else if (NetworkUtil.isMobileConnected(getActivity())) {
                        confirmCellularUpdate();
                    } else {
                        ToastUtil.showToast(mActivity, R.string.error_network_try);
                    }
                } else if (downloadIconRes == R.drawable.icon_download_press) {
                    ToastUtil.showToast(mActivity, R.string.course_downloaded);
                } else {
                    if (packTask != null) {// 检查任务是否存在
                        // Finished, started or waiting tasks only get a toast. Paused, to-start or
                        // stopped ones go through startDownload, which reuses the held task. Any
                        // other state does nothing.
                        DownloadState taskState = packTask.getCourseInfo().downloadState;
                        if (taskState == DownloadState.FINISHED || taskState == DownloadState.STARTED
                                || taskState == DownloadState.WAIT) {
                            ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                            return;
                        } else if (taskState == DownloadState.PAUSED || taskState == DownloadState.TOSTART
                                || taskState == DownloadState.STOPPED) {
                            startDownload();
                        }
                    } else {// 检查本地文件
                        CourseInfoEn courseInfo = mDelegate.getCourseInfo2();
                        if (courseInfo == null || courseInfo.plan == null) {
                            return;
                        }

                        // Re-reads the record because it may have appeared since the last
                        // updateViews; a download starts only when there is still no record.
                        localTask = DownloadManager.getInstance().getRecords().getCourse(String.valueOf(courseInfo.plan.getId()),
                                String.valueOf(courseInfo.getSolution_id()), Long.toString(courseInfo.getCourse_id()), userId);
                        if (localTask == null) {
                            startDownload();
                        } else {
                            ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Missing training data allows the download. If every node is a third node, it is refused with
     * a toast. If only some are, a warning toast is shown but the download is still allowed.
     */
    private boolean checkDownloadAllowed() {
        CourseTrainAndChapterEn trainAndChapter = mDelegate.getTrainAndChapter();
        boolean allowed = true;
        if (trainAndChapter == null) return allowed;
        if (trainAndChapter.isAllThirdNode()) {
            allowed = false;
            ToastUtil.showToast(mActivity, R.string.no_support_download);
        } else if (trainAndChapter.hasThirdNode()) {
            ToastUtil.showToast(mActivity, R.string.part_of_course_no_download);
        }
        return allowed;
    }

    /**
     * Resets the icon only; the downloading flag is left unchanged.
     */
    public void resetDownloadIcon() {
        downloadIconRes = R.drawable.icon_download_normal;
        downIcon.setBackgroundResource(downloadIconRes);
    }

    private void initDescWebView() {
        // Built in code and handed to the collapsing container rather than inflated from the
        // layout.
        descWebView = new WebView(getContext());
        descView.setWebView(descWebView);

        // The HTML is loaded as-is with UTF-8 encoding and no base URL. This also assumes
        // course info is already present.
        descWebView.loadDataWithBaseURL(null,
                mDelegate.getCourseInfo2().course_info_html,
                "text/html",
                "UTF-8",
                null);
    }

    /**
     * Supplied by the host; both getters are called again on every refresh and click, so they
     * should return the current models.
     */
    public interface CourseInfoDelegate {
        CourseTrainAndChapterEn getTrainAndChapter();

        CourseInfoEn getCourseInfo2();
    }
}
