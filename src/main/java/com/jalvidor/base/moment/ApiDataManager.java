/*
 * Wraps a large set of REST calls of the learning app behind one manager. Each public method
 * builds its request from path ids, a query map or a body object, enqueues it on the Retrofit
 * service made in the constructor, and reports the outcome through notifyObserver as a success
 * flag, an action string and a payload. The action string, mostly written like a path template, is
 * the key observers listen on. Payloads vary by method: a bare entity, an Object array echoing the
 * request arguments, or a ResultHolder whose extras, startTime, endTime, code or message carry
 * them. Error bodies are decoded through the same Retrofit instance, unread topic notices are
 * cached in a field, and the methods at the end forward to the requests above under other names.
 */
package com.jalvidor.base.moment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.RouteSummary;
import com.jalvidor.base.common.entity.RouteInfo;
import com.jalvidor.base.common.entity.RouteProgress;
import com.jalvidor.base.common.entity.InspectionEntity;
import com.jalvidor.base.common.entity.VideoRoom;
import com.jalvidor.base.common.entity.EstimatorEn;
import com.jalvidor.base.common.entity.EvaluationList;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.CategoryTree;
import com.jalvidor.base.common.entity.HomePageStatisticsEn;
import com.jalvidor.base.common.entity.PushTopicEntity;
import com.jalvidor.base.common.entity.QuestionContent;
import com.jalvidor.base.common.entity.CourseReviewSetting;
import com.jalvidor.base.common.entity.ViewHistory;
import com.jalvidor.base.common.entity.BlogPostRequest;
import com.jalvidor.base.common.entity.OptionalCourseList;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.common.entity.StaffList;
import com.jalvidor.base.common.entity.CourseFeedback;
import com.jalvidor.base.common.entity.LearnerStats;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.EvaluationForm;
import com.jalvidor.base.common.entity.IdEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.TimeData;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicUser;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.common.entity.UnreadNoticeCount;
import com.jalvidor.base.common.entity.TopicCommentEn2;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.CoursePracticeEn;
import com.jalvidor.base.common.entity.ApiErrorEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.ClassificationNavEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.LgInviteRequest;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.EvaluateContent;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.ui.activity.CourseMemoryDetailActivity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PostEn;
import com.jalvidor.base.ui.course.entity.ExerciseDataEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.CourseLearnedEn;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.PageInfo;
import com.jalvidor.base.ui.entity.QuizRecordEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainApplyEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.DataResultEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.KnowledgeRequest;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的接口请求业务类,请求结果通过notifyObserver分发
 */
public class ApiDataManager extends BusinessManager {
    /**
     * Retrofit interface proxy that every request goes through. It is created once in the
     * constructor from errorConverter, so both always share the same base URL and converters.
     */
    private ElnApiService api;
    /**
     * The Retrofit instance built for AppConfig.BASE_URL. Besides creating api, its
     * responseBodyConverter decodes error bodies into ApiErrorEn, ActionResult, NotifyMessage or
     * UploadResult in the failure handlers of getTaskDetail, appendQuestion, addAnswer,
     * getTrainingClassDetail, getQuestion, addQuestion and addAnswerComment.
     */
    private Retrofit errorConverter;
    /**
     * Last unread-notice counts from a successful getTopicNoticeUnread, null until the first
     * success. A failed refresh keeps the previous value, so hasUnReadNotice and
     * getUnReadNoticeInfo report whatever came back last.
     */
    private UnreadNoticeCount unReadNotice = null;


    /**
     * Builds the Retrofit instance first and derives api from it, so the service exists as soon as
     * the manager does and any request method may be called right after construction.
     */
    public ApiDataManager(ElnRuntime runtime) {
        super();
        errorConverter = ApiClient.createService(AppConfig.BASE_URL);
        api = errorConverter.create(ElnApiService.class);
    }

    /**
     * Fetches the home study arrangement as raw text rather than a typed body, so the same JSON
     * can be parsed into HomeTaskEn items and also stored under the "study_arrange" preference
     * key. Observers get the parsed list first; the cache write comes after the notify and happens
     * only on this success path. needShowFirstTab is handed to the ApiCallback constructor, not
     * echoed in the payload.
     */
    public void getStudyArrangeIndex(boolean needShowFirstTab) {
        api.getStudyArrangeIndex().enqueue(new ApiCallback<ResponseBody>(needShowFirstTab) {
            @Override
            public void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                ResponseBody body = response.body();
                List<HomeTaskEn> list = new ArrayList<>();
                String json = "";
                // If reading the body fails, the failure is delivered and the cache is kept.
                try {
                    // An OkHttp ResponseBody can be read only once, which is why the text is kept
                    // in json: it is needed both for parsing and for the cache write below.
                    json = body.string();
                    list = GsonUtil.fromJson2List(json, HomeTaskEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyObserver(false, "studyArrange/index/list", NULL_2);
                    return;
                }
                notifyObserver(true, "studyArrange/index/list", list);
                // commit() writes synchronously. The stored value is the raw JSON text, not the
                // list, so any reader of this key has to parse it again as HomeTaskEn items.
                PreferenceHelper.getInstance().putString("study_arrange", json).commit();//缓存上一次网络获取的学习安排
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                notifyObserver(false, "studyArrange/index/list", NULL_2);
            }
        });
    }

    /**
     * Loads a further page of study tasks. The PageInfo built from the five arguments is both the
     * request argument and slot 0 of the payload, so an observer can tell which page, sort, tag
     * and id a list belongs to. Slot 1 is the list on success, which may be null, or NULL_2 on
     * failure.
     */
    public void getStudyPlanList(final int index, final int type, String sort, String tag, final long id) {
        FLog.d("StudyPlan", "reqStudyPlan() req page=" + index + " size=" + type + " sort=" + sort + " type=" + tag + " label=" + id);
        final PageInfo pageInfo = new PageInfo(index, type, sort, tag, id);
        api.getStudyArrangeMore(pageInfo).enqueue(new ApiCallback<List<HomeTaskEn>>() {
            @Override
            public void handleSuccess(Call<List<HomeTaskEn>> call, Response<List<HomeTaskEn>> response, int statusCode) {
                List<HomeTaskEn> list = response.body();
                FLog.d("StudyPlan", "reqStudyPlan() ok. req page=" + index + " size=" + type + " sort=" + sort + " type=" + tag + " label=" + id + " resultList=" + (list == null ? "null" : list.size()));
                notifyObserver(true, "studyArrange/more/list", new Object[]{pageInfo, list});
            }

            @Override
            public void handleFailure(Call<List<HomeTaskEn>> call, Throwable t, Response<List<HomeTaskEn>> response, int statusCode) {
                FLog.d("StudyPlan", "requestStudyPlan() error. req page=" + index + " size=" + type + " sort=" + sort + " type=" + tag + " label=" + id);
                notifyObserver(false, "studyArrange/more/list", new Object[]{pageInfo, NULL_2});
            }
        });
    }

    /**
     * 猜你喜欢:先发送缓存数据,再从网络刷新
     */
    public void getGuessLikeCourses() {
        // Cache first, then network: a stored "guess_like" JSON list is delivered before the
        // request, so an observer can get two success notifications on the same action, the cached
        // list and then the fresh one. This method only reads that key.
        String json = PreferenceHelper.getInstance().getString("guess_like", null);
        //尝试缓存发送
        if (json != null) {
            // A parse error in the cached text is swallowed, so a corrupt cache only skips the
            // early delivery; the network request below still runs.
            try {
                List<CourseItem> list = GsonUtil.fromJson2List(json, CourseItem.class);
                notifyObserver(true, "optional-course/recommendation", list);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        //网络刷新
        api.getOptionalCourseRecommendation().enqueue(new ApiCallback<OptionalCourseList>(false) {
            @Override
            public void handleSuccess(Call<OptionalCourseList> call, Response<OptionalCourseList> response, int statusCode) {
                // Only the optionalCourses field of the wrapper reaches observers; the wrapper
                // itself is dropped.
                List<CourseItem> optionalCourses = response.body().optionalCourses;
                notifyObserver(true, "optional-course/recommendation", optionalCourses);
            }

            @Override
            public void handleFailure(Call<OptionalCourseList> call, Throwable t, Response<OptionalCourseList> response, int statusCode) {
                notifyObserver(false, "optional-course/recommendation", NULL_2);
            }
        });
    }

    /**
     * Reads the count under the "un_finish_count" key of the returned map. A failure reports 0,
     * the same value as an empty task list, so observers must use the success flag to tell the two
     * apart.
     */
    public void getUnFinishedTaskCount() {
        api.getUnfinishedTaskCount().enqueue(new ApiCallback<Map<String, Integer>>(false) {

            @Override
            public void handleSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int statusCode) {
                Map<String, Integer> map = response.body();
                int taskCount = map.get("un_finish_count");
                notifyObserver(true, "myTask/getUnFinishedTaskCount", taskCount);
            }

            @Override
            public void handleFailure(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int statusCode) {
                notifyObserver(false, "myTask/getUnFinishedTaskCount", 0);
            }
        });
    }

    /**
     * The holder extras echo planId, solutionId and courseId so observers can match the answer to
     * the course on screen. On failure the HTTP status goes under the "statusCode" extra;
     * getCourseChapters does the same, while getLiveDetail, getSolutionDetail and getLiveUrl put
     * it in holder.code instead.
     */
    public void getPlanCourseInfo(final long planId, final long solutionId, final long courseId) {
        final ResultHolder<CourseInfoEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        api.getPlanCourseInfo(planId, solutionId, courseId).enqueue(new ApiCallback<CourseInfoEn>() {

            @Override
            public void handleSuccess(Call<CourseInfoEn> call, Response<CourseInfoEn> response, int statusCode) {
                CourseInfoEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}", holder);
            }

            @Override
            public void handleFailure(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response, int statusCode) {
                holder.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}", holder);
            }
        });
    }

    /**
     * Takes String ids where getPlanCourseInfo takes longs. The extras use the keys plan, solution
     * and exam, and the quiz id travels as exam; optimizeQuiz, getExamRank, quitExam and
     * getQuizRecord use the same three keys.
     */
    public void getPlanExamDetail(final String plan, final String solution, final String exam) {
        final ResultHolder<ExamDetailEn> holder = new ResultHolder<>();
        holder.extras.putString("plan", plan);
        holder.extras.putString("solution", solution);
        holder.extras.putString("exam", exam);

        api.getQuizDetail(plan, solution, exam).enqueue(new ApiCallback<ExamDetailEn>() {
            @Override
            public void handleSuccess(Call<ExamDetailEn> call, Response<ExamDetailEn> response, int statusCode) {
                ExamDetailEn examDetail = response.body();
                holder.data = examDetail;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", holder);
            }

            @Override
            public void handleFailure(Call<ExamDetailEn> call, Throwable t, Response<ExamDetailEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", holder);
            }
        });
    }

    /**
     * Same pattern as getPlanCourseInfo, including the statusCode extra on failure, but for the
     * course's chapter list and under the chapter action.
     */
    public void getCourseChapters(final long planId, final long solutionId, final long courseId) {
        final ResultHolder<CourseTrainAndChapterEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        api.getCourseChapters(planId, solutionId, courseId).enqueue(new ApiCallback<CourseTrainAndChapterEn>() {
            @Override
            public void handleSuccess(Call<CourseTrainAndChapterEn> call, Response<CourseTrainAndChapterEn> response, int statusCode) {
                CourseTrainAndChapterEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", holder);
            }

            @Override
            public void handleFailure(Call<CourseTrainAndChapterEn> call, Throwable t, Response<CourseTrainAndChapterEn> response, int statusCode) {
                holder.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", holder);
            }
        });
    }

    /**
     * No response body is read; the holder carries only the echoed ids, with the quiz id under the
     * exam key, so success means only that the server accepted the request.
     */
    public void optimizeQuiz(final String plan, final String solution, final String quiz) {
        final ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putString("plan", plan);
        holder.extras.putString("solution", solution);
        holder.extras.putString("exam", quiz);
        api.optimizeQuizExercise(plan, solution, quiz).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", holder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", holder);
            }
        });
    }

    /**
     * Loads the course's assessment data into holder.data. A failure sends the holder with its ids
     * but without data or a status code.
     */
    public void getCourseChallenge(final long planId, final long solutionId, final long courseId) {
        final ResultHolder<CourseChallengeEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        api.getCourseChallenge(planId, solutionId, courseId).enqueue(new ApiCallback<CourseChallengeEn>() {
            @Override
            public void handleSuccess(Call<CourseChallengeEn> call, Response<CourseChallengeEn> response, int statusCode) {
                CourseChallengeEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", holder);
            }

            @Override
            public void handleFailure(Call<CourseChallengeEn> call, Throwable t, Response<CourseChallengeEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", holder);
            }
        });
    }

    /**
     * limit is sent to the server but not echoed in the extras, so an observer learns plan,
     * solution and quiz ids but not the rank size it asked for.
     */
    public void getExamRank(final String plan, final String solutionId, final String examdId, final String limit) {
        final ResultHolder<ExamRank> holder = new ResultHolder<>();
        holder.extras.putString("plan", plan);
        holder.extras.putString("solution", solutionId);
        holder.extras.putString("exam", examdId);
        api.getQuizRank(plan, solutionId, examdId, limit).enqueue(new ApiCallback<ExamRank>() {
            @Override
            public void handleSuccess(Call<ExamRank> call, Response<ExamRank> response, int statusCode) {
                ExamRank examRank = response.body();
                holder.data = examRank;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", holder);
            }

            @Override
            public void handleFailure(Call<ExamRank> call, Throwable t, Response<ExamRank> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", holder);
            }
        });
    }


    /**
     * Sends is_arranged as true on every call. The payload {plan, exam} is the same on both
     * outcomes, so only the flag tells success from failure.
     */
    public void updateExamArranged(final String plan, final String exam) {
        HashMap<String, Boolean> body = new HashMap<>(1);
        body.put("is_arranged", true);
        api.updateExam(plan, exam, body).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/exam/{examID}", new Object[]{plan, exam});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/exam/{examID}", new Object[]{plan, exam});
            }
        });
    }

    /**
     * 按任务类型确认无效任务
     */
    public void confirmTaskInvalidWithType(final long plan, final long solution, final String type, final long exam) {
        // Shares its action string with confirmTaskInvalid, but the payload here has three
        // elements {plan, type, exam} against two there, so an observer of that action can tell
        // them apart by array length.
        api.confirmTaskInvalid(plan, solution, type, exam).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{plan, type, exam});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{plan, type, exam});
            }
        });
    }

    /**
     * 确认无效任务
     */
    public void confirmTaskInvalid(final long plan, final long solution) {
        // Payload is {plan, solution}, two elements, sent on both outcomes;
        // confirmTaskInvalidWithType sends the three-element variant on the same action.
        api.confirmSolutionInvalid(plan, solution).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{plan, solution});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{plan, solution});
            }
        });
    }

    public void confirmPlanInvalid(final long plan) {
        // Payload is a one-element array holding the plan id, sent on both outcomes.
        api.confirmPlanInvalid(plan).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/invalid/confirm", new Object[]{plan});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/invalid/confirm", new Object[]{plan});
            }
        });
    }

    /**
     * 取消考试
     */
    public void quitExam(final String plan, final String solution, final String exam) {
        // The ids go in extras under plan, solution and exam. No body is read, so success only
        // means the server accepted the quit.
        final ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putString("plan", plan);
        holder.extras.putString("solution", solution);
        holder.extras.putString("exam", exam);
        api.quitQuiz(plan, solution, exam).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", holder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", holder);
            }
        });
    }

    /**
     * idx and cnt page the record list on the server but are not echoed in the holder, so an
     * observer loading several pages has to remember which page it asked for.
     */
    public void getQuizRecord(final String plan, final String solution, final String quiz, final int idx, final int cnt) {
        final ResultHolder<QuizRecordEn> holder = new ResultHolder<>();
        holder.extras.putString("plan", plan);
        holder.extras.putString("solution", solution);
        holder.extras.putString("exam", quiz);
        api.getQuizRecords(plan, solution, quiz, idx, cnt).enqueue(new ApiCallback<QuizRecordEn>() {
            @Override
            public void handleSuccess(Call<QuizRecordEn> call, Response<QuizRecordEn> response, int statusCode) {
                QuizRecordEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", holder);
            }

            @Override
            public void handleFailure(Call<QuizRecordEn> call, Throwable t, Response<QuizRecordEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", holder);
            }
        });
    }

    /**
     * Wraps the Plan under the "completed_in_plan" key and passes that one-entry map as the
     * request argument. The returned CourseCompleteEn goes into holder.data next to the three
     * echoed ids.
     */
    public void completeCourseInPlan(final long planId, final long solutionId, final long courseId, final Plan plan) {
        final ResultHolder<CourseCompleteEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        Map<String, Plan> board = new HashMap<>(1);
        board.put("completed_in_plan", plan);
        api.completeCourse(planId, solutionId, courseId, board).enqueue(new ApiCallback<CourseCompleteEn>() {
            @Override
            public void handleSuccess(Call<CourseCompleteEn> call, Response<CourseCompleteEn> response, int statusCode) {
                CourseCompleteEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", holder);
            }

            @Override
            public void handleFailure(Call<CourseCompleteEn> call, Throwable t, Response<CourseCompleteEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", holder);
            }
        });
    }

    /**
     * Marks one chapter node as read by sending has_read set to true. The node id joins the three
     * course ids in extras under nodeId.
     */
    public void markChapterRead(final long planId, final long solutionId, final long courseId,
                                final long chapterNodeId) {
        final ResultHolder<ChapterReadEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        holder.extras.putLong("nodeId", chapterNodeId);
        Map<String, Boolean> body = new HashMap<>(1);
        body.put("has_read", true);
        api.updateChapterNode(planId, solutionId, courseId, chapterNodeId, body).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void handleSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int statusCode) {
                ChapterReadEn en = response.body();
                // Logs at wtf level when the server reports the chapter passed (pass_state 2)
                // while coin, exp and rank are all zero. It only logs; the result is delivered
                // either way.
                if (en != null && en.pass_state == 2 && en.coin == 0 && en.exp == 0 && en.rank == 0) {
                    FLog.wtf("BrowserHomeActivity", "DX-1728你到底从哪里来，为什么会为0"
                            + " [planId:" + planId + " courseId:" + courseId);
                }
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", holder);
            }

            @Override
            public void handleFailure(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", holder);
            }
        });
    }

    public void updateCourseArranged(final long plan, final long course, final boolean arranged) {
        HashMap<String, Boolean> body = new HashMap<>(1);
        body.put("is_arranged", arranged);
        api.updatePlanCourse(plan, course, body).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/course/{courseID}", new Object[]{plan, course});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/course/{courseID}", new Object[]{plan, course});
            }
        });
    }

    /**
     * Reports the reading time of one chapter node. The payload is NULL_2 on both outcomes, so the
     * observer learns only whether the call worked. This action string starts with a slash, unlike
     * the other chapter actions.
     */
    public void updateChapterReadTime(final long planId, final long solutionId, final long courseId,
                                      final long chapterNodeId, final int time) {
        api.updateChapterNodeTime(planId, solutionId, courseId, chapterNodeId, time).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}", NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}", NULL_2);
            }
        });
    }

    /**
     * The extras hold the node id under nodeId as markChapterRead does, so one observer can key
     * both results by the same four ids.
     */
    public void getCourseNode(final long planId, final long solutionId, final long courseId,
                              final long itemId) {
        final ResultHolder<ExerciseDataEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("courseId", courseId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("nodeId", itemId);
        api.getCourseNode(planId, solutionId, courseId, itemId).enqueue(new ApiCallback<ExerciseDataEn>() {
            @Override
            public void handleSuccess(Call<ExerciseDataEn> call, Response<ExerciseDataEn> response, int statusCode) {
                ExerciseDataEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", holder);
            }

            @Override
            public void handleFailure(Call<ExerciseDataEn> call, Throwable t, Response<ExerciseDataEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", holder);
            }
        });
    }

    /**
     * Page size is fixed at 20. index is sent but not echoed in the extras, so an observer
     * appending pages must remember which index it asked for.
     */
    public void getCourseScenes(final long planId, final long solutionId, final long courseId, final int index) {
        final ResultHolder<List<PostEn>> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        api.getCourseSceneList(planId, solutionId, courseId, index, 20).enqueue(new ApiCallback<List<PostEn>>() {
            @Override
            public void handleSuccess(Call<List<PostEn>> call, Response<List<PostEn>> response, int statusCode) {
                List<PostEn> list = response.body();
                holder.data = list;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", holder);
            }

            @Override
            public void handleFailure(Call<List<PostEn>> call, Throwable t, Response<List<PostEn>> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", holder);
            }
        });
    }

    /**
     * Submits course feedback; fb must not be null, because its content is copied into the extras
     * before the request. The returned LearnerStats gets the same zero-reward check as
     * markChapterRead, against LearnerStats.PASS_STATE_PASS, and is delivered under
     * ACT_POST_COURSE_SCENE.
     */
    public void postCourseScene(final long plan, final long solution, final long course, final CourseFeedback fb) {
        final ResultHolder<LearnerStats> holder = new ResultHolder<>();
        holder.extras.putLong("planId", plan);
        holder.extras.putLong("solutionId", solution);
        holder.extras.putLong("courseId", course);
        holder.extras.putString("content", fb.content);
        api.submitCourseScene(plan, solution, course, fb).enqueue(new ApiCallback<LearnerStats>() {
            @Override
            public void handleSuccess(Call<LearnerStats> call, Response<LearnerStats> response, int statusCode) {
                LearnerStats en = response.body();
                if (en != null && en.pass_state == LearnerStats.PASS_STATE_PASS && en.coin == 0 && en.exp == 0 && en.rank == 0) {
                    FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0");
                }
                holder.data = en;
                notifyObserver(true, "ACT_POST_COURSE_SCENE", holder);
            }

            @Override
            public void handleFailure(Call<LearnerStats> call, Throwable t, Response<LearnerStats> response, int statusCode) {
            }
        });
    }

    /**
     * Loads the practice content of a course into holder.data, with the three ids echoed in
     * extras.
     */
    public void getCoursePractice(final long planId, final long solutionId, final long courseId) {
        final ResultHolder<CoursePracticeEn> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        api.getCoursePractice(planId, solutionId, courseId).enqueue(new ApiCallback<CoursePracticeEn>() {
            @Override
            public void handleSuccess(Call<CoursePracticeEn> call, Response<CoursePracticeEn> response, int statusCode) {
                CoursePracticeEn en = response.body();
                holder.data = en;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/practice", holder);
            }

            @Override
            public void handleFailure(Call<CoursePracticeEn> call, Throwable t, Response<CoursePracticeEn> response, int statusCode) {
            }
        });
    }

    /**
     * Payload is {schema, plan, course}. On failure NULL_2 takes the schema's place, so slot 0
     * tells an observer whether data came back while slots 1 and 2 still identify the course.
     */
    public void getCourseSchema(final long plan, final long course) {
        api.getCourseSchema(plan, course).enqueue(new ApiCallback<CourseSchemaEn>() {
            @Override
            public void handleSuccess(Call<CourseSchemaEn> call, Response<CourseSchemaEn> response, int statusCode) {
                CourseSchemaEn schema = response.body();
                notifyObserver(true, "plan/{planID}/course/{courseID}/schema", new Object[]{schema, plan, course});
            }

            @Override
            public void handleFailure(Call<CourseSchemaEn> call, Throwable t, Response<CourseSchemaEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/course/{courseID}/schema", new Object[]{NULL_2, plan, course});
            }
        });
    }

    /**
     * Sends is_like with the given value, so the same call both likes and unlikes. The extras echo
     * both ids and the flag under the key like.
     */
    public void likeCourse(final boolean favor, final long planId, final long courseId) {
        final ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("courseId", courseId);
        holder.extras.putBoolean("like", favor);
        Map<String, Boolean> like = new HashMap<>();
        like.put("is_like", favor);
        api.updateCourseLike(planId, courseId, like).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/course/{courseID}/like", holder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/course/{courseID}/like", holder);
            }
        });
    }


    /**
     * Like likeCourse, but on the is_favor flag and with a solution id; the flag comes back under
     * the extra key favour.
     */
    public void favorCourse(final boolean favor, final long planId, final long solutionId, final long courseId) {
        final ResultHolder<Void> holder = new ResultHolder<>();
        holder.extras.putLong("planId", planId);
        holder.extras.putLong("solutionId", solutionId);
        holder.extras.putLong("courseId", courseId);
        holder.extras.putBoolean("favour", favor);
        Map<String, Boolean> like = new HashMap<>();
        like.put("is_favor", favor);
        api.updateCourseFavor(planId, solutionId, courseId, like).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", holder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", holder);
            }
        });
    }


    /**
     * Marks the course memory schema as read with is_read set to true. Its zero-reward check skips
     * pass_state and logs whenever coin, exp and rank are all zero. Payload is {en, plan, course},
     * with NULL_2 in place of en on failure.
     */
    public void markCourseMemoryRead(final long plan, final long course) {
        HashMap<String, Boolean> body = new HashMap<>(1);
        body.put("is_read", true);
        api.updateCourseSchema(plan, course, body).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void handleSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int statusCode) {
                ChapterReadEn en = response.body();
                if (en != null && en.coin == 0 && en.exp == 0 && en.rank == 0) {
                    FLog.wtf(CourseMemoryDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0" + " [courseId:" + course);
                }
                notifyObserver(true, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{en, plan, course});
            }

            @Override
            public void handleFailure(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int statusCode) {
                notifyObserver(false, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{NULL_2, plan, course});
            }
        });
    }

    /**
     * 获取我的任务列表当前页
     */
    public void getTaskList(int index) {
        // Page size is fixed at 20. The payload is the bare list, possibly null on success, so it
        // does not say which page it answers.
        api.getMyTaskList(index, 20).enqueue(new ApiCallback<List<TaskEn>>() {
            @Override
            public void handleSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int statusCode) {
                List<TaskEn> list = response.body();
                notifyObserver(true, "myTask/list", list);
            }

            @Override
            public void handleFailure(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int statusCode) {
                notifyObserver(false, "myTask/list", NULL_2);
            }
        });
    }

    /**
     * Success payload is {tid, detail, false}; failure payload is {tid, error, invalid}, where
     * invalid is true only for HTTP status 400. Slot 1 is a TaskDetailEn on success and an
     * ApiErrorEn on failure, so observers must read the flag before casting it.
     */
    public void getTaskDetail(final String tid) {
        api.getMyTaskDetail(tid).enqueue(new ApiCallback<TaskDetailEn>() {
            @Override
            public void handleSuccess(Call<TaskDetailEn> call, Response<TaskDetailEn> response, int statusCode) {
                TaskDetailEn en = response.body();
                notifyObserver(true, "myTask/detail", new Object[]{tid, en, false});
            }

            @Override
            public void handleFailure(Call<TaskDetailEn> call, Throwable t, Response<TaskDetailEn> response, int statusCode) {
                boolean invalid = false;
                if (statusCode == 400) {
                    invalid = true;
                }
                // Starts from an empty ApiErrorEn, so slot 1 holds an object even when there is no
                // response or decoding the error body throws.
                ApiErrorEn err = new ApiErrorEn();
                if (response != null) {
                    try {
                        err = (ApiErrorEn) ApiDataManager.this.errorConverter
                                .responseBodyConverter(ApiErrorEn.class, ApiErrorEn.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "myTask/detail", new Object[]{tid, err, invalid});
            }
        });
    }

    // 获取任务列表
    public void getTeachingTutorTasks(int index) {
        // Tutor-side task list, 20 per page; getTeachingLearnerTasks is the learner-side twin
        // under its own action.
        api.getTutorTaskList(index, 20).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void handleSuccess(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int statusCode) {
                List<TeachingTaskEn> list = response.body();
                notifyObserver(true, "teaching/tutor/task/list", list);
            }

            @Override
            public void handleFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/tutor/task/list", NULL_2);
            }
        });
    }

    public void getTeachingLearnerTasks(int index) {
        api.getLearnerTaskList(index, 20).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void handleSuccess(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int statusCode) {
                List<TeachingTaskEn> list = response.body();
                notifyObserver(true, "teaching/learner/task/list", list);
            }

            @Override
            public void handleFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/learner/task/list", NULL_2);
            }
        });
    }

    // 获取师承关系
    public void getApprenticeship(final String user_id) {
        final ResultHolder<TutorUserEn> resultHolder = new ResultHolder<>();
        resultHolder.extras.putString("tutor_id", user_id);
        // The payload is the bare TutorUserEn on success, or NULL_2 on failure.
        api.getTutorUser(user_id).enqueue(new ApiCallback<TutorUserEn>() {
            @Override
            public void handleSuccess(Call<TutorUserEn> call, Response<TutorUserEn> response, int statusCode) {
                TutorUserEn tutorUserEn = response.body();
                notifyObserver(true, "teaching/apprenticeship/{tutor_id}", tutorUserEn);
            }

            @Override
            public void handleFailure(Call<TutorUserEn> call, Throwable t, Response<TutorUserEn> response, int statusCode) {
                notifyObserver(false, "teaching/apprenticeship/{tutor_id}", NULL_2);
            }
        });
    }

    public void getMyFavorList(final int index, final int size) {
        // Payload is {index, list or NULL_2} on success but only {index} on failure, so observers
        // must check the array length before reading slot 1.
        api.getMyFavorites(index, size).enqueue(new ApiCallback<List<MyCollectionEn>>() {
            @Override
            public void handleSuccess(Call<List<MyCollectionEn>> call, Response<List<MyCollectionEn>> response, int statusCode) {
                List<MyCollectionEn> list = response.body();
                notifyObserver(true, "my/favor/list", new Object[]{index, list == null ? NULL_2 : list});
            }

            @Override
            public void handleFailure(Call<List<MyCollectionEn>> call, Throwable t, Response<List<MyCollectionEn>> response, int statusCode) {
                notifyObserver(false, "my/favor/list", new Object[]{index});
            }
        });
    }

    public void getMyExamList(final int index, final int size) {
        // size reaches the API as the third argument, after a fixed 20. Success echoes {index,
        // size, list or NULL_2}, while failure sends only {index, size}.
        api.getMyQuizList(index, 20, size).enqueue(new ApiCallback<List<MyExamEn>>() {
            @Override
            public void handleSuccess(Call<List<MyExamEn>> call, Response<List<MyExamEn>> response, int statusCode) {
                List<MyExamEn> list = response.body();
                notifyObserver(true, "quizs/my", new Object[]{index, size, list == null ? NULL_2 : list});
            }

            @Override
            public void handleFailure(Call<List<MyExamEn>> call, Throwable t, Response<List<MyExamEn>> response, int statusCode) {
                notifyObserver(false, "quizs/my", new Object[]{index, size});
            }
        });
    }

    public void getLearnedCourses(final int index) {
        // Unlike getViewHistory, a null list is passed on as is in slot 1 of {index, list};
        // failure sends {index} alone.
        api.getLearnedCourses(index, 20).enqueue(new ApiCallback<List<CourseLearnedEn>>() {
            @Override
            public void handleSuccess(Call<List<CourseLearnedEn>> call, Response<List<CourseLearnedEn>> response, int statusCode) {
                List<CourseLearnedEn> list = response.body();
                notifyObserver(true, "plan/course/learned", new Object[]{index, list});
            }

            @Override
            public void handleFailure(Call<List<CourseLearnedEn>> call, Throwable t, Response<List<CourseLearnedEn>> response, int statusCode) {
                notifyObserver(false, "plan/course/learned", new Object[]{index});
            }
        });
    }

    public void getViewHistory(final int index) {
        // Success payload is {index, list or NULL_2}; failure sends {index} alone, so the array
        // length tells the cases apart.
        api.getViewHistory(index, 20).enqueue(new ApiCallback<List<CourseHistoryEn>>() {
            @Override
            public void handleSuccess(Call<List<CourseHistoryEn>> call, Response<List<CourseHistoryEn>> response, int statusCode) {
                List<CourseHistoryEn> list = response.body();
                notifyObserver(true, "viewhistory/list", new Object[]{index, list == null ? NULL_2 : list});
            }

            @Override
            public void handleFailure(Call<List<CourseHistoryEn>> call, Throwable t, Response<List<CourseHistoryEn>> response, int statusCode) {
                notifyObserver(false, "viewhistory/list", new Object[]{index});
            }
        });
    }

    /**
     * 获得完整课程下载的所有文件列表,响应体按字符串返回
     */
    public void downloadCourse(final long plan, final long solution, final long course) {
        String info = String.format("plan/{planID}/solution/{solutionID}/course/{courseID}/download", plan, solution, course);
        String url = AppConfig.BASE_URL + info;//完整地址
        final ResultHolder<String> holder = new ResultHolder<>();
        holder.extras.putLong("planId", plan);
        holder.extras.putLong("solutionId", solution);
        holder.extras.putLong("courseId", course);

        api.getCourseDownload(plan, solution, course);
        // The body is read as plain text and handed over in holder.data for the observer to parse;
        // the extras echo the three ids.
        api.getCourseDownload(plan, solution, course).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                String text = "";
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.data = text;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/download", holder);
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/download", holder);
            }
        });
    }

    //获取分类列表
    public void getClassificationList(int index, int size) {
        // The extras echo index and size so a paging observer can place the result. The list in
        // holder.data may be null on success.
        final ResultHolder<List<ClassificationEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", index);
        holder.extras.putInt("size", size);

        api.getStudyArrangeClassifications(index, size).enqueue(new ApiCallback<List<ClassificationEn>>() {
            @Override
            public void handleSuccess(Call<List<ClassificationEn>> call, Response<List<ClassificationEn>> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "studyArrange/classification/list", holder);
            }

            @Override
            public void handleFailure(Call<List<ClassificationEn>> call, Throwable t, Response<List<ClassificationEn>> response, int statusCode) {
                notifyObserver(false, "studyArrange/classification/list", holder);
            }
        });
    }

    /**
     * Same as getClassificationList, but on the optional-course classifications and under their
     * own action.
     */
    public void getOptionalClassificationList(int index, int size) {
        final ResultHolder<List<ClassificationEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", index);
        holder.extras.putInt("size", size);

        api.getOptionalCourseClassifications(index, size).enqueue(new ApiCallback<List<ClassificationEn>>() {
            @Override
            public void handleSuccess(Call<List<ClassificationEn>> call, Response<List<ClassificationEn>> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "optional-course/classification/list", holder);
            }

            @Override
            public void handleFailure(Call<List<ClassificationEn>> call, Throwable t, Response<List<ClassificationEn>> response, int statusCode) {
                notifyObserver(false, "optional-course/classification/list", holder);
            }
        });
    }

    public void searchNewestOptionalCourses(final String classificationId, final int index) {
        // Builds a query map with string values. classification_id is added only when the argument
        // is non-empty, so null or "" leaves that filter out. Success payload is
        // {classificationId, courses}; failure sends NULL_2 alone, not an array.
        Map<String, String> map = new HashMap<>();
        map.put("size", Integer.toString(20));
        map.put("index", Integer.toString(index));
        if (!TextUtils.isEmpty(classificationId)) {
            map.put("classification_id", classificationId);
        }
        api.searchNewestOptionalCourses(map).enqueue(new ApiCallback<OptionalCourseList>() {
            @Override
            public void handleSuccess(Call<OptionalCourseList> call, Response<OptionalCourseList> response, int statusCode) {
                List<CourseItem> optionalCourses = response.body().optionalCourses;
                notifyObserver(true, "optional-course/search-newest-by-classification", new Object[]{classificationId, optionalCourses});
            }

            @Override
            public void handleFailure(Call<OptionalCourseList> call, Throwable t, Response<OptionalCourseList> response, int statusCode) {
                notifyObserver(false, "optional-course/search-newest-by-classification", NULL_2);
            }
        });
    }

    /**
     * Twin of searchNewestOptionalCourses that calls the hottest endpoint and answers under its
     * own action, with the same payload shapes.
     */
    public void searchHottestOptionalCourses(final String classificationId, final int index) {
        Map<String, String> map = new HashMap<>();
        map.put("size", Integer.toString(20));
        map.put("index", Integer.toString(index));
        if (!TextUtils.isEmpty(classificationId)) {
            map.put("classification_id", classificationId);
        }
        api.searchHottestOptionalCourses(map).enqueue(new ApiCallback<OptionalCourseList>() {
            @Override
            public void handleSuccess(Call<OptionalCourseList> call, Response<OptionalCourseList> response, int statusCode) {
                List<CourseItem> optionalCourses = response.body().optionalCourses;
                notifyObserver(true, "optional-course/search-hottest-by-classification", new Object[]{classificationId, optionalCourses});
            }

            @Override
            public void handleFailure(Call<OptionalCourseList> call, Throwable t, Response<OptionalCourseList> response, int statusCode) {
                notifyObserver(false, "optional-course/search-hottest-by-classification", NULL_2);
            }
        });
    }

    public void deleteViewHistory(ArrayList<CourseHistoryEn> courseItems) {
        // Returns without any request or notification for a null or empty list. Otherwise every
        // item is copied into a ViewHistory that becomes the request argument; the payload is
        // NULL_2 on both outcomes.
        if (courseItems == null || courseItems.size() == 0) return;
        ViewHistory viewHistory = new ViewHistory();
        for (int i = 0; i < courseItems.size(); i++) {
            viewHistory.add(courseItems.get(i));
        }
        api.deleteViewHistory(viewHistory).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "viewhistory/delete", NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "viewhistory/delete", NULL_2);
            }
        });
    }

    public void getNewestOptionalCourses(final int index) {
        // Page size 20. The payload is the bare course list unwrapped from OptionalCourseList;
        // index is not echoed.
        api.getNewestOptionalCourses(index, 20).enqueue(new ApiCallback<OptionalCourseList>() {
            @Override
            public void handleSuccess(Call<OptionalCourseList> call, Response<OptionalCourseList> response, int statusCode) {
                List<CourseItem> optionalCourses = response.body().optionalCourses;
                notifyObserver(true, "optional-course/newest", optionalCourses);
            }

            @Override
            public void handleFailure(Call<OptionalCourseList> call, Throwable t, Response<OptionalCourseList> response, int statusCode) {
                notifyObserver(false, "optional-course/newest", NULL_2);
            }
        });
    }

    /**
     * 获取课程内容
     */
    public void getOptionalCourses(final int index) {
        // Same shape as getNewestOptionalCourses, but on the plain optional-course list and its
        // action.
        api.getOptionalCourses(index, 20).enqueue(new ApiCallback<OptionalCourseList>() {
            @Override
            public void handleSuccess(Call<OptionalCourseList> call, Response<OptionalCourseList> response, int statusCode) {
                List<CourseItem> optionalCourses = response.body().optionalCourses;
                notifyObserver(true, "optional-course/list", optionalCourses);
            }

            @Override
            public void handleFailure(Call<OptionalCourseList> call, Throwable t, Response<OptionalCourseList> response, int statusCode) {
                notifyObserver(false, "optional-course/list", NULL_2);
            }
        });
    }

    /**
     * Payload is the question id alone on both outcomes, so only the flag tells them apart.
     */
    public void deleteQuestion(final long pid) {
        api.deleteQuestion(pid).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "question/delete", pid);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "question/delete", pid);
            }
        });
    }

    /**
     * Payload is the reported question id on both outcomes.
     */
    public void reportQuestion(final long question_id) {
        api.reportQuestion(question_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "question/report", question_id);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "question/report", question_id);
            }
        });
    }

    /**
     * The API needs only the answer id; the question id is carried so the payload, a primitive
     * long[] {question_id, answer_id} rather than an Object[], tells the observer which question
     * to update.
     */
    public void deleteAnswerLike(final long question_id, final long answer_id) {
        api.deleteAnswerLike(answer_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/answer/like/delete", new long[]{question_id, answer_id});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/answer/like/delete", new long[]{question_id, answer_id});
            }
        });
    }

    /**
     * Twin of deleteAnswerLike, with the same long[] payload shape on the add action.
     */
    public void addAnswerLike(final long question_id, final long answer_id) {
        api.addAnswerLike(answer_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/answer/like/add", new long[]{question_id, answer_id});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/answer/like/add", new long[]{question_id, answer_id});
            }
        });
    }

    /**
     * 加载顶部搜索词
     */
    public void getTopSearchWords() {
        // Payload is the keyword list, or NULL_2 on failure.
        api.getHotSearchKeywords().enqueue(new ApiCallback<List<String>>() {
            @Override
            public void handleSuccess(Call<List<String>> call, Response<List<String>> response, int statusCode) {
                List<String> words = response.body();
                notifyObserver(true, "qa/search/top", words);
            }

            @Override
            public void handleFailure(Call<List<String>> call, Throwable t, Response<List<String>> response, int statusCode) {
                notifyObserver(false, "qa/search/top", NULL_2);
            }
        });
    }

    /**
     * 评价系统获取当前服务器时间
     */
    public void getInspectionCurrentTime() {
        // Fetches the server's current time for the inspection screens; payload is the TimeData or
        // NULL_2.
        api.getInspectionCurrentTime().enqueue(new ApiCallback<TimeData>() {
            @Override
            public void handleSuccess(Call<TimeData> call, Response<TimeData> response, int statusCode) {
                TimeData date = response.body();
                notifyObserver(true, "live/inspection/current-time", date);
            }

            @Override
            public void handleFailure(Call<TimeData> call, Throwable t, Response<TimeData> response, int statusCode) {
                notifyObserver(false, "live/inspection/current-time", NULL_2);
            }
        });
    }

    /**
     * 获取用户的视频评估记录组
     */
    public void getInspectionRecords(final String type) {
        // type goes into the request; on success the EvaluationList is delivered exactly as
        // returned.
        api.getInspectionRecords(type).enqueue(new ApiCallback<EvaluationList>() {
            @Override
            public void handleSuccess(Call<EvaluationList> call, Response<EvaluationList> response, int statusCode) {
                EvaluationList list = response.body();
                notifyObserver(true, "live/inspection/records/{type}", list);
            }

            @Override
            public void handleFailure(Call<EvaluationList> call, Throwable t, Response<EvaluationList> response, int statusCode) {
                // The type goes back with the failure so the screen knows which list failed.
                EvaluationList failed = new EvaluationList();
                failed.type = type;
                notifyObserver(false, "live/inspection/records/{type}", failed);
            }
        });
    }

    public void getInspectionRecordById(final int id) {
        // Looks up one inspection record by its numeric id; payload is the record or NULL_2.
        api.getInspectionRecordById(id).enqueue(new ApiCallback<EvaluationRecord>() {
            @Override
            public void handleSuccess(Call<EvaluationRecord> call, Response<EvaluationRecord> response, int statusCode) {
                EvaluationRecord record = response.body();
                notifyObserver(true, "live/inspection/records/get-by-id/{id}", record);
            }

            @Override
            public void handleFailure(Call<EvaluationRecord> call, Throwable t, Response<EvaluationRecord> response, int statusCode) {
                notifyObserver(false, "live/inspection/records/get-by-id/{id}", NULL_2);
            }
        });
    }

    /**
     * 列出房间用户列表
     */
    public void getInspectionRoomUsers(final String roomId) {
        // Four more methods, createInspectionUser, updateInspectionUser, deleteInspectionUser and
        // removeInspectionUser, notify under this same action with a single EstimatorEn or a null
        // body instead of this list, so observers of the action must check the payload type.
        api.getInspectionRoomUsers(roomId).enqueue(new ApiCallback<List<EstimatorEn>>() {
            @Override
            public void handleSuccess(Call<List<EstimatorEn>> call, Response<List<EstimatorEn>> response, int statusCode) {
                List<EstimatorEn> list = response.body();
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", list);
            }

            @Override
            public void handleFailure(Call<List<EstimatorEn>> call, Throwable t, Response<List<EstimatorEn>> response, int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    public void createInspectionUser(final String roomId, EstimatorEn est) {
        // Adds an estimator to the room and sends the EstimatorEn the server returns under the
        // room-users action.
        api.addInspectionRoomUser(roomId, est).enqueue(new ApiCallback<EstimatorEn>() {
            @Override
            public void handleSuccess(Call<EstimatorEn> call, Response<EstimatorEn> response, int statusCode) {
                EstimatorEn en = response.body();
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", en);
            }

            @Override
            public void handleFailure(Call<EstimatorEn> call, Throwable t, Response<EstimatorEn> response, int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    public void updateInspectionUser(final String roomId, EstimatorEn est) {
        // Sets the room's estimator through setInspectionEstimator; payload is the returned
        // EstimatorEn, or NULL_2 on failure.
        api.setInspectionEstimator(roomId, est).enqueue(new ApiCallback<EstimatorEn>() {
            @Override
            public void handleSuccess(Call<EstimatorEn> call, Response<EstimatorEn> response, int statusCode) {
                EstimatorEn en = response.body();
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", en);
            }

            @Override
            public void handleFailure(Call<EstimatorEn> call, Throwable t, Response<EstimatorEn> response, int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    public void deleteInspectionUser(final String roomId, EstimatorEn est) {
        // Removes an estimator from the room. Although it answers on the room-users action, the
        // payload is one EstimatorEn, not a list.
        api.removeInspectionRoomUser(roomId, est).enqueue(new ApiCallback<EstimatorEn>() {
            @Override
            public void handleSuccess(Call<EstimatorEn> call, Response<EstimatorEn> response, int statusCode) {
                EstimatorEn en = response.body();
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", en);
            }

            @Override
            public void handleFailure(Call<EstimatorEn> call, Throwable t, Response<EstimatorEn> response, int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    public void removeInspectionUser(final int roomId) {
        // Takes an int room id where the other room calls take a String. The success payload is
        // the body of a Void call, which Retrofit always gives as null, not NULL_2.
        api.leaveInspectionRoom(roomId).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    public void getInspectionScoreTemplate(final int businessId) {
        // Loads the score template for one business id; payload is the EvaluationScore or NULL_2.
        api.getInspectionScoreTemplate(businessId).enqueue(new ApiCallback<EvaluationScore>() {
            @Override
            public void handleSuccess(Call<EvaluationScore> call, Response<EvaluationScore> response, int statusCode) {
                EvaluationScore score = response.body();
                notifyObserver(true, "live/inspection/score-template/{businessId}", score);
            }

            @Override
            public void handleFailure(Call<EvaluationScore> call, Throwable t, Response<EvaluationScore> response, int statusCode) {
                notifyObserver(false, "live/inspection/score-template/{businessId}", NULL_2);
            }
        });
    }

    public void getEvaluationTemplates() {
        // Payload is the template list wrapper as returned, or NULL_2 on failure.
        api.getEvaluationTemplates().enqueue(new ApiCallback<EvaluationTemplateListEn>() {
            @Override
            public void handleSuccess(Call<EvaluationTemplateListEn> call, Response<EvaluationTemplateListEn> response, int statusCode) {
                EvaluationTemplateListEn list = response.body();
                notifyObserver(true, "evaluation-template/list", list);
            }

            @Override
            public void handleFailure(Call<EvaluationTemplateListEn> call, Throwable t, Response<EvaluationTemplateListEn> response, int statusCode) {
                notifyObserver(false, "evaluation-template/list", NULL_2);
            }
        });
    }

    public void submitInspectionScore(EvaluationForm formScore) {
        // Submits the filled form; the IdEn the server returns is the payload.
        api.submitInspectionScore(formScore).enqueue(new ApiCallback<IdEn>() {
            @Override
            public void handleSuccess(Call<IdEn> call, Response<IdEn> response, int statusCode) {
                IdEn en = response.body();
                notifyObserver(true, "live/inspection/submitScore", en);
            }

            @Override
            public void handleFailure(Call<IdEn> call, Throwable t, Response<IdEn> response, int statusCode) {
                notifyObserver(false, "live/inspection/submitScore", NULL_2);
            }
        });
    }

    public void createInspection(InspectionEntity inspectionEntity) {
        // Creates an inspection and delivers the returned VideoRoom as the payload.
        api.createInspection(inspectionEntity).enqueue(new ApiCallback<VideoRoom>() {
            @Override
            public void handleSuccess(Call<VideoRoom> call, Response<VideoRoom> response, int statusCode) {
                VideoRoom room = response.body();
                notifyObserver(true, "live/inspection/create", response.body());
            }

            @Override
            public void handleFailure(Call<VideoRoom> call, Throwable t, Response<VideoRoom> response, int statusCode) {
                notifyObserver(false, "live/inspection/create", NULL_2);
            }
        });
    }


    public void addQuestionInvitee(LgInviteRequest request) {
        // Reads the invited count under the "cnt" key. A failure reports 0, the same value as
        // inviting nobody, so the flag must be checked.
        api.addQuestionInvitee(request).enqueue(new ApiCallback<Map<String, Integer>>() {
            @Override
            public void handleSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int statusCode) {
                Map<String, Integer> map = response.body();
                int taskCount = map.get("cnt");
                notifyObserver(true, "question/addInvitee", taskCount);
            }

            @Override
            public void handleFailure(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int statusCode) {
                notifyObserver(false, "question/addInvitee", 0);
            }
        });
    }

    public void appendQuestion(final long id, final String content) {
        // Sends the added text as question_id and content strings. No server copy comes back on
        // success, so an LGQuestionAddEn is built locally with the content and the device's
        // current time for display; the payload is {id, entry, NULL_2}.
        Map<String, String> map = new HashMap<>();
        map.put("question_id", Long.toString(id));
        map.put("content", content);
        api.appendQuestion(map).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                LGQuestionAddEn en = new LGQuestionAddEn();
                en.setContent(content);
                en.setCreate_time(DateUtil.getCurrentTime());
                notifyObserver(true, "question/appendQuestion", new Object[]{id, en, NULL_2});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Failure payload is {id, NULL_2, err}. With an error body, err is the decoded
                // ActionResult, or null if decoding threw; without an error body, slot 2 is
                // NULL_2.
                ActionResult err = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        err = (ActionResult) ApiDataManager.this.errorConverter
                                .responseBodyConverter(ActionResult.class, ActionResult.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "question/appendQuestion", new Object[]{id, NULL_2, err});
                } else {
                    notifyObserver(false, "question/appendQuestion", new Object[]{id, NULL_2, NULL_2});
                }
            }
        });
    }

    public void listQuestionInvitees(final long qid, final long last) {
        // Cursor paging at 20 per page: last_item_id is sent only when last is positive, so 0 asks
        // for the first page. Payload is the LGInviteeEn or NULL_2.
        Map<String, Long> map = new HashMap<>();
        map.put("question_id", qid);
        map.put("page_count", 20L);
        if (last > 0) {
            map.put("last_item_id", last);
        }
        api.getQuestionInvitees(map).enqueue(new ApiCallback<LGInviteeEn>() {
            @Override
            public void handleSuccess(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int statusCode) {
                LGInviteeEn en = response.body();
                notifyObserver(true, "question/listInvitees", en);
            }

            @Override
            public void handleFailure(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response, int statusCode) {
                notifyObserver(false, "question/listInvitees", NULL_2);
            }
        });
    }

    /**
     * 新增自己对某问题的某个答案
     */
    public void addAnswer(final long id, final String question_author_id, final String content, final List<UploadPhoto> attachments) {
        // Packs the answer into a QuestionContent; attachments has the same UploadPhoto type that
        // uploadQuestionPhotos collects in its holder.
        QuestionContent qc = new QuestionContent();
        qc.content = content;
        qc.question_id = id;
        qc.question_author_id = question_author_id;
        qc.attachments = attachments;
        api.addAnswer(qc).enqueue(new ApiCallback<Map<String, Long>>() {
            @Override
            public void handleSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int statusCode) {
                Map<String, Long> map = response.body();
                // The server answers with the new answer's id. A positive id builds an LGAnswerEn
                // locally from the current user's profile and the sent content and attachments, so
                // the answer can be shown at once; a zero or negative id is reported as failure
                // with NULL_2.
                long pid = map.get("id");
                if (pid > 0) {
                    LGAnswerEn en = new LGAnswerEn();
                    en.setPid(pid);
                    en.setQuestion_id(id);
                    UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                    en.setDepartment(user.getDeptName());
                    en.setPostAuthorName(user.getPersonName());
                    en.setPostAuthorID(user.user_id);
                    en.setPostMessage(content);
                    en.setPostAttachments(attachments);
                    en.setHeaderUrl(user.getHeaderUrl());
                    notifyObserver(true, "qa/answer/add", en);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }
            }

            @Override
            public void handleFailure(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int statusCode) {
                // Decodes the error body as NotifyMessage; a missing or undecodable body falls
                // back to NULL_2, so this failure payload is never null.
                NotifyMessage err = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        err = (NotifyMessage) ApiDataManager.this.errorConverter
                                .responseBodyConverter(NotifyMessage.class, NotifyMessage.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/answer/add", err == null ? NULL_2 : err);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }
            }
        });
    }

    /**
     * 获取评价列表
     */
    public void getEvaluationList(String planId, String courseId, String index, String size) {
        // planId is sent as biz_id and courseId as type_code; index and size go as strings. The
        // payload is the bare list and does not echo the page.
        Map<String, String> map = new HashMap<>();
        map.put("biz_id", planId);
        map.put("type_code", courseId);
        map.put("index", index);
        map.put("size", size);
        api.getEvaluations(map).enqueue(new ApiCallback<List<CourseEvaluateEn>>() {
            @Override
            public void handleSuccess(Call<List<CourseEvaluateEn>> call, Response<List<CourseEvaluateEn>> response, int statusCode) {
                List<CourseEvaluateEn> list = response.body();
                notifyObserver(true, "evaluation/list", list);
            }

            @Override
            public void handleFailure(Call<List<CourseEvaluateEn>> call, Throwable t, Response<List<CourseEvaluateEn>> response, int statusCode) {
                notifyObserver(false, "evaluation/list", NULL_2);
            }
        });

    }

    /**
     * 根据user_id获取师承关系
     */
    public void getApprenticeshipByUser(String user_id, String pu) {
        Map<String, String> map = new HashMap<>();
        // Sends user_id with the apprenticeship value pu through addApprenticeship; payload is the
        // returned ApprenticeShipEn or NULL_2.
        map.put("user_id", user_id);
        map.put("apprenticeship", pu);
        api.addApprenticeship(map).enqueue(new ApiCallback<ApprenticeShipEn>() {
            @Override
            public void handleSuccess(Call<ApprenticeShipEn> call, Response<ApprenticeShipEn> response, int statusCode) {
                ApprenticeShipEn en = response.body();
                notifyObserver(true, "teaching/apprenticeship", en);
            }

            @Override
            public void handleFailure(Call<ApprenticeShipEn> call, Throwable t, Response<ApprenticeShipEn> response, int statusCode) {
                notifyObserver(false, "teaching/apprenticeship", NULL_2);
            }
        });
    }

    /**
     * 获取教学内容列表
     */
    public void getTeachContents(long last_record_id, int limit) {
        Map<String, String> map = new HashMap<>();
        // Cursor paging: last_record_id is sent only when positive, and limit always as text.
        // Example: (0, 20) sends only limit "20"; (57, 20) also sends last_record_id "57".
        if (last_record_id > 0) {
            map.put("last_record_id", "" + last_record_id);
        }
        map.put("limit", "" + limit);
        api.getTeachingContentList(map).enqueue(new ApiCallback<TeachContentEn>() {
            @Override
            public void handleSuccess(Call<TeachContentEn> call, Response<TeachContentEn> response, int statusCode) {
                TeachContentEn en = response.body();
                notifyObserver(true, "teaching/content/list", en);
            }

            @Override
            public void handleFailure(Call<TeachContentEn> call, Throwable t, Response<TeachContentEn> response, int statusCode) {
                notifyObserver(false, "teaching/content/list", NULL_2);
            }
        });
    }

    /**
     * 发布培训计划请求
     */
    public void publishTrainingPlan(TrainingPlanPublishEn trainingPlanPublishEn) {
        // Publishes the plan and delivers the TrainingPlanPublishEn the server returns, or NULL_2
        // on failure.
        api.publishTeachingPlan(trainingPlanPublishEn).enqueue(new ApiCallback<TrainingPlanPublishEn>() {
            @Override
            public void handleSuccess(Call<TrainingPlanPublishEn> call, Response<TrainingPlanPublishEn> response, int statusCode) {
                TrainingPlanPublishEn en = response.body();
                notifyObserver(true, "teaching/publish", en);
            }

            @Override
            public void handleFailure(Call<TrainingPlanPublishEn> call, Throwable t, Response<TrainingPlanPublishEn> response, int statusCode) {
                notifyObserver(false, "teaching/publish", NULL_2);
            }
        });
    }

    /**
     * 获取培训定案细节
     */
    public void getTeachTaskDetail(String user_id, String plan_id) {
        Map<String, String> map = new HashMap<>();
        // Sends user_id and plan_id as a query map; payload is the TeachTaskDetailEn or NULL_2.
        map.put("user_id", user_id);
        map.put("plan_id", plan_id);
        api.getTeachTaskDetail(map).enqueue(new ApiCallback<TeachTaskDetailEn>() {
            @Override
            public void handleSuccess(Call<TeachTaskDetailEn> call, Response<TeachTaskDetailEn> response, int statusCode) {
                TeachTaskDetailEn en = response.body();
                notifyObserver(true, "teaching/task/detail", en);
            }

            @Override
            public void handleFailure(Call<TeachTaskDetailEn> call, Throwable t, Response<TeachTaskDetailEn> response, int statusCode) {
                notifyObserver(false, "teaching/task/detail", NULL_2);
            }
        });
    }

    /**
     * 用户获取新问题的结果
     */
    public void getQuestionList(long lastId, boolean finish) {
        // lastId is the paging cursor, passed straight through with a page size of 20. finish is
        // not sent; it is only echoed in slot 1 of {lastId, finish, list} so the observer can keep
        // what it meant by this request.
        api.getQuestionList(lastId, 20).enqueue(new ApiCallback<List<LGProblemEn>>() {
            @Override
            public void handleSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int statusCode) {
                List<LGProblemEn> list = response.body();
                notifyObserver(true, "question/list", new Object[]{lastId, finish, list});
            }

            @Override
            public void handleFailure(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response, int statusCode) {
                notifyObserver(false, "question/list", new Object[]{lastId, finish, NULL_2});
            }
        });
    }

    /**
     * 通过课程搜索
     */
    public void searchQuestionsByCourse(final int index, String name) {
        String encoded = "";
        // Wraps the course name in # marks and URL-encodes it as UTF-8: "Java" becomes
        // "%23Java%23", and a space becomes "+". Java always supports UTF-8, so the empty fallback
        // is not reached.
        try {
            encoded = URLEncoder.encode("#" + name + "#", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        api.searchCourseQuestions(encoded, index, 20).enqueue(new ApiCallback<List<LGProblemEn>>() {
            @Override
            public void handleSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int statusCode) {
                // Success payload is {index, name, list or NULL_2}; failure keeps the same
                // three-slot shape with NULL_2 last.
                List<LGProblemEn> data = response.body();
                notifyObserver(true, "qa/search/course", new Object[]{index, name, data == null ? NULL_2 : data});
            }

            @Override
            public void handleFailure(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response, int statusCode) {
                notifyObserver(false, "qa/search/course", new Object[]{index, name, NULL_2});
            }
        });
    }

    public void getEvaluationTemplate(String plan, String course) {
        // Payload is the CourseEvaluateTemplateEn or NULL_2 on failure.
        api.getEvaluationTemplate(plan, course).enqueue(new ApiCallback<CourseEvaluateTemplateEn>() {
            @Override
            public void handleSuccess(Call<CourseEvaluateTemplateEn> call, Response<CourseEvaluateTemplateEn> response, int statusCode) {
                CourseEvaluateTemplateEn en = response.body();
                notifyObserver(true, "evaluation/get-template", en);

            }

            @Override
            public void handleFailure(Call<CourseEvaluateTemplateEn> call, Throwable t, Response<CourseEvaluateTemplateEn> response, int statusCode) {
                notifyObserver(false, "evaluation/get-template", NULL_2);
            }
        });
    }

    public void addEvaluation(final EvaluateContent content) {
        // The success payload {evaluation, biz_id, type_code} echoes the content's keys so the
        // observer can refresh the right item.
        api.addEvaluation(content).enqueue(new ApiCallback<EvaluateEn>() {
            @Override
            public void handleSuccess(Call<EvaluateEn> call, Response<EvaluateEn> response, int statusCode) {
                EvaluateEn en = response.body();
                notifyObserver(true, "evaluation/add", new Object[]{en, content.biz_id, content.type_code});
            }

            @Override
            public void handleFailure(Call<EvaluateEn> call, Throwable t, Response<EvaluateEn> response, int statusCode) {
                //此处的err是指自定的一个数组对象，并不表示异常
                String[] err = null;
                // err is set only when the error JSON has errorCode 10; its data field is then
                // read as text and parsed by Gson as a string array, so a data value of '["x"]'
                // gives ["x"]. Any other code, no response, or an IO or JSON error leaves err null
                // in slot 0.
                if (response != null) {
                    try {
                        String result = response.errorBody().string();
                        JSONObject jso = new JSONObject(result);
                        if (jso.getInt("errorCode") == 10) {
                            err = GsonUtil.fromJson(jso.getString("data"), String[].class);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "evaluation/add", new Object[]{err, content.biz_id, content.type_code});

            }
        });
    }


    public void getTrainingClassStudents(String classId, int idx) {
        // Loads 20 students per page from idx; payload is the bare list, or NULL_2 on failure.
        api.getTrainingClassStudents(classId, idx, 20).enqueue(new ApiCallback<List<StudentEn>>() {
            @Override
            public void handleSuccess(Call<List<StudentEn>> call, Response<List<StudentEn>> response, int statusCode) {
                List<StudentEn> list = response.body();

                notifyObserver(true, "training_class/list_student", list);
            }

            @Override
            public void handleFailure(Call<List<StudentEn>> call, Throwable t, Response<List<StudentEn>> response, int statusCode) {
                notifyObserver(false, "training_class/list_student", NULL_2);
            }
        });
    }

    public void getTrainingClassDetail(final String classId) {
        // Success payload is {course, false, classId}; failure payload is {NULL_2, invalid,
        // classId}, with the class id echoed in both.
        api.getTrainingClassDetail(classId).enqueue(new ApiCallback<TrainingCourseEn>() {
            @Override
            public void handleSuccess(Call<TrainingCourseEn> call, Response<TrainingCourseEn> response, int statusCode) {
                TrainingCourseEn course = response.body();
                notifyObserver(true, "training_class/detail", new Object[]{course, false, classId});
            }

            @Override
            public void handleFailure(Call<TrainingCourseEn> call, Throwable t, Response<TrainingCourseEn> response, int statusCode) {
                boolean invalid = false;
                if (response != null) {
                    try {
                        // The statusCode parameter is overwritten with the errorCode of the
                        // decoded body, so invalid depends on the server's own code, not the HTTP
                        // status: an error body with errorCode 400 marks the class invalid
                        // whatever the HTTP status was.
                        statusCode = ((ApiErrorEn) ApiDataManager.this.errorConverter
                                .responseBodyConverter(ApiErrorEn.class, ApiErrorEn.class.getAnnotations()).convert(response.errorBody())).errorCode;
                        if (statusCode == 400) {
                            invalid = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "training_class/detail", new Object[]{NULL_2, invalid, classId});
            }
        });
    }


    public void getMagazines() {
        // Payload is the bare magazine list, or NULL_2 on failure.
        api.getMagazines().enqueue(new ApiCallback<List<MagazineEn>>() {
            @Override
            public void handleSuccess(Call<List<MagazineEn>> call, Response<List<MagazineEn>> response, int statusCode) {
                List<MagazineEn> list = response.body();
                notifyObserver(true, "magazine/list", list);
            }

            @Override
            public void handleFailure(Call<List<MagazineEn>> call, Throwable t, Response<List<MagazineEn>> response, int statusCode) {
                notifyObserver(false, "magazine/list", NULL_2);
            }
        });
    }

    public void getMagazineVolumes(final long mid, final int index, final int size) {
        // Payload is {mid, index, magazine}, with NULL_2 in slot 2 on failure; size is sent but
        // not echoed.
        api.getMagazineVolumeList(mid, index, size).enqueue(new ApiCallback<MagazineEn>() {
            @Override
            public void handleSuccess(Call<MagazineEn> call, Response<MagazineEn> response, int statusCode) {
                MagazineEn list = response.body();
                notifyObserver(true, "magazine/vol/list", new Object[]{mid, index, list});
            }

            @Override
            public void handleFailure(Call<MagazineEn> call, Throwable t, Response<MagazineEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/list", new Object[]{mid, index, NULL_2});
            }
        });
    }

    public void getMagazineVolumeDetail(final long mid, final long vid) {
        // Payload is {mid, vid, detail}, with NULL_2 as the detail on failure.
        api.getMagazineVolumeDetail(mid, vid).enqueue(new ApiCallback<MagazineReadEn>() {
            @Override
            public void handleSuccess(Call<MagazineReadEn> call, Response<MagazineReadEn> response, int statusCode) {
                MagazineReadEn en = response.body();
                notifyObserver(true, "magazine/vol/detail", new Object[]{mid, vid, en});
            }

            @Override
            public void handleFailure(Call<MagazineReadEn> call, Throwable t, Response<MagazineReadEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/detail", new Object[]{mid, vid, NULL_2});
            }
        });
    }

    public void addMagazineFavor(final long mid) {
        // Payload is the magazine id alone on both outcomes.
        api.addMagazineFavor(mid).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "magazine/favor/add", mid);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "magazine/favor/add", mid);
            }
        });
    }

    public void cancelMagazineFavor(final long mid) {
        // Payload is the magazine id alone on both outcomes.
        api.cancelMagazineFavor(mid).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "magazine/favor/cancel", mid);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "magazine/favor/cancel", mid);
            }
        });
    }

    /**
     * 获取用户的所有回答信息
     */
    public void getAnswersByAuthor(final String id, final long last) {
        // Cursor paging with page_count 20; the last_item_id string is added only when last is
        // positive. The payload {id, last, list} echoes author and cursor.
        Map<String, String> map = new HashMap<>();
        map.put("page_count", Long.toString(20));
        map.put("author_id", id);
        if (last > 0) {
            map.put("last_item_id", Long.toString(last));
        }
        api.getAnswersByAuthor(map).enqueue(new ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void handleSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int statusCode) {
                List<LGAnswerEn> list = response.body();
                notifyObserver(true, "qa/answer/listByAuthorId", new Object[]{id, last, list});
            }

            @Override
            public void handleFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int statusCode) {
                notifyObserver(false, "qa/answer/listByAuthorId", new Object[]{id, last, NULL_2});
            }
        });
    }

    /**
     * 此处是指我的关注获取
     */
    public void listQuestionsFollowed(final String id, final long last) {
        // Here the cursor last goes to the API on every call, 0 included, unlike
        // getAnswersByAuthor, which drops a non-positive cursor.
        api.getQuestionFollowList(last, 20, id).enqueue(new ApiCallback<List<LGQuestionFollowEn>>() {
            @Override
            public void handleSuccess(Call<List<LGQuestionFollowEn>> call, Response<List<LGQuestionFollowEn>> response, int statusCode) {
                List<LGQuestionFollowEn> list = response.body();
                notifyObserver(true, "question/listFollow", new Object[]{id, last, list});
            }

            @Override
            public void handleFailure(Call<List<LGQuestionFollowEn>> call, Throwable t, Response<List<LGQuestionFollowEn>> response, int statusCode) {
                notifyObserver(false, "question/listFollow", new Object[]{id, last, NULL_2});
            }
        });
    }

    /**
     * 我的问题获取
     */
    public void getQuestionsByAuthor(String id, final long last) {
        // A last of 0 becomes null, so the first page is requested without a start id; any other
        // value is boxed as is. The payload still echoes the original last.
        Long start = last == 0 ? null : last;
        api.getQuestionsByAuthor(start, 20, id).enqueue(new ApiCallback<List<LGLastestSujectEn>>() {
            @Override
            public void handleSuccess(Call<List<LGLastestSujectEn>> call, Response<List<LGLastestSujectEn>> response, int statusCode) {
                List<LGLastestSujectEn> list = response.body();
                notifyObserver(true, "question/listByAuthorId", new Object[]{id, last, list});
            }

            @Override
            public void handleFailure(Call<List<LGLastestSujectEn>> call, Throwable t, Response<List<LGLastestSujectEn>> response, int statusCode) {
                notifyObserver(false, "question/listByAuthorId", new Object[]{id, last, NULL_2});
            }
        });
    }


    public void giveUpTrainingClass(final String classId) {
        // Success sends the class id alone.
        api.giveUpTrainingClass(classId).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "training_class/give_up", classId);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    public void applyTrainingClass(final String classId) {
        // Payload is {en, classId} on success, {NULL_2, classId} on failure.
        api.applyTrainingClass(classId).enqueue(new ApiCallback<TrainApplyEn>() {
            @Override
            public void handleSuccess(Call<TrainApplyEn> call, Response<TrainApplyEn> response, int statusCode) {
                TrainApplyEn en = response.body();
                notifyObserver(true, "training_class/apply", new Object[]{en, classId});
            }

            @Override
            public void handleFailure(Call<TrainApplyEn> call, Throwable t, Response<TrainApplyEn> response, int statusCode) {
                notifyObserver(false, "training_class/apply", new Object[]{NULL_2, classId});
            }
        });
    }

    public void cancelTrainingApply(final String id) {
        // Success sends the cancelled application id alone.
        api.cancelTrainingClassApply(id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "training_class/cancel_apply", id);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    public void signTrainingClass(SignInfoEn signEn, String plan_id, final String course_id, final String needShowFirstTab) {
        // Builds the sign-in form from signEn, with source fixed to "android". The course_id sent
        // comes from signEn.getCourseId(); the course_id argument and needShowFirstTab are only
        // echoed in the payload {result, course_id, needShowFirstTab}.
        Map<String, String> map = new HashMap<>();
        map.put("signing_id", signEn.getSignId());
        map.put("plan_id", plan_id);
        map.put("course_id", signEn.getCourseId());
        map.put("class_end_time", signEn.getEndTime());
        map.put("province", signEn.getProvince());
        map.put("city", signEn.getCity());
        map.put("county", signEn.getDistrict());
        map.put("address", signEn.getAddress());
        map.put("longitude", signEn.getLongitude());
        map.put("latitude", signEn.getLatitude());
        map.put("source", "android");
        api.signTrainingClass(map).enqueue(new ApiCallback<SignResult>() {
            @Override
            public void handleSuccess(Call<SignResult> call, Response<SignResult> response, int statusCode) {
                SignResult r = response.body();
                notifyObserver(true, "training_class/sign", new Object[]{r, course_id, needShowFirstTab});
            }

            @Override
            public void handleFailure(Call<SignResult> call, Throwable t, Response<SignResult> response, int statusCode) {
                notifyObserver(true, "training_class/sign", new Object[]{NULL_2, course_id, needShowFirstTab});
            }
        });
    }

    /**
     * 根据keyword搜索问题
     */
    public void searchQuestions(String keyword, int index) {
        // Keyword search with a page size of 20; the success payload is the bare list.
        api.searchQuestions(keyword, index, 20).enqueue(new ApiCallback<List<LGProblemEn>>() {
            @Override
            public void handleSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int statusCode) {
                List<LGProblemEn> list = response.body();
                notifyObserver(true, "qa/search/question", list);
            }

            @Override
            public void handleFailure(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response, int statusCode) {
                notifyObserver(true, "qa/search/question", false);
            }
        });
    }

    /**
     * 根据keyword搜索答案
     */
    public void searchAnswers(String keyword, int index) {
        // Same paging as searchQuestions, but on answers paired with their questions; the success
        // payload is the bare list.
        api.searchAnswers(keyword, index, 20).enqueue(new ApiCallback<List<ProblemAndAnswerEn>>() {
            @Override
            public void handleSuccess(Call<List<ProblemAndAnswerEn>> call, Response<List<ProblemAndAnswerEn>> response, int statusCode) {
                List<ProblemAndAnswerEn> list = response.body();
                notifyObserver(true, "qa/search/answer", list);
            }

            @Override
            public void handleFailure(Call<List<ProblemAndAnswerEn>> call, Throwable t, Response<List<ProblemAndAnswerEn>> response, int statusCode) {
                notifyObserver(true, "qa/search/answer", false);
            }
        });
    }


    /**
     * 获取单个问题详情
     */
    public void getQuestion(final long pid) {
        // Success payload is {pid, question or NULL_2}; failure payload is {pid, deleted}, with a
        // Boolean in slot 1.
        api.getQuestion(pid).enqueue(new ApiCallback<LGProblemEn>() {
            @Override
            public void handleSuccess(Call<LGProblemEn> call, Response<LGProblemEn> response, int statusCode) {
                LGProblemEn en = response.body();
                notifyObserver(true, "question/get", new Object[]{pid, en == null ? NULL_2 : en});
            }

            @Override
            public void handleFailure(Call<LGProblemEn> call, Throwable t, Response<LGProblemEn> response, int statusCode) {
                Boolean deleted = false;
                // deleted becomes true only when the HTTP status is 400 and the decoded body's
                // errorCode is also 400; any other failure, including a 400 whose body cannot be
                // decoded, reports false.
                if (statusCode == 400 && response != null) {
                    try {
                        ApiErrorEn en = (ApiErrorEn) ApiDataManager.this.errorConverter
                                .responseBodyConverter(ApiErrorEn.class, ApiErrorEn.class.getAnnotations()).convert(response.errorBody());
                        if (en.errorCode == 400) {
                            deleted = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "question/get", new Object[]{pid, deleted});
            }
        });
    }

    public void getAnswers(final long qid, final int index) {
        // Payload is {qid, index, list or NULL_2}; failure keeps the same three-slot shape.
        api.getAnswerList(qid, index, 20).enqueue(new ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void handleSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int statusCode) {
                List<LGAnswerEn> list = response.body();
                notifyObserver(true, "qa/answer/list", new Object[]{qid, index, list == null ? NULL_2 : list});
            }

            @Override
            public void handleFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int statusCode) {
                notifyObserver(false, "qa/answer/list", new Object[]{qid, index, NULL_2});
            }
        });
    }

    /**
     * 获取系统消息
     */
    public void getPersonalMessages(final int type, final long id) {
        // All query values are Long: page_count 20, type widened from int, status fixed to 1, and
        // last_item_id only when id is positive. The payload echoes {type, id, list}.
        HashMap<String, Long> map = new HashMap<>();
        map.put("page_count", 20L);
        map.put("type", (long) type);
        map.put("status", 1L);
        if (id > 0) {
            map.put("last_item_id", id);
        }
        api.getPersonalMessages(map).enqueue(new ApiCallback<List<PersonalMessageEn>>() {
            @Override
            public void handleSuccess(Call<List<PersonalMessageEn>> call, Response<List<PersonalMessageEn>> response, int statusCode) {
                List<PersonalMessageEn> list = response.body();
                notifyObserver(true, "personalSpace/message/list", new Object[]{type, id, list});
            }

            @Override
            public void handleFailure(Call<List<PersonalMessageEn>> call, Throwable t, Response<List<PersonalMessageEn>> response, int statusCode) {
                notifyObserver(false, "personalSpace/message/list", new Object[]{type, id, NULL_2});
            }
        });
    }


    /**
     * 新增一个问题
     *
     * @param list 上传的图片列表
     */
    public void addQuestion(final String content, final String[] receivers, final List<UploadPhoto> list) {
        // Builds the question request from the text, the receivers array and the uploaded photos
        // as attachments.
        BlogPostRequest request = new BlogPostRequest();
        request.content = content;
        request.receivers = receivers;
        request.attachments = list;
        api.addQuestion(request).enqueue(new ApiCallback<UploadResult>() {
            @Override
            public void handleSuccess(Call<UploadResult> call, Response<UploadResult> response, int statusCode) {
                UploadResult result = response.body();
                // A local LGProblemEn is built from the current user and the sent content, with
                // zero views and answers and the id from the server result, so the new question
                // can appear at once. The user's user_id text must parse as a long. Payload is
                // {result or NULL_2, problem or NULL_2}.
                LGProblemEn problem = null;
                UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                if (user != null) {
                    problem = new LGProblemEn();
                    problem.author_id = Long.parseLong(user.user_id);
                    problem.author_name = user.person_name;
                    problem.author_header_url = user.header_url;
                    problem.author_org = user.dept_name;
                    problem.setContent(content);
                    problem.attachments = list;
                    problem.view_cnt = 0;
                    problem.answer_cnt = 0;
                    problem.id = result.id;
                }
                notifyObserver(true, "question/add", new Object[]{result == null ? NULL_2 : result, problem == null ? NULL_2 : problem});
            }

            @Override
            public void handleFailure(Call<UploadResult> call, Throwable t, Response<UploadResult> response, int statusCode) {
                // Failure payload is {decoded UploadResult or NULL_2, NULL_2}; slot 1 is NULL_2 on
                // every failure.
                UploadResult err = null;
                if (response != null) {
                    try {
                        err = (UploadResult) ApiDataManager.this.errorConverter
                                .responseBodyConverter(UploadResult.class, UploadResult.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "question/add", new Object[]{err == null ? NULL_2 : err, NULL_2});
            }
        });
    }

    //新增评论网络请求
    public void addAnswerComment(final CommentAddEn en) {
        // The server returns the new comment's id, which is written into the caller's
        // CommentAddEn, so the very object that was sent comes back in the payload {en, NULL_2}
        // with its id set.
        api.addAnswerComment(en).enqueue(new ApiCallback<Map<String, Long>>() {

            @Override
            public void handleSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int statusCode) {
                Map<String, Long> mt = response.body();
                long id = mt.get("id");
                en.setId(id);
                notifyObserver(true, "qa/comment/add", new Object[]{en, NULL_2});
            }

            @Override
            public void handleFailure(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int statusCode) {
                // Every failure returns en in slot 0. Slot 1 is the decoded ActionResult, null if
                // decoding threw, or NULL_2 when there is no error body.
                ActionResult err = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        err = (ActionResult) ApiDataManager.this.errorConverter
                                .responseBodyConverter(ActionResult.class, ActionResult.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/comment/add", new Object[]{en, err});
                } else {
                    notifyObserver(false, "qa/comment/add", new Object[]{en, NULL_2});
                }
            }
        });
    }

    //获取评论列表网络请求
    public void getAnswerComments(final long qid, final long aid) {
        // Fetches up to 10 comments of one answer; the payload {qid, list} echoes only the
        // question id, not the answer id.
        api.getAnswerCommentList(qid, aid, 10).enqueue(new ApiCallback<List<LGCommentEn>>() {

            @Override
            public void handleSuccess(Call<List<LGCommentEn>> call, Response<List<LGCommentEn>> response, int statusCode) {
                List<LGCommentEn> list = response.body();
                notifyObserver(true, "qa/comment/list", new Object[]{qid, list});
            }

            @Override
            public void handleFailure(Call<List<LGCommentEn>> call, Throwable t, Response<List<LGCommentEn>> response, int statusCode) {
                notifyObserver(false, "qa/comment/list", new Object[]{qid, NULL_2});
            }
        });
    }


    //删除答案网络请求
    public void deleteAnswer(final long qid, final long aid, final int pos) {
        // The API takes the answer id first and the question id second. The payload {qid, aid,
        // pos} also carries the list position, letting the observer remove the row without
        // searching for it.
        api.deleteAnswer(aid, qid).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/answer/delete", new Object[]{qid, aid, pos});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/answer/delete", new Object[]{qid, aid, pos});
            }
        });
    }

    //删除评论网络请求
    public void deleteComment(final long qid, final long aid, final long cid, final long authorId) {
        // Deletes a Q&A answer comment; the API gets answer, comment, question and author ids in
        // that order. The two-argument deleteComment further down removes a topic comment instead.
        api.deleteAnswerComment(aid, cid, qid, authorId).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/comment/delete", new Object[]{qid, aid, cid});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/comment/delete", new Object[]{qid, aid, cid});
            }
        });
    }


    /**
     * 获取用户的所有评论信息
     */
    public void getCommentsByAuthor(final String id, final long last) {
        // Same cursor rule as getAnswersByAuthor, with the values built by String.valueOf; payload
        // {id, last, list}.
        Map<String, String> map = new HashMap<>();
        map.put("page_count", String.valueOf(20));
        map.put("author_id", id);
        if (last > 0) {
            map.put("last_item_id", String.valueOf(last));
        }
        api.getCommentsByAuthor(map).enqueue(new ApiCallback<List<LGCommentEn2>>() {
            @Override
            public void handleSuccess(Call<List<LGCommentEn2>> call, Response<List<LGCommentEn2>> response, int statusCode) {
                List<LGCommentEn2> list = response.body();
                notifyObserver(true, "qa/comment/listByAuthorId", new Object[]{id, last, list});
            }

            @Override
            public void handleFailure(Call<List<LGCommentEn2>> call, Throwable t, Response<List<LGCommentEn2>> response, int statusCode) {
                notifyObserver(false, "qa/comment/listByAuthorId", new Object[]{id, last, NULL_2});
            }
        });
    }

    /**
     * 直播轮播图
     */
    public void getLiveBanners() {
        // No extras: the holder carries only the banner list.
        final ResultHolder<List<LiveBannerEn>> holder = new ResultHolder<>();
        api.getLiveBanners().enqueue(new ApiCallback<List<LiveBannerEn>>() {
            @Override
            public void handleSuccess(Call<List<LiveBannerEn>> call, Response<List<LiveBannerEn>> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "live/banner", holder);
            }

            @Override
            public void handleFailure(Call<List<LiveBannerEn>> call, Throwable t, Response<List<LiveBannerEn>> response, int statusCode) {
                notifyObserver(false, "live/banner", holder);
            }
        });
    }

    /**
     * 直播列表获取
     */
    public void getLiveList(int idx, int count) {
        // Extras echo index and size for the paging observer.
        final ResultHolder<List<LiveEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", idx);
        holder.extras.putInt("size", count);
        api.getLives(idx, count).enqueue(new ApiCallback<List<LiveEn>>() {
            @Override
            public void handleSuccess(Call<List<LiveEn>> call, Response<List<LiveEn>> response, int statusCode) {

                List<LiveEn> list = response.body();
                holder.data = list;
                notifyObserver(true, "live", holder);
                // Observers are notified first; only then is the highest live id seen recorded
                // under max_live_id. Example: with 100 stored and ids 95, 103 and 101 returned,
                // 103 is stored; a page whose ids are all at most 100 leaves the key alone, so the
                // value only grows.
                if (list != null) {
                    //记录已获取到的最大直播id
                    try {
                        long maxLiveId = PreferenceHelper.getInstance().getLong("max_live_id", 0L);
                        long newLiveId = maxLiveId;
                        for (LiveEn entry : list) {
                            if (entry.getId() > newLiveId) {
                                newLiveId = entry.getId();
                            }
                        }
                        if (newLiveId > maxLiveId) {
                            PreferenceHelper.getInstance().putLong("max_live_id", newLiveId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleFailure(Call<List<LiveEn>> call, Throwable t, Response<List<LiveEn>> response, int statusCode) {
                notifyObserver(false, "live", holder);
            }
        });
    }

    /**
     * 直播详细获取
     */
    public void getLiveDetail(long id) {
        // itemId echoes the live id; on failure holder.code gets the status code.
        final ResultHolder<LiveDetailEn> holder = new ResultHolder<>();
        holder.extras.putLong("itemId", id);
        api.getLiveDetail(id).enqueue(new ApiCallback<LiveDetailEn>() {
            @Override
            public void handleSuccess(Call<LiveDetailEn> call, Response<LiveDetailEn> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "live/{id}", holder);
            }

            @Override
            public void handleFailure(Call<LiveDetailEn> call, Throwable t, Response<LiveDetailEn> response, int statusCode) {
                holder.code = statusCode;
                notifyObserver(false, "live/{id}", holder);
            }
        });
    }

    /**
     * 获取新员工首页任务
     */
    public void getNewStaffIndex() {
        // Loads the new-staff task of the home page into holder.data.
        final ResultHolder<TaskEn> holder = new ResultHolder<>();
        api.getNewStaffIndex().enqueue(new ApiCallback<TaskEn>() {
            @Override
            public void handleSuccess(Call<TaskEn> call, Response<TaskEn> response, int statusCode) {
                TaskEn task = response.body();
                holder.data = task;
                notifyObserver(true, "new-staff/index", holder);
            }

            @Override
            public void handleFailure(Call<TaskEn> call, Throwable t, Response<TaskEn> response, int statusCode) {
                notifyObserver(false, "new-staff/index", holder);
            }
        });
    }

    /**
     * 分页获取新员工更多任务
     */
    public void getNewStaffMore(int idx, int size) {
        // Extras echo idx and size as index and size.
        final ResultHolder<List<TaskEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", idx);
        holder.extras.putInt("size", size);
        api.getNewStaffMore(idx, size).enqueue(new ApiCallback<List<TaskEn>>() {
            @Override
            public void handleSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int statusCode) {
                List<TaskEn> list = response.body();
                holder.data = list;
                notifyObserver(true, "new-staff/more", holder);
            }

            @Override
            public void handleFailure(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int statusCode) {
                notifyObserver(false, "new-staff/more", holder);
            }
        });
    }

    /**
     * 直播历史记录
     */
    public void getLiveHistory(int index, int size) {
        // Extras echo index and size for the paging observer.
        final ResultHolder<List<LiveEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", index);
        holder.extras.putInt("size", size);
        api.getLiveHistory(index, size).enqueue(new ApiCallback<List<LiveEn>>() {
            @Override
            public void handleSuccess(Call<List<LiveEn>> call, Response<List<LiveEn>> response, int statusCode) {
                List<LiveEn> list = response.body();
                holder.data = list;
                notifyObserver(true, "live/history", holder);
            }

            @Override
            public void handleFailure(Call<List<LiveEn>> call, Throwable t, Response<List<LiveEn>> response, int statusCode) {
                notifyObserver(false, "live/history", holder);
            }
        });
    }

    public void getLives(int index, String type) {
        // Page size fixed at 20, with index and type echoed in extras. holder.success is set only
        // when at least 20 items came back, so an observer can offer another page; with 15 items
        // it keeps the holder's default.
        final ResultHolder<List<LiveEn>> holder = new ResultHolder<>();
        holder.extras.putInt("index", index);
        holder.extras.putString("type", type);
        api.getLiveListByType(index, 20, type).enqueue(new ApiCallback<List<LiveEn>>() {
            @Override
            public void handleSuccess(Call<List<LiveEn>> call, Response<List<LiveEn>> response, int statusCode) {
                List<LiveEn> list = response.body();
                holder.data = list;
                //返回满一页时置位
                if (list != null && list.size() >= 20) {
                    holder.success = true;
                }
                notifyObserver(true, "lives", holder);
            }

            @Override
            public void handleFailure(Call<List<LiveEn>> call, Throwable t, Response<List<LiveEn>> response, int statusCode) {
                notifyObserver(false, "lives", holder);
            }
        });
    }

    /**
     * 方案详细获取
     */
    public void getSolutionDetail(String planId, String solutionId) {
        // Extras echo planId and solutionId; on failure holder.code gets the status code.
        final ResultHolder<SolutionDetailEn> holder = new ResultHolder<>();
        holder.extras.putString("planId", planId);
        holder.extras.putString("solutionId", solutionId);
        api.getSolutionDetail(planId, solutionId).enqueue(new ApiCallback<SolutionDetailEn>() {
            @Override
            public void handleSuccess(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}", holder);
            }

            @Override
            public void handleFailure(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int statusCode) {
                holder.code = statusCode;
                notifyObserver(false, "plan/{planID}/solution/{solutionID}", holder);
            }
        });
    }

    /**
     * 我的学习任务搜索请求
     */
    public void searchStudyArrange(int index, int size, String keyword, String type, boolean needShowFirstTab) {
        // keyword must not be null, since it is trimmed before sending. The extras keep it
        // untrimmed: " java " is sent as "java" but echoed as " java ". index and size go as
        // strings.
        final ResultHolder<PagedItems> holder = new ResultHolder<>();
        holder.extras.putString("keyword", keyword);
        holder.extras.putString("type", type);
        holder.extras.putBoolean("needShowFirstTab", needShowFirstTab);
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("size", String.valueOf(size));
        map.put("keyword", keyword.trim());
        map.put("type", type);
        api.searchStudyArrange(map).enqueue(new ApiCallback<PagedItems>() {
            @Override
            public void handleSuccess(Call<PagedItems> call, Response<PagedItems> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "studyArrange/search", holder);
            }

            @Override
            public void handleFailure(Call<PagedItems> call, Throwable t, Response<PagedItems> response, int statusCode) {
                notifyObserver(false, "studyArrange/search", holder);
            }
        });
    }

    public void getHotKeywords() {
        // Payload holder carries only the hot keyword list.
        final ResultHolder<List<HotKeywordEn>> holder = new ResultHolder<>();
        api.getHotKeywords().enqueue(new ApiCallback<List<HotKeywordEn>>() {
            @Override
            public void handleSuccess(Call<List<HotKeywordEn>> call, Response<List<HotKeywordEn>> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "studyArrange/list-hot-keyword", holder);
            }

            @Override
            public void handleFailure(Call<List<HotKeywordEn>> call, Throwable t, Response<List<HotKeywordEn>> response, int statusCode) {
                notifyObserver(false, "studyArrange/list-hot-keyword", holder);
            }
        });

    }

    public void getLiveUrl(final long id, final Long matchId) {
        // matchId is a boxed Long and may be null; only id is echoed, and on failure holder.code
        // gets the status code.
        final ResultHolder<LiveUrlEn> holder = new ResultHolder<>();
        holder.extras.putLong("id", id);
        api.getLiveUrl(id, matchId).enqueue(new ApiCallback<LiveUrlEn>() {
            @Override
            public void handleSuccess(Call<LiveUrlEn> call, Response<LiveUrlEn> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "live/{id}/url", holder);
            }

            @Override
            public void handleFailure(Call<LiveUrlEn> call, Throwable t, Response<LiveUrlEn> response, int statusCode) {
                holder.code = statusCode;
                notifyObserver(false, "live/{id}/url", holder);
            }
        });
    }


    public void getNavigationList() {
        // Payload holder carries only the navigation list.
        final ResultHolder<List<ClassificationNavEn>> holder = new ResultHolder<>();
        api.getClassificationNavigation().enqueue(new ApiCallback<List<ClassificationNavEn>>() {
            @Override
            public void handleSuccess(Call<List<ClassificationNavEn>> call, Response<List<ClassificationNavEn>> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "classification/navigation_list", holder);
            }

            @Override
            public void handleFailure(Call<List<ClassificationNavEn>> call, Throwable t, Response<List<ClassificationNavEn>> response, int statusCode) {
                notifyObserver(false, "classification/navigation_list", holder);
            }
        });
    }

    public void getClassificationTree(int id) {
        // The classification id is sent but not echoed in the holder.
        final ResultHolder<CategoryTree> holder = new ResultHolder<>();
        api.getClassificationTree(id).enqueue(new ApiCallback<CategoryTree>() {
            @Override
            public void handleSuccess(Call<CategoryTree> call, Response<CategoryTree> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "classification/get_cft_tree", holder);
            }

            @Override
            public void handleFailure(Call<CategoryTree> call, Throwable t, Response<CategoryTree> response, int statusCode) {
                notifyObserver(false, "classification/get_cft_tree", holder);
            }
        });
    }

    public void searchStudyArrangeByClassification(int index, int size, Classification classification, String type, boolean needShowFirstTab) {
        // classification must not be null: its id is sent as classification_id and its name is
        // echoed under classificationName, with type and needShowFirstTab.
        final ResultHolder<PagedItems> holder = new ResultHolder<>();
        holder.extras.putString("classificationName", classification.name);
        holder.extras.putString("type", type);
        holder.extras.putBoolean("needShowFirstTab", needShowFirstTab);
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("size", String.valueOf(size));
        map.put("classification_id", String.valueOf(classification.id));
        map.put("type", type);
        api.searchStudyArrangeByClassification(map).enqueue(new ApiCallback<PagedItems>() {
            @Override
            public void handleSuccess(Call<PagedItems> call, Response<PagedItems> response, int statusCode) {
                holder.data = response.body();
                notifyObserver(true, "studyArrange/search-by-classification", holder);
            }

            @Override
            public void handleFailure(Call<PagedItems> call, Throwable t, Response<PagedItems> response, int statusCode) {
                notifyObserver(false, "studyArrange/search-by-classification", holder);
            }
        });
    }

    /**
     * 以搜索的方式获取用户id和姓名
     */
    public void getReferenceUsers(String query, int idx) {
        // A raw ResultHolder: data is the users list unwrapped from StaffList. The leading true
        // and the page size of 20 are fixed for every call.
        final ResultHolder holder = new ResultHolder<>();
        api.getUserReferences(true, query, idx, 20).enqueue(new ApiCallback<StaffList>() {
            @Override
            public void handleSuccess(Call<StaffList> call, Response<StaffList> response, int statusCode) {
                holder.data = response.body().users;
                notifyObserver(true, "user/reference/list", holder);
            }

            @Override
            public void handleFailure(Call<StaffList> call, Throwable t, Response<StaffList> response, int statusCode) {
                notifyObserver(false, "user/reference/list", holder);
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadQuestionPhotos(Set<Uri> selectedFileList, int type) {
        // Copies the set into an array so the upload chain can walk it by index; the set's
        // iteration order decides the upload order. holder.data starts empty so results collect in
        // that order, and type is echoed under type.
        final ResultHolder<List<UploadPhoto>> holder = new ResultHolder<>();
        holder.extras.putInt("type", type);
        holder.data = new ArrayList<>();
        Uri[] list = new Uri[selectedFileList.size()];
        int i = 0;
        for (Uri file : selectedFileList) {
            list[i] = file;
            i++;
        }
        uploadNextPhoto(selectedFileList, list, 0, holder, "question/upload");
    }

    /**
     * 上传场景图片
     */
    public void uploadScenePhotos(Set<Uri> selectedFileList) {
        // Same as uploadQuestionPhotos, but for scene images and without a type extra.
        final ResultHolder<List<UploadPhoto>> holder = new ResultHolder<>();
        holder.data = new ArrayList<>();
        Uri[] list = new Uri[selectedFileList.size()];
        int i = 0;
        for (Uri file : selectedFileList) {
            list[i] = file;
            i++;
        }
        uploadNextPhoto(selectedFileList, list, 0, holder, "scene/upload_image");
    }

    // 逐张上传,全部成功后通知成功
    private void uploadNextPhoto(final Set<Uri> selectedFileList, final Uri[] list, final int index, final ResultHolder<List<UploadPhoto>> holder, final String resUrl) {
        // Recursive step: each finished upload, success or failure, calls this again with index +
        // 1, so files go up one at a time and the final notify happens once for the whole batch.
        if (selectedFileList == null) {
            notifyObserver(false, resUrl, holder);
            return;
        }
        // After the last file, success requires every file to have added a result. Example: three
        // files where the second fails leave two entries against a set of three, so the batch is
        // reported as failed, still carrying the two uploaded photos in holder.data.
        if (list.length <= index) {
            if (holder.data.size() == selectedFileList.size()) {
                notifyObserver(true, resUrl, holder);
            } else {
                notifyObserver(false, resUrl, holder);
            }
            return;
        }

        Uri file = list[index];
        File soure = new File(file.getPath());
        // Each file is scaled into a file under IMAGE_DIR named by a fresh UUID plus the original
        // name, so names stay unique; that scaled file is deleted once its upload ends, either
        // way.
        final File scaled = ImageUtil.scaleFileForUploadImage(soure, AppConfig.AppPath.IMAGE_DIR + UUIDCoderUtil.getUUID() + soure.getName());
        // The part is always declared image/jpeg and sent under the form field "file", whatever
        // the source format.
        final RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), scaled);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", scaled.getName(), requestFile);
        Call<UploadPhoto> call = null;
        // Only uploadQuestionPhotos and uploadScenePhotos call this method, each with one of these
        // two strings, so one of the branches always picks the call.
        if ("question/upload".equals(resUrl)) {
            call = api.uploadQuestionPhoto(body);
        } else if ("scene/upload_image".equals(resUrl)) {
            call = api.uploadSceneImage(body);
        }

        call.enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void handleSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                // A null body is still added, so it counts toward the success total checked at the
                // end.
                UploadPhoto photo = response.body();
                holder.data.add(photo);
                scaled.delete();
                uploadNextPhoto(selectedFileList, list, index + 1, holder, resUrl);
            }

            @Override
            public void handleFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                scaled.delete();
                uploadNextPhoto(selectedFileList, list, index + 1, holder, resUrl);
            }
        });

    }

    /**
     * 分页获取圈子简要信息
     */
    public void getTopicGroupsSimple(final long id) {
        // startTime echoes the paging id so the observer can tell a first page from a later one;
        // page size is 20.
        final ResultHolder<List<TopicGroup>> resultHolder = new ResultHolder<>();
        resultHolder.startTime = id;
        api.getSimpleTopicGroups(id, 20).enqueue(new ApiCallback<List<TopicGroup>>() {
            @Override
            public void handleSuccess(Call<List<TopicGroup>> call, Response<List<TopicGroup>> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic-group/get-simple-topic-group-by-page", resultHolder);
            }

            @Override
            public void handleFailure(Call<List<TopicGroup>> call, Throwable t, Response<List<TopicGroup>> response, int statusCode) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-page", resultHolder);
            }
        });
    }

    /**
     * 获取自己第一个圈子
     */
    public void getFirstTopicGroup() {
        // Payload holder carries only the user's first topic group.
        final ResultHolder<TopicGroup> resultHolder = new ResultHolder<>();
        api.getUserFirstTopicGroup().enqueue(new ApiCallback<TopicGroup>() {

            @Override
            public void handleSuccess(Call<TopicGroup> call, Response<TopicGroup> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic-group/user-first-topic-group", resultHolder);
            }

            @Override
            public void handleFailure(Call<TopicGroup> call, Throwable t, Response<TopicGroup> response, int statusCode) {
                notifyObserver(false, "topic-group/user-first-topic-group", resultHolder);
            }
        });
    }

    /**
     * 获取固定id的圈子
     */
    public void getTopicGroup(long id) {
        final ResultHolder<TopicGroupDetail> resultHolder = new ResultHolder<>();
        // startTime carries the group id, so an observer can tell which group's detail came back.
        resultHolder.startTime = id;
        api.getTopicGroup(id).enqueue(new ApiCallback<TopicGroupDetail>() {
            @Override
            public void handleSuccess(Call<TopicGroupDetail> call, Response<TopicGroupDetail> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic-group/get-topic-group", resultHolder);
            }

            @Override
            public void handleFailure(Call<TopicGroupDetail> call, Throwable t, Response<TopicGroupDetail> response, int statusCode) {
                notifyObserver(false, "topic-group/get-topic-group", resultHolder);
            }
        });
    }

    /**
     * 获取指定圈子内的分页话题列表
     */
    public void getTopicInfoByPage(long groupId, long index) {
        // startTime carries the group id and endTime the page index, both echoed for the observer;
        // page size is 20.
        final ResultHolder<List<TopicEn>> resultHolder = new ResultHolder<>();
        resultHolder.startTime = groupId;
        resultHolder.endTime = index;
        api.getTopicPage(groupId, index, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void handleSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic/get-topic-info-by-page", resultHolder);
            }

            @Override
            public void handleFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get-topic-info-by-page", resultHolder);
            }
        });
    }

    /**
     * 获取话题已点赞用户信息
     */
    public void getTopicLikeUsers(long topicId, int index) {
        // startTime carries the topic id and endTime the page index; page size is 20.
        final ResultHolder<List<TopicUser>> resultHolder = new ResultHolder<>();
        resultHolder.startTime = topicId;
        resultHolder.endTime = index;
        api.getTopicLikeUsers(topicId, index, 20).enqueue(new ApiCallback<List<TopicUser>>() {
            @Override
            public void handleSuccess(Call<List<TopicUser>> call, Response<List<TopicUser>> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic/get-like-user", resultHolder);
            }

            @Override
            public void handleFailure(Call<List<TopicUser>> call, Throwable t, Response<List<TopicUser>> response, int statusCode) {
                notifyObserver(false, "topic/get-like-user", resultHolder);
            }
        });
    }

    /**
     * 获取指定话题的分页评论信息
     */
    public void getTopicComments(final long topicId, long lastCommentId) {
        // Cursor paging by lastCommentId, echoed in endTime, with the topic id in startTime; page
        // size is 20.
        final ResultHolder<List<TopicCommentEn>> resultHolder = new ResultHolder<>();
        resultHolder.startTime = topicId;
        resultHolder.endTime = lastCommentId;
        api.getTopicComments(topicId, lastCommentId, 20).enqueue(new ApiCallback<List<TopicCommentEn>>() {
            @Override
            public void handleSuccess(Call<List<TopicCommentEn>> call, Response<List<TopicCommentEn>> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "topic-comment/get-comment-by-page", resultHolder);
            }

            @Override
            public void handleFailure(Call<List<TopicCommentEn>> call, Throwable t, Response<List<TopicCommentEn>> response, int statusCode) {
                notifyObserver(false, "topic-comment/get-comment-by-page", resultHolder);
            }
        });
    }

    /**
     * 切换点赞状态
     */
    public void toggleTopicLike(final TopicEn topicEn) {
        // The topic's requesting flag blocks a second toggle while one is in flight; the call just
        // returns, with no notification. Both handlers clear the flag, so it does not stay set
        // once an answer arrives.
        if (topicEn.isRequesting()) {
            return;
        }
        topicEn.setIsRequesting(true);
        // The target state is the opposite of the current flag. It goes to the server as
        // like_status 1 or 0 and to the observer as resultHolder.data; the topic id is narrowed to
        // int for the request map.
        final boolean like = !topicEn.isLikeFlag();
        final ResultHolder<Boolean> resultHolder = new ResultHolder<>();
        resultHolder.startTime = topicEn.getTopicId();
        resultHolder.data = like;
        Map<String, Integer> map = new HashMap<>();
        map.put("topic_id", (int) topicEn.getTopicId());
        if (like) {
            map.put("like_status", 1);
        } else {
            map.put("like_status", 0);
        }
        api.setTopicLikeStatus(map).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                // Only on success does the topic change: its flag is set to the target and its
                // count moves by one. Example: a count of 5 becomes 6 when liking and 4 when
                // unliking. On failure the topic keeps its old flag and count.
                topicEn.setIsRequesting(false);
                topicEn.setLikeFlag(like);
                topicEn.setLikeCount(topicEn.getLikeCount() + (like ? 1 : -1));
                notifyObserver(true, "topic/set-topic-like-status", resultHolder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                topicEn.setIsRequesting(false);
                notifyObserver(false, "topic/set-topic-like-status", resultHolder);
            }
        });
    }

    /**
     * 评论指定话题
     */
    public void publishTopicComment(TopicCommentEn2 commentEn2) {
        // startTime echoes the topic id so the observer knows which topic's comments to refresh.
        final ResultHolder<Void> resultHolder = new ResultHolder<>();
        resultHolder.startTime = commentEn2.getTopicId();
        api.publishTopicComment(commentEn2).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "topic-comment/publish-comment", resultHolder);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "topic-comment/publish-comment", resultHolder);
            }
        });
    }

    public void getTopicNoticeUnread() {
        // A successful answer also replaces the cached unReadNotice that hasUnReadNotice and
        // getUnReadNoticeInfo read; a failure leaves the cache as it was.
        final ResultHolder<UnreadNoticeCount> resultHolder = new ResultHolder<>();
        api.getTopicNoticeUnread().enqueue(new ApiCallback<UnreadNoticeCount>() {
            @Override
            public void handleSuccess(Call<UnreadNoticeCount> call, Response<UnreadNoticeCount> response, int statusCode) {
                resultHolder.data = response.body();
                unReadNotice = resultHolder.data;
                notifyObserver(true, "topic-notice/has-un-read", resultHolder);
            }

            @Override
            public void handleFailure(Call<UnreadNoticeCount> call, Throwable t, Response<UnreadNoticeCount> response, int statusCode) {
                notifyObserver(false, "topic-notice/has-un-read", resultHolder);
            }
        });
    }

    /**
     * 缓存的数据中是否有未读的点赞或评论通知
     */
    public boolean hasUnReadNotice() {
        // Example: a like count of 0 with a comment count of 2 gives true; both zero, or no
        // successful fetch yet, gives false.
        if (unReadNotice == null) {
            return false;
        }
        return unReadNotice.un_read_like_notice_count > 0 || unReadNotice.un_read_comment_notice_count > 0;
    }

    /**
     * 获取缓存的未读通知信息
     */
    public UnreadNoticeCount getUnReadNoticeInfo() {
        // Returns the cached object itself, null until the first successful getTopicNoticeUnread,
        // so changes a caller makes to it also change the cache.
        return unReadNotice;
    }

    public void signTrainingClassByQrcode(String plan_id, SignInfoEn signEn) {
        // Like signTrainingClass, but without signing_id, course id or end time; plan_id travels
        // back in resultHolder.message.
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", plan_id);
        map.put("province", signEn.getProvince());
        map.put("city", signEn.getCity());
        map.put("county", signEn.getDistrict());
        map.put("address", signEn.getAddress());
        map.put("longitude", signEn.getLongitude());
        map.put("latitude", signEn.getLatitude());
        map.put("source", "android");
        Call<SignResult> call = api.signTrainingClassByQrcode(map);

        final ResultHolder<SignResult> resultHolder = new ResultHolder<>();
        resultHolder.message = plan_id;
        call.enqueue(new ApiCallback<SignResult>() {
            @Override
            public void handleSuccess(Call<SignResult> call, Response<SignResult> response, int statusCode) {
                resultHolder.data = response.body();
                notifyObserver(true, "training_class/qrcode-sign", resultHolder);
            }

            @Override
            public void handleFailure(Call<SignResult> call, Throwable t, Response<SignResult> response, int statusCode) {
                notifyObserver(true, "training_class/qrcode-sign", resultHolder);
            }
        });
    }

    public void deleteTopicComment(long topicId, long commentId) {
        // Uses the shared comment-status endpoint with status "deleted"; shieldTopicComment sends
        // "shielded" to the same endpoint. startTime and endTime echo the topic and comment ids.
        final ResultHolder<Void> result = new ResultHolder<>();
        result.startTime = topicId;
        result.endTime = commentId;
        Map<String, Object> map = new HashMap<>();
        map.put("topicCommentId", commentId);
        map.put("status", "deleted");
        api.changeTopicCommentStatus(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_DELETE", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_DELETE", result);
            }
        });
    }

    public void shieldTopicComment(long topicId, long commentId) {
        // Same endpoint and echoed ids as deleteTopicComment, with status "shielded" and its own
        // action.
        final ResultHolder<Void> result = new ResultHolder<>();
        result.startTime = topicId;
        result.endTime = commentId;
        Map<String, Object> map = new HashMap<>();
        map.put("topicCommentId", commentId);
        map.put("status", "shielded");
        api.changeTopicCommentStatus(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }
        });
    }

    public void publishTopic(PushTopicEntity pte) {
        // Success sends an empty holder; failure sends the data of the decoded DataResultEn, or
        // null, not a ResultHolder, so observers of this action must handle both payload types.
        final ResultHolder<Void> result = new ResultHolder<>();
        api.publishTopic(pte).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "topic/publish-topic", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                ResponseBody body = null;
                if (response != null) {
                    body = response.errorBody();
                }
                String tmp = "";
                if (body != null) {
                    BufferedSource source = body.source();
                    try {
                        // request(Long.MAX_VALUE) pulls the whole error body into the source's
                        // buffer; an IOException leaves whatever was read so far.
                        source.request(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Buffer c = source.buffer();
                    //读取缓冲区的副本,不消耗原数据
                    try {
                        tmp = c.clone().readString(Charset.forName("UTF-8"));
                        // The regex turns escaped line breaks back into real ones for the log: the
                        // text backslash-n-backslash-t becomes a newline and a tab.
                        FLog.d("DXCallback", "noHttpOK() " + tmp.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                }
                try {
                    // An empty or unparsable body is reported as a failure with no word list.
                    DataResultEn akEn = GsonUtil.fromJson(tmp, DataResultEn.class);
                    notifyObserver(false, "topic/publish-topic", akEn != null ? akEn.getData() : null);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    notifyObserver(false, "topic/publish-topic", null);
                }
            }
        });
    }

    public void getNewestCommentNotices() {
        // Loads the newest 20 comment notices without a cursor; getCommentNotices loads older ones
        // from a lastId.
        final ResultHolder<List<TopicNoticeEntity>> result = new ResultHolder<>();
        api.getNewestTopicNoticeComments(20).enqueue(new ApiCallback<List<TopicNoticeEntity>>() {
            @Override
            public void handleSuccess(Call<List<TopicNoticeEntity>> call, Response<List<TopicNoticeEntity>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-notice/comment/list/newest", result);
            }

            @Override
            public void handleFailure(Call<List<TopicNoticeEntity>> call, Throwable t, Response<List<TopicNoticeEntity>> response, int statusCode) {
                notifyObserver(false, "topic-notice/comment/list/newest", result);
            }
        });
    }

    public void getCommentNotices(long lastId) {
        // lastId is the paging cursor and is echoed in startTime; page size is 20.
        final ResultHolder<List<TopicNoticeEntity>> result = new ResultHolder<>();
        result.startTime = lastId;
        api.getTopicNoticeComments(lastId, 20).enqueue(new ApiCallback<List<TopicNoticeEntity>>() {
            @Override
            public void handleSuccess(Call<List<TopicNoticeEntity>> call, Response<List<TopicNoticeEntity>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-notice/comment/list", result);
            }

            @Override
            public void handleFailure(Call<List<TopicNoticeEntity>> call, Throwable t, Response<List<TopicNoticeEntity>> response, int statusCode) {
                notifyObserver(false, "topic-notice/comment/list", result);
            }
        });
    }

    public void getNewestLikeNotices() {
        // Newest 20 like notices without a cursor; getLikeNotices pages further back.
        final ResultHolder<List<TopicNoticeEntity>> result = new ResultHolder<>();
        api.getNewestTopicNoticeLikes(20).enqueue(new ApiCallback<List<TopicNoticeEntity>>() {
            @Override
            public void handleSuccess(Call<List<TopicNoticeEntity>> call, Response<List<TopicNoticeEntity>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-notice/like/list/newest", result);
            }

            @Override
            public void handleFailure(Call<List<TopicNoticeEntity>> call, Throwable t, Response<List<TopicNoticeEntity>> response, int statusCode) {
                notifyObserver(false, "topic-notice/like/list/newest", result);
            }
        });
    }

    public void getLikeNotices(long lastId) {
        // lastId is the paging cursor and is echoed in startTime; page size is 20.
        final ResultHolder<List<TopicNoticeEntity>> result = new ResultHolder<>();
        result.startTime = lastId;
        api.getTopicNoticeLikes(lastId, 20).enqueue(new ApiCallback<List<TopicNoticeEntity>>() {
            @Override
            public void handleSuccess(Call<List<TopicNoticeEntity>> call, Response<List<TopicNoticeEntity>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-notice/like/list", result);
            }

            @Override
            public void handleFailure(Call<List<TopicNoticeEntity>> call, Throwable t, Response<List<TopicNoticeEntity>> response, int statusCode) {
                notifyObserver(false, "topic-notice/like/list", result);
            }
        });
    }


    public void getTopicInfo(final long topicId) {
        // startTime echoes the topic id for the observer.
        final ResultHolder<TopicEn> result = new ResultHolder<>();
        result.startTime = topicId;
        api.getTopicInfo(topicId).enqueue(new ApiCallback<TopicEn>() {
            @Override
            public void handleSuccess(Call<TopicEn> call, Response<TopicEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic/get-topic-info", result);

            }

            @Override
            public void handleFailure(Call<TopicEn> call, Throwable t, Response<TopicEn> response, int statusCode) {
                notifyObserver(false, "topic/get-topic-info", result);

            }
        });
    }

    public void deleteTopic(final long topicId) {
        // Topic status changes share one endpoint: deleteTopic, reportTopic and shieldTopic send
        // status "deleted", "reported" or "shielded", each under its own action, with the topic id
        // echoed in startTime.
        final ResultHolder<Void> result = new ResultHolder<>();
        result.startTime = topicId;
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("status", "deleted");
        api.changeTopicStatus(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_DELETE", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_DELETE", result);
            }
        });
    }

    public void reportTopic(final long topicId) {
        // Same endpoint and echo as deleteTopic, with status "reported".
        final ResultHolder<Void> result = new ResultHolder<>();
        result.startTime = topicId;
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("status", "reported");
        api.changeTopicStatus(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_REPORT", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_REPORT", result);
            }
        });
    }

    public void shieldTopic(final long topicId) {
        // Same endpoint and echo as deleteTopic, with status "shielded".
        final ResultHolder<Void> result = new ResultHolder<>();
        result.startTime = topicId;
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("status", "shielded");
        api.changeTopicStatus(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_SHIELD", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_SHIELD", result);
            }
        });
    }

    public void stickTopic(final long topicId, final boolean stick) {
        // stick goes out as stickStatus 1 or 0 and comes back as result.data, with the topic id in
        // startTime.
        final ResultHolder<Boolean> result = new ResultHolder<>();
        result.startTime = topicId;
        result.data = stick;
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        if (stick) {
            map.put("stickStatus", 1);
        } else {
            map.put("stickStatus", 0);
        }
        api.changeTopicStick(map).enqueue(new ApiCallback<Void>() {

            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "topic/change-topic-stick", result);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                result.extras.putBoolean("doneToast", errorNotified);//该错误用来描述是否已经弹出了错误提示
                notifyObserver(false, "topic/change-topic-stick", result);
            }
        });
    }

    public void getManagedTopicGroups(long userId, int lastId) {
        // lastId is widened into startTime, and that long value is what the request sends; page
        // size is 20.
        final ResultHolder<List<TopicGroup>> result = new ResultHolder<>();
        result.startTime = lastId;
        api.getManagedTopicGroups(userId, result.startTime, 20).enqueue(new ApiCallback<List<TopicGroup>>() {
            @Override
            public void handleSuccess(Call<List<TopicGroup>> call, Response<List<TopicGroup>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-managed-topic-group-list", result);
            }

            @Override
            public void handleFailure(Call<List<TopicGroup>> call, Throwable t, Response<List<TopicGroup>> response, int statusCode) {
                notifyObserver(false, "topic-group/get-managed-topic-group-list", result);
            }
        });
    }

    /**
     * 获取指定用户的发帖列表
     */
    public void getTopicsByUser(long userId, int endTime) {
        // The endTime argument is echoed in startTime and passed as the paging value; page size is
        // 20.
        final ResultHolder<List<TopicEn>> result = new ResultHolder<>();
        result.startTime = endTime;
        api.getUserTopics(userId, endTime, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void handleSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic/get-topic-info-by-user", result);
            }

            @Override
            public void handleFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get-topic-info-by-user", result);
            }
        });
    }

    public void getHomePageStatistics(final long topic_group_id) {
        // startTime echoes the group id so the observer can match the statistics to the group.
        final ResultHolder<HomePageStatisticsEn> result = new ResultHolder<>();
        result.startTime = topic_group_id;
        api.getTopicGroupHomeStatistics(topic_group_id).enqueue(new ApiCallback<HomePageStatisticsEn>() {
            @Override
            public void handleSuccess(Call<HomePageStatisticsEn> call, Response<HomePageStatisticsEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-home-page-statistics-info", result);
            }

            @Override
            public void handleFailure(Call<HomePageStatisticsEn> call, Throwable t, Response<HomePageStatisticsEn> response, int statusCode) {
                notifyObserver(false, "topic-group/get-home-page-statistics-info", result);
            }
        });
    }

    /**
     * 获取指定用户的被分享列表
     */
    public void getShareTopics(long userId, int endTime) {
        // Same paging as getTopicsByUser, but on topics shared to the user and under its own
        // action.
        final ResultHolder<List<TopicEn>> result = new ResultHolder<>();
        result.startTime = endTime;
        api.getSharedTopics(userId, endTime, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void handleSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic/get-share-topic-info-by-user", result);
            }

            @Override
            public void handleFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get-share-topic-info-by-user", result);
            }
        });
    }

    /**
     * 新增一个问题的关注
     */
    public void addQuestionFollow(final long id) {
        // Payload is the question id alone on both outcomes.
        api.addQuestionFollow(id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "question/follow/add", id);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

                notifyObserver(false, "question/follow/add", id);
            }
        });
    }

    public void deleteQuestionFollow(final long id) {
        // Payload is the question id alone on both outcomes.
        api.deleteQuestionFollow(id).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "question/follow/delete", id);

            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "question/follow/delete", id);
            }
        });
    }

    //注册租户用户
    public void registerTenantUser(final String tenant_code, final String user_name, final String account_name, final String mobile,
                                   final String verify_code, final String password, final String confirm_password, final String register_comment) {
        // Every field is sent as a string, and register_comment is added only when non-empty. The
        // response is decoded as CourseReviewSetting and delivered in result.data.
        Map<String, String> body = new HashMap<>();
        body.put("tenant_code", tenant_code);
        body.put("user_name", user_name);
        body.put("account_name", account_name);
        body.put("mobile", mobile);
        body.put("verify_code", verify_code);
        body.put("password", password);
        body.put("confirm_password", confirm_password);
        if (!TextUtils.isEmpty(register_comment)) {
            body.put("register_comment", register_comment);
        }
        final ResultHolder<CourseReviewSetting> result = new ResultHolder<>();
        api.registerTenantUser(body).enqueue(new ApiCallback<CourseReviewSetting>() {
            @Override
            public void handleSuccess(Call<CourseReviewSetting> call, Response<CourseReviewSetting> response, int statusCode) {
                CourseReviewSetting data = response.body();
                result.data = data;
                notifyObserver(true, "tenant/user-register", result);
            }

            @Override
            public void handleFailure(Call<CourseReviewSetting> call, Throwable t, Response<CourseReviewSetting> response, int statusCode) {
                notifyObserver(false, "tenant/user-register", result);
            }
        });
    }

    //获取租户信息
    public void getTenantInfo(final String code) {
        // The tenant code is sent but not echoed; the RegisterConfig goes in result.data.
        final ResultHolder<RegisterConfig> result = new ResultHolder<>();
        api.getTenantInfo(code).enqueue(new ApiCallback<RegisterConfig>() {
            @Override
            public void handleSuccess(Call<RegisterConfig> call, Response<RegisterConfig> response, int statusCode) {
                RegisterConfig data = response.body();
                result.data = data;
                notifyObserver(true, "tenant/get-tenant-info", result);
            }

            @Override
            public void handleFailure(Call<RegisterConfig> call, Throwable t, Response<RegisterConfig> response, int statusCode) {
                notifyObserver(false, "tenant/get-tenant-info", result);
            }
        });
    }

    /**
     * 获取学习路径列表
     */
    public void getStudyRoutes() {
        // Payload holder carries only the RouteProgress.
        final ResultHolder<RouteProgress> result = new ResultHolder<>();
        api.getStudyRoutes().enqueue(new ApiCallback<RouteProgress>() {
            @Override
            public void handleSuccess(Call<RouteProgress> call, Response<RouteProgress> response, int statusCode) {
                RouteProgress data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/list", result);
            }

            @Override
            public void handleFailure(Call<RouteProgress> call, Throwable t, Response<RouteProgress> response, int statusCode) {
                notifyObserver(false, "study-route/list", result);
            }
        });
    }

    /**
     * 获取学习路径详情
     */
    public void getStudyRouteDetail(long id) {
        // The route id is sent but not echoed in the holder.
        final ResultHolder<RouteInfo> result = new ResultHolder<>();
        api.getStudyRouteDetail(id).enqueue(new ApiCallback<RouteInfo>() {
            @Override
            public void handleSuccess(Call<RouteInfo> call, Response<RouteInfo> response, int statusCode) {
                RouteInfo data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/detail/{id}", result);
            }

            @Override
            public void handleFailure(Call<RouteInfo> call, Throwable t, Response<RouteInfo> response, int statusCode) {
                notifyObserver(false, "study-route/detail/{id}", result);
            }
        });
    }

    /**
     * 获取路径阶段综述
     */
    public void getStudyRoutePhaseDetail(long id) {
        // The phase id is sent but not echoed in the holder.
        final ResultHolder<RouteSummary> result = new ResultHolder<>();
        api.getStudyPhaseDetail(id).enqueue(new ApiCallback<RouteSummary>() {
            @Override
            public void handleSuccess(Call<RouteSummary> call, Response<RouteSummary> response, int statusCode) {
                RouteSummary data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/phase/detail/{id}", result);
            }

            @Override
            public void handleFailure(Call<RouteSummary> call, Throwable t, Response<RouteSummary> response, int statusCode) {
                notifyObserver(false, "study-route/phase/detail/{id}", result);
            }
        });
    }

    /**
     * 获取知识分类
     */
    public void getKnowledgeClasses() {
        final ResultHolder<KnowledgeClassEn> result = new ResultHolder<>();
        // The knowledge calls use a plain Retrofit Callback instead of ApiCallback. onResponse
        // runs for any HTTP status, so the flag comes from isSuccessful(): a 404 still notifies
        // false with null data, while onFailure covers network and conversion errors.
        api.getKnowledgeClasses().enqueue(new Callback<KnowledgeClassEn>() {
            @Override
            public void onResponse(Call<KnowledgeClassEn> call, Response<KnowledgeClassEn> response) {
                KnowledgeClassEn data = response.body();
                result.data = data;
                notifyObserver(response.isSuccessful(), "knowledge/class", result);
            }

            @Override
            public void onFailure(Call<KnowledgeClassEn> call, Throwable t) {
                notifyObserver(false, "knowledge/class", result);
            }
        });
    }

    public void getKnowledgeList(int classId, String keyword, String order, String sortField, String tagName, final int type) {
        // classId and type are echoed in startTime and endTime; type is not part of the
        // KnowledgeRequest.
        final ResultHolder<KnowledgeListEn> result = new ResultHolder<>();
        result.startTime = classId;
        result.endTime = type;
        KnowledgeRequest kr = new KnowledgeRequest(classId, keyword, 20, order, sortField, tagName);
        api.getKnowledgeList(kr).enqueue(new Callback<KnowledgeListEn>() {
            @Override
            public void onResponse(Call<KnowledgeListEn> call, Response<KnowledgeListEn> response) {
                KnowledgeListEn data = response.body();
                result.data = data;
                notifyObserver(response.isSuccessful(), "knowledge/list", result);
            }

            @Override
            public void onFailure(Call<KnowledgeListEn> call, Throwable t) {
                notifyObserver(false, "knowledge/list", result);
            }
        });
    }

    public void getKnowledgeDetail(final int id) {
        // The id is sent but not echoed; the flag follows isSuccessful() as in
        // getKnowledgeClasses.
        final ResultHolder<KnowledgeDetailEn> result = new ResultHolder<>();
        api.getKnowledgeDetail(id).enqueue(new Callback<KnowledgeDetailEn>() {
            @Override
            public void onResponse(Call<KnowledgeDetailEn> call, Response<KnowledgeDetailEn> response) {
                KnowledgeDetailEn data = response.body();
                result.data = data;
                notifyObserver(response.isSuccessful(), "knowledge/detail/{id}", result);
            }

            @Override
            public void onFailure(Call<KnowledgeDetailEn> call, Throwable t) {
                notifyObserver(false, "knowledge/detail/{id}", result);
            }
        });
    }


    // ------------------------------------------------------------------
    // Names the screens call for the requests above; each answers under the same action as the
    // request it stands for.
    // ------------------------------------------------------------------

    /**
     * The study arrangement of the home page (see getStudyArrangeIndex).
     */
    public void loadStudyArrange(boolean needShowFirstTab) {
        getStudyArrangeIndex(needShowFirstTab);
    }

    /**
     * The new staff training shown on the home page (see getNewStaffIndex).
     */
    public void loadStudyStatus() {
        getNewStaffIndex();
    }

    /**
     * The user's navigation entries of the home page (see getNavigationList).
     */
    public void loadPersonalData() {
        getNavigationList();
    }

    /**
     * Unread notice, undone daily task and untaken welfare flags of the home page; they are
     * served with the announcement status by UserBusinessManager (manager 1), whose
     * ActivityInfoListener observers get them.
     */
    public void loadNewMsgStatus() {
        ((UserBusinessManager) BaseApplication.getInstance().getAppRuntime().getManager(1)).checkNewAnnouncement();
    }

    /**
     * Unread topic notices (see getTopicNoticeUnread).
     */
    public void getUnReadNotice() {
        getTopicNoticeUnread();
    }

    /**
     * Alias of getPlanCourseInfo; the result comes on that method's action with the same holder.
     */
    public void getCourseDetail(long planId, long solutionId, long courseId) {
        getPlanCourseInfo(planId, solutionId, courseId);
    }

    /**
     * Forwards to updateCourseArranged; payload {planId, courseId}.
     */
    public void putCourseArrange(long planId, long courseId, boolean arranged) {
        updateCourseArranged(planId, courseId, arranged);
    }

    /**
     * Forwards to completeCourseInPlan with the Plan wrapped under "completed_in_plan".
     */
    public void putCourseComplete(long planId, long solutionId, long courseId, Plan plan) {
        completeCourseInPlan(planId, solutionId, courseId, plan);
    }

    /**
     * Argument order matches favorCourse, flag first.
     */
    public void setFavor(boolean favor, long planId, long solutionId, long courseId) {
        favorCourse(favor, planId, solutionId, courseId);
    }

    /**
     * Forwards to likeCourse, flag first.
     */
    public void setLike(boolean like, long planId, long courseId) {
        likeCourse(like, planId, courseId);
    }

    /**
     * Confirms that the user saw an invalid solution task (see confirmTaskInvalid).
     */
    public void postSolutionInvalidClick(long planId, long solutionId) {
        confirmTaskInvalid(planId, solutionId);
    }

    /**
     * Same request as postSolutionInvalidClick.
     */
    public void reportSolutionClick(long planId, long solutionId) {
        confirmTaskInvalid(planId, solutionId);
    }

    /**
     * Confirms that the user saw an invalid course or quiz task (see confirmTaskInvalidWithType).
     */
    public void postTaskInvalidClick(long planId, long solutionId, String type, long taskId) {
        confirmTaskInvalidWithType(planId, solutionId, type, taskId);
    }

    /**
     * Same request as postTaskInvalidClick.
     */
    public void reportTaskClick(long planId, long solutionId, String type, long taskId) {
        confirmTaskInvalidWithType(planId, solutionId, type, taskId);
    }

    /**
     * Lives of one type ("meeting", "live", "open"), see getLives.
     */
    public void getLiveList(int index, String type) {
        // Overload of getLiveList(int, int) told apart by the second argument's type: a String
        // type goes to getLives and its lives action, an int count to the live list action.
        getLives(index, type);
    }

    public void getTeachingLearnerTaskList(int index) {
        // Forwards to getTeachingLearnerTasks, 20 per page.
        getTeachingLearnerTasks(index);
    }

    /**
     * Topic groups the user manages (see getManagedTopicGroups).
     */
    public void getUserTopicGroupList(long userId, int lastId) {
        getManagedTopicGroups(userId, lastId);
    }

    public void likeTopic(TopicEn topicEn) {
        // Goes through toggleTopicLike, so a toggle already in flight for the topic makes this
        // call do nothing.
        toggleTopicLike(topicEn);
    }

    public void shieldComment(long topicId, long commentId) {
        // Forwards to shieldTopicComment, which echoes topic and comment ids.
        shieldTopicComment(topicId, commentId);
    }

    /**
     * Deletes a topic comment (see deleteTopicComment).
     */
    public void deleteComment(long topicId, long commentId) {
        deleteTopicComment(topicId, commentId);
    }

    public void likeAnswer(long questionId, long answerId) {
        // Forwards to addAnswerLike; the payload is the long[] pair.
        addAnswerLike(questionId, answerId);
    }

    public void unlikeAnswer(long questionId, long answerId) {
        // Forwards to deleteAnswerLike; the payload is the long[] pair.
        deleteAnswerLike(questionId, answerId);
    }

    public void followQuestion(long questionId) {
        // Forwards to addQuestionFollow; the payload is the question id.
        addQuestionFollow(questionId);
    }

    public void unfollowQuestion(long questionId) {
        // Forwards to deleteQuestionFollow; the payload is the question id.
        deleteQuestionFollow(questionId);
    }
}
