/*
 * Decodes each delivery by action string and calls the matching no-op callbacks. Payloads reach
 * them in one of three ways: through nullable, which turns the library's null marker into null;
 * unpacked by index from an Object[]; or cast straight to a ResultHolder. When one action feeds
 * several callbacks, they run in the listed order, synchronously, with the same object.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.ContactSearchResult;
import com.jalvidor.base.common.entity.CustomizedDisplay;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentItem;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.helper.BusinessError;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.entity.ActivitySchedule;
import com.jalvidor.base.ui.entity.Announcement;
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
import com.jalvidor.base.ui.entity.ExternalApp;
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
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer of UserBusinessManager (manager 1). onResponse routes each action (the endpoint path)
 * to the typed callbacks below, which do nothing unless a subclass overrides them; several
 * screens name the same result differently, so one action may reach more than one callback. Args
 * arrive as UserBusinessManager sends them: Object[] for results that carry request values, a
 * ResultHolder where the callback takes one, else the body itself.
 */
public abstract class ActivityInfoListener implements BusinessObserver {

    /**
     * Only deliveries tagged with manager id 1 are routed to this observer.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[]{1};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(boolean success, String action, Object args) {
        // A null action would throw NullPointerException in the string switch, so it is dropped
        // before any callback runs.
        if (action == null) {
            return;
        }
        // v is empty unless args is an Object[], so cases that index it need an array at least as
        // long as the slots they read, or ArrayIndexOutOfBoundsException is thrown before any
        // callback.
        Object[] v = args instanceof Object[] ? (Object[]) args : new Object[0];
        switch (action) {
            // The same, possibly null, user object goes to all three callbacks in this order.
            case UserBusinessManager.ACT_LOGIN_INFO: {
                UserInfo2 user = (UserInfo2) nullable(args);
                onGetUserInfo(success, user);
                onUserInfoLoaded(success, user);
                respLoginInfo(success, user);
                break;
            }
            case UserBusinessManager.ACT_BASE_DATA: {
                UserInfo2 user = (UserInfo2) nullable(args);
                respUserInfo(success, user);
                // respGetUserInfo does not get the body but whatever UserInfo.getInstance returns
                // for the application, or null when the body was the null marker.
                respGetUserInfo(success, user == null ? null : UserInfo.getInstance(BaseApplication.getInstance()));
                break;
            }
            // Level info arrives as the same UserInfo2 type as login and base data, but reaches
            // only respLevelInfo.
            case UserBusinessManager.ACT_LEVEL_INFO:
                respLevelInfo(success, (UserInfo2) nullable(args));
                break;
            // Both version callbacks get the same object; nullable runs twice but gives the same
            // result.
            case UserBusinessManager.ACT_VERSION:
                onCheckVersion(success, (VersionEn) nullable(args));
                onVersionChecked(success, (VersionEn) nullable(args));
                break;
            // ACT_HOME_ADS and ACT_ADS are separate actions: onGetAds answers only the first and
            // respHomeBanner only the second.
            case UserBusinessManager.ACT_HOME_ADS:
                onGetAds(success, (ArrayList<HomeBannerEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_ADS:
                respHomeBanner(success, (ArrayList<HomeBannerEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_NEW_MSG:
                respNewMsgStatus(success, (NewMsgStatus) nullable(args));
                respNewMessageStatus(success, (NewMsgStatus) nullable(args));
                break;
            case UserBusinessManager.ACT_CUSTOMIZED_DISPLAY:
                respCustomizedDisplay(success, (CustomizedDisplay) nullable(args));
                break;
            // v[0] is unboxed into a boolean parameter, so a null there throws
            // NullPointerException; v[1] is passed as is.
            case UserBusinessManager.ACT_SIGNIN:
                respHomeConfig(success, (Boolean) v[0], (ConfigEn) v[1]);
                break;
            case UserBusinessManager.ACT_TODAY_SIGNIN:
                respSlidesCatchOpen(success, (Boolean) v[0]);
                break;
            // v[0] is the month's dates and v[1] the sign-in flag, unboxed like the other Boolean
            // slots.
            case UserBusinessManager.ACT_SIGNIN_LIST:
                onSigninListLoaded(success, (ArrayList<CustomDate>) v[0], (Boolean) v[1]);
                break;
            case UserBusinessManager.ACT_EXTERNAL_APPS:
                respExternalApps(success, (List<ExternalApp>) nullable(args));
                respGetExternalApps(success, (List<ExternalApp>) nullable(args));
                break;
            // Cast straight to a ResultHolder without nullable; the three module callbacks share
            // that one holder, in this order.
            case UserBusinessManager.ACT_EXTERNAL_MODULES: {
                ResultHolder<List<Module>> holder = (ResultHolder<List<Module>>) args;
                respModules(success, holder);
                onModulesResult(success, holder);
                respExternalModules(success, holder);
                break;
            }
            // Actions whose callbacks take only the flag ignore args entirely, so any payload is
            // accepted.
            case UserBusinessManager.ACT_FEEDBACK_ADD:
                onFeedbackAdded(success);
                break;
            // v[0] is a Long unboxed to the long lastId; a null there throws before onFeedbackList
            // runs.
            case UserBusinessManager.ACT_FEEDBACK_LIST:
                onFeedbackList(success, (Long) v[0], (List<FeedbackEn>) v[1]);
                break;
            case UserBusinessManager.ACT_MESSAGES:
                onMessagesLoaded(success, (List<HomeMessageEn>) nullable(args));
                respHomeMessages(success, (List<HomeMessageEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_MESSAGES_READ:
                onMessagesRead(success, (List<HomeMessageEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_MESSAGES_DELETE:
                onMessagesDeleted(success, (List<HomeMessageEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_MESSAGES_READ_ALL:
                onAllMessagesRead(success);
                break;
            // v[0] is the page number as an Integer, v[1] the page's announcements.
            case UserBusinessManager.ACT_ANNOUNCEMENTS:
                onNoticesLoaded(success, (Integer) v[0], (ArrayList<Announcement>) v[1]);
                break;
            // A password change reaches both callbacks, which take only the success flag.
            case UserBusinessManager.ACT_CHANGE_PASSWORD:
                onChangePassword(success);
                respModifyPassword(success);
                break;
            case UserBusinessManager.ACT_SIGNATURE:
                onSignatureSaved(success, (String) nullable(args));
                break;
            case UserBusinessManager.ACT_ADD_COMMENT:
                onAddComment(success, (String) nullable(args));
                break;
            case UserBusinessManager.ACT_BIND_EMAIL:
                onBindEmail(success);
                break;
            case UserBusinessManager.ACT_BIND_EMAIL_RESULT:
                onEmailBound(success, (String) nullable(args));
                break;
            case UserBusinessManager.ACT_UNBIND_EMAIL:
                onUnbindEmail(success);
                break;
            // Slot order is tag, phone number, code; the Integer in v[2] is unboxed, so it must be
            // present even on success.
            case UserBusinessManager.ACT_BIND_PHONE:
                onBindPhone(success, (String) v[0], (String) v[1], (Integer) v[2]);
                break;
            // The slots are read crosswise: v[1] becomes phoneNumber and v[0] becomes tag, the
            // reverse of ACT_BIND_PHONE's layout.
            case UserBusinessManager.ACT_BIND_PHONE_IDENTIFY:
                onBindAfterIdentify(success, (String) v[1], (String) v[0]);
                break;
            case UserBusinessManager.ACT_UNBIND_PHONE:
                onUnbindPhone(success, (String) v[0]);
                break;
            case UserBusinessManager.ACT_VERIFY_CODE:
                onSendVerifyCode(success, (String) v[0]);
                break;
            // Both profile-field updates read v[0] as the Integer code and v[1] as the text;
            // onUpdateSex describes what each holds.
            case UserBusinessManager.ACT_SEX:
                onUpdateSex(success, (Integer) v[0], (String) v[1]);
                break;
            case UserBusinessManager.ACT_MARITAL_STATUS:
                onUpdateMaritalStatus(success, (Integer) v[0], (String) v[1]);
                break;
            // This and the birthday list, credit, gold and contact-search results are cast
            // straight to ResultHolder, so an Object[] or null-marker payload here throws
            // ClassCastException.
            case UserBusinessManager.ACT_UPLOAD_PHOTO:
                onUploadHeadImage(success, (ResultHolder<UploadPhoto>) args);
                break;
            case UserBusinessManager.ACT_HOME_PAGE_DETAIL:
                onLoadHomePageDetailInfo(success, (String) v[0], (HomePageDetail) v[1]);
                break;
            // Only v[1] is used; v[0] is ignored, though the array must still hold two slots. The
            // same profile goes to both callbacks.
            case UserBusinessManager.ACT_HOME_PAGE_INFO:
                onUserProfileLoaded(success, (UserProfile) v[1]);
                respHomePageInfo(success, (UserProfile) v[1]);
                break;
            case UserBusinessManager.ACT_BIRTHDAY_INDEX:
                onBirthdayIndex(success, (BirthdayIndexEn) nullable(args));
                break;
            case UserBusinessManager.ACT_BIRTHDAY_LIST:
                onBirthdayList(success, (ResultHolder<List<BirthdayItem>>) args);
                break;
            case UserBusinessManager.ACT_BLESS:
                onBless(success);
                break;
            case UserBusinessManager.ACT_BLESS_COUNT:
                respBlessCountBefore(success, (List<BlessCountEn>) nullable(args));
                break;
            // Slot order is time string, Long last id, then items; the Long is unboxed into a
            // long.
            case UserBusinessManager.ACT_BLESS_PERSONS:
                respBlessMePersons(success, (String) v[0], (Long) v[1], (List<BirthdayEn>) v[2]);
                break;
            case UserBusinessManager.ACT_CREDIT_COUNT:
                onCreditCountLoaded(success, (ResultHolder<CreditCount>) args);
                break;
            case UserBusinessManager.ACT_CREDIT_LIST:
                onCreditListLoaded(success, (ResultHolder<List<CreditItem>>) args);
                break;
            case UserBusinessManager.ACT_CREDIT_RULES:
                onCreditRuleLoaded(success, (ResultHolder<CreditRuleData>) args);
                break;
            case UserBusinessManager.ACT_STIMULATE_RULES:
                onCoinRuleLoaded(success, (RewardRuleData) nullable(args));
                break;
            case UserBusinessManager.ACT_GOLD_COST:
                onGoldGainCostLoaded(success, (ResultHolder<GoldGainCost>) args);
                break;
            case UserBusinessManager.ACT_GOLD_LIST:
                onGoldListLoaded(success, (ResultHolder<List<GoldItem>>) args);
                break;
            // The Integer page slots of this case and the next two are unboxed, so a null there
            // throws NullPointerException.
            case UserBusinessManager.ACT_EXP_LIST:
                respExpList(success, (Integer) v[0], (List<ExpItem>) v[1]);
                break;
            case UserBusinessManager.ACT_LEVEL_DESCRIPTIONS:
                respLevelDescriptions(success, (Integer) v[0], (List<LevelDescription>) v[1]);
                break;
            case UserBusinessManager.ACT_EXCHANGEABLE:
                respGetExchangeableProducts(success, (Integer) v[0], (List<ExchangeableProduct>) v[1]);
                break;
            // Three slots: product id, an Integer quantity unboxed to int, and the ExchangeResult.
            case UserBusinessManager.ACT_EXCHANGE:
                onExchangeProduct(success, (String) v[0], (Integer) v[1], (ExchangeResult) v[2]);
                break;
            case UserBusinessManager.ACT_EXCHANGE_HISTORY:
                onExchangeHistory(success, (Integer) v[0], (List<ExchangeHistory>) v[1]);
                break;
            // Single-object payloads like this one go through nullable, so the callback sees null
            // rather than the marker.
            case UserBusinessManager.ACT_EXCHANGE_ACTIVITIES:
                onExchangeActivities(success, (List<ExchangeInfoEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_EXCHANGE_DESCRIPTION:
                onExchangeDescriptionWritten(success, (String) nullable(args));
                break;
            case UserBusinessManager.ACT_PRODUCT_DETAIL:
                onProductDetail(success, (String) v[0], (MallDetailEn) v[1]);
                break;
            // v[0] is passed on as key and v[1] as the items.
            case UserBusinessManager.ACT_RADON_MERCHANDISE:
                onRandomMerchandise(success, (String) v[0], (List<ExchangeProductEn>) v[1]);
                break;
            case UserBusinessManager.ACT_LOTTERY_ACTIVITIES:
                respGetActivityList(success, (List<ActivitySchedule>) nullable(args));
                break;
            // Department and staff-search lists are cast to ArrayList, not just List, so the
            // payload must be an ArrayList.
            case UserBusinessManager.ACT_TOP_DEPARTMENTS:
                respGetDepartments(success, (ArrayList<DepartmentEn>) nullable(args));
                break;
            case UserBusinessManager.ACT_STAFF_AND_DEPARTMENT:
                respGetSubDepartmentOrPerson(success, (ResultHolder<ContactSearchResult>) args);
                break;
            case UserBusinessManager.ACT_SEARCH_STAFF:
                respSearchContacts(success, (ArrayList<ContactEn>) nullable(args));
                break;
            // Three slots: an Integer parent id and an Integer indent, both unboxed, then the new
            // nodes.
            case UserBusinessManager.ACT_SUBDIVISIONS:
                respDepartmentSubdivision(success, (Integer) v[0], (Integer) v[1], (List<DepartmentItem>) v[2]);
                break;
            case UserBusinessManager.ACT_DEPARTMENT_SEARCH:
                respDepartmentSearch(success, (String) v[0], (List<Department>) v[1]);
                break;
            // A null-marker payload reaches onUploadResult as a null BusinessError.
            case UserBusinessManager.ACT_USAGE_UPLOAD:
                onUploadResult(success, (BusinessError) nullable(args));
                break;
            default:
                break;
        }
    }

    /**
     * Returns null only for an instance of the library's NULL type; any other value, including a
     * real null, passes through unchanged.
     */
    private static Object nullable(Object args) {
        return args instanceof com.jalvidor.lib.common.NULL ? null : args;
    }

    /**
     * The result of a usage upload; by default it is handed on as a plain result.
     */
    public void onUploadResult(boolean isSuccess, BusinessError task) {
        // A subclass that overrides only onResult still sees upload results; overriding this
        // method without calling super skips onResult.
        onResult(isSuccess, task);
    }

    /**
     * Called only through onUploadResult; nothing else in this class calls it.
     */
    public void onResult(boolean success, BusinessError error) {
    }

    /**
     * First of the three login-info callbacks, before onUserInfoLoaded and respLoginInfo.
     */
    public void onGetUserInfo(boolean success, UserInfo2 user) {
    }

    public void onUserInfoLoaded(boolean result, UserInfo2 userInfo) {
    }

    public void respLoginInfo(boolean success, UserInfo2 data) {
    }

    /**
     * Receives the base-data body itself, before respGetUserInfo is called with the application's
     * UserInfo.
     */
    public void respUserInfo(boolean success, UserInfo2 data) {
    }

    public void respGetUserInfo(boolean isSuc, UserInfo data) {
    }

    public void respLevelInfo(boolean success, UserInfo2 userInfo) {
    }

    /**
     * Called before onVersionChecked with the same object.
     */
    public void onCheckVersion(boolean ret, VersionEn versionEn) {
    }

    public void onVersionChecked(boolean isSuccess, VersionEn versionEn) {
    }

    public void onGetAds(boolean ret, ArrayList<HomeBannerEn> ads) {
    }

    public void respHomeBanner(boolean success, ArrayList<HomeBannerEn> data) {
    }

    /**
     * Called before respNewMessageStatus with the same status object.
     */
    public void respNewMsgStatus(boolean success, NewMsgStatus data) {
    }

    public void respNewMessageStatus(boolean isSuccess, NewMsgStatus data) {
    }

    public void respCustomizedDisplay(boolean success, CustomizedDisplay data) {
    }

    /**
     * Result of a sign-in: css is true when this call signed the user in (data is the reward),
     * false when the day was already signed.
     */
    public void respHomeConfig(boolean success, boolean css, ConfigEn data) {
    }

    /**
     * Whether the user has signed in today.
     */
    public void respSlidesCatchOpen(boolean success, boolean slidesCatchOpen) {
    }

    /**
     * The signed days of a month; isChecked is true when the list follows a sign-in just made.
     */
    public void onSigninListLoaded(boolean isSuccess, ArrayList<CustomDate> list, boolean isChecked) {
    }

    /**
     * Called before respGetExternalApps with the same list.
     */
    public void respExternalApps(boolean success, List<ExternalApp> list) {
    }

    public void respGetExternalApps(boolean success, List<ExternalApp> list) {
    }

    /**
     * Called before onModulesResult and respExternalModules; both then see any change a subclass
     * makes to the holder here.
     */
    public void respModules(boolean success, ResultHolder<List<Module>> holder) {
    }

    public void onModulesResult(boolean success, ResultHolder<List<Module>> holder) {
    }

    public void respExternalModules(boolean success, ResultHolder<List<Module>> holder) {
    }

    public void onFeedbackAdded(boolean success) {
    }

    /**
     * lastId is the last feedback id the page was asked from.
     */
    public void onFeedbackList(boolean success, long lastId, List<FeedbackEn> feedbacks) {
    }

    /**
     * Called before respHomeMessages with the same list.
     */
    public void onMessagesLoaded(boolean suc, List<HomeMessageEn> msgs) {
    }

    public void respHomeMessages(boolean success, List<HomeMessageEn> list) {
    }

    /**
     * Gets whatever ACT_MESSAGES_READ sent, or null for the null marker; onMessagesDeleted gets
     * its list the same way.
     */
    public void onMessagesRead(boolean suc, List<HomeMessageEn> reads) {
    }

    public void onMessagesDeleted(boolean suc, List<HomeMessageEn> delMsgs) {
    }

    public void onAllMessagesRead(boolean suc) {
    }

    public void onNoticesLoaded(boolean suc, int page, ArrayList<Announcement> announcements) {
    }

    /**
     * Called before respModifyPassword.
     */
    public void onChangePassword(boolean success) {
    }

    public void respModifyPassword(boolean success) {
    }

    /**
     * content is the payload as a String, or null for the null marker.
     */
    public void onSignatureSaved(boolean isSuccess, String content) {
    }

    /**
     * msg is the id of the article commented on.
     */
    public void onAddComment(boolean success, String msg) {
    }

    /**
     * The bind request was accepted; the address still has to be confirmed from the mail.
     */
    public void onBindEmail(boolean success) {
    }

    /**
     * The address now bound to the account, once confirmed.
     */
    public void onEmailBound(boolean success, String email) {
    }

    public void onUnbindEmail(boolean success) {
    }

    /**
     * code is the server's error code on failure (10001: identity check needed).
     */
    public void onBindPhone(boolean result, String tag, String phoneNumber, int code) {
    }

    public void onBindAfterIdentify(boolean result, String phoneNumber, String tag) {
    }

    /**
     * tag is the single slot v[0]; onSendVerifyCode reads its tag the same way.
     */
    public void onUnbindPhone(boolean result, String tag) {
    }

    public void onSendVerifyCode(boolean result, String tag) {
    }

    /**
     * On success errCode is the new code and errMsg its display text; on failure errCode is the
     * server's error code (-1 when none) and errMsg its message.
     */
    public void onUpdateSex(boolean success, int errCode, String errMsg) {
    }

    /**
     * Arguments follow the same layout as onUpdateSex.
     */
    public void onUpdateMaritalStatus(boolean success, int errCode, String errMsg) {
    }

    /**
     * The ResultHolder arrives as delivered, not through nullable.
     */
    public void onUploadHeadImage(boolean success, ResultHolder<UploadPhoto> result) {
    }

    public void onLoadHomePageDetailInfo(boolean success, String userId, HomePageDetail info) {
    }

    /**
     * Called before respHomePageInfo with the same profile, read from v[1].
     */
    public void onUserProfileLoaded(boolean isSuccess, UserProfile profile) {
    }

    public void respHomePageInfo(boolean success, UserProfile userProfile) {
    }

    public void onBirthdayIndex(boolean result, BirthdayIndexEn data) {
    }

    /**
     * rh is the delivered holder itself, not unwrapped, as with the credit and gold callbacks that
     * take a ResultHolder.
     */
    public void onBirthdayList(boolean result, ResultHolder<List<BirthdayItem>> rh) {
    }

    public void onBless(boolean result) {
    }

    public void respBlessCountBefore(boolean success, List<BlessCountEn> entries) {
    }

    public void respBlessMePersons(boolean success, String time, long lastId, List<BirthdayEn> items) {
    }

    public void onCreditCountLoaded(boolean isSuccess, ResultHolder<CreditCount> resultHolder) {
    }

    public void onCreditListLoaded(boolean isSuccess, ResultHolder<List<CreditItem>> resultHolder) {
    }

    public void onCreditRuleLoaded(boolean isSuccess, ResultHolder<CreditRuleData> result) {
    }

    /**
     * The reward rules arrive through nullable, unlike the credit rules, which come wrapped in a
     * ResultHolder.
     */
    public void onCoinRuleLoaded(boolean isSuccess, RewardRuleData coinRule) {
    }

    public void onGoldGainCostLoaded(boolean isSuccess, ResultHolder<GoldGainCost> resultHolder) {
    }

    public void onGoldListLoaded(boolean isSuccess, ResultHolder<List<GoldItem>> resultHolder) {
    }

    /**
     * page is the unboxed v[0]; respLevelDescriptions reads its page the same way.
     */
    public void respExpList(boolean success, int page, List<ExpItem> items) {
    }

    public void respLevelDescriptions(boolean success, int page, List<LevelDescription> items) {
    }

    /**
     * flag is the last item id the page was asked from.
     */
    public void respGetExchangeableProducts(boolean isSuc, int flag, List<ExchangeableProduct> list) {
    }

    public void onExchangeProduct(boolean success, String productId, int qty, ExchangeResult exchangeResult) {
    }

    /**
     * messageId is the last item id the page was asked from.
     */
    public void onExchangeHistory(boolean success, int messageId, List<ExchangeHistory> histories) {
    }

    public void onExchangeActivities(boolean success, List<ExchangeInfoEn> activities) {
    }

    public void onExchangeDescriptionWritten(boolean success, String recordId) {
    }

    public void onProductDetail(boolean success, String id, MallDetailEn detailEn) {
    }

    public void onRandomMerchandise(boolean success, String key, List<ExchangeProductEn> items) {
    }

    public void respGetActivityList(boolean success, List<ActivitySchedule> list) {
    }

    /**
     * finish is the delivery's success flag under another name, as in the other contact callbacks.
     */
    public void respGetDepartments(boolean finish, ArrayList<DepartmentEn> departmentEns) {
    }

    /**
     * extras "elementId" is the key the request was made for.
     */
    public void respGetSubDepartmentOrPerson(boolean finish, ResultHolder<ContactSearchResult> holder) {
    }

    public void respSearchContacts(boolean finish, ArrayList<ContactEn> contactEns) {
    }

    public void respDepartmentSubdivision(boolean ret, int parentId, int indent, List<DepartmentItem> newNodes) {
    }

    /**
     * keyword is v[0] as delivered; departments is v[1].
     */
    public void respDepartmentSearch(boolean success, String keyword, List<Department> departments) {
    }
}
