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

import c.b_2;
import c.b.a_2;
import c.b.f;
import c.b.l;
import c.b.o;
import c.b.p;
import c.b.q;
import c.b.s;
import c.b.t;
import c.b.u_2;

/**
 * Endpoint declarations for the learning app. Each method pairs a path string with named
 * parameters. Every {placeholder} in a path must have a parameter whose annotation name matches it
 * exactly, including case ("planID", not "planId"). A rename on either side alone leaves the
 * placeholder unfilled.
 */
public interface ElnApiService {
    /**
     * Paged by page number and page_count. Other list endpoints here use index/size, index/cnt,
     * page_index/page_size or a last_item_id cursor. Keep the names each endpoint already uses,
     * because they are not interchangeable.
     */
    @f(a = "myTask/list")
    b_2<List<TaskEn>> getMyTaskList(@t(a = "page") int page, @t(a = "page_count") int pageCount);

    @f(a = "quizs/my")
    b_2<List<MyExamEn>> getMyQuizList(@t(a = "index") int index, @t(a = "size") int size, @t(a = "type") int type);

    @f(a = "lives")
    b_2<List<LiveEn>> getLiveListByType(@t(a = "index") int index, @t(a = "size") int size, @t(a = "type") String type);

    /**
     * The plan id is a long here but a String in the quiz, exam and solution endpoints further
     * down. Callers must convert to match each signature.
     */
    @p(a = "plan/{planID}/invalid/confirm")
    b_2<Void> confirmPlanInvalid(@s(a = "planID") long planId);

    /**
     * Cursor paging: last_item_id is the id of the last row already shown, and page_count is how
     * many rows follow it. The next page depends on that id, not on a page number.
     */
    @f(a = "question/list")
    b_2<List<LGProblemEn>> getQuestionList(@t(a = "last_item_id") long lastItemId, @t(a = "page_count") int pageCount);

    @f(a = "magazine/vol/list")
    b_2<MagazineEn> getMagazineVolumeList(@t(a = "magazine_id") long magazineId, @t(a = "page") int page, @t(a = "page_count") int pageCount);

    @f(a = "question/listFollow")
    b_2<List<LGQuestionFollowEn>> getQuestionFollowList(@t(a = "last_item_id") long lastItemId, @t(a = "page_count") int pageCount, @t(a = "user_id") String userId);

    @p(a = "plan/{planID}/solution/{solutionID}/invalid/confirm")
    b_2<Void> confirmSolutionInvalid(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId);

    @f(a = "qa/comment/list")
    b_2<List<LGCommentEn>> getAnswerCommentList(@t(a = "answer_id") long answerId, @t(a = "last_item_id") long lastItemId, @t(a = "page_count") int pageCount);

    /**
     * The plan/solution/course path shape is shared by the course endpoints below. All three ids
     * must refer to the same course inside the same plan and solution.
     */
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}")
    b_2<CourseInfoEn> getPlanCourseInfo(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId);

    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    b_2<List<PostEn>> getCourseSceneList(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @t(a = "index") int index, @t(a = "size") int size);

    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    b_2<ExerciseDataEn> getCourseNode(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @s(a = "nodeID") long nodeId);

    /**
     * This path starts with "/" and has a "/training" segment, unlike its neighbours. The time
     * value is sent as a path segment, so it must be an int that prints as plain digits.
     */
    @p(a = "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    b_2<Void> updateChapterNodeTime(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @s(a = "nodeID") long nodeId, @s(a = "time") int time);

    /**
     * The body is a string-to-boolean map, so the server reads flag names from its keys. The keys
     * chosen by the caller form part of the request contract.
     */
    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    b_2<ChapterReadEn> updateChapterNode(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @s(a = "nodeID") long nodeId, @a_2 Map<String, Boolean> body);

    @o(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    b_2<LearnerStats> submitCourseScene(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @a_2 CourseFeedback courseFeedback);

    /**
     * The body maps a key to a Plan object rather than sending the Plan directly. The key name is
     * part of what the server expects.
     */
    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    b_2<CourseCompleteEn> completeCourse(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @a_2 Map<String, Plan> body);

    /**
     * The task type is inserted as a path segment. A value containing "/" would change the path
     * shape.
     */
    @p(a = "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    b_2<Void> confirmTaskInvalid(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "taskType") String taskType, @s(a = "taskId") long taskId);

    @p(a = "plan/{planID}/course/{courseID}")
    b_2<Void> updatePlanCourse(@s(a = "planID") long planId, @s(a = "courseID") long courseId, @a_2 Map<String, Boolean> body);

    /**
     * The id appears twice: once in the path as a long, and once as an optional boxed Long query
     * value. The Long can be null, while the path id cannot.
     */
    @f(a = "live/{id}/url")
    b_2<LiveUrlEn> getLiveUrl(@s(a = "id") long id, @t(a = "live_id") Long liveId);

    @o(a = "live/inspection/create")
    b_2<VideoRoom> createInspection(@a_2 InspectionEntity inspectionEntity);

    @o(a = "topic/publish-topic")
    b_2<Void> publishTopic(@a_2 PushTopicEntity pushTopicEntity);

    @o(a = "qa/answer/add")
    b_2<Map<String, Long>> addAnswer(@a_2 QuestionContent questionContent);

    @o(a = "viewhistory/delete")
    b_2<Void> deleteViewHistory(@a_2 ViewHistory viewHistory);

    @o(a = "evaluation/add")
    b_2<EvaluateEn> addEvaluation(@a_2 EvaluateContent evaluateContent);

    @o(a = "question/add")
    b_2<UploadResult> addQuestion(@a_2 BlogPostRequest blogPostRequest);

    @o(a = "live/inspection/submitScore")
    b_2<IdEn> submitInspectionScore(@a_2 EvaluationForm evaluationForm);

    @o(a = "topic-comment/publish-comment")
    b_2<Void> publishTopicComment(@a_2 TopicCommentEn2 topicCommentEn2);

    @o(a = "question/addInvitee")
    b_2<Map<String, Integer>> addQuestionInvitee(@a_2 LgInviteRequest lgInviteRequest);

    @f(a = "new-staff/more")
    b_2<List<TaskEn>> getNewStaffMore(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "live/history")
    b_2<List<LiveEn>> getLiveHistory(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "knowledge/class")
    b_2<KnowledgeClassEn> getKnowledgeClasses();

    @f(a = "live/{id}")
    b_2<LiveDetailEn> getLiveDetail(@s(a = "id") long id);

    @f(a = "study-route/detail/{id}")
    b_2<RouteInfo> getStudyRouteDetail(@s(a = "id") long id);

    @f(a = "study-route/phase/detail/{id}")
    b_2<RouteSummary> getStudyPhaseDetail(@s(a = "id") long id);

    @f(a = "knowledge/detail/{id}")
    b_2<KnowledgeDetailEn> getKnowledgeDetail(@s(a = "id") int id);

    @f(a = "live/inspection/records/get-by-id/{id}")
    b_2<EvaluationRecord> getInspectionRecordById(@s(a = "id") int id);

    @f(a = "live/inspection/score-template/{businessId}")
    b_2<EvaluationScore> getInspectionScoreTemplate(@s(a = "businessId") int businessId);

    @f(a = "live")
    b_2<List<LiveEn>> getLives(@t(a = "index") int index, @t(a = "size") int size);

    /**
     * The room id is a String here and in the other inspection room endpoints. The inspection
     * record and score lookups use int ids instead.
     */
    @o(a = "live/inspection/room/{roomId}/addUser")
    b_2<EstimatorEn> addInspectionRoomUser(@s(a = "roomId") String roomId, @a_2 EstimatorEn estimatorEn);

    @f(a = "live/banner")
    b_2<List<LiveBannerEn>> getLiveBanners();

    @o(a = "live/inspection/room/{roomId}/removeUser")
    b_2<EstimatorEn> removeInspectionRoomUser(@s(a = "roomId") String roomId, @a_2 EstimatorEn estimatorEn);

    @f(a = "study-route/list")
    b_2<RouteProgress> getStudyRoutes();

    @f(a = "studyArrange/list-hot-keyword")
    b_2<List<HotKeywordEn>> getHotKeywords();

    /**
     * The tenant id is an int here, but the tenant lookup at 371 takes a String code.
     */
    @f(a = "classification/get_cft_tree")
    b_2<CategoryTree> getClassificationTree(@t(a = "tenantId") int tenantId);

    @o(a = "knowledge/list")
    b_2<KnowledgeListEn> getKnowledgeList(@a_2 KnowledgeRequest knowledgeRequest);

    /**
     * The query map is sent with the flag "a = true" on the map annotation. Its keys and values
     * are supplied entirely by the caller, so a missing key simply leaves that filter out.
     */
    @f(a = "studyArrange/search")
    b_2<PagedItems> searchStudyArrange(@u_2(a = true) Map<String, String> params);

    @f(a = "studyArrange/search-by-classification")
    b_2<PagedItems> searchStudyArrangeByClassification(@u_2(a = true) Map<String, String> params);

    /**
     * Paging for this list travels in a PageInfo body rather than as query values.
     */
    @o(a = "studyArrange/more/list")
    b_2<List<HomeTaskEn>> getStudyArrangeMore(@a_2 PageInfo pageInfo);

    /**
     * Returns the raw response body, so the caller parses it itself. No typed entity is bound
     * here.
     */
    @f(a = "studyArrange/index/list")
    b_2<ResponseBody> getStudyArrangeIndex();

    @f(a = "studyArrange/classification/list")
    b_2<List<ClassificationEn>> getStudyArrangeClassifications(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "my/favor/list")
    b_2<List<MyCollectionEn>> getMyFavorites(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "viewhistory/list")
    b_2<List<CourseHistoryEn>> getViewHistory(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "magazine/list")
    b_2<List<MagazineEn>> getMagazines();

    @f(a = "magazine/vol/detail")
    b_2<MagazineReadEn> getMagazineVolumeDetail(@t(a = "magazine_id") long magazineId, @t(a = "volume_id") long volumeId);

    /**
     * Adding and cancelling a favourite are two separate endpoints, each keyed only by volume_id.
     * Neither takes a flag.
     */
    @f(a = "magazine/favor/add")
    b_2<Void> addMagazineFavor(@t(a = "volume_id") long volumeId);

    @f(a = "magazine/favor/cancel")
    b_2<Void> cancelMagazineFavor(@t(a = "volume_id") long volumeId);

    @f(a = "plan/{planID}/course/{courseID}/schema")
    b_2<CourseSchemaEn> getCourseSchema(@s(a = "planID") long planId, @s(a = "courseID") long courseId);

    /**
     * Returns the raw body so the download content can be read by the caller.
     */
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    b_2<ResponseBody> getCourseDownload(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId);

    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    b_2<CoursePracticeEn> getCoursePractice(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId);

    /**
     * The cursor is a boxed Long here, so it can be null, unlike the primitive long cursors
     * elsewhere. The author id is a String.
     */
    @f(a = "question/listByAuthorId")
    b_2<List<LGLastestSujectEn>> getQuestionsByAuthor(@t(a = "last_item_id") Long lastItemId, @t(a = "page_count") int pageCount, @t(a = "author_id") String authorId);

    @f(a = "qa/answer/listByAuthorId")
    b_2<List<LGAnswerEn>> getAnswersByAuthor(@u_2(a = true) Map<String, String> params);

    @f(a = "qa/comment/listByAuthorId")
    b_2<List<LGCommentEn2>> getCommentsByAuthor(@u_2(a = true) Map<String, String> params);

    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    b_2<CourseTrainAndChapterEn> getCourseChapters(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId);

    @f(a = "topic-group/get-simple-topic-group-by-page")
    b_2<List<TopicGroup>> getSimpleTopicGroups(@t(a = "last_item_id") long lastItemId, @t(a = "page_size") int pageSize);

    @f(a = "topic/get-topic-info-by-page")
    b_2<List<TopicEn>> getTopicPage(@t(a = "topic_group_id") long topicGroupId, @t(a = "last_item_id") long lastItemId, @t(a = "page_size") int pageSize);

    @f(a = "topic/get-topic-info")
    b_2<TopicEn> getTopicInfo(@t(a = "topic_id") long topicId);

    @f(a = "topic-group/get-topic-group")
    b_2<TopicGroupDetail> getTopicGroup(@t(a = "topic_group_id") long topicGroupId);

    @f(a = "topic-group/user-first-topic-group")
    b_2<TopicGroup> getUserFirstTopicGroup();

    /**
     * page_index is a long here, while the other page_index parameters are int.
     */
    @f(a = "topic-group/get-managed-topic-group-list")
    b_2<List<TopicGroup>> getManagedTopicGroups(@t(a = "user_id") long userId, @t(a = "page_index") long pageIndex, @t(a = "page_size") int pageSize);

    /**
     * A string-to-integer map body, so the like state is an integer value under caller-chosen
     * keys.
     */
    @o(a = "topic/set-topic-like-status")
    b_2<Void> setTopicLikeStatus(@a_2 Map<String, Integer> body);

    @f(a = "topic-group/get-home-page-statistics-info")
    b_2<HomePageStatisticsEn> getTopicGroupHomeStatistics(@t(a = "visitor_user_id") long visitorUserId);

    @f(a = "topic/get-like-user")
    b_2<List<TopicUser>> getTopicLikeUsers(@t(a = "topic_id") long topicId, @t(a = "page_index") int pageIndex, @t(a = "page_size") int pageSize);

    @f(a = "topic/get-topic-info-by-user")
    b_2<List<TopicEn>> getUserTopics(@t(a = "user_id") long userId, @t(a = "page_index") int pageIndex, @t(a = "page_size") int pageSize);

    @f(a = "topic/get-share-topic-info-by-user")
    b_2<List<TopicEn>> getSharedTopics(@t(a = "visitor_user_id") long visitorUserId, @t(a = "page_index") int pageIndex, @t(a = "page_size") int pageSize);

    /**
     * Object-valued map bodies allow mixed value types. The server decides which keys and types it
     * accepts.
     */
    @o(a = "topic/change-topic-status")
    b_2<Void> changeTopicStatus(@a_2 Map<String, Object> body);

    @o(a = "topic/change-topic-stick")
    b_2<Void> changeTopicStick(@a_2 Map<String, Object> body);

    @f(a = "topic-comment/get-comment-by-page")
    b_2<List<TopicCommentEn>> getTopicComments(@t(a = "topic_id") long topicId, @t(a = "last_item_id") long lastItemId, @t(a = "page_size") int pageSize);

    @o(a = "topic-comment/change-comment-status")
    b_2<Void> changeTopicCommentStatus(@a_2 Map<String, Object> body);

    /**
     * Unlike the answer and question searches below, this query parameter carries no "b = true"
     * flag. Search terms with special characters may therefore be sent differently between these
     * endpoints.
     */
    @f(a = "qa/search/course")
    b_2<List<LGProblemEn>> searchCourseQuestions(@t(a = "query") String query, @t(a = "index") int index, @t(a = "cnt") int count);

    /**
     * The size parameter is named "cnt" in the qa search and list endpoints, not "size".
     */
    @f(a = "qa/search/answer")
    b_2<List<ProblemAndAnswerEn>> searchAnswers(@t(a = "query", b = true) String query, @t(a = "index") int index, @t(a = "cnt") int count);

    @f(a = "qa/search/question")
    b_2<List<LGProblemEn>> searchQuestions(@t(a = "query", b = true) String query, @t(a = "index") int index, @t(a = "cnt") int count);

    /**
     * A map of Long values, so every key the caller adds is sent as a number.
     */
    @f(a = "personalSpace/message/list")
    b_2<List<PersonalMessageEn>> getPersonalMessages(@u_2(a = true) Map<String, Long> params);

    @f(a = "qa/search/top")
    b_2<List<String>> getHotSearchKeywords();

    @f(a = "qa/answer/list")
    b_2<List<LGAnswerEn>> getAnswerList(@t(a = "question_id") long questionId, @t(a = "index") int index, @t(a = "cnt") int count);

    @f(a = "tenant/get-tenant-info")
    b_2<RegisterConfig> getTenantInfo(@t(a = "tenant_code") String tenantCode);

    /**
     * Likes are toggled through separate add and delete endpoints keyed by answer_id.
     */
    @f(a = "qa/answer/like/add")
    b_2<Void> addAnswerLike(@t(a = "answer_id") long answerId);

    @f(a = "qa/answer/like/delete")
    b_2<Void> deleteAnswerLike(@t(a = "answer_id") long answerId);

    @f(a = "qa/answer/delete")
    b_2<Void> deleteAnswer(@t(a = "id") long id, @t(a = "question_id") long questionId);

    /**
     * All four ids are required primitives. A caller without a reply user still has to pass some
     * long value.
     */
    @f(a = "qa/comment/delete")
    b_2<Void> deleteAnswerComment(@t(a = "answer_id") long answerId, @t(a = "comment_id") long commentId, @t(a = "question_id") long questionId, @t(a = "reply_user_id") long replyUserId);

    @o(a = "qa/comment/add")
    b_2<Map<String, Long>> addAnswerComment(@a_2 CommentAddEn commentAddEn);

    @f(a = "topic-notice/comment/list")
    b_2<List<TopicNoticeEntity>> getTopicNoticeComments(@t(a = "last_item_id") long lastItemId, @t(a = "page_count") int pageCount);

    @f(a = "topic-notice/like/list")
    b_2<List<TopicNoticeEntity>> getTopicNoticeLikes(@t(a = "last_item_id") long lastItemId, @t(a = "page_count") int pageCount);

    /**
     * The "newest" variants take only a count and no cursor, so they always start from the latest
     * item.
     */
    @f(a = "topic-notice/comment/list/newest")
    b_2<List<TopicNoticeEntity>> getNewestTopicNoticeComments(@t(a = "page_count") int pageCount);

    @f(a = "topic-notice/like/list/newest")
    b_2<List<TopicNoticeEntity>> getNewestTopicNoticeLikes(@t(a = "page_count") int pageCount);

    @f(a = "topic-notice/has-un-read")
    b_2<UnreadNoticeCount> getTopicNoticeUnread();

    @f(a = "classification/navigation_list")
    b_2<List<ClassificationNavEn>> getClassificationNavigation();

    @o(a = "teaching/publish")
    b_2<TrainingPlanPublishEn> publishTeachingPlan(@a_2 TrainingPlanPublishEn trainingPlanPublishEn);

    @f(a = "new-staff/index")
    b_2<TaskEn> getNewStaffIndex();

    @f(a = "myTask/detail")
    b_2<TaskDetailEn> getMyTaskDetail(@t(a = "plan_id") String planId);

    @f(a = "evaluation/get-template")
    b_2<CourseEvaluateTemplateEn> getEvaluationTemplate(@t(a = "biz_id") String bizId, @t(a = "type_code") String typeCode);

    /**
     * Listing uses a string map body rather than query values.
     */
    @o(a = "evaluation/list")
    b_2<List<CourseEvaluateEn>> getEvaluations(@a_2 Map<String, String> body);

    @o(a = "teaching/content/list")
    b_2<TeachContentEn> getTeachingContentList(@a_2 Map<String, String> body);

    @o(a = "teaching/task/detail")
    b_2<TeachTaskDetailEn> getTeachTaskDetail(@a_2 Map<String, String> body);

    @f(a = "teaching/tutor/task/list")
    b_2<List<TeachingTaskEn>> getTutorTaskList(@t(a = "page") int page, @t(a = "page_count") int pageCount);

    @f(a = "teaching/learner/task/list")
    b_2<List<TeachingTaskEn>> getLearnerTaskList(@t(a = "page") int page, @t(a = "page_count") int pageCount);

    @o(a = "teaching/apprenticeship")
    b_2<ApprenticeShipEn> addApprenticeship(@a_2 Map<String, String> body);

    @f(a = "teaching/apprenticeship/{tutor_id}")
    b_2<TutorUserEn> getTutorUser(@s(a = "tutor_id") String tutorId);

    @f(a = "question/get")
    b_2<LGProblemEn> getQuestion(@t(a = "id") long id);

    @f(a = "question/delete")
    b_2<Void> deleteQuestion(@t(a = "id") long id);

    @f(a = "question/report")
    b_2<Void> reportQuestion(@t(a = "id") long id);

    @f(a = "question/listInvitees")
    b_2<LGInviteeEn> getQuestionInvitees(@u_2(a = true) Map<String, Long> params);

    @f(a = "question/follow/add")
    b_2<Void> addQuestionFollow(@t(a = "question_id") long questionId);

    @f(a = "question/follow/delete")
    b_2<Void> deleteQuestionFollow(@t(a = "question_id") long questionId);

    @o(a = "question/appendQuestion")
    b_2<Void> appendQuestion(@a_2 Map<String, String> body);

    @f(a = "optional-course/recommendation")
    b_2<OptionalCourseList> getOptionalCourseRecommendation();

    @f(a = "optional-course/search-newest-by-classification")
    b_2<OptionalCourseList> searchNewestOptionalCourses(@u_2(a = true) Map<String, String> params);

    @f(a = "optional-course/search-hottest-by-classification")
    b_2<OptionalCourseList> searchHottestOptionalCourses(@u_2(a = true) Map<String, String> params);

    @f(a = "optional-course/classification/list")
    b_2<List<ClassificationEn>> getOptionalCourseClassifications(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "optional-course/newest")
    b_2<OptionalCourseList> getNewestOptionalCourses(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "optional-course/list")
    b_2<OptionalCourseList> getOptionalCourses(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "plan/course/learned")
    b_2<List<CourseLearnedEn>> getLearnedCourses(@t(a = "index") int index, @t(a = "size") int size);

    @f(a = "training_class/list_student")
    b_2<List<StudentEn>> getTrainingClassStudents(@t(a = "plan_id") String planId, @t(a = "index") int index, @t(a = "size") int size);

    @o(a = "training_class/sign")
    b_2<SignResult> signTrainingClass(@a_2 Map<String, String> body);

    @o(a = "training_class/qrcode-sign")
    b_2<SignResult> signTrainingClassByQrcode(@a_2 Map<String, String> body);

    @f(a = "training_class/give_up")
    b_2<Void> giveUpTrainingClass(@t(a = "plan_id") String planId);

    @f(a = "training_class/apply")
    b_2<TrainApplyEn> applyTrainingClass(@t(a = "plan_id") String planId);

    @f(a = "training_class/cancel_apply")
    b_2<Void> cancelTrainingClassApply(@t(a = "plan_id") String planId);

    @f(a = "training_class/detail")
    b_2<TrainingCourseEn> getTrainingClassDetail(@t(a = "id") String id);

    /**
     * recursion is sent as a boolean query value, and name carries the "b = true" flag like the
     * search queries.
     */
    @f(a = "user/reference/list")
    b_2<StaffList> getUserReferences(@t(a = "recursion") boolean recursion, @t(a = "name", b = true) String name, @t(a = "index") int index, @t(a = "size") int size);

    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    b_2<ExamDetailEn> getQuizDetail(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId, @s(a = "quizID") String quizId);

    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    b_2<QuizRecordEn> getQuizRecords(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId, @s(a = "quizID") String quizId, @t(a = "index") int index, @t(a = "size") int size);

    /**
     * The size is a String here, while every other size parameter is an int.
     */
    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    b_2<ExamRank> getQuizRank(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId, @s(a = "quizID") String quizId, @t(a = "size") String size);

    @p(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    b_2<Void> optimizeQuizExercise(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId, @s(a = "quizID") String quizId);

    @p(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    b_2<Void> quitQuiz(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId, @s(a = "quizID") String quizId);

    /**
     * Exams use an "exam" segment and String ids, unlike the long-id course endpoints.
     */
    @p(a = "plan/{planID}/exam/{examID}")
    b_2<Void> updateExam(@s(a = "planID") String planId, @s(a = "examID") String examId, @a_2 Map<String, Boolean> body);

    @f(a = "plan/{planID}/solution/{solutionID}")
    b_2<SolutionDetailEn> getSolutionDetail(@s(a = "planID") String planId, @s(a = "solutionID") String solutionId);

    @f(a = "evaluation-template/list")
    b_2<EvaluationTemplateListEn> getEvaluationTemplates();

    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    b_2<CourseChallengeEn> getCourseChallenge(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId);

    @p(a = "plan/{planID}/course/{courseID}/like")
    b_2<Void> updateCourseLike(@s(a = "planID") long planId, @s(a = "courseID") long courseId, @a_2 Map<String, Boolean> body);

    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    b_2<Void> updateCourseFavor(@s(a = "planID") long planId, @s(a = "solutionID") long solutionId, @s(a = "courseID") long courseId, @a_2 Map<String, Boolean> body);

    @p(a = "plan/{planID}/course/{courseID}/schema")
    b_2<ChapterReadEn> updateCourseSchema(@s(a = "planID") long planId, @s(a = "courseID") long courseId, @a_2 Map<String, Boolean> body);

    /**
     * The two upload endpoints carry an extra method annotation and take a single multipart part.
     * The part's form name and content type come from the caller.
     */
    @o(a = "scene/upload_image")
    @l
    b_2<UploadPhoto> uploadSceneImage(@q MultipartBody.Part part);

    @o(a = "question/upload")
    @l
    b_2<UploadPhoto> uploadQuestionPhoto(@q MultipartBody.Part part);

    @f(a = "myTask/getUnFinishedTaskCount")
    b_2<Map<String, Integer>> getUnfinishedTaskCount();

    @o(a = "live/inspection/room/{roomId}/setEstimator")
    b_2<EstimatorEn> setInspectionEstimator(@s(a = "roomId") String roomId, @a_2 EstimatorEn estimatorEn);

    @f(a = "live/inspection/room/{roomId}/getUser")
    b_2<List<EstimatorEn>> getInspectionRoomUsers(@s(a = "roomId") String roomId);

    @f(a = "live/inspection/records/{type}")
    b_2<EvaluationList> getInspectionRecords(@s(a = "type") String type);

    /**
     * The course id goes as an int query value named "courseId", in camel case, unlike the
     * snake_case names used elsewhere.
     */
    @f(a = "live/inspection/sponsor/leaveRoom")
    b_2<Void> leaveInspectionRoom(@t(a = "courseId") int courseId);

    @f(a = "live/inspection/current-time")
    b_2<TimeData> getInspectionCurrentTime();

    /**
     * Registration posts a string map and gets back a CourseReviewSetting, so the caller must read
     * the reply as that type.
     */
    @o(a = "tenant/user-register")
    b_2<CourseReviewSetting> registerTenantUser(@a_2 Map<String, String> body);
}
