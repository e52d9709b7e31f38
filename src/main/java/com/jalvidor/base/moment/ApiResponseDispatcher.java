/*
 * Routes each finished API call to a typed callback. onResponse compares the endpoint name against
 * a fixed chain of string literals and calls the first matching resp method, passing the success
 * flag and a payload that has been cast or unpacked into that method's parameter types. A payload
 * arrives in one of three forms: a single value, a ResultHolder, or a positional Object[] or
 * long[] whose slots are read by index. Guarded slots fall back to null, zero or empty defaults,
 * while slots cast directly must already hold the expected type. Every resp method has an empty
 * body, and the class declares no fields, so no state survives between calls.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.EstimatorEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.EvaluationList;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.HomePageStatisticsEn;
import com.jalvidor.base.common.entity.IdEn;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.RouteInfo;
import com.jalvidor.base.common.entity.RouteProgress;
import com.jalvidor.base.common.entity.RouteSummary;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TimeData;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.common.entity.TopicUser;
import com.jalvidor.base.common.entity.UnreadNoticeCount;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.common.entity.VideoRoom;
import com.jalvidor.base.common.entity.CategoryTree;
import com.jalvidor.base.common.entity.CourseReviewSetting;
import com.jalvidor.base.common.entity.LearnerStats;
import com.jalvidor.base.common.entity.ClassificationNamesEn;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.ClassificationNavEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.CoursePracticeEn;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PostEn;
import com.jalvidor.base.ui.course.entity.ExerciseDataEn;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.CourseLearnedEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.PageInfo;
import com.jalvidor.base.ui.entity.QuizRecordEn;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainApplyEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.lib.core.BusinessObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BusinessObserver as a dispatcher with no fields. With the default callbacks an
 * instance receives each response and discards it, so behaviour comes only from subclasses that
 * override the resp methods they care about.
 */
public class ApiResponseDispatcher implements BusinessObserver {

    /**
     * Builds a new one-element array holding 3 on every call. The value is part of the
     * BusinessObserver contract, and nothing in this class reads it.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[] { 3 };
    }

    /**
     * Dispatches by exact String.equals on literals written first, so a null apiName matches no
     * branch and nothing is called. Branches are tested top to bottom and only the first match
     * runs; an unknown name falls off the end silently. isSuccess is forwarded unchanged except in
     * the qa/answer/add branch. Casts guarded by instanceof fall back to defaults, but unguarded
     * casts throw ClassCastException if obj or a slot has another type.
     */
    @Override
    public void onResponse(boolean isSuccess, String apiName, Object obj) {
            // Home study list: anything that is not an ArrayList, including a null payload after a
            // failed call, reaches the callback as a null list rather than an empty one.
            if ("studyArrange/index/list".equals(apiName)) {

                ArrayList<HomeTaskEn> arrayList = null;
                if (obj instanceof ArrayList<?>) {
                    arrayList = (ArrayList<HomeTaskEn>) obj;
                }
                respHomeStudyPlan(isSuccess, arrayList);
            } else if ("studyArrange/more/list".equals(apiName)) {

                // Expects Object[]{PageInfo, ArrayList}. Any other length leaves both values null,
                // and each slot is type-checked on its own, so one value can arrive set while the
                // other is null.
                PageInfo pageInfo = null;
                ArrayList<HomeTaskEn> arrayList = null;
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    if (data.length == 2) {
                        if (data[0] instanceof PageInfo) {
                            pageInfo = (PageInfo) data[0];
                        }
                        if (data[1] instanceof ArrayList<?>) {
                            arrayList = (ArrayList<HomeTaskEn>) data[1];
                        }
                    }
                }
                respStudyPlan(isSuccess, arrayList, pageInfo);
            } else if ("myTask/getUnFinishedTaskCount".equals(apiName)) {

                // The Integer cast is unboxed into respUnReadTaskCount's int parameter, so obj
                // must be a non-null Integer; a null payload throws NullPointerException before
                // the callback runs.
                respUnReadTaskCount(isSuccess, (Integer) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}".equals(apiName)) {

                // ResultHolder casts are unchecked because of generic erasure. A null obj passes
                // through as null, and a wrong type argument is not caught here; it only surfaces
                // when the override reads the holder's contents.
                respGetCourseDetail(isSuccess, (ResultHolder<CourseInfoEn>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter".equals(apiName)) {

                respGetCourseChapters(isSuccess, (ResultHolder<CourseTrainAndChapterEn>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment".equals(apiName)) {

                respGetCourseChallenge(isSuccess, (ResultHolder<CourseChallengeEn>) obj);
            } else if ("myTask/getUnFinishedTaskCount".equals(apiName)) {

                respUnReadTaskCount(isSuccess, (Integer) obj);
            } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}".equals(apiName)) {

                respGetExamDetailInfo(isSuccess, (ResultHolder<ExamDetailEn>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum".equals(apiName)) {

                // Best-score, give-up and record responses use the raw ResultHolder type, so
                // whatever the holder carries reaches the override without a declared element
                // type.
                respPostBestScore(isSuccess, (ResultHolder) obj);
            } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank".equals(apiName)) {

                respGetExamRank(isSuccess, (ResultHolder<ExamRank>) obj);
            } else if ("plan/{planID}/exam/{examID}".equals(apiName)) {

                // Both strings start as "" rather than null, so the callback never sees null
                // unless a slot itself is null. Both are replaced only for a two-slot Object[],
                // and each slot is cast directly to String.
                String message = "";
                String detail = "";
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    if (data.length == 2) {
                        message = (String) data[0];
                        detail = (String) data[1];
                    }
                }

                // Slot 0 lands in the callback parameter named url and slot 1 in the one named
                // exam. For example, {"a", "b"} yields url "a" and exam "b".
                respAddExamArrangement(isSuccess, message, detail);
            } else if ("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm".equals(apiName)
                    || "plan/{planID}/solution/{solutionID}/invalid/confirm".equals(apiName)
                    || "plan/{planID}/invalid/confirm".equals(apiName)) {
                // expiry confirmations are not passed on to any callback
            } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit".equals(apiName)) {

                // Quit and record responses pass the holder unchecked, exactly like the other
                // ResultHolder branches.
                respGiveUpExam(isSuccess, (ResultHolder) obj);
            } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record".equals(apiName)) {

                respGetExamRecord(isSuccess, (ResultHolder) obj);
            } else if ("optional-course/recommendation".equals(apiName)) {

                // Guess-you-like list: only an ArrayList is accepted; anything else becomes null.
                ArrayList<CourseItem> arrayList = null;
                if (obj instanceof ArrayList<?>) {
                    arrayList = (ArrayList<CourseItem>) obj;
                }
                respGetGuessLikeCourse(isSuccess, arrayList);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/complete".equals(apiName)) {
                // Course-complete and chapter-node-read results pass straight through as typed
                // holders. A null holder stays null, so the overrides must handle it.
                respPutCourseComplete(isSuccess, (ResultHolder<CourseCompleteEn>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}".equals(apiName)) {
                respPutChapterNodeRead(isSuccess, (ResultHolder<ChapterReadEn>) obj);
            } else if ("plan/{planID}/course/{courseID}".equals(apiName)) {
                // Unlike most branches, a payload that is not an Object[] skips the callback
                // entirely. Each (long) cast on an Object slot needs a Long; an Integer slot
                // throws ClassCastException. For example, {12L, 34L} gives solutionId 12 and
                // taskId 34, and a one-slot array gives 0 and 0.
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    long solutionId = 0;
                    long taskId = 0;
                    if (data.length == 2) {
                        solutionId = (long) data[0];
                        taskId = (long) data[1];
                    }
                    respPutPutCourseArrange(isSuccess, solutionId, taskId);
                }
            } else if ("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}".equals(apiName)) {
                // Matches only the name exactly as written, including its leading slash. The
                // payload is ignored and the callback receives only the success flag.
                respPutReadTime(isSuccess);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}".equals(apiName)) {
                respGetPlanNode(isSuccess, (ResultHolder<ExerciseDataEn>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/scene".equals(apiName)) {
                respGetCourseScene(isSuccess, (ResultHolder<List<PostEn>>) obj);
            } else if ("ACT_POST_COURSE_SCENE".equals(apiName)) {
                // Action-style constants such as ACT_POST_COURSE_SCENE are compared the same way
                // as path names, so the sender must use exactly this string.
                respPostCourseScene(isSuccess, (ResultHolder<LearnerStats>) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/practice".equals(apiName)) {
                respGetCoursePractice(isSuccess, (ResultHolder<CoursePracticeEn>) obj);
            } else if ("plan/{planID}/course/{courseID}/schema".equals(apiName)) {
                // Needs Object[]{CourseSchemaEn, Long, Long}; otherwise no callback runs. The
                // schema slot is guarded, but slots 1 and 2 are unboxed directly. For example,
                // {schema, 1700L, 9L} delivers updateTime 1700 and schemaId 9, and a two-slot
                // array delivers null, 0 and 0.
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    CourseSchemaEn result = null;
                    long updateTime = 0;
                    long id = 0;
                    if (data.length == 3) {
                        if (data[0] instanceof CourseSchemaEn) {
                            result = (CourseSchemaEn) data[0];
                        }
                        updateTime = (long) data[1];
                        id = (long) data[2];
                    }
                    // data[2], held in the local named id, reaches the callback parameter named
                    // schemaId.
                    respGetCourseMemoryScheme(isSuccess, result, updateTime, id);
                }
            } else if ("ACT_PUT_COURSE_MEMORY_SCHEMA".equals(apiName)) {
                // Same three-slot shape as the schema fetch, but slot 0 must be a ChapterReadEn.
                // The callback's second and third parameters are named chapterId and nodeId, and
                // they receive the locals named updateTime and id, in that order.
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    ChapterReadEn result = null;
                    long updateTime = 0;
                    long id = 0;
                    if (data.length == 3) {
                        if (data[0] instanceof ChapterReadEn) {
                            result = (ChapterReadEn) data[0];
                        }
                        updateTime = (long) data[1];
                        id = (long) data[2];
                    }
                    respPutCourseMemoryScheme(isSuccess, result, updateTime, id);
                }
            } else if ("myTask/list".equals(apiName)) {

                // Uses a raw ArrayList instanceof check; the element type is not verified, and a
                // non-list payload reaches respGetMyTaskList as null.
                ArrayList<TaskEn> arrayList = null;
                if (obj instanceof ArrayList) {
                    arrayList = (ArrayList<TaskEn>) obj;
                }
                respGetMyTaskList(isSuccess, arrayList);
            } else if ("myTask/detail".equals(apiName)) {

                // The wire order is {String url, Object detail, Boolean useX5}, but
                // respGetTaskDetail takes detail first and url second. Keep both orders in step
                // when changing either side. Without three slots, the callback gets null, "" and
                // false.
                Object taskDetail = null;
                String URL = "";
                boolean isX5Web = false;
                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    if (data.length == 3) {
                        URL = (String) data[0];
                        taskDetail = data[1];
                        // The (boolean) cast unboxes a Boolean, so slot 2 must be a non-null
                        // Boolean when the array has three slots.
                        isX5Web = (boolean) data[2];
                    }
                }
                respGetTaskDetail(isSuccess, taskDetail, URL, isX5Web);
            } else if ("teaching/tutor/task/list".equals(apiName)) {

                // Tutor-side and learner-side teaching task lists share one shape but go to
                // separate callbacks, so an override of one never sees the other's data.
                ArrayList<TeachingTaskEn> arrayList = null;
                if (obj instanceof ArrayList<?>) {
                    arrayList = (ArrayList<TeachingTaskEn>) obj;
                }

                respGetTeachingTutorTaskList(isSuccess, arrayList);
            } else if ("teaching/learner/task/list".equals(apiName)) {

                ArrayList<TeachingTaskEn> arrayList = null;
                if (obj instanceof ArrayList<?>) {
                    arrayList = (ArrayList<TeachingTaskEn>) obj;
                }

                respGetTeachingLearnerTaskList(isSuccess, arrayList);
            } else if ("teaching/apprenticeship".equals(apiName)) {

                // Single-entity branches from here on follow one rule: the object is kept only if
                // it is an instance of the expected type, otherwise the callback receives null
                // with the original isSuccess.
                ApprenticeShipEn apprenticeShipEn = null;
                if (obj instanceof ApprenticeShipEn) {
                    apprenticeShipEn = (ApprenticeShipEn) obj;
                }

                respPostTeachingApprenticeship(isSuccess, apprenticeShipEn);
            } else if ("teaching/apprenticeship/{tutor_id}".equals(apiName)) {

                TutorUserEn tutorUserEn = null;
                if (obj instanceof TutorUserEn) {
                    tutorUserEn = (TutorUserEn) obj;
                }

                respGetTeachingApprenticeship(isSuccess, tutorUserEn);
            } else if ("teaching/content/list".equals(apiName)) {

                TeachContentEn teachContentEn = null;
                if (obj instanceof TeachContentEn) {
                    teachContentEn = (TeachContentEn) obj;
                }

                respPostTeachContentList(isSuccess, teachContentEn);
            } else if ("teaching/publish".equals(apiName)) {

                TrainingPlanPublishEn trainingPlanPublishEn = null;
                if (obj instanceof TrainingPlanPublishEn) {
                    trainingPlanPublishEn = (TrainingPlanPublishEn) obj;
                }

                respPostTeachingPublish(isSuccess, trainingPlanPublishEn);
            } else if ("teaching/task/detail".equals(apiName)) {

                TeachTaskDetailEn teachTaskDetailEn = null;
                if (obj instanceof TeachTaskDetailEn) {
                    teachTaskDetailEn = (TeachTaskDetailEn) obj;
                }

                respPostTeachingTaskDetail(isSuccess, teachTaskDetailEn);
            } else if ("my/favor/list".equals(apiName)) {
                // data[0] is read without a length check, so an empty Object[] throws
                // ArrayIndexOutOfBoundsException. The list in data[1] is read only when isSuccess
                // is true, so a failure still reports the type with a null list.
                int type = 0;
                ArrayList<MyCollectionEn> collectionEns = null;

                if (obj instanceof Object[]) {
                    Object data[] = (Object[]) obj;
                    type = (int) data[0];

                    if (isSuccess) {
                        // Unchecked cast without instanceof: on success, slot 1 must be an
                        // ArrayList or null.
                        collectionEns = (ArrayList<MyCollectionEn>) data[1];
                    }
                }
                respGetMyFavorList(isSuccess, type, collectionEns);
            } else if ("plan/{planID}/course/{courseID}/like".equals(apiName)) {

                respLikeCourse(isSuccess, (ResultHolder) obj);
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/favor".equals(apiName)) {

                respFavorCourse(isSuccess, (ResultHolder) obj);
            } else if ("quizs/my".equals(apiName)) {
                // Slots 0 and 1 are unboxed unconditionally, so the array needs at least two
                // Integer slots. The list is taken only when there are exactly three slots and the
                // third is an ArrayList. For example, {2, 20, list} yields page 2 and size 20 with
                // the list, and {2, 20} yields page 2, size 20 and a null list.
                if (obj instanceof Object[]) {
                    ArrayList<MyExamEn> arrayList = null;
                    Object data[] = (Object[]) obj;
                    int page = (int) data[0];
                    int pageNum = (int) data[1];

                    if (data.length == 3 && data[2] instanceof ArrayList) {
                        arrayList = (ArrayList<MyExamEn>) data[2];
                    }

                    respGetMyExamList(isSuccess, page, pageNum, arrayList);
                }
            } else if ("plan/course/learned".equals(apiName)) {
                // Page is always read from slot 0. With exactly two slots, slot 1 is cast without
                // an instanceof check, so it must be an ArrayList or null.
                if (obj instanceof Object[]) {
                    ArrayList<CourseLearnedEn> arrayList = null;
                    Object data[] = (Object[]) obj;
                    int page = (int) data[0];

                    if (data.length == 2) {
                        arrayList = (ArrayList<CourseLearnedEn>) data[1];
                    }

                    respGetCourseLearnedList(isSuccess, page, arrayList);
                }
            } else if ("viewhistory/list".equals(apiName)) {
                // Same page-first shape as the learned list, but slot 1 is type-checked, so a
                // wrong type degrades to a null list instead of throwing.
                if (obj instanceof Object[]) {
                    ArrayList<CourseHistoryEn> arrayList = null;
                    Object data[] = (Object[]) obj;
                    int page = (int) data[0];

                    if (data.length == 2 && data[1] instanceof ArrayList<?>) {
                        arrayList = (ArrayList<CourseHistoryEn>) data[1];
                    }

                    respGetCourseHistoryList(isSuccess, page, arrayList);
                }
            } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/download".equals(apiName)) {

                // Download result holder whose declared content is a String; it passes through
                // unchanged.
                respGetCourseDownload(isSuccess, (ResultHolder<String>) obj);
            } else if ("optional-course/search-hottest-by-classification".equals(apiName)) {
                // Expects Object[]{String labelId, List}. labelId stays "" and the list stays null
                // unless there are exactly two slots of those types, so the override can tell
                // which label a result belongs to only when the shape matched.
                List<CourseItem> list = null;
                String labelId = "";
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 2) {
                        Object object = data[0];
                        Object listSlot = data[1];
                        if (object instanceof String) {
                            labelId = (String) object;
                        }
                        if (listSlot instanceof List<?>) {
                            list = (List<CourseItem>) listSlot;
                        }
                    }
                }

                respSearchCourseByLabelHottest(isSuccess, labelId, list);
            } else if ("optional-course/search-newest-by-classification".equals(apiName)) {
                // Identical unpacking to the hottest-by-classification branch; only the callback
                // differs, so changes to the payload shape must be made in both places.
                List<CourseItem> list = null;
                String labelId = "";
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 2) {
                        Object object = data[0];
                        Object listSlot = data[1];
                        if (object instanceof String) {
                            labelId = (String) object;
                        }
                        if (listSlot instanceof List<?>) {
                            list = (List<CourseItem>) listSlot;
                        }
                    }
                }

                respSearchCourseByLabelNewest(isSuccess, labelId, list);
            } else if ("viewhistory/delete".equals(apiName)) {

                // Deletion reports only the flag; any payload is ignored.
                respDeleteCourseHistory(isSuccess);
            } else if ("optional-course/list".equals(apiName)) {

                // Accepts any List, not only ArrayList, and hands it on with its element type
                // unchecked.
                List<CourseItem> mCourseItems = null;
                if (obj instanceof List<?>) {
                    mCourseItems = (List<CourseItem>) obj;
                }
                respGetRecommendCourseAllList(isSuccess, mCourseItems);
            } else if ("optional-course/newest".equals(apiName)) {

                List<CourseItem> mCourseItems = null;
                if (obj instanceof List<?>) {
                    mCourseItems = (List<CourseItem>) obj;
                }
                respGetRecommendCourseNewestList(isSuccess, mCourseItems);
            } else if ("question/delete".equals(apiName)) {
                // The id falls back to 0 when obj is not a Long, which also covers a null payload,
                // so 0 means no id was supplied.
                long cid = 0;
                if (obj instanceof Long) {
                    cid = ((Long) obj).longValue();
                }
                respDeleteQuestion(isSuccess, cid);
            } else if ("question/report".equals(apiName)) {
                long cid = 0;
                if (obj instanceof Long) {
                    cid = ((Long) obj).longValue();
                }
                respReportQuestion(isSuccess, cid);
            } else if ("qa/answer/like/delete".equals(apiName)) {
                // Expects a long[] of at least two elements; a shorter array throws. Slot 0 fills
                // the callback's first long parameter (named cid) and slot 1 the second (named
                // sid). For example, {5, 9} arrives as cid 5 and sid 9.
                long sid = 0;
                long cid = 0;
                if (obj instanceof long[]) {
                    long[] data = (long[]) obj;
                    sid = data[0];
                    cid = data[1];
                }
                respAnswerLikeDelete(isSuccess, sid, cid);
            } else if ("qa/answer/like/add".equals(apiName)) {
                // Same long[] layout and parameter order as the like-delete branch, so both
                // callbacks receive slot 0 first.
                long sid = 0;
                long cid = 0;
                if (obj instanceof long[]) {
                    long[] data = (long[]) obj;
                    sid = data[0];
                    cid = data[1];
                }
                respAnswerLikeAdd(isSuccess, sid, cid);
            } else if ("qa/search/top".equals(apiName)) {

                // Hot search terms arrive as a list of strings; anything else becomes null.
                ArrayList<String> arrayList = null;
                if (obj instanceof ArrayList<?>) {
                    arrayList = (ArrayList<String>) obj;
                }
                respQaSearchTop(isSuccess, arrayList);
            } else if ("live/inspection/submitScore".equals(apiName)) {

                // The live-inspection branches below each accept one entity type and pass null
                // when obj has another type, without checking isSuccess.
                IdEn idEn = null;
                if (obj instanceof IdEn) {
                    idEn = (IdEn) obj;
                }
                respPostSubmitScore(isSuccess, idEn);
            } else if ("live/inspection/current-time".equals(apiName)) {
                TimeData timeData = null;
                if (obj instanceof TimeData) {
                    timeData = (TimeData) obj;
                }
                respGetServerTimeStamp(isSuccess, timeData);
            } else if ("live/inspection/records/{type}".equals(apiName)) {

                EvaluationList evaluationList = null;
                if (obj instanceof EvaluationList) {
                    evaluationList = (EvaluationList) obj;
                }
                respInspectionRecords(isSuccess, evaluationList);
            } else if ("live/inspection/records/get-by-id/{id}".equals(apiName)) {

                EvaluationRecord evaluationRecord = null;
                if (obj instanceof EvaluationRecord) {
                    evaluationRecord = (EvaluationRecord) obj;
                }
                respInspectionRecordById(isSuccess, evaluationRecord);
            } else if ("live/inspection/create".equals(apiName)) {
                VideoRoom videoRoom = null;
                if (obj instanceof VideoRoom) {
                    videoRoom = (VideoRoom) obj;
                }
                respPostLiveInspection(isSuccess, videoRoom);
            } else if ("live/inspection/score-template/{businessId}".equals(apiName)) {
                EvaluationScore evaluationScore = null;
                if (obj instanceof EvaluationScore) {
                    evaluationScore = (EvaluationScore) obj;
                }
                respEvaluationTemplateById(isSuccess, evaluationScore);
            } else if ("evaluation-template/list".equals(apiName)) {
                EvaluationTemplateListEn evaluationTemplateListEn = null;
                if (obj instanceof EvaluationTemplateListEn) {
                    evaluationTemplateListEn = (EvaluationTemplateListEn) obj;
                }
                respEvaluationTemplateList(isSuccess, evaluationTemplateListEn);
            } else if ("live/inspection/room/{roomId}/getUser".equals(apiName)) {
                // The instanceof test is on List, and the value is kept as a List for
                // respInspectionOnlineUser.
                List<EstimatorEn> list = null;
                if (obj instanceof List<?>) {
                    list = (ArrayList<EstimatorEn>) obj;
                }
                respInspectionOnlineUser(isSuccess, list);
            } else if ("live/inspection/room/{roomId}/addUser".equals(apiName)) {
                // Add, remove and set-estimator responses all carry a single EstimatorEn and
                // differ only in the callback they reach.
                EstimatorEn estimatorEn = null;
                if (obj instanceof EstimatorEn) {
                    estimatorEn = (EstimatorEn) obj;
                }
                respInspectionAddUser(isSuccess, estimatorEn);
            } else if ("live/inspection/room/{roomId}/removeUser".equals(apiName)) {
                EstimatorEn estimatorEn = null;
                if (obj instanceof EstimatorEn) {
                    estimatorEn = (EstimatorEn) obj;
                }
                respInspectionRemoveUser(isSuccess, estimatorEn);
            } else if ("live/inspection/room/{roomId}/setEstimator".equals(apiName)) {
                EstimatorEn estimatorEn = null;
                if (obj instanceof EstimatorEn) {
                    estimatorEn = (EstimatorEn) obj;
                }
                respInspectionSetEstimator(isSuccess, estimatorEn);
            } else if ("question/addInvitee".equals(apiName)) {
                // The direct (int) cast unboxes an Integer, so obj must be a non-null Integer. The
                // value reaches the callback parameter named status.
                int cid = 0;
                cid = (int) obj;
                respAddInvite(isSuccess, cid);
            } else if ("question/appendQuestion".equals(apiName)) {
                long cid = 0;
                LGQuestionAddEn appendEn = null;
                ActionResult actionResult = null;
                // No length check: the array must have at least three slots, and slot 0 must be a
                // non-null Long because it is unboxed. Slots 1 and 2 fall back to null on a type
                // mismatch.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;

                    cid = (Long) data[0];
                    appendEn = data[1] instanceof LGQuestionAddEn ? (LGQuestionAddEn) data[1] : null;
                    actionResult = data[2] instanceof ActionResult ? (ActionResult) data[2] : null;
                }
                respQuestionAppend(isSuccess, cid, appendEn, actionResult);
            } else if ("question/listInvitees".equals(apiName)) {
                LGInviteeEn lgInviteeEn = null;
                if (obj instanceof LGInviteeEn) {
                    lgInviteeEn = (LGInviteeEn) obj;
                }
                respGetQuestionInvite(isSuccess, lgInviteeEn);
            } else if ("qa/answer/add".equals(apiName)) {
                // isSuccess is ignored here; success is inferred from the payload type. An
                // LGAnswerEn reports true with the answer, a NotifyMessage reports false with that
                // message, and anything else, including null, reports false with both values null.
                LGAnswerEn lgAnswerEn = null;
                NotifyMessage notifyEn = null;

                if (obj instanceof LGAnswerEn) {
                    lgAnswerEn = (LGAnswerEn) obj;
                    respAddAnswer(true, lgAnswerEn, notifyEn);

                } else if (obj instanceof NotifyMessage) {
                    notifyEn = (NotifyMessage) obj;
                    respAddAnswer(false, lgAnswerEn, notifyEn);
                } else {
                    respAddAnswer(false, lgAnswerEn, notifyEn);

                }

            } else if ("evaluation/list".equals(apiName)) {
                // The guard tests for List, but the value is stored as an
                // ArrayList<CourseEvaluateEn> and delivered that way.
                ArrayList<CourseEvaluateEn> courseEvaluteEns = null;
                if (obj instanceof List<?>) {
                    courseEvaluteEns = (ArrayList<CourseEvaluateEn>) obj;
                }
                respPostEvaluate(isSuccess, courseEvaluteEns);
            } else if ("question/list".equals(apiName)) {
                List<LGProblemEn> list = null;
                boolean refresh = false;
                long size = 0;
                // Expects {Long size, Boolean refresh, ArrayList}. There is no length check, and
                // the first two slots are unboxed, so both must be non-null; only the list slot is
                // guarded.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    size = (Long) data[0];
                    refresh = ((Boolean) data[1]).booleanValue();
                    if (data[2] instanceof ArrayList) {
                        list = (ArrayList<LGProblemEn>) data[2];
                    }
                }
                respQuestionList(isSuccess, size, refresh, list);

            } else if ("qa/search/course".equals(apiName)) {

                int schoolId = 0;
                String key = null;
                ArrayList<LGProblemEn> arrayList = null;
                // Expects {Integer schoolId, String key, ArrayList}. schoolId is unboxed and key
                // is cast directly, so only a wrong-typed list degrades to null; key stays null if
                // obj is not an Object[].
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    schoolId = (Integer) data[0];
                    key = (String) data[1];
                    if (data[2] instanceof ArrayList) {
                        arrayList = (ArrayList<LGProblemEn>) data[2];
                    }
                }
                respQaSearchCourse(isSuccess, schoolId, key, arrayList);
            } else if ("evaluation/get-template".equals(apiName)) {
                // The evaluation template passes through only as a CourseEvaluateTemplateEn;
                // anything else yields null.
                CourseEvaluateTemplateEn evaluateTemplateEn = null;
                if (obj instanceof CourseEvaluateTemplateEn) {
                    evaluateTemplateEn = (CourseEvaluateTemplateEn) obj;
                }
                respEvaluateTemplate(isSuccess, evaluateTemplateEn);
            } else if ("evaluation/add".equals(apiName)) {
                long CourseSchedulerId = 0;
                EvaluateEn evaluate = null;
                String[] labels = null;
                String str = "";
                // Slot 0 is tested both as EvaluateEn and as String[]. One object can be only one
                // of these, so at most one of evaluate and labels is non-null. For example, {new
                // String[]{"x"}, 7L, "text"} yields evaluate null, one label, id 7 and "text".
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 3) {
                        evaluate = data[0] instanceof EvaluateEn ? (EvaluateEn) data[0] : null;
                        if (data[0] instanceof String[]) {
                            labels = (String[]) data[0];
                        }
                        // Slot 1 is unboxed from Long and slot 2 is cast to String, so both must
                        // hold those types whenever the array has three slots.
                        CourseSchedulerId = (Long) data[1];
                        str = (String) data[2];
                    }

                }
                respPostEvaluateAdd(isSuccess, evaluate, labels, CourseSchedulerId, str);
            } else if ("training_class/list_student".equals(apiName)) {
                // The student list is accepted as any List implementation.
                List<StudentEn> studentEns = null;
                if (obj instanceof List<?>) {
                    studentEns = (List<StudentEn>) obj;
                }
                respGetTrainStudent(isSuccess, studentEns);
            } else if ("magazine/list".equals(apiName)) {
                ArrayList<MagazineEn> magazineEns = null;
                if (obj instanceof ArrayList) {
                    magazineEns = (ArrayList<MagazineEn>) obj;
                }
                respGetMagazineList(isSuccess, magazineEns);
            } else if ("magazine/vol/list".equals(apiName)) {
                // Expects {Long magazineID, Integer itemCount, MagazineEn}. The first two slots
                // are unboxed, and the magazine falls back to null. For example, {3L, 10, en}
                // gives id 3 and count 10.
                long magazineID = 0;
                int itemCount = 0;
                MagazineEn magazineEn = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 3) {
                        magazineID = (Long) data[0];
                        itemCount = (int) data[1];
                        magazineEn = data[2] instanceof MagazineEn ? (MagazineEn) data[2] : null;
                    }
                }
                respGetMagazineAll(isSuccess, magazineID, itemCount, magazineEn);
            } else if ("magazine/vol/detail".equals(apiName)) {
                // Expects {Long, Long, MagazineReadEn}. The first id reaches the callback
                // parameter named rootId and the second the one named volId.
                long magazineID = 0;
                long volID = 0;
                MagazineReadEn magazineReadEn = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 3) {
                        magazineID = (Long) data[0];
                        volID = (Long) data[1];
                        magazineReadEn = data[2] instanceof MagazineReadEn ? (MagazineReadEn) data[2] : null;
                    }
                }

                respGetMagazineDetail(isSuccess, magazineID, volID, magazineReadEn);
            } else if ("magazine/favor/add".equals(apiName)) {
                // Favor add and cancel unbox the Long payload into a long parameter, so obj must
                // be a non-null Long.
                respGetMagazineFavorAdd(isSuccess, (Long) obj);
            } else if ("magazine/favor/cancel".equals(apiName)) {
                respGetMagazineFavorCancel(isSuccess, (Long) obj);
            } else if ("training_class/detail".equals(apiName)) {
                TrainingCourseEn courseEnNew = null;
                boolean isFromH5 = false;
                String key = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    // Expects {TrainingCourseEn, Boolean, String}. The course is guarded, but the
                    // flag is unboxed and the key cast directly. Without three slots, the callback
                    // gets null, false and null.
                    if (3 == data.length) {
                        if (data[0] instanceof TrainingCourseEn) {
                            courseEnNew = (TrainingCourseEn) data[0];
                        }
                        isFromH5 = (Boolean) data[1];
                        key = (String) data[2];
                    }
                }
                // The local named key reaches the callback parameter named rsp.
                respGetTrainDetail(isSuccess, courseEnNew, isFromH5, key);
            } else if ("qa/answer/listByAuthorId".equals(apiName)) {
                String key = "";
                long userId = 0;
                ArrayList<LGAnswerEn> answerList = null;

                // Personal Q&A lists share the shape {String key, Long userId, ArrayList}. The key
                // reaches the parameter named rsp and userId the one named schoolId2. Only the
                // list slot is type-checked; the other two must match or the cast throws.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (3 == data.length) {
                        key = (String) data[0];
                        userId = (Long) data[1];

                        if (data[2] instanceof ArrayList) {
                            answerList = (ArrayList<LGAnswerEn>) data[2];
                        }
                    }
                }

                respGetPersonalQaAnswer(isSuccess, key, userId, answerList);
            } else if ("question/listFollow".equals(apiName)) {
                String key = "";
                long userId = 0;
                ArrayList<LGQuestionFollowEn> answerList = null;

                // Same three-slot layout as the answer list, carrying LGQuestionFollowEn items.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (3 == data.length) {
                        key = (String) data[0];
                        userId = (Long) data[1];

                        if (data[2] instanceof ArrayList) {
                            answerList = (ArrayList<LGQuestionFollowEn>) data[2];
                        }
                    }
                }

                respGetPersonalQaFollow(isSuccess, key, userId, answerList);
            } else if ("question/listByAuthorId".equals(apiName)) {
                String key = "";
                long userId = 0;
                ArrayList<LGLastestSujectEn> enList = null;

                // Same three-slot layout again, carrying LGLastestSujectEn items for questions by
                // author.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (3 == data.length) {
                        key = (String) data[0];
                        userId = (Long) data[1];

                        if (data[2] instanceof ArrayList) {
                            enList = (ArrayList<LGLastestSujectEn>) data[2];
                        }
                    }
                }

                respGetPersonalQaAsk(isSuccess, key, userId, enList);
            } else if ("training_class/give_up".equals(apiName)) {
                // Give-up returns only a string, which stays null unless obj is a String.
                String str = null;
                if (obj instanceof String) {
                    str = (String) obj;
                }
                respGetGiveUpTrain(isSuccess, str);
            } else if ("training_class/apply".equals(apiName)) {
                TrainApplyEn trainApplyEn = null;
                String str = null;
                // Expects {TrainApplyEn, String}. Both are guarded, so a wrong shape yields nulls
                // rather than an exception.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (2 == data.length) {
                        trainApplyEn = data[0] instanceof TrainApplyEn ? (TrainApplyEn) data[0] : null;
                        if (data[1] instanceof String) {
                            str = (String) data[1];
                        }
                    }
                }
                respGetTrainApply(isSuccess, trainApplyEn, str);
            } else if ("training_class/cancel_apply".equals(apiName)) {
                // Cancel-apply mirrors give-up: a single optional String.
                String str = null;
                if (obj instanceof String) {
                    str = (String) obj;
                }
                respGetTrainCancelApply(isSuccess, str);
            } else if ("training_class/sign".equals(apiName)) {
                SignResult signResult = null;
                String classCode = null;
                String str = null;
                // Expects {SignResult, String classCode, String}. All three slots are guarded, so
                // any mismatch yields null for that slot only.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (3 == data.length) {
                        signResult = data[0] instanceof SignResult ? (SignResult) data[0] : null;
                        classCode = data[1] instanceof String ? (String) data[1] : null;
                        if (data[2] instanceof String) {
                            str = (String) data[2];
                        }
                    }
                }
                respPostTrainSign(isSuccess, signResult, classCode, str);
            } else if ("qa/search/question".equals(apiName)) {
                // Question and answer search results are accepted only as ArrayList; anything else
                // becomes null.
                ArrayList<LGProblemEn> arrayList = null;
                if (obj instanceof ArrayList) {
                    arrayList = (ArrayList<LGProblemEn>) obj;
                }
                respGetSearchQuestion(isSuccess, arrayList);
            } else if ("qa/search/answer".equals(apiName)) {
                ArrayList<ProblemAndAnswerEn> list = null;
                if (obj instanceof ArrayList) {
                    list = (ArrayList<ProblemAndAnswerEn>) obj;
                }
                respGetSearchAnswer(isSuccess, list);
            } else if ("question/get".equals(apiName)) {
                long problemId = 0;
                boolean questionFollow = false;
                LGProblemEn lgProblemEn = null;
                // Slot 0 is unboxed as a Long without a length check. Slot 1 is either the
                // question entity or a Boolean follow flag, never both. For example, {5L,
                // Boolean.TRUE} gives id 5, a null question and follow true, and {5L, problem}
                // gives follow false.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    problemId = (long) data[0];
                    if (data[1] instanceof LGProblemEn) {
                        lgProblemEn = (LGProblemEn) data[1];
                    } else {
                        if (data[1] instanceof Boolean) {
                            questionFollow = (boolean) data[1];
                        }
                    }

                }

                respGetQaDetail(isSuccess, problemId, lgProblemEn, questionFollow);
            } else if ("qa/answer/list".equals(apiName)) {
                long problemSelId = 0;
                int schoolId = 0;
                ArrayList<LGAnswerEn> lgAnswerEns = null;
                // Expects {Long, Integer, ArrayList} with no length check; the two ids are unboxed
                // and only the list is guarded.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    problemSelId = (Long) data[0];
                    schoolId = (Integer) data[1];
                    if (data[2] instanceof ArrayList) {
                        lgAnswerEns = (ArrayList<LGAnswerEn>) data[2];
                    }

                }

                respGetQaAnswerList(isSuccess, problemSelId, schoolId, lgAnswerEns);
            } else if ("personalSpace/message/list".equals(apiName)) {
                int pageSize = 0;
                long problemSelId = 0;
                List<PersonalMessageEn> personalMessageEns = null;
                // Expects {Integer pageSize, Long id, List}. The callback parameters named
                // schoolId2 and cid receive pageSize and the id, in that order.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 3) {
                        pageSize = (Integer) data[0];
                        problemSelId = (Long) data[1];
                        if (data[2] instanceof List<?>) {
                            personalMessageEns = (List<PersonalMessageEn>) data[2];
                        }
                    }

                }
                respGetQaMessageList(isSuccess, pageSize, problemSelId, personalMessageEns);
            } else if ("question/add".equals(apiName)) {

                UploadResult uploadResult = null;
                LGProblemEn problemEn = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    // No length check, so the array needs two slots. Each slot falls back to null
                    // if its type does not match.
                    uploadResult = (UploadResult) (data[0] instanceof UploadResult ? data[0] : null);
                    if (data[1] instanceof LGProblemEn) {
                        problemEn = (LGProblemEn) data[1];
                    }
                }
                respAddQuestion(isSuccess, uploadResult, problemEn);
            } else if ("qa/comment/add".equals(apiName)) {
                CommentAddEn question = null;
                ActionResult actionResult = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    // Only a two-slot array is unpacked; each slot is type-checked on its own, so
                    // either value can be null.
                    if (data.length == 2) {
                        question = data[0] instanceof CommentAddEn ? (CommentAddEn) data[0] : null;
                        if (data[1] instanceof ActionResult) {
                            actionResult = (ActionResult) data[1];
                        }
                    }
                }

                respPostQaCommentAdd(isSuccess, question, actionResult);
            } else if ("qa/comment/list".equals(apiName)) {
                // Expects {Long id, List}. The id is unboxed without a check, so slot 0 must be a
                // non-null Long.
                long id = 0;
                List<LGCommentEn> commentEns = null;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (data.length == 2) {
                        id = (Long) data[0];
                        if (data[1] instanceof List<?>) {
                            commentEns = (List<LGCommentEn>) data[1];
                        }
                    }
                }

                respGetQaCommentList(isSuccess, id, commentEns);
            } else if ("qa/answer/delete".equals(apiName)) {
                long cid = 0;
                long pid = 0;
                int schoolId = 0;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    // Expects {Long, Long, Integer}. The values reach the callback parameters
                    // named cid, did and sid in slot order, and a mismatched length leaves all
                    // three 0.
                    if (data.length == 3) {
                        cid = (long) data[0];
                        pid = (long) data[1];
                        schoolId = (int) data[2];
                    }
                }

                respGetQaAnswerDelete(isSuccess, cid, pid, schoolId);
            } else if ("qa/comment/delete".equals(apiName)) {
                long cid = 0;
                long cid1 = 0;
                long pid = 0;
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    // Three Long slots reach the callback parameters named cid, sid and aid in
                    // order. For example, {1L, 2L, 3L} arrives as cid 1, sid 2 and aid 3.
                    if (data.length == 3) {
                        cid = (long) data[0];
                        cid1 = (long) data[1];
                        pid = (long) data[2];
                    }
                }

                respGetQaCommentDelete(isSuccess, cid, cid1, pid);
            } else if ("qa/comment/listByAuthorId".equals(apiName)) {
                String key = "";
                long userId = 0;
                ArrayList<LGCommentEn2> commentEn2s = null;

                // Same {String, Long, ArrayList} layout as the other by-author lists, carrying
                // LGCommentEn2 items.
                if (obj instanceof Object[]) {
                    Object[] data = (Object[]) obj;
                    if (3 == data.length) {
                        key = (String) data[0];
                        userId = (Long) data[1];

                        if (data[2] instanceof ArrayList) {
                            commentEn2s = (ArrayList<LGCommentEn2>) data[2];
                        }
                    }
                }

                respGetQaMessageCommentList(isSuccess, key, userId, commentEn2s);
            } else if ("live/banner".equals(apiName)) {
                // From here, most branches hand obj to the callback as an unchecked ResultHolder,
                // so an override must check the holder for null and inspect its contents itself.
                respGetLiveBanner(isSuccess, (ResultHolder<List<LiveBannerEn>>) obj);
            } else if ("live".equals(apiName)) {
                respGetLive(isSuccess, (ResultHolder<List<LiveEn>>) obj);
            } else if ("live/{id}".equals(apiName)) {
                respGetLiveDetail(isSuccess, (ResultHolder<LiveDetailEn>) obj);
            } else if ("new-staff/index".equals(apiName)) {
                respGetNewStaff(isSuccess, (ResultHolder<TaskEn>) obj);
            } else if ("new-staff/more".equals(apiName)) {
                respGetNewStaffMore(isSuccess, (ResultHolder<List<TaskEn>>) obj);
            } else if ("live/history".equals(apiName)) {
                respGetLiveHistory(isSuccess, (ResultHolder<List<LiveEn>>) obj);
            } else if ("lives".equals(apiName)) {
                respGetLiveList(isSuccess, (ResultHolder<List<LiveEn>>) obj);
            } else if ("studyArrange/classification/list".equals(apiName)) {
                respGetCourseClassificationList(isSuccess, (ResultHolder<List<ClassificationEn>>) obj);
            } else if ("optional-course/classification/list".equals(apiName)) {
                respGetRecommendClassificationList(isSuccess, (ResultHolder<List<ClassificationEn>>) obj);
            } else if ("plan/{planID}/solution/{solutionID}".equals(apiName)) {
                respGetSolutionDetail(isSuccess, (ResultHolder<SolutionDetailEn>) obj);
            } else if ("studyArrange/search".equals(apiName)) {
                respSearchCourse(isSuccess, (ResultHolder<PagedItems>) obj);
            } else if ("studyArrange/list-hot-keyword".equals(apiName)) {
                respGetHotKeyword(isSuccess, (ResultHolder<List<HotKeywordEn>>) obj);
            } else if ("live/{id}/url".equals(apiName)) {
                // The url and record endpoints both call respGetLiveRoom, so one override handles
                // both responses.
                respGetLiveRoom(isSuccess, (ResultHolder<LiveUrlEn>) obj);
            } else if ("live/{id}/record".equals(apiName)) {
                respGetLiveRoom(isSuccess, (ResultHolder<LiveUrlEn>) obj);
            } else if ("classification/navigation_list".equals(apiName)) {
                respGetHomeNavigation(isSuccess, (ResultHolder<List<ClassificationNavEn>>) obj);
            } else if ("classification/list_names".equals(apiName)) {
                respGetClassificationList(isSuccess, (ResultHolder<ClassificationNamesEn>) obj);
            } else if ("classification/get_cft_tree".equals(apiName)) {
                respGetClassificationTree(isSuccess, (ResultHolder<CategoryTree>) obj);
            } else if ("studyArrange/search-by-classification".equals(apiName)) {
                respSearchCourseByClassification(isSuccess, (ResultHolder<PagedItems>) obj);
            } else if ("question/upload".equals(apiName)) {
                respPostQuestionUploadPhoto(isSuccess, (ResultHolder<List<UploadPhoto>>) obj);
            } else if ("scene/upload_image".equals(apiName)) {
                respPostSceneUploadPhoto(isSuccess, (ResultHolder<List<UploadPhoto>>) obj);
            } else if ("user/reference/list".equals(apiName)) {
                respSearchReferenceList(isSuccess, (ResultHolder<List<Staff>>) obj);
            } else if ("topic-group/get-simple-topic-group-by-page".equals(apiName)) {
                respGetTopicGroupList(isSuccess, (ResultHolder<List<TopicGroup>>) obj);
            } else if ("topic-group/user-first-topic-group".equals(apiName)) {
                respGetFirstTopicGroup(isSuccess, (ResultHolder<TopicGroup>) obj);
            } else if ("topic-group/get-topic-group".equals(apiName)) {
                respGetTopicGroupDetail(isSuccess, (ResultHolder<TopicGroupDetail>) obj);
            } else if ("topic/get-topic-info-by-page".equals(apiName)) {
                respGetTopicList(isSuccess, (ResultHolder<List<TopicEn>>) obj);
            } else if ("topic/get-like-user".equals(apiName)) {
                respGetTopicLikeList(isSuccess, (ResultHolder<List<TopicUser>>) obj);
            } else if ("topic-comment/get-comment-by-page".equals(apiName)) {
                respGetTopicCommentList(isSuccess, (ResultHolder<List<TopicCommentEn>>) obj);
            } else if ("topic/set-topic-like-status".equals(apiName)) {
                respPostTopicLike(isSuccess, (ResultHolder<Boolean>) obj);
            } else if ("topic-comment/publish-comment".equals(apiName)) {
                respPostTopicComment(isSuccess, (ResultHolder<Void>) obj);
            } else if ("topic-notice/has-un-read".equals(apiName)) {
                respGetUnreadTopicNotice(isSuccess, (ResultHolder<UnreadNoticeCount>) obj);
            } else if ("ACT_POST_TOPIC_COMMENT_DELETE".equals(apiName)) {
                respPostTopicCommentDelete(isSuccess, (ResultHolder<Void>) obj);
            } else if ("ACT_POST_TOPIC_COMMENT_SHIELD".equals(apiName)) {
                respPostTopicCommentShield(isSuccess, (ResultHolder<Void>) obj);
            } else if ("topic/publish-topic".equals(apiName)) {
                // The topic publish payload is passed on as a plain Object without any cast, so
                // its type is decided entirely by the sender and the override.
                respPostTopic(isSuccess, obj);
            } else if ("training_class/qrcode-sign".equals(apiName)) {
                respPostQrcodeTrainingClassSign(isSuccess, (ResultHolder<SignResult>) obj);
            } else if ("topic-notice/comment/list/newest".equals(apiName)) {
                respGetTopicMessageCommentNewestList(isSuccess, (ResultHolder<List<TopicNoticeEntity>>) obj);
            } else if ("topic-notice/comment/list".equals(apiName)) {
                respGetTopicMessageCommentList(isSuccess, (ResultHolder<List<TopicNoticeEntity>>) obj);
            } else if ("topic-notice/like/list/newest".equals(apiName)) {
                respGetTopicMessageLikeNewestList(isSuccess, (ResultHolder<List<TopicNoticeEntity>>) obj);
            } else if ("topic-notice/like/list".equals(apiName)) {
                respGetTopicMessageLikeList(isSuccess, (ResultHolder<List<TopicNoticeEntity>>) obj);
            } else if ("topic/get-topic-info".equals(apiName)) {
                respGetTopicInfo(isSuccess, (ResultHolder<TopicEn>) obj);
            } else if ("ACT_POST_TOPIC_DELETE".equals(apiName)) {
                respPostTopicDelete(isSuccess, (ResultHolder<Void>) obj);
            } else if ("ACT_POST_TOPIC_REPORT".equals(apiName)) {
                respPostTopicReport(isSuccess, (ResultHolder<Void>) obj);
            } else if ("ACT_POST_TOPIC_SHIELD".equals(apiName)) {
                respPostTopicShield(isSuccess, (ResultHolder<Void>) obj);
            } else if ("topic/change-topic-stick".equals(apiName)) {
                respPostTopicTop(isSuccess, (ResultHolder<Boolean>) obj);
            } else if ("topic-group/get-managed-topic-group-list".equals(apiName)) {
                respGetUserTopicGroupList(isSuccess, (ResultHolder<List<TopicGroup>>) obj);
            } else if ("topic/get-topic-info-by-user".equals(apiName)) {
                respGetOwnerTopicList(isSuccess, (ResultHolder<List<TopicEn>>) obj);
            } else if ("topic-group/get-home-page-statistics-info".equals(apiName)) {
                respGetUserStatisticInfo(isSuccess, (ResultHolder<HomePageStatisticsEn>) obj);
            } else if ("topic/get-share-topic-info-by-user".equals(apiName)) {
                respGetUserTopicList(isSuccess, (ResultHolder<List<TopicEn>>) obj);
            } else if ("question/follow/add".equals(apiName)) {
                // Follow and unfollow unbox a Long question id, so obj must be a non-null Long.
                respFollowQA(isSuccess, (Long) obj);
            } else if ("question/follow/delete".equals(apiName)) {
                respUnfollowQA(isSuccess, (Long) obj);
            } else if ("tenant/user-register".equals(apiName)) {
                respUserRegister(isSuccess, (ResultHolder<CourseReviewSetting>) obj);
            } else if ("tenant/get-tenant-info".equals(apiName)) {
                respTenantInfo(isSuccess, (ResultHolder<RegisterConfig>) obj);
            } else if ("study-route/list".equals(apiName)) {
                respLearningMapInfo(isSuccess, (ResultHolder<RouteProgress>) obj);
            } else if ("study-route/detail/{id}".equals(apiName)) {
                respLearningMapRouteList(isSuccess, (ResultHolder<RouteInfo>) obj);
            } else if ("study-route/phase/detail/{id}".equals(apiName)) {
                respLearningMapPhaseDetail(isSuccess, (ResultHolder<RouteSummary>) obj);
            } else if ("knowledge/class".equals(apiName)) {
                respGetKnowledgeClassType(isSuccess, (ResultHolder<KnowledgeClassEn>) obj);
            } else if ("knowledge/list".equals(apiName)) {
                respKnowledgeList(isSuccess, (ResultHolder<KnowledgeListEn>) obj);
            } else if ("knowledge/detail/{id}".equals(apiName)) {
                respKnowledgeDetail(isSuccess, (ResultHolder<KnowledgeDetailEn>) obj);
            }
    }

    /**
     * Empty by default. cid is 0 when the deletion payload was not a Long.
     */
    public void respDeleteQuestion(boolean isSuccess, long cid) {
    }

    /**
     * Empty by default. cid is 0 when the report payload was not a Long.
     */
    public void respReportQuestion(boolean isSuccess, long cid) {
    }

    /**
     * The first long parameter receives slot 0 of the long[] payload, and the second receives slot
     * 1.
     */
    public void respAnswerLikeAdd(boolean isSuccess, long cid, long sid) {
    }

    public void respAnswerLikeDelete(boolean isSuccess, long cid, long sid) {
    }

    /**
     * The list may be null when the payload was not an ArrayList.
     */
    public void respGetGuessLikeCourse(boolean isSuccess, ArrayList<CourseItem> arrayList) {
    }

    public void respGetCourseDetail(boolean isSuccess, ResultHolder<CourseInfoEn> result) {
    }

    public void respGetHotKeyword(boolean isSuccess, ResultHolder<List<HotKeywordEn>> result) {
    }

    public void respGetRecommendCourseAllList(boolean isSuccess, List<CourseItem> mCourseItems) {
    }

    /**
     * The list may be null on failure or on an unexpected payload type.
     */
    public void respQaSearchTop(boolean isSuccess, ArrayList<String> arrayList) {
    }

    public void respGetExamDetailInfo(boolean isSuccess, ResultHolder<ExamDetailEn> result) {
    }

    /**
     * status receives the unboxed Integer payload from the invite branch.
     */
    public void respAddInvite(boolean isSuccess, int status) {
    }

    public void respGetRecommendCourseNewestList(boolean isSuccess, List<CourseItem> mCourseItems) {
    }

    public void respPutCourseComplete(boolean isSuccess, ResultHolder<CourseCompleteEn> result) {
    }

    /**
     * Both ids are 0 when the payload was not a two-slot Object[].
     */
    public void respPutPutCourseArrange(boolean isSuccess, long solutionId, long taskId) {
    }

    public void respGetCourseChallenge(boolean isSuccess, ResultHolder<CourseChallengeEn> result) {
    }

    public void respGetSearchQuestion(boolean isSuccess, ArrayList<LGProblemEn> arrayList) {
    }

    /**
     * unReadCount is the unboxed Integer from the unfinished-task-count branch.
     */
    public void respUnReadTaskCount(boolean isSuccess, int unReadCount) {
    }

    public void respSearchCourseByClassification(boolean isSuccess, ResultHolder<PagedItems> result) {
    }

    public void respGetLiveRecord(boolean isSuccess, ResultHolder<LiveUrlEn> result) {

    }

    public void respGetLiveRoom(boolean isSuccess, ResultHolder<LiveUrlEn> result) {
    }

    /**
     * Exactly one of lgProblemEn and questionFollow carries data per call, depending on slot 1's
     * type.
     */
    public void respGetQaDetail(boolean isSuccess, long cid, LGProblemEn lgProblemEn, boolean questionFollow) {
    }

    public void respGetNewStaffMore(boolean isSuccess, ResultHolder<List<TaskEn>> result) {
    }

    /**
     * Receives the home list or null.
     */
    public void respHomeStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> arrayList) {
    }

    public void respGetClassificationList(boolean isSuccess, ResultHolder<ClassificationNamesEn> result) {
    }

    public void respInspectionRemoveUser(boolean isSuccess, EstimatorEn estimatorEn) {
    }

    public void respGetExamRank(boolean isSuccess, ResultHolder<ExamRank> result) {
    }

    public void respGetRecommendClassificationList(boolean isSuccess, ResultHolder<List<ClassificationEn>> result) {
    }

    public void respGetNewStaff(boolean isSuccess, ResultHolder<TaskEn> result) {
    }

    public void respPostBestScore(boolean isSuccess, ResultHolder result) {
    }

    public void respGetLive(boolean isSuccess, ResultHolder<List<LiveEn>> result) {
    }

    public void respPostTeachContentList(boolean isSuccess, TeachContentEn teachContentEn) {
    }

    public void respGetFirstTopicGroup(boolean isSuccess, ResultHolder<TopicGroup> result) {
    }

    /**
     * result may be null while the two numbers are set, because slot 0 is guarded separately.
     */
    public void respGetCourseMemoryScheme(boolean isSuccess, CourseSchemaEn result, long updateTime, long schemaId) {
    }

    /**
     * page is always set from slot 0; the list is null unless slot 1 was an ArrayList.
     */
    public void respGetCourseHistoryList(boolean isSuccess, int page, ArrayList<CourseHistoryEn> arrayList) {
    }

    /**
     * chapterId and nodeId receive slots 1 and 2 of the payload.
     */
    public void respPutCourseMemoryScheme(boolean isSuccess, ChapterReadEn result, long chapterId, long nodeId) {
    }

    public void respFavorCourse(boolean isSuccess, ResultHolder result) {
    }

    /**
     * Either value may be null independently; see the unpacking above.
     */
    public void respStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> arrayList, PageInfo pageInfo) {
    }

    public void respGetTopicMessageLikeNewestList(boolean isSuccess, ResultHolder<List<TopicNoticeEntity>> result) {
    }

    /**
     * topicID is the raw payload object with no type guarantee.
     */
    public void respPostTopic(boolean isSuccess, Object topicID) {
    }

    public void respGetPlanNode(boolean isSuccess, ResultHolder<ExerciseDataEn> result) {
    }

    public void respGetCourseScene(boolean isSuccess, ResultHolder<List<PostEn>> result) {
    }

    /**
     * At most one of evaluateEn and labels is non-null; coureseComment receives slot 2.
     */
    public void respPostEvaluateAdd(boolean isSuccess, EvaluateEn evaluateEn, String[] labels, long courseSchedulerId, String coureseComment) {
    }

    public void respInspectionOnlineUser(boolean isSuccess, List<EstimatorEn> list) {
    }

    public void respGetLiveDetail(boolean isSuccess, ResultHolder<LiveDetailEn> result) {
    }

    /**
     * schoolId2 is 0 and key is null when the payload was not an Object[].
     */
    public void respQaSearchCourse(boolean isSuccess, int schoolId2, String key, ArrayList<LGProblemEn> arrayList) {
    }

    public void respGetQuestionInvite(boolean isSuccess, LGInviteeEn lgInviteeEn) {
    }

    public void respGetTopicList(boolean isSuccess, ResultHolder<List<TopicEn>> result) {
    }

    public void respPostCourseScene(boolean isSuccess, ResultHolder<LearnerStats> result) {
    }

    public void respGiveUpExam(boolean isSuccess, ResultHolder result) {
    }

    public void respGetUserStatisticInfo(boolean isSuccess, ResultHolder<HomePageStatisticsEn> result) {
    }

    /**
     * The three ids arrive in payload slot order.
     */
    public void respGetQaCommentDelete(boolean isSuccess, long cid, long sid, long aid) {
    }

    public void respPostQrcodeTrainingClassSign(boolean isSuccess, ResultHolder<SignResult> result) {
    }

    public void respGetOwnerTopicList(boolean isSuccess, ResultHolder<List<TopicEn>> result) {
    }

    public void respPostTopicDelete(boolean isSuccess, ResultHolder<Void> result) {
    }

    /**
     * cid and schoolId2 receive the problem id and school id.
     */
    public void respGetQaAnswerList(boolean isSuccess, long cid, int schoolId2, ArrayList<LGAnswerEn> arrayList) {
    }

    public void respPostTopicCommentDelete(boolean isSuccess, ResultHolder<Void> result) {
    }

    /**
     * type is delivered even on failure, when the list is always null.
     */
    public void respGetMyFavorList(boolean isSuccess, int type, ArrayList<MyCollectionEn> collectionEns) {
    }

    public void respEvaluationTemplateList(boolean isSuccess, EvaluationTemplateListEn evaluationTemplateListEn) {
    }

    /**
     * labelId is "" when the payload shape did not match.
     */
    public void respSearchCourseByLabelNewest(boolean isSuccess, String labelId, List<CourseItem> list) {
    }

    public void respInspectionRecordById(boolean isSuccess, EvaluationRecord evaluationRecord) {
    }

    public void respKnowledgeList(boolean isSuccess, ResultHolder<KnowledgeListEn> result) {
    }

    /**
     * rootId receives the magazine id and volId the volume id.
     */
    public void respGetMagazineDetail(boolean isSuccess, long rootId, long volId, MagazineReadEn magazineReadEn) {
    }

    public void respPostQuestionUploadPhoto(boolean isSuccess, ResultHolder<List<UploadPhoto>> result) {
    }

    public void respLearningMapRouteList(boolean isSuccess, ResultHolder<RouteInfo> result) {
    }

    public void respExpireConfirm(boolean isSuccess, ResultHolder result) {
    }

    /**
     * The list may be null on a mismatched payload.
     */
    public void respPostEvaluate(boolean isSuccess, ArrayList<CourseEvaluateEn> arrayList) {
    }

    public void respFollowQA(boolean isSuccess, long problemId) {
    }

    /**
     * rsp holds the search key and schoolId2 holds the user id.
     */
    public void respGetPersonalQaAnswer(boolean isSuccess, String rsp, long schoolId2, ArrayList<LGAnswerEn> arrayList) {
    }

    public void respPostSceneUploadPhoto(boolean isSuccess, ResultHolder<List<UploadPhoto>> result) {
    }

    public void respInspectionSetEstimator(boolean isSuccess, EstimatorEn estimatorEn) {
    }

    public void respPostLiveInspection(boolean isSuccess, VideoRoom videoRoom) {
    }

    /**
     * Same parameter mapping as the personal answer list.
     */
    public void respGetPersonalQaFollow(boolean isSuccess, String rsp, long schoolId2, ArrayList<LGQuestionFollowEn> arrayList) {
    }

    /**
     * cid is the parent id from slot 0.
     */
    public void respGetQaCommentList(boolean isSuccess, long cid, List<LGCommentEn> list) {
    }

    public void respPostSubmitScore(boolean isSuccess, IdEn idEn) {
    }

    public void respPostTeachingApprenticeship(boolean isSuccess, ApprenticeShipEn apprenticeShipEn) {
    }

    public void respGetTopicGroupList(boolean isSuccess, ResultHolder<List<TopicGroup>> result) {
    }

    /**
     * Called with the flag only.
     */
    public void respDeleteCourseHistory(boolean isSuccess) {
    }

    public void respPostTopicLike(boolean isSuccess, ResultHolder<Boolean> result) {
    }

    public void respGetHomeNavigation(boolean isSuccess, ResultHolder<List<ClassificationNavEn>> result) {
    }

    /**
     * The task list may be null.
     */
    public void respGetMyTaskList(boolean isSuccess, ArrayList<TaskEn> mTaskEns) {
    }

    public void respGetTopicMessageCommentList(boolean isSuccess, ResultHolder<List<TopicNoticeEntity>> result) {
    }

    public void respPostTopicReport(boolean isSuccess, ResultHolder<Void> result) {
    }

    public void respGetTopicInfo(boolean isSuccess, ResultHolder<TopicEn> result) {
    }

    /**
     * timeData is null unless the payload was a TimeData.
     */
    public void respGetServerTimeStamp(boolean isSuccess, TimeData timeData) {
    }

    public void respGetTeachingApprenticeship(boolean isSuccess, TutorUserEn tutorUserEn) {
    }

    public void respGetCourseLabelList(boolean isSuccess, ArrayList<ClassificationEn> arrayList) {
    }

    /**
     * Either argument may be null independently.
     */
    public void respPostQaCommentAdd(boolean isSuccess, CommentAddEn commentAddEn, ActionResult actionResult) {
    }

    public void respSearchCourse(boolean isSuccess, ResultHolder<PagedItems> result) {
    }

    public void respEvaluateTemplate(boolean isSuccess, CourseEvaluateTemplateEn evaluateTemplateEn) {
    }

    public void respGetTopicMessageLikeList(boolean isSuccess, ResultHolder<List<TopicNoticeEntity>> result) {
    }

    public void respPostTopicTop(boolean isSuccess, ResultHolder<Boolean> result) {

    }

    public void respGetTopicCommentList(boolean isSuccess, ResultHolder<List<TopicCommentEn>> result) {
    }

    public void respGetTeachingLearnerTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> arrayList) {
    }

    public void respSearchReferenceList(boolean isSuccess, ResultHolder<List<Staff>> result) {
    }

    /**
     * Either argument may be null independently.
     */
    public void respAddQuestion(boolean isSuccess, UploadResult uploadResult, LGProblemEn problemEn) {

    }

    public void respKnowledgeDetail(boolean isSuccess, ResultHolder<KnowledgeDetailEn> result) {
    }

    public void respGetTopicMessageCommentNewestList(boolean isSuccess, ResultHolder<List<TopicNoticeEntity>> result) {
    }

    /**
     * taskEn is untyped; url defaults to "" and needX5 to false.
     */
    public void respGetTaskDetail(boolean isSuccess, Object taskEn, String url, boolean needX5) {

    }

    /**
     * page and size always come from the first two slots; the list is null unless there were three
     * slots.
     */
    public void respGetMyExamList(boolean isSuccess, int page, int size, ArrayList<MyExamEn> arrayList) {

    }

    public void respGetTopicLikeList(boolean isSuccess, ResultHolder<List<TopicUser>> result) {
    }

    public void respTenantInfo(boolean isSuccess, ResultHolder<RegisterConfig> result) {
    }

    /**
     * schoolId2 receives pageSize and cid receives the id.
     */
    public void respGetQaMessageList(boolean isSuccess, int schoolId2, long cid, List<PersonalMessageEn> personalMessageEns) {
    }

    /**
     * sid receives the Integer from slot 2.
     */
    public void respGetQaAnswerDelete(boolean isSuccess, long cid, long did, int sid) {
    }

    /**
     * The holder arrives through a raw cast, so its QuizRecordEn type is not verified.
     */
    public void respGetExamRecord(boolean isSuccess, ResultHolder<QuizRecordEn> result) {

    }

    public void respUnfollowQA(boolean isSuccess, long pid) {
    }

    public void respGetCourseChapters(boolean isSuccess, ResultHolder<CourseTrainAndChapterEn> result) {
    }

    public void respInspectionRecords(boolean isSuccess, EvaluationList evaluationList) {
    }

    public void respPostTopicShield(boolean isSuccess, ResultHolder<Void> result) {
    }

    /**
     * isSuccess here is derived from the payload type, not from the original flag.
     */
    public void respAddAnswer(boolean isSuccess, LGAnswerEn lgAnswerEn, NotifyMessage notifyEn) {

    }

    /**
     * Called with the flag only; the time lives in the endpoint path.
     */
    public void respPutReadTime(boolean isSuccess) {
    }

    public void respUserRegister(boolean isSuccess, ResultHolder<CourseReviewSetting> result) {
    }

    public void respGetCoursePractice(boolean isSuccess, ResultHolder<CoursePracticeEn> result) {
    }

    public void respGetCourseDownload(boolean isSuccess, ResultHolder<String> result) {

    }

    public void respPostTopicCommentShield(boolean isSuccess, ResultHolder<Void> result) {
    }

    /**
     * url receives slot 0 and exam receives slot 1, both defaulting to "".
     */
    public void respAddExamArrangement(boolean isSuccess, String url, String exam) {

    }

    public void respGetTopicGroupDetail(boolean isSuccess, ResultHolder<TopicGroupDetail> result) {
    }

    public void respLearningMapInfo(boolean isSuccess, ResultHolder<RouteProgress> result) {
    }

    /**
     * id is the unboxed Long payload.
     */
    public void respGetMagazineFavorCancel(boolean isSuccess, long id) {
    }

    public void respGetCourseClassificationList(boolean isSuccess, ResultHolder<List<ClassificationEn>> result) {
    }

    public void respLikeCourse(boolean isSuccess, ResultHolder result) {
    }

    /**
     * rsp may be null.
     */
    public void respGetTrainApply(boolean isSuccess, TrainApplyEn trainApplyEn, String rsp) {
    }

    public void respGetMagazineList(boolean isSuccess, ArrayList<MagazineEn> list) {
    }

    public void respInspectionAddUser(boolean isSuccess, EstimatorEn estimatorEn) {
    }

    public void respGetUnreadTopicNotice(boolean isSuccess, ResultHolder<UnreadNoticeCount> result) {
    }

    public void respPostTeachingTaskDetail(boolean isSuccess, TeachTaskDetailEn teachTaskDetailEn) {
    }

    public void respGetUserTopicList(boolean isSuccess, ResultHolder<List<TopicEn>> result) {
    }

    public void respGetKnowledgeClassType(boolean isSuccess, ResultHolder<KnowledgeClassEn> result) {
    }

    /**
     * rsp receives the key from slot 2.
     */
    public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn courseEnNew, boolean isFromH5, String rsp) {

    }

    public void respSearchCourseByLabelHottest(boolean isSuccess, String labelId, List<CourseItem> list) {
    }

    public void respPostTopicComment(boolean isSuccess, ResultHolder<Void> result) {
    }

    public void respPutChapterNodeRead(boolean isSuccess, ResultHolder<ChapterReadEn> result) {

    }

    public void respGetClassificationTree(boolean isSuccess, ResultHolder<CategoryTree> result) {
    }

    public void respGetLiveBanner(boolean isSuccess, ResultHolder<List<LiveBannerEn>> result) {

    }

    public void respGetTeachingTutorTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> arrayList) {
    }

    /**
     * rsp is the key and schoolId2 is the user id.
     */
    public void respGetQaMessageCommentList(boolean isSuccess, String rsp, long schoolId2, ArrayList<LGCommentEn2> arrayList) {
    }

    /**
     * Same mapping as the other by-author callbacks.
     */
    public void respGetPersonalQaAsk(boolean isSuccess, String rsp, long schoolId2, ArrayList<LGLastestSujectEn> arrayList) {
    }

    public void respGetSearchAnswer(boolean isSuccess, ArrayList<ProblemAndAnswerEn> list) {
    }

    public void respGetGiveUpTrain(boolean isSuccess, String rsp) {
    }

    public void respEvaluationTemplateById(boolean isSuccess, EvaluationScore evaluationScore) {
    }

    /**
     * id is the unboxed Long payload.
     */
    public void respGetMagazineFavorAdd(boolean isSuccess, long id) {
    }

    /**
     * page is set even when the list is null.
     */
    public void respGetCourseLearnedList(boolean isSuccess, int page, ArrayList<CourseLearnedEn> arrayList) {
    }

    public void respGetLiveHistory(boolean isSuccess, ResultHolder<List<LiveEn>> result) {
    }

    public void respGetLiveList(boolean isSuccess, ResultHolder<List<LiveEn>> result) {
    }

    /**
     * itemCount comes from an unboxed Integer slot.
     */
    public void respGetMagazineAll(boolean isSuccess, long magazineId, int itemCount, MagazineEn magazineEn) {
    }

    public void respGetSolutionDetail(boolean isSuccess, ResultHolder<SolutionDetailEn> result) {
    }

    public void respGetTrainCancelApply(boolean isSuccess, String rsp) {
    }

    public void respGetTrainStudent(boolean isSuccess, List<StudentEn> list) {
    }

    public void respGetUserTopicGroupList(boolean isSuccess, ResultHolder<List<TopicGroup>> result) {
    }

    public void respLearningMapPhaseDetail(boolean isSuccess, ResultHolder<RouteSummary> result) {
    }

    public void respPlanExpireConfirm(boolean isSuccess, ResultHolder result) {
    }

    public void respPostTeachingPublish(boolean isSuccess, TrainingPlanPublishEn trainingPlanPublishEn) {
    }

    /**
     * Each argument may be null on its own.
     */
    public void respPostTrainSign(boolean isSuccess, SignResult signResult, String classCode, String rsp) {
    }

    /**
     * cid is always set when the payload was an Object[]; the other two may be null.
     */
    public void respQuestionAppend(boolean isSuccess, long cid, LGQuestionAddEn appendEn, ActionResult actionResult) {
    }

    /**
     * size and refresh come from unboxed slots; the list may be null.
     */
    public void respQuestionList(boolean isSuccess, long size, boolean refresh, List<LGProblemEn> list) {
    }
}
