/*
 * Drives the session lifecycle, turning page resume and pause calls, logins, logouts, events and
 * errors into records in DataStore's current batch, and deciding when a session ends and a new one
 * starts. Every public entry point except setSessionTimeout returns early until init has
 * succeeded. A session expires when a resume comes more than sessionTimeout milliseconds after its
 * end, and SessionTimer triggers a day-change session at midnight GMT+8. Starting a session
 * archives the current batch and asks UploadScheduler to send pending data. Public methods are
 * synchronized on the class; most catch exceptions, report them, and rethrow only in debug mode.
 */
package com.nd.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nd.telemetry.CollectedData;
import com.nd.telemetry.DeviceInfo;
import com.nd.telemetry.ErrorRecord;
import com.nd.telemetry.EventRecord;
import com.nd.telemetry.LoginHistory;
import com.nd.telemetry.RunningEnv;
import com.nd.telemetry.SessionInfo;
import com.nd.tracker.debug.DebugFlags;
import com.nd.tracker.log.Logger;
import com.nd.tracker.util.ActivityTracker;
import com.nd.tracker.util.AppUtils;
import com.nd.tracker.util.DeviceUtils;
import com.nd.tracker.util.ErrorReporter;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Core controller, control session lifecycle.
 */
public final class SessionController {
    private static boolean initialized;
    /**
     * Gap in milliseconds after a session's end beyond which a resume starts a new session;
     * setSessionTimeout keeps it within 15,000 to 3,600,000.
     */
    private static long sessionTimeout = 15000;
    private static CrashHandler crashHandler;

    public static synchronized void init(final Context c) {
        try {
            if (c == null) {
                Logger.error("Context is empty when init");
                return;
            }
            // A second call is a no-op, so DataStore, the timers and the crash handler are set up
            // once.
            if ((initialized)) {
                return;
            }

            // Only an Application context is accepted, because ActivityTracker stores it as the
            // Application below.
            Context context = c.getApplicationContext();
            if (!(context instanceof Application)) {
                return;
            }
            ErrorReporter.startWorker(); // before all

            String appKey = AppUtils.loadAppKey(context);
            AppUtils.loadVersionName(context);
            // Without an app key or a server URL, init stops silently and initialized stays false,
            // so every later call keeps returning early.
            if (appKey == null) {
                return;
            }
            String cloudAtlas_url = AppUtils.getServerUrl(context);
            if (cloudAtlas_url == null) {
                return;
            }

            // DataStore must be ready before device info is appended to its current batch and
            // before any session is created.
            DataStore.init(context);
            UploadScheduler.init();

            DeviceUtils.loadDeviceInfo(context);
            // Device info is added to the current batch only when DeviceUtils reports a change,
            // and is then saved through DeviceUtils.
            if (DeviceUtils.isChanged()) {
                addUploadRecord(DeviceUtils.getDeviceInfo());
                DeviceUtils.saveDeviceInfo(c);
            }

            ActivityTracker.setApplication((Application) context);
            // Crashes are recorded only once initialized is set below, because recordError ignores
            // calls before that.
            crashHandler = new CrashHandler();

            SessionTimer.init();
            initialized = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.report(2);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    private static void addUploadRecord(DeviceInfo deviceInfo) {
        LinkedList<DeviceInfo> deviceInfoList =
                DataStore.getCurrentSessions().getDeviceList();
        deviceInfoList.add(deviceInfo);
    }

    public static synchronized boolean startActivityTracking() {
        try {
            // Lifecycle callbacks need API level 14; before init or on older devices, false is
            // returned and pages must be reported through onPageResume and onPagePause instead.
            if (initialized && Build.VERSION.SDK_INT >= 14) {
                ActivityTracker.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(3);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
        return false;
    }

    /**
     * Used on resume; a session created here has reason 4, and a true result tells the caller to
     * arm the midnight rollover.
     */
    private static boolean startSessionIfExpired(long now) {
        CollectedData collectedData = DataStore.getCurrentSessions();
        RunningEnv userState = DataStore.getUserState();
        boolean justCreated = isSessionExpired(now, collectedData, userState);
        if (justCreated) {
            createSession(now, collectedData, userState, 4);
        }
        return justCreated;
    }

    /**
     * Runs on the SessionTimer thread at midnight GMT+8, opening a reason-3 session and arming the
     * next rollover, so the chain repeats until a pause timeout cancels it.
     */
    static synchronized void startNewSessionOnExpire() {
        CollectedData collectedData = DataStore.getCurrentSessions();
        RunningEnv userState = DataStore.getUserState();
        createSession(System.currentTimeMillis(), collectedData, userState, 3);
        SessionTimer.scheduleExpire();
    }

    /**
     * Starts a new session. reasonType: 1 login, 2 logout, 3 day change, 4 expired on resume.
     */
    private static void createSession(long now, CollectedData collectedData, RunningEnv userState,
        int reasonType) {
        // Reason 3 keeps the current session id but starts the new record at today's midnight; the
        // other reasons get a fresh random id and start at now.
        Logger.debug("createNewSession: reasonType:" + reasonType);
        long lastEl = 0L;

        String appVersionName = AppUtils.getVersionName();
        userState.setVersionName(appVersionName);

        String uid = userState.getUserId();
        String ip = userState.getIp();

        String newSessionId;
        if (3 == reasonType) {
            // Use old session id
            newSessionId = userState.getSessionId();

            // Midnight is computed in GMT+8 whatever the device zone; with now at 00:00:05 GMT+8,
            // this yields that day's 00:00:00, 5,000 ms earlier.
            Calendar _calendar =
                Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.US);
            _calendar.setTimeInMillis(now);
            _calendar.set(Calendar.HOUR_OF_DAY, 0);
            _calendar.set(Calendar.SECOND, 0);
            _calendar.set(Calendar.MINUTE, 0);
            _calendar.set(Calendar.MILLISECOND, 0);
            lastEl = _calendar.getTimeInMillis();
        } else {
            // Start a new session
            newSessionId = UUID.randomUUID().toString();
            lastEl = 0L;
        }

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setId(newSessionId);
        sessionInfo.setStart(now);
        sessionInfo.setEnd(now);
        sessionInfo.setAppVer(appVersionName);
        sessionInfo.setUserId(uid);
        sessionInfo.setIp(ip);

        // A day-change session begins and ends at midnight rather than at now.
        if (3 == reasonType) {
            sessionInfo.setStart(lastEl);
            sessionInfo.setEnd(lastEl);

        }

        // Login, logout and day change close the session whose id is in userState; on expiry at
        // resume, the old session keeps its last recorded end.
        if (3 == reasonType || 1 == reasonType || 2 == reasonType) {
            // Find the current one, and finish it
            if (userState.getSessionId() != null && !collectedData.getSessionList().isEmpty()) {
                SessionInfo oldSessionInfo = null;
                for (SessionInfo si : collectedData.getSessionList()) {
                    if (si.getId().equals(userState.getSessionId())) {
                        oldSessionInfo = si;
                        break;
                    }
                }
                if (oldSessionInfo != null) {
                    if (3 == reasonType) {
                        // With midnight at 00:00:00, the old day's session ends at 23:59:59, so
                        // the two records do not overlap.
                        oldSessionInfo.setEnd(lastEl - 1000);
                    } else {
                        oldSessionInfo.setEnd(now);
                    }
                } else {
                    Logger.error("No current session object found for sessionId " + userState.getSessionId());
                }
            }
        }

        // For login, day change and expiry, a copy of the new session without an end time goes
        // into the batch being archived, which then moves to pending and triggers an upload
        // request; logout skips this and keeps the same batch.
        if (3 == reasonType || 1 == reasonType || 4 == reasonType) {
            SessionInfo dest = new SessionInfo();
            dest.setId(sessionInfo.getId());
            dest.setStart(sessionInfo.getStart());
            dest.setAppVer(sessionInfo.getAppVer());
            dest.setUserId(sessionInfo.getUserId());
            dest.setIp(sessionInfo.getIp());

            collectedData.getSessionList().addLast(dest);

            // After this, getCurrentSessions returns a new empty batch, so the sessionInfo
            // appended at the end lands there and not in collectedData.
            DataStore.archiveCurrentSessions();// archive

            UploadScheduler.uploadIfNeeded();
        }

        // finally update user state
        Logger.debug("createNewSession: newSessionId:" + newSessionId);
        // The new id becomes the one that isSessionExpired and later createSession calls look up;
        // it is saved asynchronously.
        userState.setSessionId(newSessionId);
        DataStore.scheduleUserStateSave();

        DataStore.getCurrentSessions().getSessionList().addLast(sessionInfo);
    }

    /**
     * Returns true when there are no sessions, when the id in userState matches none, or when the
     * gap since that session's end exceeds sessionTimeout. For example, an end of 10,000, now at
     * 26,000 and a timeout of 15,000 give a gap of 16,000, which is expired.
     */
    private static boolean isSessionExpired(long now, CollectedData currentData, RunningEnv userState) {
        if (!currentData.getSessionList().isEmpty()) {
            SessionInfo current = null;
            for (SessionInfo si : currentData.getSessionList()) {
                if (si.getId().equals(userState.getSessionId())) {
                    current = si;
                    break;
                }
            }
            if (current == null) {
                Logger.error("Can not find current session");
                return true;
            }
            return now - current.getEnd() > sessionTimeout;
        }
        return true;
    }

    /**
     * Only the batch's last UI change time moves here; DataStore.init uses it to repair a session
     * end after a crash.
     */
    private static void updateSessionEnd(long now) {
        CollectedData data = DataStore.getCurrentSessions();
        data.setLastUiModTime(now);
    }

    public static synchronized void onPageResume(Activity activity) {
        try {
            if (!initialized) {
                return;
            }
            // Cancels the pause timeout armed by the previous onPagePause, so moving between pages
            // does not count as leaving the app.
            SessionTimer.cancelDelayedPause();
            long now = System.currentTimeMillis();
            boolean justCreated = startSessionIfExpired(now);
            updateSessionEnd(now);
            DataStore.scheduleSave();
            // Arming only when a session was just created avoids posting the rollover again on
            // every page change.
            if (justCreated) {
                SessionTimer.scheduleExpire();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(4);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    public static synchronized void onPagePause(Activity activity) {
        try {
            if (!initialized) {
                return;
            }
            CollectedData collectedData = DataStore.getCurrentSessions();
            if (collectedData.getSessionList().isEmpty()) {
                Logger.error("No session when page paused");
            } else {
                long now = System.currentTimeMillis();
                updateSessionEnd(now);
                // The last session in the batch gets now as its end, which the next resume
                // measures its expiry gap from.
                collectedData.getSessionList().getLast().setEnd(now);
                DataStore.scheduleSave();
            }
            // If no resume cancels this within sessionTimeout, SessionTimer cancels the midnight
            // rollover.
            SessionTimer.scheduleDelayedPause(sessionTimeout);
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(5);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    public static synchronized void setSessionTimeout(long milliseconds) {
        // Out-of-range values are ignored; 10,000 leaves the current value, 15,000 by default,
        // unchanged.
        if (milliseconds >= 15000 && milliseconds <= 3600000) {
            sessionTimeout = milliseconds;
        }
    }

    public static synchronized void login(String uid) {
        if (!initialized) {
            return;
        }
        loginWithProvider("cloud_atlas", uid);
    }

    public static synchronized void loginWithProvider(String authProvider, String uid) {
        try {
            if (!initialized) {
                return;
            }
            if (authProvider == null) {
                Logger.warn("Provider is empty");
                return;
            }
            if (uid == null) {
                Logger.warn("User id is empty");
                return;
            }

            long now = System.currentTimeMillis();
            RunningEnv env = DataStore.getUserState();
            String oldUid = env.getUserId();
            // Logging in again as the same user changes nothing and starts no session.
            if (uid.equals(oldUid)) {
                Logger.warn("Same user, no need to login again");
                return;
            }
            // Switching users logs the old one out first, which records a logout entry and a
            // reason-2 session before the login session.
            if (oldUid != null && !oldUid.isEmpty()) {
                logout();
            }
            env.setUserId(uid);

            CollectedData data = DataStore.getCurrentSessions();
            // Reason 1 closes the previous session, archives the batch and starts a session tagged
            // with the new uid; the login entry then goes into the fresh batch returned
            // afterwards.
            createSession(now, data, env, 1);
            LinkedList<LoginHistory> loginHist = DataStore.getCurrentSessions().getLoginHisList();
            LoginHistory his = new LoginHistory();
            // Type 0 marks a login entry; logout below writes type 1.
            his.setType(0);
            his.setTime(now);
            his.setUserId(uid);
            his.setProvider(authProvider);
            loginHist.add(his);
            DataStore.scheduleSave();
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(6);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    public static synchronized void logout() {
        try {
            if (!initialized) {
                return;
            }
            RunningEnv env = DataStore.getUserState();
            String uid = env.getUserId();
            if (uid == null || uid.isEmpty()) {
                Logger.warn("No user is login now, no need to logout, maybe something wrong with app");
                return;
            }
            // The uid is cleared before createSession, so the reason-2 session is recorded with no
            // user.
            env.setUserId(null);

            long now = System.currentTimeMillis();
            CollectedData data = DataStore.getCurrentSessions();
            LinkedList<LoginHistory> loginHist = data.getLoginHisList();
            LoginHistory his = new LoginHistory();
            his.setType(1);
            his.setTime(now);
            his.setUserId(uid);
            loginHist.add(his);

            // Reason 2 ends the old session at now and appends the new one to the same batch, with
            // no archive or upload.
            createSession(now, data, env, 2);
            DataStore.scheduleSave();
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(7);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    public static synchronized void trackEvent(String eventIdString) {
        try {
            if (!initialized) {
                return;
            }
            if (eventIdString == null) {
                Logger.debug("No valid event id");
                return;
            }
            saveEvent(eventIdString, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            recordError(3, ex);
            ErrorReporter.report(9);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }

    private static void saveEvent(String id, Map<String, Object> eventValueMap) {
        EventRecord eventRecord = new EventRecord();
        // \p{Cc} matches control characters, so a tab or newline inside the id is removed.
        eventRecord.setId(id.replaceAll("\\p{Cc}", "")); // remove invisible control chars
        // trackEvent passes null, so its events carry no value.
        if (eventValueMap != null) {
            eventRecord.setValue(new JSONObject(eventValueMap).toString());
        }
        eventRecord.setTime(System.currentTimeMillis());
        RunningEnv env = DataStore.getUserState();
        eventRecord.setUserId(env.getUserId());
        eventRecord.setAppVer(env.getVersionName());

        LinkedList<EventRecord> list = DataStore.getCurrentSessions().getEventList();
        list.add(eventRecord);

        DataStore.scheduleSave();
    }

    /**
     * 如果type=2,则记录app上一次crash的异常堆栈信息，如果CrashHandler.includeDetail==false则不记录并且提示用户不需要收集crash
     */
    public static synchronized void recordError(int type, Throwable ex) {
        try {
            if (!initialized) {
                return;
            }
            // Type 2 is the crash type from CrashHandler and may come without a throwable when
            // includeDetail is false; other types need one.
            if (ex == null && type != 2) {
                Logger.debug("No valid error throwable");
                return;
            }
            long now = System.currentTimeMillis();
            ErrorRecord rec = new ErrorRecord();
            rec.setType(type);
            if (ex != null) {
                rec.setMsg(ErrorRecord.stackTraceOf(ex));
            } else {
                rec.setMsg("User don't need detail");
                Logger.debug("App developer don't want to record app crash detail");
            }
            rec.setTime(now);
            RunningEnv env = DataStore.getUserState();
            rec.setAppVer(env.getVersionName());

            CollectedData data = DataStore.getCurrentSessions();
            data.getErrorList().add(rec);
            // Also moves the last UI change time, which DataStore.init uses as the session end if
            // this run never closes the session.
            data.setLastUiModTime(now);
            // Saved on the calling thread because CrashHandler passes the throwable on right after
            // this returns, and the process may not live to run a queued save.
            DataStore.saveAll(); // synchronous save
        } catch (Exception exe) {
            exe.printStackTrace();
            ErrorReporter.report(13);
            if (DebugFlags.isDebug()) {
                throw exe;
            }
        }
    }

    public static synchronized void recordErrorMessage(int type, String detailMsg) {
        try {
            if (!initialized) {
                return;
            }
            if (detailMsg == null || detailMsg.trim().isEmpty()) {
                Logger.debug("No valid error msg");
                return;
            }
            ErrorRecord rec = new ErrorRecord();
            rec.setType(type);
            // Unlike recordError, this needs only a non-blank message, which ErrorRecord
            // truncates, and the save is queued instead of synchronous.
            rec.setMsg(ErrorRecord.truncateMsg(detailMsg));
            rec.setTime(System.currentTimeMillis());
            rec.setAppVer(DataStore.getUserState().getVersionName());
            DataStore.getCurrentSessions().getErrorList().add(rec);
            DataStore.scheduleSave();
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.report(14);
            if (DebugFlags.isDebug()) {
                throw ex;
            }
        }
    }
}
