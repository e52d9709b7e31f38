/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the app calls. Each method pairs
 * one verb and relative URL with arguments bound to path segments, query parameters, request
 * bodies or multipart parts, and returns an unexecuted Call typed to the entity the response is
 * converted into. The interface holds no state: a Retrofit instance built with a base URL and a
 * converter factory creates the implementation, and callers run each returned Call once, by
 * execute or enqueue, cloning it to retry. Relative paths resolve under the base URL's path,
 * except the single one that starts with a slash, which resolves from the host root.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.RouteSummary;
import com.jalvidor.base.common.entity.RouteInfo;
import com.jalvidor.base.common.entity.InspectionEntity;
import com.jalvidor.base.common.entity.VideoRoom;
import com.jalvidor.base.common.entity.EstimatorEn;
import com.jalvidor.base.common.entity.EvaluationList;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.CategoryTree;
import com.jalvidor.base.common.entity.PushTopicEntity;
import com.jalvidor.base.common.entity.QuestionContent;
import com.jalvidor.base.common.entity.CourseReviewSetting;
import com.jalvidor.base.common.entity.ViewHistory;
import com.jalvidor.base.common.entity.EvaluateContent;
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
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.CoursePracticeEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.ClassificationNavEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.LgInviteRequest;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.RouteProgress;
import com.jalvidor.base.common.entity.HomePageStatisticsEn;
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
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.ExamRank;
import com.jalvidor.base.ui.entity.TrainApplyEn;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.PageInfo;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.QuizRecordEn;
import com.jalvidor.base.ui.entity.KnowledgeRequest;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.CourseLearnedEn;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit turns this interface into a proxy. Each method needs exactly one HTTP verb annotation
 * and a Call return type; otherwise Retrofit throws when the method is first used, or at creation
 * if eager validation is on.
 */
public interface ElnApiService {
    /**
     * Paged by page and page_count, sent as decimal strings. For example, getMyTaskList(2, 20)
     * requests myTask/list?page=2&page_count=20. Both are primitives, so neither can be left out
     * of the URL.
     */
    @GET("myTask/list")
    Call<List<TaskEn>> getMyTaskList(@Query("page") int page, @Query("page_count") int pageCount);

    /**
     * Paged by index and size rather than page and page_count. These names are passed through as
     * declared, so each group of endpoints must be called with the paging names its own method
     * uses. Arguments 0, 10, 1 give quizs/my?index=0&size=10&type=1.
     */
    @GET("quizs/my")
    Call<List<MyExamEn>> getMyQuizList(@Query("index") int index, @Query("size") int size, @Query("type") int type);

    /**
     * type is a String query. Retrofit URL-encodes it, and a null type leaves the parameter out of
     * the URL instead of sending an empty value.
     */
    @GET("lives")
    Call<List<LiveEn>> getLiveListByType(@Query("index") int index, @Query("size") int size, @Query("type") String type);

    @PUT("plan/{planID}/invalid/confirm")
    Call<Void> confirmPlanInvalid(@Path("planID") long planId);

    /**
     * Takes last_item_id instead of a page number. The long is sent as given, so whatever value
     * the caller passes, including 0, always appears in the query.
     */
    @GET("question/list")
    Call<List<LGProblemEn>> getQuestionList(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * Unlike the other list endpoints, the volume list is converted into a single MagazineEn
     * rather than a List.
     */
    @GET("magazine/vol/list")
    Call<MagazineEn> getMagazineVolumeList(@Query("magazine_id") long magazineId, @Query("page") int page, @Query("page_count") int pageCount);

    @GET("question/listFollow")
    Call<List<LGQuestionFollowEn>> getQuestionFollowList(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount, @Query("user_id") String userId);

    /**
     * Two path ids are substituted in order of their names, not argument order. Plan 5 and
     * solution 9 give plan/5/solution/9/invalid/confirm.
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm")
    Call<Void> confirmSolutionInvalid(@Path("planID") long planId, @Path("solutionID") long solutionId);

    @GET("qa/comment/list")
    Call<List<LGCommentEn>> getAnswerCommentList(@Query("answer_id") long answerId, @Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * Course resources nest three path ids. For example, getPlanCourseInfo(1, 2, 3) requests
     * plan/1/solution/2/course/3. Swapping arguments still builds a valid URL, just for a
     * different resource, so argument order matters.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getPlanCourseInfo(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    /**
     * Combines path ids with index/size query paging. Arguments (1, 2, 3, 0, 20) yield
     * plan/1/solution/2/course/3/scene?index=0&size=20.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<List<PostEn>> getCourseSceneList(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Query("index") int index, @Query("size") int size);

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    Call<ExerciseDataEn> getCourseNode(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Path("nodeID") long nodeId);

    /**
     * The only path that starts with a slash, so Retrofit resolves it against the host root and
     * drops any path on the base URL. With a base URL ending in api/, the request goes to the
     * host's /training/plan/... rather than under api/. time is an int path segment, so 30 becomes
     * .../time/30.
     */
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> updateChapterNodeTime(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Path("nodeID") long nodeId, @Path("time") int time);

    /**
     * The Map body is serialized by the configured converter with whatever keys the caller puts in
     * it; nothing here fixes the key names. The response is converted into ChapterReadEn, unlike
     * the Void PUTs around it.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> updateChapterNode(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Path("nodeID") long nodeId, @Body Map<String, Boolean> body);

    /**
     * POSTs a CourseFeedback body to the same scene path that getCourseSceneList reads, and
     * receives a LearnerStats back.
     */
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<LearnerStats> submitCourseScene(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Body CourseFeedback courseFeedback);

    /**
     * The body maps string keys to Plan objects, each serialized by the converter.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Body Map<String, Plan> body);

    /**
     * taskType is a String path segment. Retrofit percent-encodes a slash or percent sign in it,
     * so a value like a/b becomes a%2Fb inside one segment rather than two. A null taskType makes
     * Retrofit throw an IllegalArgumentException before sending.
     */
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    Call<Void> confirmTaskInvalid(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("taskType") String taskType, @Path("taskId") long taskId);

    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> updatePlanCourse(@Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String, Boolean> body);

    /**
     * id goes into the path while liveId is a boxed Long query. Passing null for liveId omits
     * live_id entirely, so getLiveUrl(7, null) requests just live/7/url.
     */
    @GET("live/{id}/url")
    Call<LiveUrlEn> getLiveUrl(@Path("id") long id, @Query("live_id") Long liveId);

    /**
     * POST endpoints from here on send their entity as a JSON-like body through the converter, and
     * return either a typed result or Void.
     */
    @POST("live/inspection/create")
    Call<VideoRoom> createInspection(@Body InspectionEntity inspectionEntity);

    @POST("topic/publish-topic")
    Call<Void> publishTopic(@Body PushTopicEntity pushTopicEntity);

    /**
     * The answer endpoint replies with a string-to-Long map, which callers read by key; no key is
     * fixed here.
     */
    @POST("qa/answer/add")
    Call<Map<String, Long>> addAnswer(@Body QuestionContent questionContent);

    @POST("viewhistory/delete")
    Call<Void> deleteViewHistory(@Body ViewHistory viewHistory);

    @POST("evaluation/add")
    Call<EvaluateEn> addEvaluation(@Body EvaluateContent evaluateContent);

    @POST("question/add")
    Call<UploadResult> addQuestion(@Body BlogPostRequest blogPostRequest);

    @POST("live/inspection/submitScore")
    Call<IdEn> submitInspectionScore(@Body EvaluationForm evaluationForm);

    @POST("topic-comment/publish-comment")
    Call<Void> publishTopicComment(@Body TopicCommentEn2 topicCommentEn2);

    /**
     * The invitee endpoint returns a string-to-Integer map rather than an entity type.
     */
    @POST("question/addInvitee")
    Call<Map<String, Integer>> addQuestionInvitee(@Body LgInviteRequest lgInviteRequest);

    @GET("new-staff/more")
    Call<List<TaskEn>> getNewStaffMore(@Query("index") int index, @Query("size") int size);

    @GET("live/history")
    Call<List<LiveEn>> getLiveHistory(@Query("index") int index, @Query("size") int size);

    /**
     * Takes no arguments, so every call hits the same URL and only the caller's session, if any,
     * distinguishes results.
     */
    @GET("knowledge/class")
    Call<KnowledgeClassEn> getKnowledgeClasses();

    @GET("live/{id}")
    Call<LiveDetailEn> getLiveDetail(@Path("id") long id);

    @GET("study-route/detail/{id}")
    Call<RouteInfo> getStudyRouteDetail(@Path("id") long id);

    @GET("study-route/phase/detail/{id}")
    Call<RouteSummary> getStudyPhaseDetail(@Path("id") long id);

    /**
     * The id is an int here, while most other detail lookups take a long; ids above
     * Integer.MAX_VALUE cannot be passed to this method.
     */
    @GET("knowledge/detail/{id}")
    Call<KnowledgeDetailEn> getKnowledgeDetail(@Path("id") int id);

    @GET("live/inspection/records/get-by-id/{id}")
    Call<EvaluationRecord> getInspectionRecordById(@Path("id") int id);

    @GET("live/inspection/score-template/{businessId}")
    Call<EvaluationScore> getInspectionScoreTemplate(@Path("businessId") int businessId);

    @GET("live")
    Call<List<LiveEn>> getLives(@Query("index") int index, @Query("size") int size);

    /**
     * roomId is a String path segment, encoded like other path values; null throws before any
     * request is made. The posted EstimatorEn is echoed back as the converted result type.
     */
    @POST("live/inspection/room/{roomId}/addUser")
    Call<EstimatorEn> addInspectionRoomUser(@Path("roomId") String roomId, @Body EstimatorEn estimatorEn);

    @GET("live/banner")
    Call<List<LiveBannerEn>> getLiveBanners();

    /**
     * Mirrors addInspectionRoomUser on a sibling path and also returns an EstimatorEn.
     */
    @POST("live/inspection/room/{roomId}/removeUser")
    Call<EstimatorEn> removeInspectionRoomUser(@Path("roomId") String roomId, @Body EstimatorEn estimatorEn);

    @GET("study-route/list")
    Call<RouteProgress> getStudyRoutes();

    @GET("studyArrange/list-hot-keyword")
    Call<List<HotKeywordEn>> getHotKeywords();

    /**
     * The query name tenantId is camelCase, unlike the snake_case names elsewhere. Names go out
     * exactly as written, so the server must expect this spelling.
     */
    @GET("classification/get_cft_tree")
    Call<CategoryTree> getClassificationTree(@Query("tenantId") int tenantId);

    /**
     * A list lookup sent as a POST, with the filters carried in the KnowledgeRequest body instead
     * of the query string.
     */
    @POST("knowledge/list")
    Call<KnowledgeListEn> getKnowledgeList(@Body KnowledgeRequest knowledgeRequest);

    /**
     * With encoded = true, map keys and values are not percent-encoded again, so the caller must
     * supply them already encoded. A null key or value in the map makes Retrofit throw an
     * IllegalArgumentException.
     */
    @GET("studyArrange/search")
    Call<PagedItems> searchStudyArrange(@QueryMap(encoded = true) Map<String, String> params);

    @GET("studyArrange/search-by-classification")
    Call<PagedItems> searchStudyArrangeByClassification(@QueryMap(encoded = true) Map<String, String> params);

    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> getStudyArrangeMore(@Body PageInfo pageInfo);

    /**
     * Returns the raw ResponseBody without conversion. The caller parses it and must close it, or
     * the connection is not released.
     */
    @GET("studyArrange/index/list")
    Call<ResponseBody> getStudyArrangeIndex();

    @GET("studyArrange/classification/list")
    Call<List<ClassificationEn>> getStudyArrangeClassifications(@Query("index") int index, @Query("size") int size);

    @GET("my/favor/list")
    Call<List<MyCollectionEn>> getMyFavorites(@Query("index") int index, @Query("size") int size);

    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> getViewHistory(@Query("index") int index, @Query("size") int size);

    @GET("magazine/list")
    Call<List<MagazineEn>> getMagazines();

    @GET("magazine/vol/detail")
    Call<MagazineReadEn> getMagazineVolumeDetail(@Query("magazine_id") long magazineId, @Query("volume_id") long volumeId);

    @GET("magazine/favor/add")
    Call<Void> addMagazineFavor(@Query("volume_id") long volumeId);

    @GET("magazine/favor/cancel")
    Call<Void> cancelMagazineFavor(@Query("volume_id") long volumeId);

    /**
     * Schema lookup uses only plan and course ids, without the solution segment the other course
     * paths carry.
     */
    @GET("plan/{planID}/course/{courseID}/schema")
    Call<CourseSchemaEn> getCourseSchema(@Path("planID") long planId, @Path("courseID") long courseId);

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    Call<ResponseBody> getCourseDownload(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<CoursePracticeEn> getCoursePractice(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    /**
     * lastItemId is a boxed Long, so null drops last_item_id from the query, while the other
     * cursor-style methods always send a number.
     */
    @GET("question/listByAuthorId")
    Call<List<LGLastestSujectEn>> getQuestionsByAuthor(@Query("last_item_id") Long lastItemId, @Query("page_count") int pageCount, @Query("author_id") String authorId);

    /**
     * Filters come only through an encoded map, so the parameter names sent are whatever keys the
     * caller builds.
     */
    @GET("qa/answer/listByAuthorId")
    Call<List<LGAnswerEn>> getAnswersByAuthor(@QueryMap(encoded = true) Map<String, String> params);

    @GET("qa/comment/listByAuthorId")
    Call<List<LGCommentEn2>> getCommentsByAuthor(@QueryMap(encoded = true) Map<String, String> params);

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    Call<CourseTrainAndChapterEn> getCourseChapters(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    /**
     * The topic endpoints use page_size where the question endpoints use page_count. Each name is
     * sent as declared.
     */
    @GET("topic-group/get-simple-topic-group-by-page")
    Call<List<TopicGroup>> getSimpleTopicGroups(@Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    @GET("topic/get-topic-info-by-page")
    Call<List<TopicEn>> getTopicPage(@Query("topic_group_id") long topicGroupId, @Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    @GET("topic/get-topic-info")
    Call<TopicEn> getTopicInfo(@Query("topic_id") long topicId);

    @GET("topic-group/get-topic-group")
    Call<TopicGroupDetail> getTopicGroup(@Query("topic_group_id") long topicGroupId);

    @GET("topic-group/user-first-topic-group")
    Call<TopicGroup> getUserFirstTopicGroup();

    /**
     * page_index is a long here but an int in the other topic paging methods; both are sent as
     * plain digits.
     */
    @GET("topic-group/get-managed-topic-group-list")
    Call<List<TopicGroup>> getManagedTopicGroups(@Query("user_id") long userId, @Query("page_index") long pageIndex, @Query("page_size") int pageSize);

    /**
     * The like status travels as a string-to-Integer map body rather than as query parameters.
     */
    @POST("topic/set-topic-like-status")
    Call<Void> setTopicLikeStatus(@Body Map<String, Integer> body);

    @GET("topic-group/get-home-page-statistics-info")
    Call<HomePageStatisticsEn> getTopicGroupHomeStatistics(@Query("visitor_user_id") long visitorUserId);

    @GET("topic/get-like-user")
    Call<List<TopicUser>> getTopicLikeUsers(@Query("topic_id") long topicId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("topic/get-topic-info-by-user")
    Call<List<TopicEn>> getUserTopics(@Query("user_id") long userId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("topic/get-share-topic-info-by-user")
    Call<List<TopicEn>> getSharedTopics(@Query("visitor_user_id") long visitorUserId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /**
     * Map<String, Object> values are serialized by their runtime types, so a caller can mix
     * numbers and strings in one body.
     */
    @POST("topic/change-topic-status")
    Call<Void> changeTopicStatus(@Body Map<String, Object> body);

    @POST("topic/change-topic-stick")
    Call<Void> changeTopicStick(@Body Map<String, Object> body);

    @GET("topic-comment/get-comment-by-page")
    Call<List<TopicCommentEn>> getTopicComments(@Query("topic_id") long topicId, @Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    @POST("topic-comment/change-comment-status")
    Call<Void> changeTopicCommentStatus(@Body Map<String, Object> body);

    /**
     * The caller URL-encodes the query itself (the "#name#" tag form), so it is sent as it is.
     */
    @GET("qa/search/course")
    Call<List<LGProblemEn>> searchCourseQuestions(@Query(value = "query", encoded = true) String query, @Query("index") int index, @Query("cnt") int count);

    /**
     * Unlike searchCourseQuestions, query is encoded by Retrofit here, so an already-encoded value
     * is encoded twice: %23 becomes %2523.
     */
    @GET("qa/search/answer")
    Call<List<ProblemAndAnswerEn>> searchAnswers(@Query("query") String query, @Query("index") int index, @Query("cnt") int count);

    @GET("qa/search/question")
    Call<List<LGProblemEn>> searchQuestions(@Query("query") String query, @Query("index") int index, @Query("cnt") int count);

    /**
     * The encoded map holds Long values. Each is turned into its decimal string, so no
     * percent-encoding is needed for them.
     */
    @GET("personalSpace/message/list")
    Call<List<PersonalMessageEn>> getPersonalMessages(@QueryMap(encoded = true) Map<String, Long> params);

    /**
     * Converted into a plain list of strings, with no wrapping entity.
     */
    @GET("qa/search/top")
    Call<List<String>> getHotSearchKeywords();

    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> getAnswerList(@Query("question_id") long questionId, @Query("index") int index, @Query("cnt") int count);

    @GET("tenant/get-tenant-info")
    Call<RegisterConfig> getTenantInfo(@Query("tenant_code") String tenantCode);

    /**
     * Likes and deletions on answers are sent as GET requests with the id in the query, so their
     * effect depends only on the server handling the request.
     */
    @GET("qa/answer/like/add")
    Call<Void> addAnswerLike(@Query("answer_id") long answerId);

    @GET("qa/answer/like/delete")
    Call<Void> deleteAnswerLike(@Query("answer_id") long answerId);

    @GET("qa/answer/delete")
    Call<Void> deleteAnswer(@Query("id") long id, @Query("question_id") long questionId);

    /**
     * Four ids are all required primitives, so each is always sent. For example (1, 2, 3, 4) gives
     * answer_id=1&comment_id=2&question_id=3&reply_user_id=4.
     */
    @GET("qa/comment/delete")
    Call<Void> deleteAnswerComment(@Query("answer_id") long answerId, @Query("comment_id") long commentId, @Query("question_id") long questionId, @Query("reply_user_id") long replyUserId);

    @POST("qa/comment/add")
    Call<Map<String, Long>> addAnswerComment(@Body CommentAddEn commentAddEn);

    @GET("topic-notice/comment/list")
    Call<List<TopicNoticeEntity>> getTopicNoticeComments(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    @GET("topic-notice/like/list")
    Call<List<TopicNoticeEntity>> getTopicNoticeLikes(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * The newest variants take only page_count and no last_item_id, so each call requests from the
     * same starting point.
     */
    @GET("topic-notice/comment/list/newest")
    Call<List<TopicNoticeEntity>> getNewestTopicNoticeComments(@Query("page_count") int pageCount);

    @GET("topic-notice/like/list/newest")
    Call<List<TopicNoticeEntity>> getNewestTopicNoticeLikes(@Query("page_count") int pageCount);

    /**
     * Reads an UnreadNoticeCount with no parameters.
     */
    @GET("topic-notice/has-un-read")
    Call<UnreadNoticeCount> getTopicNoticeUnread();

    @GET("classification/navigation_list")
    Call<List<ClassificationNavEn>> getClassificationNavigation();

    @POST("teaching/publish")
    Call<TrainingPlanPublishEn> publishTeachingPlan(@Body TrainingPlanPublishEn trainingPlanPublishEn);

    @GET("new-staff/index")
    Call<TaskEn> getNewStaffIndex();

    /**
     * plan_id is a String query here, while the plan path methods above take long ids. The caller
     * converts as needed, and a null leaves plan_id out.
     */
    @GET("myTask/detail")
    Call<TaskDetailEn> getMyTaskDetail(@Query("plan_id") String planId);

    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(@Query("biz_id") String bizId, @Query("type_code") String typeCode);

    /**
     * POST with a string-to-string map body. The keys are chosen by the caller and not checked
     * here.
     */
    @POST("evaluation/list")
    Call<List<CourseEvaluateEn>> getEvaluations(@Body Map<String, String> body);

    @POST("teaching/content/list")
    Call<TeachContentEn> getTeachingContentList(@Body Map<String, String> body);

    @POST("teaching/task/detail")
    Call<TeachTaskDetailEn> getTeachTaskDetail(@Body Map<String, String> body);

    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> getTutorTaskList(@Query("page") int page, @Query("page_count") int pageCount);

    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> getLearnerTaskList(@Query("page") int page, @Query("page_count") int pageCount);

    @POST("teaching/apprenticeship")
    Call<ApprenticeShipEn> addApprenticeship(@Body Map<String, String> body);

    /**
     * tutor_id is a String path segment, percent-encoded by Retrofit; a null value throws before
     * sending.
     */
    @GET("teaching/apprenticeship/{tutor_id}")
    Call<TutorUserEn> getTutorUser(@Path("tutor_id") String tutorId);

    @GET("question/get")
    Call<LGProblemEn> getQuestion(@Query("id") long id);

    @GET("question/delete")
    Call<Void> deleteQuestion(@Query("id") long id);

    @GET("question/report")
    Call<Void> reportQuestion(@Query("id") long id);

    /**
     * Invitee listing is parameterized entirely by an encoded map of Long values, so a null value
     * in that map throws.
     */
    @GET("question/listInvitees")
    Call<LGInviteeEn> getQuestionInvitees(@QueryMap(encoded = true) Map<String, Long> params);

    @GET("question/follow/add")
    Call<Void> addQuestionFollow(@Query("question_id") long questionId);

    @GET("question/follow/delete")
    Call<Void> deleteQuestionFollow(@Query("question_id") long questionId);

    @POST("question/appendQuestion")
    Call<Void> appendQuestion(@Body Map<String, String> body);

    @GET("optional-course/recommendation")
    Call<OptionalCourseList> getOptionalCourseRecommendation();

    @GET("optional-course/search-newest-by-classification")
    Call<OptionalCourseList> searchNewestOptionalCourses(@QueryMap(encoded = true) Map<String, String> params);

    @GET("optional-course/search-hottest-by-classification")
    Call<OptionalCourseList> searchHottestOptionalCourses(@QueryMap(encoded = true) Map<String, String> params);

    @GET("optional-course/classification/list")
    Call<List<ClassificationEn>> getOptionalCourseClassifications(@Query("index") int index, @Query("size") int size);

    @GET("optional-course/newest")
    Call<OptionalCourseList> getNewestOptionalCourses(@Query("index") int index, @Query("size") int size);

    @GET("optional-course/list")
    Call<OptionalCourseList> getOptionalCourses(@Query("index") int index, @Query("size") int size);

    @GET("plan/course/learned")
    Call<List<CourseLearnedEn>> getLearnedCourses(@Query("index") int index, @Query("size") int size);

    /**
     * Combines a String plan_id with index/size paging.
     */
    @GET("training_class/list_student")
    Call<List<StudentEn>> getTrainingClassStudents(@Query("plan_id") String planId, @Query("index") int index, @Query("size") int size);

    /**
     * Both sign methods post a string map and receive a SignResult. They differ only in their
     * path.
     */
    @POST("training_class/sign")
    Call<SignResult> signTrainingClass(@Body Map<String, String> body);

    @POST("training_class/qrcode-sign")
    Call<SignResult> signTrainingClassByQrcode(@Body Map<String, String> body);

    @GET("training_class/give_up")
    Call<Void> giveUpTrainingClass(@Query("plan_id") String planId);

    @GET("training_class/apply")
    Call<TrainApplyEn> applyTrainingClass(@Query("plan_id") String planId);

    @GET("training_class/cancel_apply")
    Call<Void> cancelTrainingClassApply(@Query("plan_id") String planId);

    @GET("training_class/detail")
    Call<TrainingCourseEn> getTrainingClassDetail(@Query("id") String id);

    /**
     * recursion is sent as a boolean query value, and name is marked encoded = true like the
     * search queries.
     */
    @GET("user/reference/list")
    Call<StaffList> getUserReferences(@Query("recursion") boolean recursion, @Query(value = "name", encoded = true) String name, @Query("index") int index, @Query("size") int size);

    /**
     * Quiz paths take String ids, unlike the long ids of course paths. A null id throws
     * IllegalArgumentException instead of producing a URL.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    Call<ExamDetailEn> getQuizDetail(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId);

    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    Call<QuizRecordEn> getQuizRecords(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId, @Query("index") int index, @Query("size") int size);

    /**
     * size is a String here rather than an int, so a null size omits it from the query.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    Call<ExamRank> getQuizRank(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId, @Query("size") String size);

    /**
     * PUT with no body, so Retrofit sends an empty one. The Void result reports only success or
     * failure.
     */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    Call<Void> optimizeQuizExercise(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId);

    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    Call<Void> quitQuiz(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId);

    /**
     * Exam updates skip the solution segment and carry a string-to-Boolean map body.
     */
    @PUT("plan/{planID}/exam/{examID}")
    Call<Void> updateExam(@Path("planID") String planId, @Path("examID") String examId, @Body Map<String, Boolean> body);

    @GET("plan/{planID}/solution/{solutionID}")
    Call<SolutionDetailEn> getSolutionDetail(@Path("planID") String planId, @Path("solutionID") String solutionId);

    @GET("evaluation-template/list")
    Call<EvaluationTemplateListEn> getEvaluationTemplates();

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseChallenge(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> updateCourseLike(@Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String, Boolean> body);

    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> updateCourseFavor(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Body Map<String, Boolean> body);

    /**
     * PUT to the same schema path that getCourseSchema reads, returning a ChapterReadEn.
     */
    @PUT("plan/{planID}/course/{courseID}/schema")
    Call<ChapterReadEn> updateCourseSchema(@Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String, Boolean> body);

    @POST("scene/upload_image")
    @Multipart
    Call<UploadPhoto> uploadSceneImage(@Part MultipartBody.Part part);

    @POST("question/upload")
    @Multipart
    Call<UploadPhoto> uploadQuestionPhoto(@Part MultipartBody.Part part);

    /**
     * The count comes back in a string-to-Integer map rather than a dedicated entity.
     */
    @GET("myTask/getUnFinishedTaskCount")
    Call<Map<String, Integer>> getUnfinishedTaskCount();

    @POST("live/inspection/room/{roomId}/setEstimator")
    Call<EstimatorEn> setInspectionEstimator(@Path("roomId") String roomId, @Body EstimatorEn estimatorEn);

    @GET("live/inspection/room/{roomId}/getUser")
    Call<List<EstimatorEn>> getInspectionRoomUsers(@Path("roomId") String roomId);

    /**
     * type is substituted as a path segment, so each value selects a different URL under
     * live/inspection/records.
     */
    @GET("live/inspection/records/{type}")
    Call<EvaluationList> getInspectionRecords(@Path("type") String type);

    /**
     * courseId is a camelCase int query sent with a GET that has no typed response.
     */
    @GET("live/inspection/sponsor/leaveRoom")
    Call<Void> leaveInspectionRoom(@Query("courseId") int courseId);

    @GET("live/inspection/current-time")
    Call<TimeData> getInspectionCurrentTime();

    /**
     * Registration posts a string map and is converted into a CourseReviewSetting. The caller
     * reads whatever fields that type holds.
     */
    @POST("tenant/user-register")
    Call<CourseReviewSetting> registerTenantUser(@Body Map<String, String> body);
}
