/*
 * Declares the app's HTTP calls to its backend: department and staff lookup, account and profile
 * settings, check-ins, messages, rewards, the mall, birthdays, feedback, uploads and version
 * checks. Retrofit builds an implementation of the interface at runtime, and each method only
 * returns a Call, so no request goes out until the caller runs execute() or enqueue() on it.
 * Relative paths are resolved against the base URL of the Retrofit instance that creates the
 * implementation, while getVersionInfo takes a full URL on each call. Response bodies are mapped
 * to the declared entity types by the converter that instance registers. Methods returning
 * Call<Void> discard the body, so their success can only be read from the HTTP status.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.common.entity.BadgeCount;
import com.jalvidor.base.common.entity.BindEmailResult;
import com.jalvidor.base.common.entity.CheckInCalendar;
import com.jalvidor.base.common.entity.ContactSearchResult;
import com.jalvidor.base.common.entity.CustomizedDisplay;
import com.jalvidor.base.common.entity.DepartmentSearchEn;
import com.jalvidor.base.common.entity.DepartmentTreeList;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.common.entity.ExternalAppList;
import com.jalvidor.base.common.entity.MessageUpdate;
import com.jalvidor.base.common.entity.ModuleList;
import com.jalvidor.base.common.entity.PasswordChange;
import com.jalvidor.base.common.entity.ShareBlogRequest;
import com.jalvidor.base.common.entity.SigninStatus;
import com.jalvidor.base.common.entity.SignComment;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactsResult;
import com.jalvidor.base.ui.entity.ActivitySchedule;
import com.jalvidor.base.ui.entity.Announcement;
import com.jalvidor.base.ui.entity.BaseDataEn;
import com.jalvidor.base.ui.entity.BirthdayBlessEn;
import com.jalvidor.base.ui.entity.BirthdayEn;
import com.jalvidor.base.ui.entity.BirthdayIndexEn;
import com.jalvidor.base.ui.entity.BirthdayItem;
import com.jalvidor.base.ui.entity.BlessCountEn;
import com.jalvidor.base.ui.entity.ConfigEn;
import com.jalvidor.base.ui.entity.CreditCount;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.ExchangeHistory;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeableProduct;
import com.jalvidor.base.ui.entity.ExpItem;
import com.jalvidor.base.ui.entity.FeedbackAddEn;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.GoldGainCost;
import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.base.ui.entity.HomePageDetail;
import com.jalvidor.base.ui.entity.LevelDescription;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.entity.RewardRuleData;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The methods keep no state and enforce no order between calls. For example, nothing here links
 * sendValidateCode to the validate_code value later passed to bindMobilePhone, so callers must
 * carry it across themselves.
 */
public interface ElnApi {

    /**
     * Sends no parameters, so the same request is built each time, and the answer is mapped into
     * NewMsgStatus by the registered converter.
     */
    @GET("announcement/hasNewMsg")
    Call<NewMsgStatus> hasNewAnnouncement();

    /**
     * The root id fills the {idRootDepartment} path segment. page_size is declared as a long here
     * but as an int in listDepartments, so callers pass different numeric types for the same query
     * name.
     */
    @GET("department/{idRootDepartment}/subdivision")
    Call<DepartmentTreeList> listSubdivisions(@Path("idRootDepartment") long idRootDepartment, @Query("page_size") long size);

    /**
     * keyword is marked encoded, so Retrofit puts it into the URL exactly as given. Callers must
     * percent-encode it first, or spaces and non-ASCII text such as Chinese names reach the server
     * malformed. last_item_id is sent next to page_size on every call.
     */
    @GET("department")
    Call<DepartmentSearchEn> listDepartments(@Query("page_size") int pageSize, @Query("last_item_id") int itemId, @Query(value = "keyword", encoded = true) String keyword);

    @GET("department/listTopDepartment")
    Call<ContactsResult> listTopDepartments();

    /**
     * staff_name follows the same encoded rule as listDepartments. Unlike the other searches, this
     * one returns a bare list and pages with page_count rather than page_size.
     */
    @GET("staff/listStaffByStaffName")
    Call<List<ContactEn>> searchStaffByName(@Query(value = "staff_name", encoded = true) String name, @Query("page_count") int pageCount);

    /**
     * The department id goes out as a String query value here, whereas listSubdivisions takes a
     * long in its path, so callers convert between the two forms.
     */
    @GET("staff/listStaffAndDepartment")
    Call<ContactSearchResult> getStaffAndDepartment(@Query("department_id") String departmentID);

    @GET("account/getLoginInfo")
    Call<UserInfo2> getLoginInfo();

    @GET("account/getBaseData")
    Call<BaseDataEn> getBaseData();

    @GET("account/signin")
    Call<ConfigEn> signin();

    /**
     * Sends user_id as a query value, the same parameter that getHomePageDetailInfo uses, so one
     * id string serves both calls.
     */
    @GET("account/getHomePageInfo")
    Call<UserProfile> getHomePageInfo(@Query("user_id") String userId);

    @GET("account/getHomePageDetailInfo")
    Call<HomePageDetail> getHomePageDetailInfo(@Query("user_id") String userId);

    @GET("account/isTodaySignin")
    Call<SigninStatus> isTodaySignin();

    /**
     * month is passed through as a String, and no format is checked here; whatever the caller
     * builds is URL-encoded and sent as is.
     */
    @GET("account/getSigninList")
    Call<CheckInCalendar> getSigninList(@Query("month") String month);

    @GET("account/sendValidateCode")
    Call<Void> sendValidateCode(@Query("mobile_phone") String mobilePhone);

    @GET("account/unbindMobilePhone")
    Call<Void> unbindMobilePhone(@Query("mobile_phone") String mobilePhone);

    /**
     * mobile_phone and validate_code are not marked encoded, so Retrofit URL-encodes them. A
     * number with a leading plus sign therefore reaches the server escaped rather than read as a
     * space.
     */
    @GET("account/bindMobilePhone")
    Call<Void> bindMobilePhone(@Query("mobile_phone") String mobilePhone, @Query("validate_code") String validateCode);

    /**
     * Calls the same account/bindMobilePhone endpoint as bindMobilePhone and differs only by the
     * extra user_name. Because user_name is marked encoded, the caller must percent-encode it
     * first.
     */
    @GET("account/bindMobilePhone")
    Call<Void> bindMobilePhoneWithName(@Query("mobile_phone") String mobilePhone, @Query("validate_code") String validateCode, @Query(value = "user_name", encoded = true) String userName);

    /**
     * email and code travel as ordinary query parameters of a GET, so they appear in the request
     * URL. The outcome is read separately through getBindEmailResult.
     */
    @GET("account/bindEmail")
    Call<Void> bindEmail(@Query("email") String email, @Query("code") String code);

    @GET("account/unbindEmail")
    Call<Void> unbindEmail(@Query("email") String email);

    @GET("account/getBindEmailResult")
    Call<BindEmailResult> getBindEmailResult();

    /**
     * No range is checked here. Any int is sent as given, and the meaning of each value is decided
     * outside this interface.
     */
    @GET("account/changeSex")
    Call<Void> changeSex(@Query("sex") int sex);

    @GET("account/changeMaritalStatus")
    Call<Void> changeMaritalStatus(@Query("marital_status") int status);

    /**
     * Unlike the other account changes, this one uses POST with a body. The PasswordChange object
     * is serialized by the converter instead of being placed in the URL query.
     */
    @POST("account/changePass")
    Call<Void> changePassword(@Body PasswordChange passwordChange);

    /**
     * Sends a MessageUpdate body even though the path already targets every message, so the
     * converter still serializes whatever fields that object holds.
     */
    @PUT("message/read-all")
    Call<Void> markAllMessagesRead(@Body MessageUpdate messages);

    /**
     * ids fills one path segment and is not marked encoded, so Retrofit escapes it. deleteMessages
     * uses the same segment, so an ids string built for one call fits the other.
     */
    @PUT("message/{ids}")
    Call<Void> updateMessages(@Path("ids") String ids, @Body MessageUpdate messages);

    @DELETE("message/{ids}")
    Call<Void> deleteMessages(@Path("ids") String ids);

    /**
     * Takes index before size, while listAnnouncements takes size before index. Both are ints, so
     * swapped arguments still compile; check the order at each call site.
     */
    @GET("message")
    Call<List<HomeMessageEn>> listMessages(@Query("index") int index, @Query("size") int size);

    /**
     * 获取首页广告图
     */
    @GET("advertisement/get-home-page")
    Call<ResponseBody> getHomePageAdvertisement(@Query("tenantCode") String tenantCode);

    /**
     * 获取任务中心任务列表
     */
    @GET("everydayTask/listTasks")
    Call<List<ConfigEn>> listEverydayTasks();

    /**
     * 领取福利
     */
    @GET("everydayTask/takeWelfare")
    Call<Void> takeWelfare(@Query(value = "param", encoded = true) String param);

    /**
     * 获取金币购买配置
     */
    @GET("wel/getGoldGainCost")
    Call<GoldGainCost> getGoldGainCost();

    /**
     * 获取所有经验明细记录
     */
    @GET("wel/getExpList")
    Call<List<ExpItem>> listExpRecords(@Query("last_item_id") int lastId, @Query("page_count") int pageCount);

    /**
     * 获取所有金币记录
     */
    @GET("wel/getGoldList")
    Call<List<GoldItem>> listGoldRecords(@Query("last_item_id") long lastId, @Query("page_count") int pageCount);

    /**
     * 获取等级说明列表
     */
    @GET("wel/listLevelDescription")
    Call<List<LevelDescription>> listLevelDescriptions(@Query("last_item_id") long lastId, @Query("page_count") int pageCount);

    /**
     * 获取所有声望明细记录
     */
    @GET("wel/getCreditList")
    Call<List<CreditItem>> listCreditRecords(@Query("last_item_id") int lastId, @Query("page_count") int pageCount);

    /*
    * 声望统计
    *
    * */
    @GET("wel/getCreditCount")
    Call<CreditCount> getCreditCount();

    /*
    * 激励规则
    *
    * */
    @GET("wel/listStimulateRules")
    Call<RewardRuleData> listStimulateRules();

    /**
     * Follows the same pattern as listStimulateRules: no parameters, with the response mapped into
     * CreditRuleData.
     */
    @GET("wel/listCreditRules")
    Call<CreditRuleData> listCreditRules();

    /**
     * 获取广告
     *
     * @param type
     */
    @GET("advertisement/get")
    Call<ResponseBody> getAdvertisement(@Query("type") int type);

    /**
     * 配置信息
     * 自定义显示表
     *
     * @param key
     */
    @GET("customizeddisplay/get")
    Call<CustomizedDisplay> getCustomizedDisplay(@Query("keys") String key);

    /**
     * 用户反馈:当前用户提交的反馈列表
     */
    @GET("userfeedback/listFeedBackByCreateBy")
    Call<List<FeedbackEn>> listFeedbacks(@Query("last_item_id") long lastId, @Query("page_count") int pageCount);

    /**
     * 用户反馈:添加
     *
     * @param req
     */
    @POST("userfeedback/add")
    Call<Void> addFeedback(@Body FeedbackAddEn req);

    /**
     * 获取公告列表
     *
     * @param size
     * @param index
     */
    @GET("announcements")
    Call<List<Announcement>> listAnnouncements(@Query("size") int size, @Query("index") int index);

    /**
     * 更新头像
     *
     * @param file
     */
    @Multipart
    @POST("account/uploadPhoto")
    Call<UploadPhoto> uploadPhoto(@Part MultipartBody.Part file);

    /**
     * 上传日志
     */
    @Multipart
    @POST("logging/upload")
    Call<Void> uploadLog(@Query("deviceId") String deviceId, @Query("tenantCode") String tenantCode, @Query("logDate") String logDate, @Part MultipartBody.Part file);

    /**
     * 生日配置
     */
    @GET("birthday/getBirthdayIndex")
    Call<BirthdayIndexEn> getBirthdayIndex(@Query("page_count") int pageSize);

    /**
     * 生日祝福列表
     */
    @GET("birthday/getBlessmePersons")
    Call<List<BirthdayEn>> listBlessMePersons(@Query("last_item_id") long last_item_id, @Query("birthday") String birthday, @Query("page_count") int pageSize);

    /**
     * 今日生日名单
     */
    @GET("birthday/getBirthListToday")
    Call<List<BirthdayItem>> getBirthdayListToday(@Query("page") int page, @Query("page_count") int pageSize);

    /**
     * 发送生日祝福
     *
     * @param req
     */
    @POST("birthday/birthdayBless")
    Call<Void> sendBirthdayBless(@Body BirthdayBlessEn req);

    /**
     * 被祝福次数
     */
    @GET("birthday/getBlessCountBefore")
    Call<List<BlessCountEn>> getBlessCountBefore();

    /**
     * 添加评价
     */
    @POST("comment/add")
    Call<Void> addComment(@Body Map<String, String> req);

    /**
     * 抽奖吧：获取活动列表
     */
    @GET("lottery/getActivities")
    Call<List<ActivitySchedule>> listLotteryActivities(@Query("user_id") String userId);

    /**
     * 商城:可兑换产品列表
     */
    @GET("mall/listExchangeableProducts")
    Call<List<ExchangeableProduct>> listExchangeableProducts(@Query("last_item_id") int lastId, @Query("page_count") int pageCount);

    /**
     * 商城:兑换
     */
    @GET("mall/exchange")
    Call<ExchangeResult> exchangeProduct(@Query("product_id") String productId, @Query("exchange_num") int count);

    /**
     * 商城:兑换历史
     */
    @GET("mall/listExchangedHistory")
    Call<List<ExchangeHistory>> listExchangeHistory(@Query("last_item_id") int lastId, @Query("page_count") int pageCount);

    /**
     * 商城：积分历史兑换信息
     */
    @GET("mall/getExchangeActiveVoList")
    Call<List<ExchangeInfoEn>> listExchangeActiveVos();

    /**
     * 商城:写兑换历史感言
     */
    @GET("mall/writeDescription")
    Call<Void> writeExchangeDescription(@Query("record_id") String recodeId, @Query("description") String description);

    /**
     * 商城:产品详情
     */
    @GET("mall/getProductDetail")
    Call<MallDetailEn> getProductDetail(@Query("product_id") String productId);

    /**
     * 商城:达人商品
     */
    @GET("mall/getRadonMerchandiseVo")
    Call<List<ExchangeProductEn>> getRadonMerchandiseVo(@Query("activity_id") String activityId);

    /**
     * 抽奖吧：留言，评论。
     */
    @POST("lottery/record/comment")
    Call<Void> addLotteryComment(@Body SignComment request);

    /**
     * 版本更新
     *
     * @param url
     */
    @GET
    Call<VersionEn> getVersionInfo(@Url String url);

    /**
     * Posts a ShareBlogRequest as the body, so the fields sent are exactly those that class
     * serializes through the registered converter.
     */
    @POST("account/addSignature")
    Call<Void> addSignature(@Body ShareBlogRequest request);

    /**
     * 日志配置信息
     */
    @GET("common/param/log-lock")
    Call<Map<String, Boolean>> getLogLockParams();

    /**
     * 外接应用
     */
    @GET("external/app/list")
    Call<ExternalAppList> listExternalApps();

    /**
     * 上传登录统计
     */
    @POST("statistics/loginStatistics/add")
    Call<Void> addLoginStatistics(@Body List<SessionLength> req);

    /**
     * 获取最新的用户消息
     */
    @GET("message/get-latest-user-message")
    Call<List<HomeMessageEn>> listLatestUserMessages();

    /**
     * 获取消息徽标数
     */
    @GET("message/badge")
    Call<BadgeCount> getMessageBadge();

    /**
     * 外接模块
     */
    @GET("external/module/list")
    Call<ModuleList> listExternalModules();
}
