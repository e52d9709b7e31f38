/*
 * Manages the signed-in user's server requests through a single Retrofit service that the
 * constructor builds. Each public method starts one request and, from the callback, calls
 * notifyObserver once with a success flag, one of the ACT_ keys and a payload; the payload shapes
 * differ per method (Object[], ResultHolder, plain list, single value or NULL_2). Two kinds of
 * state outlive a request: the eight feature switches, which applySwitches writes, and the
 * email-binding poll (pendingEmail, pendingEmailCode, emailPollCount, emailPoll). The poll runs
 * bindEmail, then pollBindEmailResult on the protocol handler, then pollAgain, and ends on a
 * match, after the retry limit, or when unbindEmail or onDestroy cancels it. uploadLog is the one
 * method that runs its request on the calling thread instead of enqueuing it.
 */
package com.jalvidor.base.moment;

import android.text.TextUtils;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.common.entity.ApiErrorEn;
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
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.helper.BusinessError;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactsResult;
import com.jalvidor.base.ui.contacts.DepartmentEn;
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
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeableProduct;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExpItem;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.FeedbackAddEn;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.GoldGainCost;
import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.base.ui.entity.HomePageDetail;
import com.jalvidor.base.ui.entity.LevelDescription;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.entity.RewardRuleData;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Manager 1: the signed-in user's account, profile, messages, sign-in, rewards, mall, birthdays,
 * contacts and app configuration. Each request answers its observers (ActivityInfoListener)
 * through notifyObserver under the endpoint path as the action; values of the request that the
 * screens need back travel with the result in an Object[].
 */
public class UserBusinessManager extends BusinessManager {
    /**
     * Log tag that readError, BannerCallback and uploadLog pass to FLog.
     */
    private static final String TAG = "UserBusinessManager";

    /**
     * Observers tell results apart by these keys, so each key must stay unique; renaming one means
     * changing every observer that compares against it.
     */
    public static final String ACT_LOGIN_INFO = "account/getLoginInfo";
    public static final String ACT_BASE_DATA = "account/getBaseData";
    /**
     * Not a real endpoint path: loadLevelInfo sends the same getLoginInfo request as
     * loadLoginInfo, and this separate key keeps level-screen answers from reaching observers that
     * listen for ACT_LOGIN_INFO.
     */
    public static final String ACT_LEVEL_INFO = "account/getLoginInfo/level";
    public static final String ACT_VERSION = "version/check";
    public static final String ACT_HOME_ADS = "advertisement/get-home-page";
    public static final String ACT_ADS = "advertisement/get";
    public static final String ACT_NEW_MSG = "announcement/hasNewMsg";
    public static final String ACT_CUSTOMIZED_DISPLAY = "customizeddisplay/get";
    public static final String ACT_SIGNIN = "account/signin";
    public static final String ACT_TODAY_SIGNIN = "account/isTodaySignin";
    public static final String ACT_SIGNIN_LIST = "account/getSigninList";
    public static final String ACT_EXTERNAL_APPS = "external/app/list";
    public static final String ACT_EXTERNAL_MODULES = "external/module/list";
    public static final String ACT_MESSAGES = "message";
    /**
     * The braces are part of the key text and are never filled in here; markMessagesRead and
     * deleteMessages pass the joined ids to the api method on their own.
     */
    public static final String ACT_MESSAGES_READ = "message/{ids}/read";
    public static final String ACT_MESSAGES_DELETE = "message/{ids}/delete";
    public static final String ACT_MESSAGES_READ_ALL = "message/read-all";
    public static final String ACT_BADGE = "message/badge";
    public static final String ACT_ANNOUNCEMENTS = "announcements";
    public static final String ACT_CHANGE_PASSWORD = "account/changePass";
    public static final String ACT_SIGNATURE = "account/addSignature";
    public static final String ACT_ADD_COMMENT = "comment/add";
    public static final String ACT_BIND_EMAIL = "account/bindEmail";
    public static final String ACT_BIND_EMAIL_RESULT = "account/getBindEmailResult";
    public static final String ACT_UNBIND_EMAIL = "account/unbindEmail";
    public static final String ACT_BIND_PHONE = "account/bindMobilePhone";
    public static final String ACT_BIND_PHONE_IDENTIFY = "account/bindMobilePhone/identify";
    public static final String ACT_UNBIND_PHONE = "account/unbindMobilePhone";
    public static final String ACT_VERIFY_CODE = "account/sendValidateCode";
    public static final String ACT_SEX = "account/changeSex";
    public static final String ACT_MARITAL_STATUS = "account/changeMaritalStatus";
    public static final String ACT_UPLOAD_PHOTO = "account/uploadPhoto";
    public static final String ACT_HOME_PAGE_DETAIL = "account/getHomePageDetailInfo";
    public static final String ACT_HOME_PAGE_INFO = "account/getHomePageInfo";
    public static final String ACT_BIRTHDAY_INDEX = "birthday/getBirthdayIndex";
    public static final String ACT_BIRTHDAY_LIST = "birthday/getBirthListToday";
    public static final String ACT_BLESS = "birthday/birthdayBless";
    public static final String ACT_BLESS_COUNT = "birthday/getBlessCountBefore";
    public static final String ACT_BLESS_PERSONS = "birthday/getBlessmePersons";
    public static final String ACT_CREDIT_COUNT = "wel/getCreditCount";
    public static final String ACT_CREDIT_LIST = "wel/getCreditList";
    public static final String ACT_CREDIT_RULES = "wel/listCreditRules";
    public static final String ACT_STIMULATE_RULES = "wel/listStimulateRules";
    public static final String ACT_GOLD_COST = "wel/getGoldGainCost";
    public static final String ACT_GOLD_LIST = "wel/getGoldList";
    public static final String ACT_EXP_LIST = "wel/getExpList";
    public static final String ACT_LEVEL_DESCRIPTIONS = "wel/listLevelDescription";
    public static final String ACT_EXCHANGEABLE = "mall/listExchangeableProducts";
    public static final String ACT_EXCHANGE = "mall/exchange";
    public static final String ACT_EXCHANGE_HISTORY = "mall/listExchangedHistory";
    public static final String ACT_PRODUCT_DETAIL = "mall/getProductDetail";
    public static final String ACT_RADON_MERCHANDISE = "mall/getRadonMerchandiseVo";
    public static final String ACT_LOTTERY_ACTIVITIES = "lottery/getActivities";
    public static final String ACT_TOP_DEPARTMENTS = "department/listTopDepartment";
    public static final String ACT_STAFF_AND_DEPARTMENT = "staff/listStaffAndDepartment";
    public static final String ACT_SEARCH_STAFF = "staff/listStaffByStaffName";
    /**
     * Used only as the key for loadDepartmentSubdivision; parentId goes to listSubdivisions as a
     * separate argument and is not inserted into this string.
     */
    public static final String ACT_SUBDIVISIONS = "department/{idRootDepartment}/subdivision";
    public static final String ACT_DEPARTMENT_SEARCH = "department";
    /**
     * Results under this key carry the caller's task object, not server data.
     */
    public static final String ACT_USAGE_UPLOAD = "statistics/loginStatistics/add";
    /**
     * Results under this key carry the uploaded file's name, and uploadLog sends them on the
     * thread that called it.
     */
    public static final String ACT_LOG_UPLOAD = "logging/upload";
    public static final String ACT_FEEDBACK_ADD = "userfeedback/add";
    public static final String ACT_FEEDBACK_LIST = "userfeedback/listFeedBackByCreateBy";
    public static final String ACT_EXCHANGE_ACTIVITIES = "mall/getExchangeActiveVoList";
    public static final String ACT_EXCHANGE_DESCRIPTION = "mall/writeDescription";

    /**
     * How often, and how many times, a bind request waits for the address to be confirmed from
     * the mail.
     */
    private static final long EMAIL_POLL_PERIOD = 5000;
    /**
     * The count starts again at 0 on each accepted bind and pollAgain pre-increments it. The first
     * poll therefore runs 5000 ms after acceptance, and a poll is rescheduled only while the count
     * is below 60. That gives at most 60 polls, the last about 300 seconds (5 minutes) after the
     * bind was accepted.
     */
    private static final int EMAIL_POLL_TIMES = 60;

    /**
     * Switches of the tenant's features, from the account's base data (loadLoginInfo,
     * loadUserBaseData); all off until it has been read.
     */
    public boolean bindMobilePhoneSwitchOn = false;
    /**
     * Public and read by other code; applySwitches sets all eight together, and a failed or empty
     * base-data read leaves every one at its previous value.
     */
    public boolean buBenZhiNengOpen = false;
    public boolean colleagueCircleOpen = false;
    public boolean departmentReportOpen = false;
    public boolean exchangeSwitchOn = false;
    public boolean knowledgeOpen = false;
    public boolean studyMapOpen = false;
    public boolean topicGroupOpen = false;

    /**
     * Used only to reach other managers by number: 3 (ApiDataManager) for home tasks and courses,
     * 8 (BadgeManager) for the launcher badge.
     */
    private final ElnRuntime runtime;
    /**
     * Kept next to api because readError needs its response converters to parse error bodies into
     * ApiErrorEn.
     */
    private final Retrofit retrofit;
    /**
     * Single proxy for every endpoint; each call it returns is used for one request only.
     */
    private final ElnApi api;

    /**
     * Address waiting for confirmation. While it is non-empty, pollBindEmailResult and pollAgain
     * keep going and reset can resend. A confirmed match or unbindEmail sets it to null.
     */
    private String pendingEmail;
    /**
     * Code sent with pendingEmail; reset passes it back to bindEmail unchanged.
     */
    private String pendingEmailCode;
    /**
     * Number of polls since the last accepted bind; bindEmail's success sets it to 0 and pollAgain
     * raises it before each rescheduling check.
     */
    private int emailPollCount;
    /**
     * One shared instance, so removeCallbacks(emailPoll) in bindEmail, unbindEmail and onDestroy
     * can find and cancel a poll that is waiting on the protocol handler; a new Runnable per post
     * could not be removed this way.
     */
    private final Runnable emailPoll = new Runnable() {
        @Override
        public void run() {
            // Runs when the delay posted by bindEmail or pollAgain ends, on the thread the
            // protocol handler dispatches to.
            pollBindEmailResult();
        }
    };

    /**
     * Builds the Retrofit instance and api proxy once for the manager's lifetime; every request
     * method depends on both being set.
     */
    public UserBusinessManager(ElnRuntime runtime) {
        this.runtime = runtime;
        // Every relative endpoint path resolves against AppConfig.BASE_URL; checkVersion builds a
        // full URL from the same base.
        retrofit = ApiClient.createService(AppConfig.BASE_URL);
        api = retrofit.create(ElnApi.class);
    }

    @Override
    public void onDestroy() {
        // Cancels only a poll that is still waiting on the handler; a getBindEmailResult request
        // already in flight is not touched here.
        ThreadPool.getProtocolHandler().removeCallbacks(emailPoll);
    }

    /**
     * The server's error body of a failed call, or null.
     */
    private ApiErrorEn readError(Response<?> response) {
        // A response of null (a request that never got an answer) or one with no error body yields
        // null, and callers then report -1 and an empty message.
        if (response == null || response.errorBody() == null) {
            return null;
        }
        try {
            // Parses the error body with the same converter factory that reads success bodies, so
            // ApiErrorEn is mapped the same way as other entities.
            return (ApiErrorEn) retrofit.responseBodyConverter(ApiErrorEn.class, ApiErrorEn.class.getAnnotations())
                    .convert(response.errorBody());
        } catch (IOException | RuntimeException e) {
            // A body that cannot be read or parsed is logged and treated like a missing one, so a
            // failure callback never throws from here.
            FLog.e(TAG, e, "readError()");
            return null;
        }
    }

    /**
     * Percent-encodes value as UTF-8 form data and turns null into "". For example, "a b&c"
     * becomes "a+b%26c". Used for user names, search text and the app version before they go into
     * requests.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns the same list when it is non-null, not a copy, and a fresh empty ArrayList
     * otherwise, so success payloads are never a null list.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    // ==================== user ====================

    /**
     * Reads the signed-in user and the tenant's switches, then answers with the user.
     */
    public void loadLoginInfo() {
        loadUser(ACT_LOGIN_INFO);
    }

    /**
     * Same reading as loadLoginInfo, answered as the user's base data (profile and mall screens).
     */
    public void loadUserBaseData() {
        loadUser(ACT_BASE_DATA);
    }

    /**
     * Chains two requests and notifies once. getLoginInfo runs first and stores the user;
     * getBaseData starts only after that and sets the switches. The observer hears about the user
     * only after the switches are applied or the second call has failed. action decides whether
     * the answer goes to ACT_LOGIN_INFO or ACT_BASE_DATA observers.
     */
    private void loadUser(final String action) {
        api.getLoginInfo().enqueue(new ApiCallback<UserInfo2>() {
            @Override
            public void handleSuccess(Call<UserInfo2> call, Response<UserInfo2> response, int code) {
                final UserInfo2 user = response.body();
                // A successful HTTP answer without a body counts as failure, and in that case
                // getBaseData is never requested.
                if (user == null) {
                    notifyObserver(false, action, NULL_2);
                    return;
                }
                // The user is stored before the switches request starts, so the stored user is
                // updated even if getBaseData then fails.
                UserInfo2.updateUserBean(user);
                api.getBaseData().enqueue(new ApiCallback<BaseDataEn>(false) {
                    @Override
                    public void handleSuccess(Call<BaseDataEn> call, Response<BaseDataEn> response, int code) {
                        // applySwitches returns at once on a null body, so a successful call with
                        // no body still answers true with the user and leaves the switches
                        // unchanged.
                        applySwitches(response.body());
                        notifyObserver(true, action, user);
                    }

                    @Override
                    public void handleFailure(Call<BaseDataEn> call, Throwable t, Response<BaseDataEn> response, int code) {
                        // The user is there; the switches keep their last values.
                        notifyObserver(true, action, user);
                    }
                });
            }

            @Override
            public void handleFailure(Call<UserInfo2> call, Throwable t, Response<UserInfo2> response, int code) {
                // A failed user request skips the base-data request entirely; the switches keep
                // their values.
                notifyObserver(false, action, NULL_2);
            }
        });
    }

    /**
     * Copies all eight switches from one body in a fixed set of assignments; no switch is changed
     * alone, and null changes none.
     */
    private void applySwitches(BaseDataEn data) {
        if (data == null) return;
        bindMobilePhoneSwitchOn = data.bind_mobile_phone_switch_on;
        buBenZhiNengOpen = data.bu_ben_zhi_neng_open;
        colleagueCircleOpen = data.colleague_circle_open;
        departmentReportOpen = data.department_report_open;
        exchangeSwitchOn = data.exchange_switch_on;
        knowledgeOpen = data.knowledge_open;
        studyMapOpen = data.study_map_open;
        topicGroupOpen = data.topic_group_open;
    }

    /**
     * The signed-in user with level and experience, for the level screen.
     */
    public void loadLevelInfo() {
        // Unlike loadUser, this reads only getLoginInfo and leaves the feature switches untouched.
        api.getLoginInfo().enqueue(new ApiCallback<UserInfo2>() {
            @Override
            public void handleSuccess(Call<UserInfo2> call, Response<UserInfo2> response, int code) {
                UserInfo2 user = response.body();
                if (user != null) {
                    UserInfo2.updateUserBean(user);
                }
                // Success follows the presence of a body: a reply with no body answers false with
                // NULL_2, and the stored user is not updated.
                notifyObserver(user != null, ACT_LEVEL_INFO, user == null ? NULL_2 : user);
            }

            @Override
            public void handleFailure(Call<UserInfo2> call, Throwable t, Response<UserInfo2> response, int code) {
                notifyObserver(false, ACT_LEVEL_INFO, NULL_2);
            }
        });
    }

    /**
     * userId is echoed first so observers can match the answer to the profile they asked for; on
     * success the second element can still be null when the body is empty.
     */
    public void loadHomePageInfo(final String userId) {
        api.getHomePageInfo(userId).enqueue(new ApiCallback<UserProfile>() {
            @Override
            public void handleSuccess(Call<UserProfile> call, Response<UserProfile> response, int code) {
                notifyObserver(true, ACT_HOME_PAGE_INFO, new Object[]{userId, response.body()});
            }

            @Override
            public void handleFailure(Call<UserProfile> call, Throwable t, Response<UserProfile> response, int code) {
                notifyObserver(false, ACT_HOME_PAGE_INFO, new Object[]{userId, null});
            }
        });
    }

    /**
     * Same shape as loadHomePageInfo: {userId, detail}, with detail null on failure and possibly
     * null on success.
     */
    public void loadHomePageDetailInfo(final String userId) {
        api.getHomePageDetailInfo(userId).enqueue(new ApiCallback<HomePageDetail>() {
            @Override
            public void handleSuccess(Call<HomePageDetail> call, Response<HomePageDetail> response, int code) {
                notifyObserver(true, ACT_HOME_PAGE_DETAIL, new Object[]{userId, response.body()});
            }

            @Override
            public void handleFailure(Call<HomePageDetail> call, Throwable t, Response<HomePageDetail> response, int code) {
                notifyObserver(false, ACT_HOME_PAGE_DETAIL, new Object[]{userId, null});
            }
        });
    }

    /**
     * Both passwords go in one PasswordChange body; neither result carries a reason, so observers
     * only get the flag.
     */
    public void changePassword(String oldPassword, String newPassword) {
        PasswordChange change = new PasswordChange(oldPassword, newPassword);
        api.changePassword(change).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_CHANGE_PASSWORD, NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_CHANGE_PASSWORD, NULL_2);
            }
        });
    }

    /**
     * Saves the signature, also posting it to the community when syncMoment is set.
     */
    public void addSignature(final String signature, boolean syncMoment) {
        // The flag travels inside the request body; the stored signature is changed only after the
        // server accepts it.
        ShareBlogRequest request = new ShareBlogRequest(signature, syncMoment);
        api.addSignature(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                // Writes into the shared stored user and saves it with updateUserBean, so later
                // readers of UserInfo2 see the new signature without another request.
                UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                user.personal_signature = signature;
                UserInfo2.updateUserBean(user);
                notifyObserver(true, ACT_SIGNATURE, signature);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                // On failure the stored user keeps its old signature, and observers still get the
                // text that was tried.
                notifyObserver(false, ACT_SIGNATURE, signature);
            }
        });
    }

    /**
     * sex: 1 man, 0 woman, 2 not filled; text is what the screen shows for it.
     */
    public void updateSex(final int sex, final String text) {
        // The two answers have different shapes: success is {sex, text}, failure is {errorCode,
        // message}. With no readable error body, failure is {-1, ""}. Observers must check the
        // flag before reading the elements as sex or code.
        api.changeSex(sex).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_SEX, new Object[]{sex, text});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                ApiErrorEn error = readError(response);
                // -1 and "" appear only when readError returned null.
                notifyObserver(false, ACT_SEX, new Object[]{error == null ? -1 : error.errorCode, error == null ? "" : error.message});
            }
        });
    }

    /**
     * status: 0 single, 1 in love, 2 married, 3 not filled; text is what the screen shows.
     */
    public void updateMaritalStatus(final int status, final String text) {
        // Same shapes as updateSex: {status, text} on success, {errorCode or -1, message or ""} on
        // failure.
        api.changeMaritalStatus(status).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_MARITAL_STATUS, new Object[]{status, text});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                ApiErrorEn error = readError(response);
                notifyObserver(false, ACT_MARITAL_STATUS, new Object[]{error == null ? -1 : error.errorCode, error == null ? "" : error.message});
            }
        });
    }

    /**
     * Uploads a new avatar; on success the stored user takes its address.
     */
    public void uploadHeadImage(File file) {
        // The holder is created before the request and sent on failure exactly as created, since
        // only the success path writes to it.
        final ResultHolder<UploadPhoto> holder = new ResultHolder<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        api.uploadPhoto(part).enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void handleSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int code) {
                UploadPhoto photo = response.body();
                holder.data = photo;
                holder.success = true;
                // The stored avatar changes only when the reply has a non-empty filepath; a reply
                // without one still reports success, with holder.data set to whatever came back.
                if (photo != null && !TextUtils.isEmpty(photo.filepath)) {
                    UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                    user.setHeaderUrl(photo.filepath);
                    UserInfo2.updateUserBean(user);
                }
                notifyObserver(true, ACT_UPLOAD_PHOTO, holder);
            }

            @Override
            public void handleFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int code) {
                notifyObserver(false, ACT_UPLOAD_PHOTO, holder);
            }
        });
    }

    // ==================== email and phone ====================

    /**
     * Asks the server to mail a confirmation to email; once accepted, the bound address is polled
     * until the user confirms it from the mail.
     */
    public void bindEmail(final String email, final String code) {
        // Saved before the request so reset can resend them even if this attempt fails.
        pendingEmail = email;
        pendingEmailCode = code;
        // Cancels a poll still waiting from an earlier bind, so only the latest address is polled.
        ThreadPool.getProtocolHandler().removeCallbacks(emailPoll);
        api.bindEmail(email, code).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int status) {
                notifyObserver(true, ACT_BIND_EMAIL, email);
                // Polling starts only after the server accepts the request; the first check runs
                // one period (5000 ms) later, not at once.
                emailPollCount = 0;
                ThreadPool.getProtocolHandler().postDelayed(emailPoll, EMAIL_POLL_PERIOD);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int status) {
                // pendingEmail stays set after a failure, so reset can repeat the same request.
                notifyObserver(false, ACT_BIND_EMAIL, email);
            }
        });
    }

    /**
     * Sends the confirmation mail of the last bind request again.
     */
    public void reset() {
        // Does nothing once no address is pending: after a confirmed match, after unbindEmail, or
        // when bindEmail was never called.
        if (!TextUtils.isEmpty(pendingEmail)) {
            bindEmail(pendingEmail, pendingEmailCode);
        }
    }

    private void pollBindEmailResult() {
        // Copied once so the comparison and the stored value refer to the address polled now, even
        // if bindEmail or unbindEmail changes the field while the request is in flight.
        final String email = pendingEmail;
        // Ends the chain without rescheduling; this is how a cleared pendingEmail stops the poll.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        api.getBindEmailResult().enqueue(new ApiCallback<BindEmailResult>(false) {
            @Override
            public void handleSuccess(Call<BindEmailResult> call, Response<BindEmailResult> response, int code) {
                BindEmailResult result = response.body();
                // Only an exact string match confirms the bind. A null result, a different address
                // or an unconfirmed one keeps polling until the retry limit.
                if (result != null && email.equals(result.binded_email)) {
                    UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                    user.setBinded_email(email);
                    UserInfo2.updateUserBean(user);
                    // Clearing it before notifying stops pollAgain and turns later reset calls
                    // into no-ops.
                    pendingEmail = null;
                    notifyObserver(true, ACT_BIND_EMAIL_RESULT, email);
                } else {
                    pollAgain();
                }
            }

            @Override
            public void handleFailure(Call<BindEmailResult> call, Throwable t, Response<BindEmailResult> response, int code) {
                // A failed poll request counts against the same 60-try limit as a non-matching
                // answer.
                pollAgain();
            }
        });
    }

    private void pollAgain() {
        // The pre-increment counts the poll that just finished. After the 60th poll the count
        // becomes 60, the test fails and polling stops silently, without notifying any observer.
        if (++emailPollCount < EMAIL_POLL_TIMES && !TextUtils.isEmpty(pendingEmail)) {
            ThreadPool.getProtocolHandler().postDelayed(emailPoll, EMAIL_POLL_PERIOD);
        }
    }

    public void unbindEmail(String email) {
        // Polling stops before the request is sent, and stays stopped even if the unbind then
        // fails.
        pendingEmail = null;
        ThreadPool.getProtocolHandler().removeCallbacks(emailPoll);
        api.unbindEmail(email).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                // The stored user loses its address only after the server confirms the unbind.
                user.setBinded_email(null);
                UserInfo2.updateUserBean(user);
                notifyObserver(true, ACT_UNBIND_EMAIL, NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_UNBIND_EMAIL, NULL_2);
            }
        });
    }

    /**
     * tag is the asking screen's tag, returned with the result.
     */
    public void sendVerifyCode(String phone, final String tag) {
        // The phone number is not echoed back; observers get only {tag}, so they tell requests
        // apart by tag.
        api.sendValidateCode(phone).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_VERIFY_CODE, new Object[]{tag});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_VERIFY_CODE, new Object[]{tag});
            }
        });
    }

    /**
     * On failure the result carries the server's error code (10001 asks for the user's name as
     * an identity check, then bindPhoneAfterIdentify; 10002 refuses the number).
     */
    public void bindPhone(final String phone, String verifyCode, final String tag) {
        // The three elements are {tag, phone, code}. Code is 0 on success, the server's errorCode
        // on a readable failure (such as 10001 or 10002), and -1 when no error body could be read.
        api.bindMobilePhone(phone, verifyCode).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_BIND_PHONE, new Object[]{tag, phone, 0});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                ApiErrorEn error = readError(response);
                notifyObserver(false, ACT_BIND_PHONE, new Object[]{tag, phone, error == null ? -1 : error.errorCode});
            }
        });
    }

    /**
     * The bind request again with the user's name as identity check.
     */
    public void bindPhoneAfterIdentify(final String phone, String verifyCode, String userName, final String tag) {
        // Only the user name is URL-encoded here, so a name with a space such as "a b" is sent as
        // "a+b"; phone and code go as they are.
        api.bindMobilePhoneWithName(phone, verifyCode, encode(userName)).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_BIND_PHONE_IDENTIFY, new Object[]{tag, phone});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_BIND_PHONE_IDENTIFY, new Object[]{tag, phone});
            }
        });
    }

    /**
     * Answers {tag} either way; the stored user is not changed here.
     */
    public void unbindPhone(String phone, final String tag) {
        api.unbindMobilePhone(phone).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_UNBIND_PHONE, new Object[]{tag});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_UNBIND_PHONE, new Object[]{tag});
            }
        });
    }

    // ==================== app ====================

    /**
     * Asks whether a newer app version exists.
     */
    public void checkVersion() {
        // The full URL is passed to the api method instead of the relative ACT_VERSION path, with
        // the version encoded. A version like "3.2.1" stays "3.2.1" because dots are not encoded.
        String url = AppConfig.BASE_URL + "version/check?os=android&app_version=" + encode(DeviceUtil.VERSION);
        api.getVersionInfo(url).enqueue(new ApiCallback<VersionEn>(false) {
            @Override
            public void handleSuccess(Call<VersionEn> call, Response<VersionEn> response, int code) {
                VersionEn version = response.body();
                // A successful reply without a body counts as failure, so observers get a
                // VersionEn only when success is true.
                notifyObserver(version != null, ACT_VERSION, version == null ? NULL_2 : version);
            }

            @Override
            public void handleFailure(Call<VersionEn> call, Throwable t, Response<VersionEn> response, int code) {
                notifyObserver(false, ACT_VERSION, NULL_2);
            }
        });
    }

    /**
     * Same request and same ACT_VERSION answer as checkVersion.
     */
    public void checkVersionUpdate() {
        checkVersion();
    }

    public void loadCustomizedDisplay() {
        // Both display kinds go as one comma-joined argument.
        api.getCustomizedDisplay("post,position").enqueue(new ApiCallback<CustomizedDisplay>(false) {
            @Override
            public void handleSuccess(Call<CustomizedDisplay> call, Response<CustomizedDisplay> response, int code) {
                CustomizedDisplay display = response.body();
                notifyObserver(display != null, ACT_CUSTOMIZED_DISPLAY, display == null ? NULL_2 : display);
            }

            @Override
            public void handleFailure(Call<CustomizedDisplay> call, Throwable t, Response<CustomizedDisplay> response, int code) {
                notifyObserver(false, ACT_CUSTOMIZED_DISPLAY, NULL_2);
            }
        });
    }

    public void loadExternalApps() {
        api.listExternalApps().enqueue(new ApiCallback<ExternalAppList>(false) {
            @Override
            public void handleSuccess(Call<ExternalAppList> call, Response<ExternalAppList> response, int code) {
                ExternalAppList list = response.body();
                // An empty body or a missing apps list still answers success, with an empty list.
                notifyObserver(true, ACT_EXTERNAL_APPS, orEmpty(list == null ? null : list.apps));
            }

            @Override
            public void handleFailure(Call<ExternalAppList> call, Throwable t, Response<ExternalAppList> response, int code) {
                // Unlike most failures here, this one sends an empty list instead of NULL_2, so
                // observers can iterate either way.
                notifyObserver(false, ACT_EXTERNAL_APPS, new ArrayList<ExternalApp>());
            }
        });
    }

    public void loadExternalModules() {
        // On failure the holder is sent as created; on success data is never null because of
        // orEmpty.
        final ResultHolder<List<Module>> holder = new ResultHolder<>();
        api.listExternalModules().enqueue(new ApiCallback<ModuleList>(false) {
            @Override
            public void handleSuccess(Call<ModuleList> call, Response<ModuleList> response, int code) {
                ModuleList list = response.body();
                holder.data = orEmpty(list == null ? null : list.moduleVos);
                holder.success = true;
                notifyObserver(true, ACT_EXTERNAL_MODULES, holder);
            }

            @Override
            public void handleFailure(Call<ModuleList> call, Throwable t, Response<ModuleList> response, int code) {
                notifyObserver(false, ACT_EXTERNAL_MODULES, holder);
            }
        });
    }

    /**
     * Banners of the given kind (3: home page banners).
     */
    public void loadAdvertisements(int type) {
        // BannerCallback parses the raw body itself, so this and loadHomeAdvertisements share one
        // way of reading banners and differ only in the key.
        api.getAdvertisement(type).enqueue(new BannerCallback(ACT_ADS));
    }

    /**
     * The ads of the start screen.
     */
    public void loadHomeAdvertisements() {
        // The tenant code comes from preferences and is "" when none is stored; it is passed to
        // the request as is.
        String tenantCode = PreferenceHelper.getInstance().getString("tenantCode", "");
        api.getHomePageAdvertisement(tenantCode).enqueue(new BannerCallback(ACT_HOME_ADS));
    }

    /**
     * Both ad endpoints answer a JSON list of banners.
     */
    private class BannerCallback extends ApiCallback<ResponseBody> {
        /**
         * Key this callback answers under, fixed per instance so one class can serve both banner
         * requests.
         */
        private final String action;

        BannerCallback(String action) {
            super(false);
            this.action = action;
        }

        @Override
        public void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int code) {
            // Stays null when the body is missing, empty or unreadable; in each of those cases the
            // answer becomes an empty list with success true.
            ArrayList<HomeBannerEn> banners = null;
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // string() reads and consumes the whole body, so it can be read only once
                    // here.
                    String json = body.string();
                    // Skips parsing an empty string; GsonUtil turns a JSON array into an ArrayList
                    // of HomeBannerEn.
                    banners = TextUtils.isEmpty(json) ? null : GsonUtil.fromJson2List(json, HomeBannerEn.class);
                } catch (IOException | RuntimeException e) {
                    // A read or parse error is logged under the action key and still answers
                    // success with an empty list, not a failure.
                    FLog.e(TAG, e, action);
                }
            }
            notifyObserver(true, action, banners == null ? new ArrayList<HomeBannerEn>() : banners);
        }

        @Override
        public void handleFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int code) {
            // Failure also sends an empty list, so banner observers never receive NULL_2.
            notifyObserver(false, action, new ArrayList<HomeBannerEn>());
        }
    }

    /**
     * Home study tasks and recommended courses are served by ApiDataManager (manager 3); their
     * results reach ApiResponseDispatcher observers.
     */
    public void loadHomeTasks() {
        ((ApiDataManager) runtime.getManager(3)).getStudyArrangeIndex(false);
    }

    /**
     * Only starts the request on manager 3; observers of this manager get no answer for it.
     */
    public void loadRecommendCourses() {
        ((ApiDataManager) runtime.getManager(3)).getGuessLikeCourses();
    }

    /**
     * Usage sessions of the user; the result comes back with task, so that the uploader can tell
     * which records were sent.
     */
    public void uploadUsageData(List<SessionLength> sessions, final BusinessError task) {
        // The session list is sent as the request body; task itself is not sent and only comes
        // back in the answer.
        api.addLoginStatistics(sessions).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_USAGE_UPLOAD, task);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_USAGE_UPLOAD, task);
            }
        });
    }

    /**
     * Uploads one packed log file and deletes it once the server has it. Runs the request on the
     * calling thread (the log upload task's worker), so the upload is over when this returns.
     */
    public boolean uploadLog(File file) {
        // A null or missing file returns false without notifying observers; every other path
        // notifies exactly once.
        if (file == null || !file.exists()) {
            return false;
        }
        // The log date is the file's last-modified time formatted as yyyy-MM-dd in the device's
        // default time zone; Locale.US keeps the digits ASCII whatever the device language.
        String logDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(file.lastModified()));
        String tenantCode = PreferenceHelper.getInstance().getString("tenantCode", "");
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        boolean success = false;
        try {
            // execute() blocks until the server answers, and Android forbids network calls on the
            // main thread, so this must run on a worker.
            Response<Void> response = api.uploadLog(EnvironmentUtils.getDeviceId(), tenantCode, logDate, part).execute();
            // Only exactly 200 counts as success; another 2xx code such as 204 is treated as a
            // failure and the file is kept.
            success = response.code() == 200;
        } catch (IOException | RuntimeException e) {
            FLog.e(TAG, e, "uploadLog()");
        }
        // The file is deleted only after a confirmed upload, so a failed one stays on disk; the
        // result of delete() is not checked.
        if (success) {
            file.delete();
        }
        // Observers are notified on the caller's thread with the file name, which still works
        // after the file is gone.
        notifyObserver(success, ACT_LOG_UPLOAD, file.getName());
        return success;
    }

    // ==================== feedback ====================

    public void addFeedback(String content) {
        // Content is wrapped in FeedbackAddEn; neither answer carries data.
        api.addFeedback(new FeedbackAddEn(content)).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_FEEDBACK_ADD, NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_FEEDBACK_ADD, NULL_2);
            }
        });
    }

    /**
     * The user's feedbacks after lastId (0: first page); the result carries lastId back.
     */
    public void loadFeedbacks(final long lastId, int count) {
        // lastId is echoed as given; the list is never null on success and always null on failure.
        api.listFeedbacks(lastId, count).enqueue(new ApiCallback<List<FeedbackEn>>() {
            @Override
            public void handleSuccess(Call<List<FeedbackEn>> call, Response<List<FeedbackEn>> response, int code) {
                notifyObserver(true, ACT_FEEDBACK_LIST, new Object[]{lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<FeedbackEn>> call, Throwable t, Response<List<FeedbackEn>> response, int code) {
                notifyObserver(false, ACT_FEEDBACK_LIST, new Object[]{lastId, null});
            }
        });
    }

    // ==================== messages ====================

    public void checkNewAnnouncement() {
        api.hasNewAnnouncement().enqueue(new ApiCallback<NewMsgStatus>(false) {
            @Override
            public void handleSuccess(Call<NewMsgStatus> call, Response<NewMsgStatus> response, int code) {
                NewMsgStatus status = response.body();
                notifyObserver(status != null, ACT_NEW_MSG, status == null ? NULL_2 : status);
            }

            @Override
            public void handleFailure(Call<NewMsgStatus> call, Throwable t, Response<NewMsgStatus> response, int code) {
                notifyObserver(false, ACT_NEW_MSG, NULL_2);
            }
        });
    }

    /**
     * Announcements, 20 a page.
     */
    public void loadAnnouncements(final int page) {
        // The page size of 20 is fixed here. The body is copied into a new ArrayList, so observers
        // always get an ArrayList, never null, together with the page number.
        api.listAnnouncements(20, page).enqueue(new ApiCallback<List<Announcement>>() {
            @Override
            public void handleSuccess(Call<List<Announcement>> call, Response<List<Announcement>> response, int code) {
                notifyObserver(true, ACT_ANNOUNCEMENTS, new Object[]{page, new ArrayList<>(orEmpty(response.body()))});
            }

            @Override
            public void handleFailure(Call<List<Announcement>> call, Throwable t, Response<List<Announcement>> response, int code) {
                notifyObserver(false, ACT_ANNOUNCEMENTS, new Object[]{page, null});
            }
        });
    }

    /**
     * Success sends the list alone with no paging values; failure sends NULL_2 instead of an empty
     * list.
     */
    public void loadHomeMessages(int index, int size) {
        api.listMessages(index, size).enqueue(new ApiCallback<List<HomeMessageEn>>() {
            @Override
            public void handleSuccess(Call<List<HomeMessageEn>> call, Response<List<HomeMessageEn>> response, int code) {
                notifyObserver(true, ACT_MESSAGES, orEmpty(response.body()));
            }

            @Override
            public void handleFailure(Call<List<HomeMessageEn>> call, Throwable t, Response<List<HomeMessageEn>> response, int code) {
                notifyObserver(false, ACT_MESSAGES, NULL_2);
            }
        });
    }

    /**
     * Joins item_id values in list order with commas; items 7, 9 and 12 give "7,9,12". An empty
     * list would give "", but both callers return before calling it then.
     */
    private static String joinIds(List<HomeMessageEn> messages) {
        StringBuilder ids = new StringBuilder();
        for (HomeMessageEn message : messages) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(message.item_id);
        }
        return ids.toString();
    }

    /**
     * Marks the given messages read on the server; observers get the same list back.
     */
    public void markMessagesRead(final List<HomeMessageEn> messages) {
        // A null or empty list sends no request and notifies nobody, so observers hear nothing for
        // it.
        if (messages == null || messages.isEmpty()) return;
        // The same MessageUpdate(true) body is used by readAllMessages.
        MessageUpdate update = new MessageUpdate(true);
        api.updateMessages(joinIds(messages), update).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                // The caller's list instance is sent back as it is, not a copy, on both success
                // and failure.
                notifyObserver(true, ACT_MESSAGES_READ, messages);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_MESSAGES_READ, messages);
            }
        });
    }

    /**
     * Same request and the same ACT_MESSAGES_READ answer as markMessagesRead.
     */
    public void putMessagesRead(List<HomeMessageEn> messages) {
        markMessagesRead(messages);
    }

    public void deleteMessages(final List<HomeMessageEn> messages) {
        // Same empty-list rule as markMessagesRead: no request and no notification.
        if (messages == null || messages.isEmpty()) return;
        api.deleteMessages(joinIds(messages)).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_MESSAGES_DELETE, messages);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_MESSAGES_DELETE, messages);
            }
        });
    }

    public void readAllMessages() {
        MessageUpdate update = new MessageUpdate(true);
        // Needs no ids; the server marks every message of the user.
        api.markAllMessagesRead(update).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_MESSAGES_READ_ALL, NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_MESSAGES_READ_ALL, NULL_2);
            }
        });
    }

    /**
     * Reads the unread count and puts it on the launcher icon (BadgeManager, manager 8).
     */
    public void refreshBadge() {
        api.getMessageBadge().enqueue(new ApiCallback<BadgeCount>(false) {
            @Override
            public void handleSuccess(Call<BadgeCount> call, Response<BadgeCount> response, int code) {
                BadgeCount count = response.body();
                // The badge on the launcher changes only when a body arrives; on failure it keeps
                // its last value.
                if (count != null) {
                    ((BadgeManager) runtime.getManager(8)).updateBadgeCount(count.badge);
                }
                notifyObserver(count != null, ACT_BADGE, count == null ? NULL_2 : count);
            }

            @Override
            public void handleFailure(Call<BadgeCount> call, Throwable t, Response<BadgeCount> response, int code) {
                notifyObserver(false, ACT_BADGE, NULL_2);
            }
        });
    }

    /**
     * A comment on an announcement; the result carries the article id.
     */
    public void addComment(final String articleId, String content) {
        // The body is a plain map with exactly the keys article_id and content.
        Map<String, String> request = new HashMap<>();
        request.put("article_id", articleId);
        request.put("content", content);
        api.addComment(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_ADD_COMMENT, articleId);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_ADD_COMMENT, articleId);
            }
        });
    }

    // ==================== sign-in ====================

    /**
     * Signs the user in for today. The result says whether this call signed in (with the reward)
     * or the day was signed already. With loadList the signed days of month ("yyyy-MM", null for
     * this month) are loaded afterwards, marked as following a sign-in.
     */
    public void signin(final boolean loadList, final String month) {
        api.signin().enqueue(new ApiCallback<ConfigEn>() {
            @Override
            public void handleSuccess(Call<ConfigEn> call, Response<ConfigEn> response, int code) {
                ConfigEn reward = response.body();
                // The first element is true only when a reward body came back, so a successful
                // reply without a body gives {false, null} with success true.
                notifyObserver(true, ACT_SIGNIN, new Object[]{reward != null, reward});
                // The month list is requested only after a successful sign-in and is answered
                // separately under ACT_SIGNIN_LIST, with afterSignin true.
                if (loadList) {
                    // A null month means the current month from the device clock, formatted as
                    // yyyy-MM.
                    requestSigninList(month == null ? new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()) : month, true);
                }
            }

            @Override
            public void handleFailure(Call<ConfigEn> call, Throwable t, Response<ConfigEn> response, int code) {
                // A failed sign-in never triggers the month list, even when loadList is true.
                notifyObserver(false, ACT_SIGNIN, new Object[]{false, null});
            }
        });
    }

    public void isTodaySignin() {
        api.isTodaySignin().enqueue(new ApiCallback<SigninStatus>(false) {
            @Override
            public void handleSuccess(Call<SigninStatus> call, Response<SigninStatus> response, int code) {
                SigninStatus status = response.body();
                // A reply without a body answers false with {false}, which matches the failure
                // answer, so observers should check the flag first.
                notifyObserver(status != null, ACT_TODAY_SIGNIN, new Object[]{status != null && status.is_signin});
            }

            @Override
            public void handleFailure(Call<SigninStatus> call, Throwable t, Response<SigninStatus> response, int code) {
                notifyObserver(false, ACT_TODAY_SIGNIN, new Object[]{false});
            }
        });
    }

    /**
     * The signed days of a month (month 1 to 12).
     */
    public void loadSigninList(int year, int month) {
        // Year is padded to four digits and month to two, so month 3 becomes "03", matching the
        // yyyy-MM format used by signin.
        requestSigninList(String.format(Locale.US, "%04d-%02d", year, month), false);
    }

    private void requestSigninList(final String month, final boolean afterSignin) {
        api.getSigninList(month).enqueue(new ApiCallback<CheckInCalendar>() {
            @Override
            public void handleSuccess(Call<CheckInCalendar> call, Response<CheckInCalendar> response, int code) {
                CheckInCalendar calendar = response.body();
                // Stays empty when the body or its day list is missing, so success always carries
                // a list.
                ArrayList<CustomDate> dates = new ArrayList<>();
                if (calendar != null && calendar.days != null) {
                    int year = calendar.year;
                    int mon = calendar.month;
                    // If the server leaves year or month at 0, both are taken from the requested
                    // string: splitting "yyyy-MM" at "-" gives the year first and the month
                    // second, so "07" parses to 7.
                    if (year == 0 || mon == 0) {
                        String[] parts = month.split("-");
                        year = Integer.parseInt(parts[0]);
                        mon = Integer.parseInt(parts[1]);
                    }
                    // Each day number becomes one CustomDate in the same year and month.
                    for (int day : calendar.days) {
                        dates.add(new CustomDate(year, mon, day));
                    }
                }
                // afterSignin tells observers whether this list follows a sign-in (true) or a
                // direct loadSigninList call (false).
                notifyObserver(true, ACT_SIGNIN_LIST, new Object[]{dates, afterSignin});
            }

            @Override
            public void handleFailure(Call<CheckInCalendar> call, Throwable t, Response<CheckInCalendar> response, int code) {
                notifyObserver(false, ACT_SIGNIN_LIST, new Object[]{null, afterSignin});
            }
        });
    }

    // ==================== rewards ====================

    public void loadCreditCount() {
        // On failure the holder is sent as created, with no data and success not set.
        final ResultHolder<CreditCount> holder = new ResultHolder<>();
        api.getCreditCount().enqueue(new ApiCallback<CreditCount>() {
            @Override
            public void handleSuccess(Call<CreditCount> call, Response<CreditCount> response, int code) {
                holder.data = response.body();
                holder.success = true;
                notifyObserver(true, ACT_CREDIT_COUNT, holder);
            }

            @Override
            public void handleFailure(Call<CreditCount> call, Throwable t, Response<CreditCount> response, int code) {
                notifyObserver(false, ACT_CREDIT_COUNT, holder);
            }
        });
    }

    /**
     * A page of credit records after lastId (0: first page); startTime carries lastId back.
     */
    public void loadCreditList(int lastId, int count) {
        final ResultHolder<List<CreditItem>> holder = new ResultHolder<>();
        // Set before the request, so both answers carry lastId in startTime.
        holder.startTime = lastId;
        api.listCreditRecords(lastId, count).enqueue(new ApiCallback<List<CreditItem>>() {
            @Override
            public void handleSuccess(Call<List<CreditItem>> call, Response<List<CreditItem>> response, int code) {
                holder.data = orEmpty(response.body());
                holder.success = true;
                notifyObserver(true, ACT_CREDIT_LIST, holder);
            }

            @Override
            public void handleFailure(Call<List<CreditItem>> call, Throwable t, Response<List<CreditItem>> response, int code) {
                notifyObserver(false, ACT_CREDIT_LIST, holder);
            }
        });
    }

    public void loadCreditRules() {
        // Same holder pattern as loadCreditCount: data is the raw body and may be null on success.
        final ResultHolder<CreditRuleData> holder = new ResultHolder<>();
        api.listCreditRules().enqueue(new ApiCallback<CreditRuleData>() {
            @Override
            public void handleSuccess(Call<CreditRuleData> call, Response<CreditRuleData> response, int code) {
                holder.data = response.body();
                holder.success = true;
                notifyObserver(true, ACT_CREDIT_RULES, holder);
            }

            @Override
            public void handleFailure(Call<CreditRuleData> call, Throwable t, Response<CreditRuleData> response, int code) {
                notifyObserver(false, ACT_CREDIT_RULES, holder);
            }
        });
    }

    public void loadStimulateRules() {
        api.listStimulateRules().enqueue(new ApiCallback<RewardRuleData>() {
            @Override
            public void handleSuccess(Call<RewardRuleData> call, Response<RewardRuleData> response, int code) {
                RewardRuleData data = response.body();
                // A reply without a body counts as failure, unlike the holder-based reward
                // requests, which report success even with a null body.
                notifyObserver(data != null, ACT_STIMULATE_RULES, data == null ? NULL_2 : data);
            }

            @Override
            public void handleFailure(Call<RewardRuleData> call, Throwable t, Response<RewardRuleData> response, int code) {
                notifyObserver(false, ACT_STIMULATE_RULES, NULL_2);
            }
        });
    }

    public void loadGoldGainCost() {
        // Same holder pattern: success with a possibly null body, or the holder as created on
        // failure.
        final ResultHolder<GoldGainCost> holder = new ResultHolder<>();
        api.getGoldGainCost().enqueue(new ApiCallback<GoldGainCost>() {
            @Override
            public void handleSuccess(Call<GoldGainCost> call, Response<GoldGainCost> response, int code) {
                holder.data = response.body();
                holder.success = true;
                notifyObserver(true, ACT_GOLD_COST, holder);
            }

            @Override
            public void handleFailure(Call<GoldGainCost> call, Throwable t, Response<GoldGainCost> response, int code) {
                notifyObserver(false, ACT_GOLD_COST, holder);
            }
        });
    }

    /**
     * A page of gold records after lastId (0: first page); startTime carries lastId back.
     */
    public void loadGoldList(long lastId, int count) {
        final ResultHolder<List<GoldItem>> holder = new ResultHolder<>();
        // Set before the request, so both answers carry lastId in startTime.
        holder.startTime = lastId;
        api.listGoldRecords(lastId, count).enqueue(new ApiCallback<List<GoldItem>>() {
            @Override
            public void handleSuccess(Call<List<GoldItem>> call, Response<List<GoldItem>> response, int code) {
                holder.data = orEmpty(response.body());
                holder.success = true;
                notifyObserver(true, ACT_GOLD_LIST, holder);
            }

            @Override
            public void handleFailure(Call<List<GoldItem>> call, Throwable t, Response<List<GoldItem>> response, int code) {
                notifyObserver(false, ACT_GOLD_LIST, holder);
            }
        });
    }

    /**
     * Experience records after lastId; the result carries lastId back.
     */
    public void loadExpList(final int lastId, int count) {
        api.listExpRecords(lastId, count).enqueue(new ApiCallback<List<ExpItem>>() {
            @Override
            public void handleSuccess(Call<List<ExpItem>> call, Response<List<ExpItem>> response, int code) {
                // Answers {lastId, list}; on success the list is never null, and on failure it is
                // always null.
                notifyObserver(true, ACT_EXP_LIST, new Object[]{lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<ExpItem>> call, Throwable t, Response<List<ExpItem>> response, int code) {
                notifyObserver(false, ACT_EXP_LIST, new Object[]{lastId, null});
            }
        });
    }

    public void loadLevelDescriptions(final int lastId, int count) {
        api.listLevelDescriptions(lastId, count).enqueue(new ApiCallback<List<LevelDescription>>() {
            @Override
            public void handleSuccess(Call<List<LevelDescription>> call, Response<List<LevelDescription>> response, int code) {
                // Answers {lastId, list}, with the same null rules as loadExpList.
                notifyObserver(true, ACT_LEVEL_DESCRIPTIONS, new Object[]{lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<LevelDescription>> call, Throwable t, Response<List<LevelDescription>> response, int code) {
                notifyObserver(false, ACT_LEVEL_DESCRIPTIONS, new Object[]{lastId, null});
            }
        });
    }

    // ==================== mall and lottery ====================

    public void loadExchangeableProducts(final int lastId, int count) {
        api.listExchangeableProducts(lastId, count).enqueue(new ApiCallback<List<ExchangeableProduct>>() {
            @Override
            public void handleSuccess(Call<List<ExchangeableProduct>> call, Response<List<ExchangeableProduct>> response, int code) {
                // Answers {lastId, list}; the list is null only on failure.
                notifyObserver(true, ACT_EXCHANGEABLE, new Object[]{lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<ExchangeableProduct>> call, Throwable t, Response<List<ExchangeableProduct>> response, int code) {
                notifyObserver(false, ACT_EXCHANGEABLE, new Object[]{lastId, null});
            }
        });
    }

    public void exchangeProduct(final String productId, final int count) {
        api.exchangeProduct(productId, count).enqueue(new ApiCallback<ExchangeResult>() {
            @Override
            public void handleSuccess(Call<ExchangeResult> call, Response<ExchangeResult> response, int code) {
                // productId and count are echoed; the ExchangeResult can be null even on success.
                notifyObserver(true, ACT_EXCHANGE, new Object[]{productId, count, response.body()});
            }

            @Override
            public void handleFailure(Call<ExchangeResult> call, Throwable t, Response<ExchangeResult> response, int code) {
                notifyObserver(false, ACT_EXCHANGE, new Object[]{productId, count, null});
            }
        });
    }

    /**
     * The mall's exchange activities, each with its products.
     */
    public void loadExchangeActivities() {
        api.listExchangeActiveVos().enqueue(new ApiCallback<List<ExchangeInfoEn>>() {
            @Override
            public void handleSuccess(Call<List<ExchangeInfoEn>> call, Response<List<ExchangeInfoEn>> response, int code) {
                // Success sends the list directly, never null; failure sends NULL_2.
                notifyObserver(true, ACT_EXCHANGE_ACTIVITIES, orEmpty(response.body()));
            }

            @Override
            public void handleFailure(Call<List<ExchangeInfoEn>> call, Throwable t, Response<List<ExchangeInfoEn>> response, int code) {
                notifyObserver(false, ACT_EXCHANGE_ACTIVITIES, NULL_2);
            }
        });
    }

    /**
     * Writes the user's remark on an exchange record (for material goods, what the delivery
     * needs); the result carries recordId back.
     */
    public void writeExchangeDescription(final String recordId, String description) {
        api.writeExchangeDescription(recordId, description).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                // Only recordId comes back; the description is not echoed.
                notifyObserver(true, ACT_EXCHANGE_DESCRIPTION, recordId);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_EXCHANGE_DESCRIPTION, recordId);
            }
        });
    }

    public void exchangeHistory(final int lastId, int count) {
        api.listExchangeHistory(lastId, count).enqueue(new ApiCallback<List<ExchangeHistory>>() {
            @Override
            public void handleSuccess(Call<List<ExchangeHistory>> call, Response<List<ExchangeHistory>> response, int code) {
                // Answers {lastId, list}; the list is null only on failure.
                notifyObserver(true, ACT_EXCHANGE_HISTORY, new Object[]{lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<ExchangeHistory>> call, Throwable t, Response<List<ExchangeHistory>> response, int code) {
                notifyObserver(false, ACT_EXCHANGE_HISTORY, new Object[]{lastId, null});
            }
        });
    }

    public void loadProductDetail(final String productId) {
        api.getProductDetail(productId).enqueue(new ApiCallback<MallDetailEn>() {
            @Override
            public void handleSuccess(Call<MallDetailEn> call, Response<MallDetailEn> response, int code) {
                // Answers {productId, detail}; detail can be null even on success.
                notifyObserver(true, ACT_PRODUCT_DETAIL, new Object[]{productId, response.body()});
            }

            @Override
            public void handleFailure(Call<MallDetailEn> call, Throwable t, Response<MallDetailEn> response, int code) {
                notifyObserver(false, ACT_PRODUCT_DETAIL, new Object[]{productId, null});
            }
        });
    }

    /**
     * Products picked for an exchange activity (shown after an exchange).
     */
    public void loadRadonMerchandise(final String activityId) {
        api.getRadonMerchandiseVo(activityId).enqueue(new ApiCallback<List<ExchangeProductEn>>() {
            @Override
            public void handleSuccess(Call<List<ExchangeProductEn>> call, Response<List<ExchangeProductEn>> response, int code) {
                // Answers {activityId, list}; the list is null only on failure.
                notifyObserver(true, ACT_RADON_MERCHANDISE, new Object[]{activityId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<ExchangeProductEn>> call, Throwable t, Response<List<ExchangeProductEn>> response, int code) {
                notifyObserver(false, ACT_RADON_MERCHANDISE, new Object[]{activityId, null});
            }
        });
    }

    public void loadLotteryActivities(String userId) {
        api.listLotteryActivities(userId).enqueue(new ApiCallback<List<ActivitySchedule>>() {
            @Override
            public void handleSuccess(Call<List<ActivitySchedule>> call, Response<List<ActivitySchedule>> response, int code) {
                // Success sends the list directly, never null; failure sends NULL_2. userId is not
                // echoed.
                notifyObserver(true, ACT_LOTTERY_ACTIVITIES, orEmpty(response.body()));
            }

            @Override
            public void handleFailure(Call<List<ActivitySchedule>> call, Throwable t, Response<List<ActivitySchedule>> response, int code) {
                notifyObserver(false, ACT_LOTTERY_ACTIVITIES, NULL_2);
            }
        });
    }

    // ==================== birthdays ====================

    public void getBirthdayIndex(int pageSize) {
        api.getBirthdayIndex(pageSize).enqueue(new ApiCallback<BirthdayIndexEn>() {
            @Override
            public void handleSuccess(Call<BirthdayIndexEn> call, Response<BirthdayIndexEn> response, int code) {
                BirthdayIndexEn index = response.body();
                // A reply without a body still answers success with NULL_2, so observers cannot
                // rely on the flag alone to get an index.
                notifyObserver(true, ACT_BIRTHDAY_INDEX, index == null ? NULL_2 : index);
            }

            @Override
            public void handleFailure(Call<BirthdayIndexEn> call, Throwable t, Response<BirthdayIndexEn> response, int code) {
                notifyObserver(false, ACT_BIRTHDAY_INDEX, NULL_2);
            }
        });
    }

    /**
     * Today's birthdays, a page at a time; startTime carries the page back.
     */
    public void getBirthdayList(int page, int pageSize) {
        final ResultHolder<List<BirthdayItem>> holder = new ResultHolder<>();
        // Set before the request, so both answers carry the page number in startTime.
        holder.startTime = page;
        api.getBirthdayListToday(page, pageSize).enqueue(new ApiCallback<List<BirthdayItem>>() {
            @Override
            public void handleSuccess(Call<List<BirthdayItem>> call, Response<List<BirthdayItem>> response, int code) {
                holder.data = orEmpty(response.body());
                holder.success = true;
                notifyObserver(true, ACT_BIRTHDAY_LIST, holder);
            }

            @Override
            public void handleFailure(Call<List<BirthdayItem>> call, Throwable t, Response<List<BirthdayItem>> response, int code) {
                notifyObserver(false, ACT_BIRTHDAY_LIST, holder);
            }
        });
    }

    public void blessStaff(int staffId) {
        // Only the staff id is sent, inside BirthdayBlessEn; neither answer carries data.
        BirthdayBlessEn request = new BirthdayBlessEn(staffId);
        api.sendBirthdayBless(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, ACT_BLESS, NULL_2);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, ACT_BLESS, NULL_2);
            }
        });
    }

    public void loadBlessCountBefore() {
        api.getBlessCountBefore().enqueue(new ApiCallback<List<BlessCountEn>>() {
            @Override
            public void handleSuccess(Call<List<BlessCountEn>> call, Response<List<BlessCountEn>> response, int code) {
                // Success sends the list directly, never null; failure sends NULL_2.
                notifyObserver(true, ACT_BLESS_COUNT, orEmpty(response.body()));
            }

            @Override
            public void handleFailure(Call<List<BlessCountEn>> call, Throwable t, Response<List<BlessCountEn>> response, int code) {
                notifyObserver(false, ACT_BLESS_COUNT, NULL_2);
            }
        });
    }

    /**
     * Who blessed the user on the birthday time, after lastId (0: first page).
     */
    public void loadBlessMePersons(final String time, final long lastId, int pageSize) {
        // The api takes lastId before time, in a different order from this method's parameters.
        // The answer is {time, lastId, list}, with list null only on failure.
        api.listBlessMePersons(lastId, time, pageSize).enqueue(new ApiCallback<List<BirthdayEn>>() {
            @Override
            public void handleSuccess(Call<List<BirthdayEn>> call, Response<List<BirthdayEn>> response, int code) {
                notifyObserver(true, ACT_BLESS_PERSONS, new Object[]{time, lastId, orEmpty(response.body())});
            }

            @Override
            public void handleFailure(Call<List<BirthdayEn>> call, Throwable t, Response<List<BirthdayEn>> response, int code) {
                notifyObserver(false, ACT_BLESS_PERSONS, new Object[]{time, lastId, null});
            }
        });
    }

    // ==================== contacts and departments ====================

    public void getDepartments() {
        api.listTopDepartments().enqueue(new ApiCallback<ContactsResult>() {
            @Override
            public void handleSuccess(Call<ContactsResult> call, Response<ContactsResult> response, int code) {
                ContactsResult result = response.body();
                // Copied into a new ArrayList of DepartmentEn, so success always carries a
                // non-null list even when the body or its department list is missing.
                notifyObserver(true, ACT_TOP_DEPARTMENTS, new ArrayList<DepartmentEn>(orEmpty(result == null ? null : result.department_vo_list)));
            }

            @Override
            public void handleFailure(Call<ContactsResult> call, Throwable t, Response<ContactsResult> response, int code) {
                notifyObserver(false, ACT_TOP_DEPARTMENTS, NULL_2);
            }
        });
    }

    /**
     * Staff and sub-departments of a department; extras "elementId" carries key back.
     */
    public void getSubDepartmentOrPerson(String departmentId, String key) {
        final ResultHolder<ContactSearchResult> holder = new ResultHolder<>();
        // key is stored in the holder's extras before the request, so both answers carry it and
        // observers can match the result to the tree element that asked.
        holder.extras.putString("elementId", key);
        api.getStaffAndDepartment(departmentId).enqueue(new ApiCallback<ContactSearchResult>() {
            @Override
            public void handleSuccess(Call<ContactSearchResult> call, Response<ContactSearchResult> response, int code) {
                holder.data = response.body();
                holder.success = true;
                notifyObserver(true, ACT_STAFF_AND_DEPARTMENT, holder);
            }

            @Override
            public void handleFailure(Call<ContactSearchResult> call, Throwable t, Response<ContactSearchResult> response, int code) {
                notifyObserver(false, ACT_STAFF_AND_DEPARTMENT, holder);
            }
        });
    }

    public void searchContacts(String name, int count) {
        // The name is URL-encoded before sending. Success is always a new non-null ArrayList;
        // failure is NULL_2.
        api.searchStaffByName(encode(name), count).enqueue(new ApiCallback<List<ContactEn>>() {
            @Override
            public void handleSuccess(Call<List<ContactEn>> call, Response<List<ContactEn>> response, int code) {
                notifyObserver(true, ACT_SEARCH_STAFF, new ArrayList<ContactEn>(orEmpty(response.body())));
            }

            @Override
            public void handleFailure(Call<List<ContactEn>> call, Throwable t, Response<List<ContactEn>> response, int code) {
                notifyObserver(false, ACT_SEARCH_STAFF, NULL_2);
            }
        });
    }

    /**
     * Sub-departments of parentId (0: the top level); indent is the tree depth the screen shows
     * them at, returned with the result.
     */
    public void loadDepartmentSubdivision(final int parentId, final int indent) {
        // The size argument is fixed at 100 for every level of the tree.
        api.listSubdivisions(parentId, 100).enqueue(new ApiCallback<DepartmentTreeList>() {
            @Override
            public void handleSuccess(Call<DepartmentTreeList> call, Response<DepartmentTreeList> response, int code) {
                DepartmentTreeList list = response.body();
                // Answers {parentId, indent, list}, with list empty rather than null when the body
                // or its departments are missing.
                notifyObserver(true, ACT_SUBDIVISIONS, new Object[]{parentId, indent, orEmpty(list == null ? null : list.departments)});
            }

            @Override
            public void handleFailure(Call<DepartmentTreeList> call, Throwable t, Response<DepartmentTreeList> response, int code) {
                notifyObserver(false, ACT_SUBDIVISIONS, new Object[]{parentId, indent, null});
            }
        });
    }

    /**
     * Departments whose name matches keyword.
     */
    public void loadDepartments(final String keyword) {
        // Always asks for 20 results from offset 0. The keyword is encoded for the request, but
        // the answer echoes it unencoded, exactly as the caller passed it.
        api.listDepartments(20, 0, encode(keyword)).enqueue(new ApiCallback<DepartmentSearchEn>() {
            @Override
            public void handleSuccess(Call<DepartmentSearchEn> call, Response<DepartmentSearchEn> response, int code) {
                DepartmentSearchEn result = response.body();
                notifyObserver(true, ACT_DEPARTMENT_SEARCH, new Object[]{keyword, orEmpty(result == null ? null : result.departments)});
            }

            @Override
            public void handleFailure(Call<DepartmentSearchEn> call, Throwable t, Response<DepartmentSearchEn> response, int code) {
                notifyObserver(false, ACT_DEPARTMENT_SEARCH, new Object[]{keyword, null});
            }
        });
    }
}
