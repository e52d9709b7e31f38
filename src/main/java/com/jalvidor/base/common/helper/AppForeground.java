/*
 * Tracks how long a logged-in user keeps the app in use and uploads those durations. Public calls
 * post messages 0, 1 and 2 to a handler on a dedicated background thread, which runs doInUse,
 * doCheckNotInUse and doNotInUse; these update the shared static flags and turn each start or end
 * of use into a BusinessError task. Tasks go into uploadQueue and are uploaded one at a time. Each
 * upload merges the task chain with records already stored for the user. The result callback then
 * deletes or stores records and pulls the next task.
 */
package com.jalvidor.base.common.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.db.UsageRecordDao;
import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 判断app未使用的时长
 *
 */
public class AppForeground {

    private static final String TAG = "AppUsage";
    //登录状态
    private static int loginState = 0;//loginstate默认是未登录的状态0,1是未登录,2是登录
    /**
     * Written by setForeground, doInUse and doCheckNotInUse; isForeground only reads it.
     */
    private static boolean inForeground = false;
    //是否正在使用
    private static boolean inUse = false;
    /**
     * Taken from elapsedRealtime, so doNotInUse measures the session on a clock that wall-clock
     * changes do not move.
     */
    private static long inUseStartTime;

    //查找数据库
    private static UsageRecordDao statDao = new UsageRecordDao();

    /**
     * 用于更新app的使用时间
     */
    //后台线程 用于处理app的使用时间
    private static HandlerThread handlerThread = new HandlerThread(TAG);

    static {
        // Static initializers run in textual order, so the thread is started here before handler
        // below asks it for its looper.
        handlerThread.start();
    }

    // 消息：0 使用中，1 检查是否不在使用，2 不在使用
    private static Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are handled one after another on handlerThread; only setNotInUse(true) runs
            // doNotInUse outside this queue.
            switch (msg.what) {
                case 0:
                    FLog.d(TAG, "msg doInUse");
                    doInUse();
                    break;
                case 1:
                    FLog.d(TAG, "msg doCheckNotInUse");
                    doCheckNotInUse();
                    break;
                case 2:
                    doNotInUse();
                    break;
            }
            return true;

        }
    };
    //发送消息的handler
    private static Handler handler = new Handler(handlerThread.getLooper(), callback);

    /**
     * 待上传的使用时长任务队列
     */
    private static LinkedBlockingQueue<BusinessError> uploadQueue = new LinkedBlockingQueue<>();

    //是否有上传正在进行，读写时持有 uploadQueue 的锁
    private static boolean uploading = false;

    private static void doUploadTask() {
        FLog.d(TAG, "ready to doUploadTask");
        BusinessError task;
        // The poll and the flag update share the lock that addUploadTask uses. A task added while
        // the queue drains is therefore either polled here or starts a new run itself.
        synchronized (uploadQueue) {
            task = uploadQueue.poll();
            // The flag stays true while a task is in flight and turns false only once the queue is
            // empty, which is what lets addUploadTask start the next run.
            uploading = task != null;
        }
        if (task != null) {
            FLog.d(TAG, "take upload task to upload");
            uploadData(task);
        } else {
            FLog.d(TAG, "no upload task to upload");
        }
    }

    /**
     * Builds one upload list for the task's user and hands it to UserBusinessManager with
     * uploadObserver registered. Any early exit sends the task to doUploadFail, which stores it
     * and moves on to the next task.
     */
    private static void uploadData(BusinessError task) {
        //没有网络
        if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            FLog.d(TAG, "uploadData() no network, return.");
            doUploadFail(task);
            return;
        }
        //未登录
        if (!isLoggedIn()) {
            // 1 marks the not-logged-in state; doInUse sets 2 once a login is seen.
            loginState = 1;
            FLog.d(TAG, "uploadData() isLogin=false, return.");
            doUploadFail(task);
            return;
        }

        //查找数据库
        List<SessionLength> list = statDao.findByUserId(task.userId);
        if (list == null || list.size() <= 0) {
            FLog.d(TAG, "uploadData() no old data to upload.");
            list = new ArrayList<>();
        }

        BusinessError cur = task;
        // Walks the chain through next; doNotInUse links a previous-day task to today's, so one
        // upload can cover two dates. Each record is kept in usage so doUploadFail can store it
        // without rebuilding it.
        do {
            SessionLength session = statDao.getOrCreateRecord(cur);
            cur.usage = session;
            boolean exist = false;
            for (int i = 0; i < list.size(); i++) {
                // Matching is by trimmed statistics_date, so a new record replaces a stored one of
                // the same date instead of adding a second entry for that date.
                String date = list.get(i).statistics_date.trim();
                if (session != null && date.equals(session.statistics_date.trim())) {
                    //如果原list中有数据，用session中的替换
                    list.set(i, session);
                    FLog.d(TAG, "uploadData() replace sessionLengthEn data");
                    exist = true;
                    break;
                }
            }

            //列表中没有同一日期的数据时追加
            if (!exist && session != null) {
                list.add(session);
            }

            cur = cur.next;
        } while (cur != null);

        FLog.d(TAG, "uploadData() upload list.size=" + list.size());
        UserInfo2 info = UserInfo2.getInstance(BaseApplication.getInstance());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (SessionLength data : list) {
            // Every record is stamped with the current user's id. Its date has '.' replaced by
            // '-', and last_active_time is formatted from statistics_date_long as local
            // 'yyyy-MM-dd HH:mm:ss'.
            data.user_id = info.user_id;
            data.statistics_date = data.statistics_date.replace(".", "-");
            data.last_active_time = sdf.format(new Date(data.statistics_date_long));
        }
        UserBusinessManager call = (UserBusinessManager) BaseApplication.getInstance()
                .getAppRuntime().getManager(1);
        // The observer is added before uploadUsageData so the result reaches uploadObserver; the
        // task passed along comes back in onUploadResult.
        call.addObserver(uploadObserver);
        call.uploadUsageData(list, task);
    }

    private static ActivityInfoListener uploadObserver = new ActivityInfoListener() {
        @Override
        public void onUploadResult(final boolean isSuccess, final BusinessError task) {
            super.onUploadResult(isSuccess, task);
            // 用完后移除当前监听者. It is removed before the next upload starts below, which adds
            // it again.
            UserBusinessManager call = (UserBusinessManager) BaseApplication.getInstance()
                    .getAppRuntime().getManager(1);
            call.removeObserver(this);
            // On success the stored records of the currently logged-in user are deleted, since
            // they went up in the list, and the next queued task starts.
            if (isSuccess) {
                FLog.d(TAG, "upload data finish");
                UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                statDao.deleteByUserId(user.user_id);
                doUploadTask();
            } else {
                FLog.d(TAG, "upload data error");
                doUploadFail(task);
            }
        }
    };

    /**
     * Stores every task in the chain through statDao so a later upload for the same user sends it
     * again, then continues with the queue. This is how the queue keeps draining when there is no
     * network or no login.
     */
    private static void doUploadFail(BusinessError task) {
        FLog.d(TAG, "doUploadFail");
        BusinessError cur = task;
        while (cur != null) {
            // usage is still null when uploadData returned before building records.
            if (cur.usage == null) {
                cur.usage = statDao.getOrCreateRecord(cur);
            }
            if (cur.usage != null) {
                statDao.addUsageRecord(cur);
            }

            cur = cur.next;
        }

        doUploadTask();
    }

    //在前台运行
    public static boolean isForeground() {
        return inForeground;
    }

    /**
     * Marks the app as in or out of the foreground. Going out (screen off, sign-out) also ends the
     * current usage session on the handler thread; coming in starts one as sendInUse does.
     */
    public static void setForeground(boolean foreground) {
        inForeground = foreground;
        if (foreground) {
            sendInUse();
        } else {
            // Posted rather than called, so the session ends on handlerThread after any messages
            // already queued.
            handler.sendEmptyMessage(2);
        }
    }

    @Deprecated
    public static boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = ctx.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null)
            return false;
        // Only a process named after the package with IMPORTANCE_FOREGROUND counts; a null process
        // list is treated as background.
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(currentPackageName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }


    // **********************************2.0*********************************//
    //标记在前台，已登录时开始记录使用
    private static void doInUse() {
        // Marked foreground even without a login; only recording needs one.
        inForeground = true;
        //检查用户登陆的状态
        if (!isLoggedIn()) {
            loginState = 1;
            FLog.d(TAG, "doInUse() isLogin=false, return.");
            return;
        }
        if (loginState == 1) {
            //由未登录转为登录
            FLog.d(TAG, "doInUse() isLoginAction");
        }
        loginState = 2;

        // Only the first call after doNotInUse opens a session; further in-use messages while
        // inUse is true do nothing.
        if(!inUse){
            inUse = true;
            inUseStartTime = SystemClock.elapsedRealtime();
            FLog.d(TAG, "doInUse() set isInUse=true");

            //记录 活动事件
            long sessionLength;
            // inUseStartTime was set just above, so the else branch measures only the milliseconds
            // since then. A 5 ms gap gives (5 + 1000) / 1000 = 1, so the length is 1 unless a full
            // second passes.
            if(inUseStartTime <=0){
                inUseStartTime = SystemClock.elapsedRealtime();
                sessionLength = 1L;
            }else{
                long currtStartTime = SystemClock.elapsedRealtime();
                sessionLength = (currtStartTime - inUseStartTime + 1000L) / 1000L;
                inUseStartTime = currtStartTime;
            }
            long time = System.currentTimeMillis();
            UserInfo2 mInfo = UserInfo2.getInstance(BaseApplication.getInstance());
            // The task carries the wall-clock time, which ties it to a calendar date, and uses the
            // same queue as end-of-use tasks.
            BusinessError task = new BusinessError(mInfo.user_id, true, false, time, sessionLength);
            //加入上传的队列
            addUploadTask(task);
        }
    }

    private static void addUploadTask(BusinessError task){
        FLog.d(TAG, "addUploadTask:"+task.toString());
        boolean start;
        synchronized (uploadQueue) {
            uploadQueue.add(task);
            // Only the caller that finds no run in progress starts one; others just enqueue, and
            // the running chain picks up their tasks.
            start = !uploading;
            uploading = true;
        }
        FLog.d(TAG, "addUploadTask sUpdateUploadDataQueue.size():"
                +uploadQueue.size());
        //没有正在进行的上传时，立即上传
        if(start){
            doUploadTask();
        }
    }

    //检查应用是否仍在前台
    private static void doCheckNotInUse() {
        // Asks the system for the real foreground state instead of trusting the flag.
        inForeground = isAppForeground(BaseApplication.getInstance());
        if (!isLoggedIn()) {
            loginState = 1;
            //未登陆则直接返回
            FLog.d(TAG, "doCheckNotInUse() isLogin false, return.");
            return;
        }

        //如果该应用在前台运行，则记录数据
        if (inForeground) {
            FLog.d(TAG, "doCheckNotInUse() isForeground, goto doInUse()");
            doInUse();
        } else {
            //非活动事件的情况
            doNotInUse();
        }
    }

    // 应用不在前台，设该账号不在使用中
    private static void doNotInUse() {

        ((ElnRuntime)ElnApplication.getInstance().getAppRuntime()).clearCurrentActivity();

        // The current activity is cleared before this check, so that happens even when no session
        // is open.
        if (!inUse) {
            FLog.d(TAG, "doNotInUse() isInUse = false, return.");
            return;
        }
        if (ElnRuntime.isOnline()) {
            //刷新消息的小红点
            ((UserBusinessManager) ElnApplication.getInstance().getAppRuntime().getManager(1)).refreshBadge();
        }

        // curDay becomes the milliseconds since midnight of curTime, built from its hour, minute,
        // second and millisecond.
        long curTime = System.currentTimeMillis();
        // 当天已过去的毫秒数
        long curDay = DateUtil2.hourOf(curTime) * 60 * 60 * 1000L
                + DateUtil2.minuteOf(curTime) * 60 * 1000L
                + DateUtil2.secondOf(curTime) * 1000L
                + DateUtil2.millisOf(curTime);


        //將inUse設為false
        inUse = false;
        FLog.d(TAG, "doNotInUse() set isInUse=false");

        long stayTime = SystemClock.elapsedRealtime() - inUseStartTime;
        boolean isCrossDays = false;
        long daysCross = 0;
        // A session at least as long as the time since midnight crossed into today. At 00:10
        // (curDay 600000) after 30 minutes (1800000), daysCross is 1200000 for the previous day
        // and stayTime is cut to 600000. All time before midnight lands in that one previous-day
        // record, whatever its length.
        if (stayTime < curDay) {
            daysCross = 0;
        } else {
            daysCross = stayTime - curDay;// 跨天的时长（之前一天）
            FLog.d(TAG, "doNotInUse() stayTime yesterday=" + daysCross + " today=" + curDay);
            stayTime = curDay;// 重置当前天数据大小
            isCrossDays = true;
            // 将昨天的数据拆出来另存一条，准备另外一次上传
        }


        UserInfo2 mInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        BusinessError taskYesterday = null;
        // Lengths are whole seconds, truncated. The time is one second before midnight, so it
        // falls on the previous date. If stayTime equals curDay exactly, daysCross is 0 and only
        // the today task goes, still flagged as crossing days.
        if (daysCross > 0) {
            long send = daysCross / 1000;
            taskYesterday = new BusinessError(mInfo.user_id, false, true,
                    curTime - curDay - 1000, send);
        }

        long send = stayTime / 1000;
        BusinessError taskToday = new BusinessError(mInfo.user_id, isCrossDays, false,
                curTime, send);

        // Linked so both dates go up in one upload; uploadData walks next.
        if (taskYesterday != null) {
            taskYesterday.next = taskToday;
            addUploadTask(taskYesterday);
        } else {
            addUploadTask(taskToday);
        }
    }


    /**
     * Logged in means the runtime reports online and the user info has a non-empty user_id.
     */
    private static boolean isLoggedIn() {
        UserInfo2 mInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        return ElnRuntime.isOnline() && (mInfo != null && !TextUtils
                .isEmpty(
                mInfo.user_id));
    }

    /**
     * **********************************公开的接口**********************************
     */

    // 上报该账号在使用
    public static void sendInUse() {
        FLog.d(TAG, "send inUse");
        handler.sendEmptyMessage(0);
    }

    // 检查应用是否已不在使用
    public static void sendCheckNotInUse() {
        FLog.d(TAG, "send checkNotInUse");
        handler.sendEmptyMessage(1);
    }

    // 设置应用不在使用状态
    public static void setNotInUse(boolean quickly) {
        // quickly runs doNotInUse at once on the calling thread, bypassing the handler, so it is
        // not ordered after messages already posted.
        if (quickly)
            doNotInUse();
        else
            handler.sendEmptyMessage(2);
    }

}
