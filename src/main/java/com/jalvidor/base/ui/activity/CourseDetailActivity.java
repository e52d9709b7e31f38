/*
 * Shows one course of a study plan and drives the learning flow for it: opening, re-fetching and
 * acting on the course's detail, chapters and pass-way (challenge) state. After the course detail
 * loads, three requests run in a fixed chain: getCourseDetail, then getCourseChapters, then
 * getCourseChallenge. Each step is started only from the success handler of the one before it. The
 * page is redrawn only once the challenge arrives. The fields courseInfo and trainAndChapter hold
 * the shared state, and every hosted fragment reads them back through the delegate getters.
 * Responses from the API, practice/download and moment observers are matched to this course by
 * plan, solution and course id. They then update local pass state, show rewards, or restart part
 * of the chain.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.LearnerStats;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.CoursePracticeEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.service.download.DownloadRecords;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.DisplayHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseRewardEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.fragment.CalendarFragment;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;
import com.jalvidor.base.ui.fragment.CourseExamFragment;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.fragment.CourseStudyFragment;
import com.jalvidor.base.ui.fragment.CourseTrainFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyScrollView;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

/**
 * Acts as the delegate for every fragment it hosts, so each fragment's getter returns one of the
 * same two fields. A fragment's refresh() therefore always sees whatever the latest response
 * stored in courseInfo and trainAndChapter.
 */
public class CourseDetailActivity extends com.jalvidor.base.ui.activity.TitlebarActivity
    implements View.OnClickListener, CalendarFragment.CalendarCallback, CourseChapterFragment.ChapterDelegate
        , CourseExamFragment.ExamDelegate, CourseInfoFragment.CourseInfoDelegate, CourseMemoryFragment.CourseMemoryDelegate, CourseStudyFragment.CourseStudyDelegate, CourseTrainFragment.CourseTrainDelegate {
    /**
     * Each fragment reference below starts null and is created and attached the first time
     * refreshPage needs it; later refreshes call its refresh method instead of replacing it.
     */
    private CourseStudyFragment studyFragment = null;
    private CourseInfoFragment infoFragment = null;
    private CalendarFragment calendarFragment = null;
    private CourseTrainFragment trainFragment = null;

    /**
     * Chooses what the retry button re-runs: once the detail response has succeeded, retry
     * restarts from the chapter request instead of the detail request.
     */
    private boolean hasDesInfo; // 是否请求完详情
    /**
     * Starts as a shell holding only the ids from the launch intent, and is replaced wholesale by
     * the server object when the detail response succeeds.
     */
    private CourseInfoEn courseInfo;
    /**
     * Holds the chapter list from the chapters response, plus pass_way, which is filled in
     * separately by the challenge response.
     */
    private CourseTrainAndChapterEn trainAndChapter;

    private TextView learnStateText = null;
    private TextView trainStateText = null;
    private TextView examStateText = null;

    private LinearLayout trainLayout = null;
    private FrameLayout trainContainer = null;
    private FrameLayout calendarContainer = null;
    private LinearLayout examLayout = null;
    private FrameLayout examContainer = null;
    private Button studyButton = null;
    private StickyScrollView scrollView = null;
    private EmptyEmbeddedContainer emptyContainer = null;

    /**
     * Built once on the first challenge response that needs it and reused afterwards, with
     * resetState clearing it before each show.
     */
    private ConfirmDialog congratulationDialog = null;
    private DisplayHelper displayHelper = null;
    /**
     * Its visibility also serves as an in-flight flag: while it is visible, the confirm button of
     * the congratulation dialog ignores taps, so putCourseComplete cannot be sent twice.
     */
    private ProgressBar completeLoading = null;
    private CourseMemoryFragment memoryFragment;
    private CourseChapterFragment chapterFragment;
    private CourseExamFragment examFragment;

    /**
     * Convenience entry for courses without a solution; it passes 0 as the solution id, and 0 then
     * flows through every later id comparison.
     */
    public static void start(Context ctx, long plan_id, long course_id) {
        startWithSolution(ctx, plan_id, 0, course_id);
    }

    /**
     * In offline mode, the course opens only if the download records hold it for the current user.
     * All four keys are compared as strings, so plan 5, solution 0, course 12 is looked up as "5",
     * "0", "12". Without a record, a network-failure toast is shown and nothing starts.
     */
    public static void startWithSolution(Context ctx, long plan_id, long solution_id, long course_id) {
        if (ctx == null) return;

        String userId = UserInfo2.getInstance(ctx).user_id;
        com.jalvidor.base.service.download.CourseInfo courseInfo = DownloadManager.getInstance().getRecords().findCourse(String.valueOf(plan_id), String.valueOf(solution_id), String.valueOf(course_id), userId);
        boolean isOfflineMode = ElnRuntime.isOfflineMode();
        if (isOfflineMode && courseInfo == null) {
            android.widget.Toast.makeText(ctx, R.string.request_fail_network, Toast.LENGTH_LONG).show();
            return;
        }

        // The extra keys must match those read back in onResolveIntent.
        Intent intent = new Intent(ctx, CourseDetailActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("solution_id", solution_id);
        intent.putExtra("plan_id", plan_id);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle(getString(R.string.course_detail));
        initViews();
        loadCourseDetail();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra falls back to 0, which then fails isSameCourse against any real server
        // id. The plan id is stored only if the new object already carries a plan.
        courseInfo = new CourseInfoEn();
        courseInfo.setCourse_id(intent.getLongExtra("course_id", 0));
        long planId = intent.getLongExtra("plan_id", 0);
        courseInfo.setSolution_id(intent.getLongExtra("solution_id", 0));
        if (courseInfo.plan != null) {
            courseInfo.plan.setId(planId);
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Keys must stay identical to those written in onSaveData, or state is silently lost after
        // process recreation.
        trainAndChapter = savedInstanceState.getParcelable("res");
        hasDesInfo = savedInstanceState.getBoolean("mHasDesInfo");
        courseInfo = savedInstanceState.getParcelable("intro");
    }

    protected void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Detail already loaded, so retry resumes at the chapter request; otherwise the
                // whole chain starts again from the detail request.
                if (hasDesInfo) {
                    loadChallenge(courseInfo);
                } else {
                    loadCourseDetail();
                }
            }
        });
        // Registered here and removed in onDestroy; the three observers receive every broadcast
        // response and filter by course ids themselves.
        appRuntime.addObserver(courseListener);
        appRuntime.addObserver(momentListener);
        appRuntime.addObserver(practiceListener);
        // trainAndChapter is non-null here only if it was set before initViews ran; with no data
        // yet, the empty container offers a retry.
        if (trainAndChapter == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
        trainLayout = (LinearLayout) this.findViewById(R.id.ll_train);
        trainContainer = (FrameLayout) this.findViewById(R.id.lpdetail_train);
        scrollView = (StickyScrollView) this.findViewById(R.id.stick_sv);
        learnStateText = (TextView) this.findViewById(R.id.tv_learn_state);
        trainStateText = (TextView) this.findViewById(R.id.tv_train_state);
        calendarContainer = (FrameLayout) this.findViewById(R.id.lpdetail_calendar);
        displayHelper = new DisplayHelper();
        studyButton = (Button) this.findViewById(R.id.view_study_btn);
        studyButton.setOnClickListener(this);
        completeLoading = (ProgressBar)findViewById(R.id.pb_complete_loading);

        examContainer = (FrameLayout) findViewById(R.id.fl_exam);
        examLayout = (LinearLayout) findViewById(R.id.ll_exam);
        examStateText = (TextView) this.findViewById(R.id.tv_exam_state);
        // Taps on the exam area are routed to onClick, which checks that training is finished and
        // a quiz exists before opening it.
        examContainer.setOnClickListener(this);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saves the three fields that let the page rebuild without refetching after recreation.
        outState.putParcelable("res", trainAndChapter);
        outState.putBoolean("mHasDesInfo", hasDesInfo);
        outState.putParcelable("intro", courseInfo);
    }

    /**
     * Redraws the whole page from trainAndChapter and courseInfo. It is called only from the
     * challenge response, after pass_way has been assigned. The titlebar, section visibility,
     * state labels and action button are updated before any fragment is touched.
     */
    private void refreshPage(CourseChallengeEn challengeEn) {
        // Responses can arrive after the activity has started finishing, when view and fragment
        // work must not run.
        if (isFinishing() || destroyed) return;

        updateTitlebar();

        boolean hasPassConfig = hasPassConfig();
        boolean hasExamConfig = hasExamConfig();
        updateSectionVisibility(hasPassConfig, hasExamConfig);
        updateStateLabels(hasPassConfig, hasExamConfig);
        updateActionButton(hasPassConfig, hasExamConfig);

        if (studyFragment == null) {
            studyFragment = CourseStudyFragment.newInstance();
            // commitAllowingStateLoss is used because responses may land after
            // onSaveInstanceState, where a plain commit would throw IllegalStateException.
            fragmentManager.beginTransaction().replace(R.id.lpdetail_gochapter, studyFragment).commitAllowingStateLoss();
        } else {
            studyFragment.refresh();
        }

        // Defaults to not finished when pass_way has not been loaded.
        boolean finishLearn = false;
        if (trainAndChapter != null && trainAndChapter.pass_way != null) {
            finishLearn = trainAndChapter.pass_way.finish_state;
        }
        if (infoFragment == null) {
            infoFragment = CourseInfoFragment.newInstance(finishLearn, challengeEn);
            fragmentManager.beginTransaction().replace(R.id.lpdetail_desc, infoFragment).commitAllowingStateLoss();
        } else {
            infoFragment.setFinishState(finishLearn);
            infoFragment.updateViews();
            infoFragment.showChallenge(challengeEn);
        }


        if (chapterFragment == null) {
            chapterFragment = new CourseChapterFragment();
            fragmentManager.beginTransaction().replace(R.id.fl_chapter_list, chapterFragment).commitAllowingStateLoss();
        } else {
            chapterFragment.refresh();
        }

        if (examFragment == null) {
            examFragment = CourseExamFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_exam, examFragment).commitAllowingStateLoss();
        } else {
            examFragment.refresh();
        }


        // Hidden first on every refresh, so the calendar shows only when the branch below
        // re-enables it.
        calendarContainer.setVisibility(View.GONE); // 默认隐藏日历
        if (hasPassConfig) {
            CourseChallengeEn passWay = trainAndChapter != null ? trainAndChapter.getPass_way() : null;
            // Returning here also skips attaching the study-tag click listener further down.
            if (passWay == null) return;
            // Review, practice and scene types share the training fragment; the memory type puts
            // its own fragment into the same lpdetail_train container.
            switch (passWay.getPass_type()) {
                case CourseChallengeEn.PASS_TYPE_REVIEW:
                case CourseChallengeEn.PASS_TYPE_PRACTICE:
                case CourseChallengeEn.PASS_TYPE_SCENE: {
                    if (trainFragment == null) {
                        trainFragment = new CourseTrainFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, trainFragment).commitAllowingStateLoss();
                    } else {
                        trainFragment.refresh();
                    }

                    // The calendar appears only for learning_type 2 once study is finished; for
                    // example, learning_type 1 never shows it.
                    if (passWay.getLearning_type() == 2 && passWay.hasFinishStudy()) {
                        calendarContainer.setVisibility(View.VISIBLE);
                        if (calendarFragment == null) {
                            calendarFragment = new CalendarFragment();
                            fragmentManager.beginTransaction().replace(R.id.lpdetail_calendar, calendarFragment).commitAllowingStateLoss();
                        } else {
                            calendarFragment.refreshCalendar();
                        }
                    }
                    break;
                }
                case CourseChallengeEn.PASS_TYPE_MEMORY: {
                    if (memoryFragment == null) {
                        memoryFragment = new CourseMemoryFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, memoryFragment).commitAllowingStateLoss();
                    } else {
                        memoryFragment.refresh();
                    }
                    break;
                }
            }
        }

        final View tagView = this.findViewById(R.id.lpdetail_studytag);
        final View childlist = this.findViewById(R.id.lpdetail_gochapter);
        // Only reveals the chapter container when it is gone; a second tap does not hide it again.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childlist.getVisibility() == View.GONE) {
                    childlist.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 根据学习状态更新请求按钮
     */
    private void updateActionButton(boolean hasPassConfig, boolean hasExamConfig) {
        // Without pass_way the button keeps whatever text and state it already had.
        CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
        if (challengeEn == null) return;
        int passType = challengeEn.getPass_type();
        // The memory pass type is left untouched in this branch; its text and enablement come from
        // onPassStateChanged.
        if (challengeEn.hasFinishStudy() && hasPassConfig) {
            int talkFlag = challengeEn.getLearning_type();
            int readFlag = challengeEn.getRead_state();
            studyButton.setBackgroundResource(R.drawable.btn_blue_big);
            if (passType != CourseChallengeEn.PASS_TYPE_MEMORY) {
                if (talkFlag == 1) {
                    if (challengeEn.hasFinishTrain()) {
                        studyButton.setText(R.string.challenge_suc);
                    } else {
                        studyButton.setText(R.string.start_train);
                    }
                } else if (talkFlag == 2) {
                    if (challengeEn.hasFinishTrain()) {
                        studyButton.setText(R.string.challenge_suc);
                    } else if (readFlag == 4) {
                        studyButton.setText(R.string.challenge_fail);
                        studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                    } else {
                        int totalTodayChaperNum = trainAndChapter.pass_way.getToday_learn_num();
                        int numDone = trainAndChapter.pass_way.getToday_finish_num();
                        // Compares today's completed chapters with today's target: with 3 of 3
                        // done the button reads today_finish, with 2 of 3 it reads today_fail.
                        if (numDone == totalTodayChaperNum) {
                            studyButton.setText(R.string.today_finish);
                        } else {
                            studyButton.setText(R.string.today_fail);
                        }
                    }
                }
            }
        } else {
            studyButton.setText(R.string.go_study);
        }
        // The two checks below run after the branches above and override them, so a finished
        // course always reads learn_more and is enabled.
        if (challengeEn.is_finished) {
            studyButton.setEnabled(true);
            studyButton.setText(R.string.learn_more);
        }
        // Placed last, so a course that has not started is disabled even when is_finished is also
        // true.
        if (challengeEn.valid_status.equals("notStarted")) {
            studyButton.setEnabled(false);
            studyButton.setText(R.string.unstart);
        }
    }

    /**
     * 根据学习状态更新进度标签
     */
    private void updateStateLabels(boolean hasPassConfig, boolean hasExamConfig) {
        // Nothing is changed until pass_way exists, so the labels keep their layout defaults
        // before the first challenge response.
        CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
        if (challengeEn == null) return;

        boolean finishLearn = challengeEn.hasFinishStudy();

        // Three outcomes: study not finished locks both train and exam; study finished but
        // training not hides the train label and locks the exam; both finished marks learn and
        // train as finished and hides the exam label.
        if (finishLearn) {
            learnStateText.setVisibility(View.VISIBLE);
            learnStateText.setText(R.string.finish);
            learnStateText.setBackgroundResource(R.drawable.bg_state_finish);
            if (challengeEn.hasFinishTrain()) {
                trainStateText.setVisibility(View.VISIBLE);
                trainStateText.setText(R.string.finish);
                trainStateText.setBackgroundResource(R.drawable.bg_state_finish);

                examStateText.setVisibility(View.INVISIBLE);
            } else {
                trainStateText.setVisibility(View.INVISIBLE);

                examStateText.setVisibility(View.VISIBLE);
                // The lock text depends on whether a pass way is configured: with one, the exam
                // waits for training; without one, the label asks the learner to finish training.
                examStateText.setText(hasPassConfig ? R.string.finish_to_exam : R.string.finish_to_train);
                examStateText.setBackgroundResource(R.drawable.bg_state_lock);
            }
        } else {
            learnStateText.setVisibility(View.INVISIBLE);

            trainStateText.setVisibility(View.VISIBLE);
            trainStateText.setText(R.string.finish_to_train);
            trainStateText.setBackgroundResource(R.drawable.bg_state_lock);

            examStateText.setVisibility(View.VISIBLE);
            examStateText.setText(hasPassConfig ? R.string.finish_to_exam : R.string.finish_to_train);
            examStateText.setBackgroundResource(R.drawable.bg_state_lock);
        }
    }

    /**
     * 更新布局可见性
     */
    private void updateSectionVisibility(boolean hasPassConfig, boolean hasExamConfig) {
        // A hidden section also clears its sticky tag, so the scroll view does not pin a header
        // that is not shown.
        trainLayout.setVisibility(hasPassConfig ? View.VISIBLE : View.GONE);
        trainLayout.setTag(hasPassConfig ? "sticky" : "");
        trainContainer.setVisibility(hasPassConfig ? View.VISIBLE : View.GONE);

        examLayout.setVisibility(hasExamConfig ? View.VISIBLE : View.GONE);
        examLayout.setTag(hasExamConfig ? "sticky" : "");
        examContainer.setVisibility(hasExamConfig ? View.VISIBLE : View.GONE);

        // Called after both tags change so the scroll view picks up the new sticky headers.
        scrollView.notifyStickyAttributeChanged();
    }

    /**
     * False until the challenge response has set pass_way.
     */
    private boolean hasPassConfig() {
        CourseChallengeEn challengeEn = trainAndChapter != null ? trainAndChapter.pass_way : null;
        return challengeEn != null && challengeEn.hasPassConfig();
    }

    private boolean hasExamConfig() {
        CourseChallengeEn challengeEn = trainAndChapter != null ? trainAndChapter.pass_way : null;
        return challengeEn != null && challengeEn.hasExamConfig();
    }

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast that fires when the countdown from the calendar
     * callback reaches zero. Using the course id as request code keeps one pending alarm per
     * course. FLAG_UPDATE_CURRENT refreshes its extras, and cancel before set means only the
     * latest time stands.
     */
    private void scheduleAlarm(int secondsRemaining) {
        // Zero or negative means the time has already passed, so no alarm is set.
        if (secondsRemaining <= 0) return;
        String tentant = PreferenceHelper.getInstance().getString("SHARE_Tenant");
        Intent alarm = new Intent("com.jalvidor.arlm.courseji");
        alarm.putExtra("plan_id", courseInfo.plan.getId());
        alarm.putExtra("courseId", courseInfo.getCourse_id());
        alarm.putExtra("courseName", courseInfo.getCourse_name());
        alarm.putExtra("tentant", tentant);

        PendingIntent sender = PendingIntent.getBroadcast(this, (int) courseInfo.getCourse_id(), alarm, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        long firstTime = System.currentTimeMillis();
        // For 90 seconds the alarm lands at now plus 90000 ms; the multiplication is done in int,
        // so it stays exact only up to 2147483 seconds.
        firstTime += secondsRemaining * 1000;
        am.cancel(sender);
        am.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
    }

    /**
     * Starts the load chain. It needs a plan on courseInfo, because the plan id is part of the
     * request and of every later response match.
     */
    private void loadCourseDetail() {
        if (courseInfo == null || courseInfo.plan == null) return;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getCourseDetail(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }

    /**
     * Sends the challenge request, the third step of the chain, from the chapters response. The
     * guard checks the argument, but the request reads the courseInfo field.
     */
    private void loadChapters(CourseInfoEn courseInfo1) {
        if (courseInfo1 == null || courseInfo1.plan == null) return;

        if (trainAndChapter == null || trainAndChapter.pass_way == null) {
            // When the chapters response carried no data, an empty holder is made so the challenge
            // response has an object to attach pass_way to.
            if (trainAndChapter == null) {
                trainAndChapter = new CourseTrainAndChapterEn();
            }
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getCourseChallenge(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }

    /**
     * Despite its name, this sends the chapters request, the second step of the chain. It is also
     * how handlers re-fetch state after progress changes.
     */
    private void loadChallenge(CourseInfoEn courseInfo1) {
        if (courseInfo1 == null || courseInfo1.plan == null) return;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getCourseChapters(courseInfo1.plan.getId(), courseInfo1.getSolution_id(), courseInfo1.getCourse_id());
    }

    /**
     * Only elective courses get the titlebar action. It expects trainAndChapter.pass_way to be
     * assigned, which holds when it is reached through refreshPage. A completed pass state hides
     * the action instead of showing text.
     */
    private void updateTitlebar() {
        if (courseInfo != null && courseInfo.is_elective) {
            setTitlebarShowTextOrDrawable(2, 1);
            if (trainAndChapter.pass_way.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                setTitlebarText(2, getString(courseInfo.is_arranged ? R.string.quit_arrange : R.string.add_plan));
                setTitlebarClickListener(2, new TitlebarClickListener() {
                    @Override
                    public boolean onTitlebarClick(View v) {
                        final ApiDataManager dataManager = (ApiDataManager) CourseDetailActivity.this.appRuntime.getManager(3);
                        if (courseInfo.plan != null) {
                            // Giving up an arrangement asks for confirmation first, while adding
                            // to the plan is sent at once; both results arrive in
                            // respPutPutCourseArrange.
                            if (courseInfo.is_arranged) { // 放弃安排
                                new ConfirmDialog.DialogBuilder(CourseDetailActivity.this).setMessage(getString(R.string.give_up_confirm))
                                        .setPositiveButton(getString(R.string.give_up), new ConfirmDialog.DialogClickListener() {
                                            @Override
                                            public void onClick(ConfirmDialog dialog, View v) {
                                                dataManager.putCourseArrange(courseInfo.plan.getId(), courseInfo.getCourse_id(), false);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.cancel), null).show();
                            } else {
                                dataManager.putCourseArrange(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                            }
                        }
                        // Returning true reports the click as handled by this listener.
                        return true;
                    }
                });
            } else {
                setTitlebarShowTextOrDrawable(2, 0);
            }
        }
    }

    /**
     * Receives practice, download, course-update and exam events for all courses and keeps only
     * those matching this one.
     */
    private DownloadListener2 practiceListener = new DownloadListener2() {

        @Override
        public void onPracticeSubmitted(ResultHolder<PracticeResultData> resultHolder) {
            PracticeResultData practiceResultData = resultHolder.data;
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            // A submission with no result data is ignored entirely, including the course sync
            // below.
            if (practiceResultData == null) {
                return;
            }
            if (isSameCourse(planId, solutionId, courseId)) {
                CourseRewardEn reward = new CourseRewardEn();
                reward.coin = practiceResultData.coin;
                reward.exp = practiceResultData.exp;
                reward.rank = practiceResultData.rank;
                reward.courseInfo = CourseDetailActivity.this.courseInfo;
                showReward(reward);
                // Marks the pass way complete locally so the page and the reward guards in other
                // handlers see the new state before any reload.
                CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
                if (challengeEn != null) {
                    challengeEn.setPass_state(CourseChallengeEn.PASS_STATE_COMPLETE);
                    challengeEn.setRead_state(CourseChallengeEn.READ_STATE_SUC);
                }
            }
            // Sync runs for any submitted practice with data, even when it belongs to another
            // course.
            DocumentManager documentManager = (DocumentManager) appRuntime.getManager(4);
            documentManager.syncCourse(planId, solutionId, courseId);
        }

        @Override
        public void onDownloadProgress(String fileId, int progress) {
            // fileId is compared as a course id, so it must be numeric; Long.valueOf throws
            // NumberFormatException on anything else.
            if (CourseDetailActivity.this.courseInfo != null && Long.valueOf(fileId) == CourseDetailActivity.this.courseInfo.getCourse_id() && CourseDetailActivity.this.infoFragment != null) {
                CourseDetailActivity.this.infoFragment.onDownloadProgress();
            }
        }

        @Override
        public void onDownloadFinished(String fileId) {
            if (CourseDetailActivity.this.courseInfo != null && Long.valueOf(fileId) == CourseDetailActivity.this.courseInfo.getCourse_id()) {
                if (CourseDetailActivity.this.infoFragment != null) {
                    CourseDetailActivity.this.infoFragment.clearDownloading();
                }
            }
        }

        @Override
        public void onCourseUpdated(ResultHolder resultHolder) {
            // This event carries its ids as strings, defaulting to "0", so they are parsed before
            // matching.
            String planId = resultHolder.extras.getString("planId", "0");
            String solutionId = resultHolder.extras.getString("solutionId", "0");
            String courseId = resultHolder.extras.getString("courseId", "0");
            if (isSameCourse(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId))) {
                if (CourseDetailActivity.this.infoFragment != null) {
                    CourseDetailActivity.this.infoFragment.resetDownloading();
                }
            }
        }

        @Override
        public void onExamSubmitted(ResultHolder resultHolder) {
            String planId = resultHolder.extras.getString("planId", "0");
            String solutionId = resultHolder.extras.getString("solutionId", "0");
            String examId = resultHolder.extras.getString("examId", "0");
            // An exam matches when plan and solution equal this course's ids as strings and the
            // quiz id equals this pass way's quiz; any mismatch or a missing quiz stops here.
            if (!planId.equals(String.valueOf(courseInfo.plan.getId()))) {
                return;
            } else if (!solutionId.equals(String.valueOf(courseInfo.getSolution_id()))) {
                return;
            } else if (trainAndChapter.pass_way.getQuiz() == null) {
                return;
            } else if (!examId.equals(String.valueOf(trainAndChapter.pass_way.getQuiz().id))) {
                return;
            }
            // Reloads from the detail step so every section reflects the exam result.
            loadCourseDetail();
            DocumentManager documentManager = (DocumentManager) appRuntime.getManager(4);
            documentManager.syncCourse(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
        }
    };
    private ApiResponseDispatcher courseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetCourseDetail(boolean ok, ResultHolder<CourseInfoEn> resultHolder) {
            // Each response repeats the request's ids in extras; a response for another course, or
            // one sent before courseInfo was replaced, fails isSameCourse and is dropped.
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            CourseInfoEn resultEn = resultHolder.data;
            int statusCode = resultHolder.extras.getInt("statusCode", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (ok && resultEn != null) {
                // Setting hasDesInfo makes later retries skip the detail request; the server
                // object replaces the intent-built shell before the next request reads it.
                hasDesInfo = true;
                courseInfo = resultEn;
                loadChallenge(courseInfo);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                // Status 400 closes the page at once, after the retry state was set.
                if (statusCode == 400) {
                    finish();
                }
            }
        }

        @Override
        public void respGetCourseChapters(boolean ok, ResultHolder<CourseTrainAndChapterEn> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            int statusCode = resultHolder.extras.getInt("statusCode", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (ok) {
                // Stores whatever data came back, possibly null; loadChapters then recreates an
                // empty holder.
                trainAndChapter = resultHolder.data;
                loadChapters(courseInfo);
            } else {
                if (statusCode == 400) {
                    // Status 400 shows a non-cancelable dialog whose only button finishes the
                    // activity; other failures show retry.
                    ConfirmDialog dialog = ConfirmDialog.showConfirm(activityContext, activityContext.getString(R.string.honey_hint), "课程已被撤销", activityContext.getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog v, View but) {
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetCourseChallenge(boolean ok, ResultHolder<CourseChallengeEn> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (ok) {
                if (trainAndChapter == null) {
                    trainAndChapter = new CourseTrainAndChapterEn();
                }
                // pass_way is assigned before refreshPage, because refreshPage and updateTitlebar
                // read it.
                trainAndChapter.pass_way = resultHolder.data;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                refreshPage(trainAndChapter.pass_way);

                // A course that is not downloaded and still needs its completion status updated
                // gets the congratulation dialog after every successful challenge response.
                if (!courseInfo.is_download && courseInfo.need_update_complete_status) {
                    if (congratulationDialog == null) {
                        congratulationDialog = ConfirmDialog.create(CourseDetailActivity.this, null, getString(R.string.congratulation_finish_not_need_learn), getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                if (completeLoading.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                                // Completion needs both the plan ids and completed_in_plan, which
                                // is sent as the target of putCourseComplete.
                                if (courseInfo == null || courseInfo.plan == null || courseInfo.completed_in_plan == null) {
                                    return;
                                }
                                completeLoading.setVisibility(View.VISIBLE);
                                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                                dataManager.putCourseComplete(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), courseInfo.completed_in_plan);
                            }
                        }, false, false);
                        congratulationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                // Back on the dialog runs the activity's own back handling, which
                                // finishes the page when the completion update is still pending;
                                // returning false leaves the key event unconsumed.
                                if (i == KeyEvent.KEYCODE_BACK) {
                                    onBackPressed();
                                }
                                return false;
                            }
                        });
                    }
                    congratulationDialog.resetState();
                    congratulationDialog.show();
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }


        // The loading bar and dialog are cleared after the course match, so only a completion
        // response for this course unblocks the dialog.
        @Override
        public void respPutCourseComplete(boolean ok, ResultHolder<CourseCompleteEn> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            // Clearing the loading bar here re-enables the congratulation dialog's confirm button
            // on either outcome.
            completeLoading.setVisibility(View.GONE);
            if (congratulationDialog != null) {
                congratulationDialog.dismiss();
            }
            if (ok) {
                CourseCompleteEn completeEn = resultHolder.data;
                FLog.d("CourseDetailActivity", "chapterReadEn:" + (completeEn == null ? "completeEn null" : completeEn.toString()));
                if (completeEn != null) {
                    // A reward is shown only when read_state is at least 7 and pass_state is 2;
                    // for example read_state 7 with pass_state 1 skips the reward but still
                    // reloads.
                    if (completeEn.read_state >= 7 &&
                            2 == completeEn.pass_state && courseInfo != null) {
                        //弹出奖励
                        CourseRewardEn reward = new CourseRewardEn();
                        reward.course_id = courseInfo.getCourse_id();
                        reward.courseInfo = courseInfo;
                        reward.credit = completeEn.credit;
                        reward.exp = completeEn.exp;
                        reward.coin = completeEn.coin;
                        reward.rank = completeEn.rank;
                        reward.exaluate_state = completeEn.evaluation_state;
                        reward.isFromShareCourse = true;
                        showReward(reward);
                    }
                }
                loadCourseDetail();
            }
        }

        @Override
        public void respPutPutCourseArrange(boolean ok, long planId, long courseId) {
            // Matches only plan and course, since this callback carries no solution id.
            if (!isSamePlanCourse(planId, courseId)) return;
            if (ok) {
                // The toast reads is_arranged before the flip below, so it describes the action
                // that just finished.
                ToastUtil.showToast(CourseDetailActivity.this, courseInfo.is_arranged ? getString(R.string.give_up_success) : getString(R.string.add_study_plan_success));
                // Only giving up triggers a reload; adding to the plan just flips the local flag
                // and titlebar text.
                if (courseInfo.is_arranged) {
                    loadCourseDetail();
                }
                courseInfo.is_arranged = !courseInfo.is_arranged;
                setTitlebarText(2, courseInfo.is_arranged ? getString(R.string.quit_arrange) : getString(R.string.add_plan));
            } else {
                ToastUtil.showToast(CourseDetailActivity.this, courseInfo.is_arranged ? getString(R.string.give_up_fail) : getString(R.string.add_study_plan_fail));
            }
        }

        @Override
        public void respLikeCourse(boolean ok, ResultHolder resultHolder) {
            // Like results are matched by plan and course only, while favourites below also
            // compare the solution id.
            long planId = resultHolder.extras.getLong("planId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            boolean favour = resultHolder.extras.getBoolean("like", false);
            if (!isSamePlanCourse(planId, courseId)) return;
            if (infoFragment != null) {
                infoFragment.onLikeResult(ok, favour);
            }
        }

        @Override
        public void respFavorCourse(boolean ok, ResultHolder resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            boolean favour = resultHolder.extras.getBoolean("favour", false);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (infoFragment != null) {
                infoFragment.onFavorResult(ok, favour);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean ok, EvaluateEn resultDes, String[] resultPics, long targetId, String targetType) {
            // Any evaluation posted on this course reloads the page, whether or not the post
            // succeeded.
            if (courseInfo != null && targetType.equals("course") && courseInfo.getCourse_id() == targetId) {
                loadCourseDetail();
            }
        }


        @Override
        public void respPutCourseMemoryScheme(boolean ok, ChapterReadEn chapterReadEn, long planId, long courseId) {
            if (!isSamePlanCourse(planId, courseId)) return;
            if (ok && chapterReadEn != null) {
                CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
                // The guard on the local pass state means a reward is shown only for the first
                // response that completes the course; later ones just reload.
                if (chapterReadEn.pass_state == 2
                        && challengeEn != null && challengeEn.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    challengeEn.setPass_state(CourseChallengeEn.PASS_STATE_COMPLETE);
                    challengeEn.setRead_state(CourseChallengeEn.READ_STATE_SUC);

                    if (chapterReadEn.coin == 0 && chapterReadEn.exp == 0 && chapterReadEn.rank == 0 && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }

                    CourseRewardEn reward = new CourseRewardEn();
                    reward.coin = chapterReadEn.coin;
                    reward.exp = chapterReadEn.exp;
                    reward.rank = chapterReadEn.rank;
                    reward.courseInfo = courseInfo;
                    showReward(reward);
                }
                // Runs on every successful response, rewarded or not, so chapter and challenge
                // state come back from the server.
                loadChallenge(courseInfo);
            }
        }

        @Override
        public void respGetCoursePractice(boolean ok, ResultHolder<CoursePracticeEn> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            // A successful practice fetch re-runs the chapter and challenge requests.
            if (ok) {
                loadChallenge(courseInfo);
            }
        }

        @Override
        public void respPostCourseScene(boolean ok, ResultHolder<LearnerStats> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (ok) {
                CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
                LearnerStats resultEn = resultHolder.data;
                // Same first-completion guard as the memory and chapter handlers; this path also
                // syncs the course and passes credit into the reward.
                if (resultEn.pass_state == LearnerStats.PASS_STATE_PASS && challengeEn != null && challengeEn.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    challengeEn.setPass_state(CourseChallengeEn.PASS_STATE_COMPLETE);
                    challengeEn.setRead_state(CourseChallengeEn.READ_STATE_SUC);
                    if (resultEn.coin == 0 && resultEn.exp == 0 && resultEn.rank == 0 && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }
                    CourseRewardEn reward = new CourseRewardEn();
                    reward.credit = resultEn.credit;
                    reward.coin = resultEn.coin;
                    reward.exp = resultEn.exp;
                    reward.rank = resultEn.rank;
                    reward.courseInfo = courseInfo;
                    showReward(reward);
                    DocumentManager documentManager = (DocumentManager) appRuntime.getManager(4);
                    documentManager.syncCourse(planId, solutionId, courseId);
                }
                loadChallenge(courseInfo);
            }
        }

        @Override
        public void respPutChapterNodeRead(boolean ok, ResultHolder<ChapterReadEn> resultHolder) {
            long planId = resultHolder.extras.getLong("planId", 0);
            long solutionId = resultHolder.extras.getLong("solutionId", 0);
            long courseId = resultHolder.extras.getLong("courseId", 0);
            // nodeId is read but does not affect matching, which uses plan, solution and course
            // only.
            long nodeId = resultHolder.extras.getLong("nodeId", 0);
            if (!isSameCourse(planId, solutionId, courseId)) return;
            if (ok) {
                ChapterReadEn chapterReadEn = resultHolder.data;
                CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
                // Pass state 2 from the chapter read completes the course; the local flags change
                // before the reload so the reward cannot repeat.
                if (chapterReadEn.pass_state == 2 && challengeEn != null && challengeEn.getPass_state() != CourseChallengeEn.PASS_STATE_COMPLETE) {
                    challengeEn.setPass_state(CourseChallengeEn.PASS_STATE_COMPLETE);
                    challengeEn.setRead_state(CourseChallengeEn.READ_STATE_SUC);
                    CourseRewardEn reward = new CourseRewardEn();
                    reward.credit = chapterReadEn.credit;
                    reward.coin = chapterReadEn.coin;
                    reward.exp = chapterReadEn.exp;
                    reward.rank = chapterReadEn.rank;
                    reward.courseInfo = courseInfo;
                    showReward(reward);
                    DocumentManager documentManager = (DocumentManager) appRuntime.getManager(4);
                    documentManager.syncCourse(planId, solutionId, courseId);
                }
                loadChallenge(courseInfo);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the observers added in initViews; without this the runtime would keep calling
        // into a destroyed activity.
        appRuntime.removeObserver(courseListener);
        appRuntime.removeObserver(momentListener);
        appRuntime.removeObserver(practiceListener);
        super.onDestroy();
    }

    @Override
    public CourseInfoEn getCourseInfo2() {
        return courseInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each countdown tick re-arms the alarm for the new remaining time, replacing the previous
     * one.
     */
    @Override
    public void onCountdownTick(int secondsRemaining) {
        scheduleAlarm(secondsRemaining);
    }


    /**
     * When the start time passes, the chapter and challenge requests re-run so the page leaves its
     * not-started state.
     */
    @Override
    public void onBeginTimeout() {
        loadChallenge(courseInfo);
    }

    @Override
    public CourseTrainAndChapterEn getCourseTrainInfo3() {
        return trainAndChapter;
    }

    /**
     * Tells the memory fragment to report pass-state changes only after study is finished.
     */
    @Override
    public boolean needsPassStateUpdate() {
        CourseChallengeEn challengeEn = trainAndChapter != null ? trainAndChapter.pass_way : null;
        return challengeEn != null && challengeEn.hasFinishStudy();
    }

    /**
     * Drives the action button for the memory pass type: 0 disables it and shows the wait until
     * the next challenge; 1 enables it with the remaining time formatted into the text; 2 shows
     * failure in orange; 3 offers training; 4 shows success. Other values leave the button
     * unchanged.
     */
    @Override
    public void onPassStateChanged(int remainingTime, int passState) {
        switch (passState) {
            case 0:
                studyButton.setText(getString(R.string.next_challenge_time) + CourseMemoryFragment.formatSeconds(remainingTime));
                studyButton.setBackgroundResource(R.drawable.btn_memory_fail);
                studyButton.setEnabled(false);
                break;
            case 1:
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                studyButton.setText(String.format(getString(R.string.memory_challenge_start), CourseMemoryFragment.formatSeconds(remainingTime)));
                break;
            case 2:
                studyButton.setText(getString(R.string.memory_challenge_fail));
                studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                studyButton.setEnabled(true);
                break;
            case 3:
                studyButton.setText(getString(R.string.start_train));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
            case 4:
                studyButton.setText(getString(R.string.memory_challenge_suc));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the outcome of a moment post to the reward display, which may have offered sharing.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onMomentPosted(boolean success, MomentEn momentEn, ActionResult result) {
            if (displayHelper != null) {
                displayHelper.setPublished(success);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public CourseTrainAndChapterEn getTrainAndChapter() {
        return trainAndChapter;
    }

    /**
     * Opens the reader at the tapped chapter with the current course and chapter data.
     */
    @Override
    public void onChapterClick(CourseChapterNodeEn chapterNodeEn) {
        BrowserHomeActivity.launch(this, this.courseInfo, trainAndChapter, chapterNodeEn);
    }

    @Override
    public void onClick(View v) {
        if (v == studyButton) {
            // With study finished and a pass way configured, the button starts training, or opens
            // the memory detail for the memory type; otherwise it continues reading.
            if (this.trainAndChapter != null && this.trainAndChapter.pass_way != null && this.trainAndChapter.pass_way.hasFinishStudy() && this.trainAndChapter.pass_way.hasPassConfig()) {
                if (this.trainAndChapter.pass_way.getPass_type() != CourseChallengeEn.PASS_TYPE_MEMORY) {
                    startLearning();
                } else {
                    openMemoryDetail();
                }
            } else {
                if (this.trainAndChapter != null) {
                    // Reading resumes at the node after the one returned by getPlayNote.
                    CourseChapterNodeEn currentNode = trainAndChapter.getPlayNote();
                    CourseChapterNodeEn targetNode = trainAndChapter.getNextReadNode(currentNode);
                    BrowserHomeActivity.launch(this, this.courseInfo, trainAndChapter, targetNode);
                }
            }
        } else if (v == examContainer) {
            CourseChallengeEn challengeEn = this.trainAndChapter == null ? null : this.trainAndChapter.pass_way;
            long planId = courseInfo.plan.getId();
            // The exam is opened under the plan from completed_in_plan when present, else the
            // current plan.
            long completedPlanId = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : planId;
            if (challengeEn != null) {
                // The quiz opens only after training is finished; otherwise a toast asks the
                // learner to finish the course.
                if (challengeEn.hasFinishTrain() && challengeEn.getQuiz() != null) {
                    ExamDetailActivity.launch((Context) activityContext, String.valueOf(challengeEn.getQuiz().id), challengeEn.getQuiz().name
                            , Long.toString(courseInfo.getSolution_id()), completedPlanId, courseInfo.plan.getName());
                } else {
                    ToastUtil.showToast(activityContext, R.string.please_finish_course);
                }
            }
        }
    }

    /**
     * 开始训练
     */
    private void startLearning() {
        // Opens the screen for the current pass type: scene list, practice web page, or the
        // chapter reader for any other type.
        CourseChallengeEn challengeEn = this.trainAndChapter == null ? null : this.trainAndChapter.pass_way;
        if (this.courseInfo == null || this.trainAndChapter == null || challengeEn == null) {
            return;
        }
        int passType = challengeEn.getPass_type();
        if (passType == CourseChallengeEn.PASS_TYPE_SCENE) {
            // This check repeats the one in onClick, so it also guards any other caller.
            if (challengeEn.hasFinishStudy()) {
                CourseSceneListActivity.start(this, this.trainAndChapter.pass_way, this.courseInfo, this.trainAndChapter);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else if (passType == CourseChallengeEn.PASS_TYPE_PRACTICE) {
            if (challengeEn.hasFinishStudy()) {
                CoursePracticeWebActivity.start(this, this.courseInfo, this.trainAndChapter);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else {
            CourseChapterNodeEn currentNode = null;
            // getNextReadNode is called twice starting from null, and the reader opens at the
            // second result.
            currentNode = trainAndChapter.getNextReadNode(currentNode);
            CourseChapterNodeEn targetNode = trainAndChapter.getNextReadNode(currentNode);
            BrowserHomeActivity.launch(this, this.courseInfo, trainAndChapter, targetNode);
        }
    }

    /**
     * All three ids must match, and any null courseInfo or plan counts as a mismatch.
     */
    private boolean isSameCourse(long planId, long solutionId, long courseId) {
        return this.courseInfo != null && this.courseInfo.plan != null && this.courseInfo.plan.getId() == planId && this.courseInfo.getCourse_id() == courseId && this.courseInfo.getSolution_id() == solutionId;
    }

    /**
     * Two-id variant used by callbacks that carry no solution id, so courses differing only in
     * solution both match.
     */
    private boolean isSamePlanCourse(long planId, long courseId) {
        return this.courseInfo != null && this.courseInfo.plan != null && this.courseInfo.plan.getId() == planId && this.courseInfo.getCourse_id() == courseId;
    }

    private void showReward(CourseRewardEn reward) {
        displayHelper.show(CourseDetailActivity.this, reward);
    }

    /**
     * Opens the memory detail only once study is finished; otherwise the tap does nothing.
     */
    public void openMemoryDetail() {
        CourseChallengeEn challengeEn = trainAndChapter == null ? null : trainAndChapter.pass_way;
        if (challengeEn == null) return;
        if (challengeEn.hasFinishStudy()) {
            CourseMemoryDetailActivity.start(this, courseInfo, trainAndChapter);
        }
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseTrainInfo2() {
        return trainAndChapter;
    }

    @Override
    public CourseTrainAndChapterEn getCourseTrainInfo() {
        return trainAndChapter;
    }

    @Override
    public void onMonthChanged(int year, int month) {

    }

    /**
     * The embedded calendar never shows month navigation, which is why onMonthChanged has nothing
     * to do.
     */
    @Override
    public boolean isMonthButtonVisible() {
        return false;
    }

    /**
     * Finished and failed dates both come from date strings on pass_way, so the calendar must be
     * created only after the challenge response; refreshPage does this.
     */
    @Override
    public List<CustomDate> getFinishedDates() {
        return DateUtil.parseStringToCustomDate(trainAndChapter.pass_way.getFinish_learn_date());
    }

    @Override
    public List<CustomDate> getFailedDates() {
        return DateUtil.parseStringToCustomDate(trainAndChapter.pass_way.getFail_learn_date());
    }

    @Override
    public void onBackPressed() {
        // While the completion update is pending, back leaves at once, even if a reward is
        // showing; otherwise the first back only closes an open reward display.
        if (courseInfo != null && courseInfo.need_update_complete_status) {
            super.onBackPressed();
        } else {
            if (displayHelper != null && displayHelper.isShowing()) {
                displayHelper.hide();
            } else {
                super.onBackPressed();
            }
        }
    }
}
