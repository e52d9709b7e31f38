/*
 * Enables MultiDex and, only in the process whose name equals the package name, sets up logging,
 * the runtime, crash handling, native library repair and a screen-off receiver. It then sets up
 * the Fresco image pipeline, push, the lifecycle handler, and the analytics and live SDKs. The
 * built Fresco config is kept in a static field so ReactNativeManager can reuse it for its own
 * image handling.
 */
package com.jalvidor.base.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.base.image.ImageNetworkFetcher;
import com.jalvidor.base.log.FileLogger;
import com.jalvidor.base.receiver.ScreenActionReceiver;
import com.jalvidor.base.system.CrashHandler;
import com.jalvidor.base.system.SoRepairHandler;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.sdCard.MultiCard;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.gensee.fastsdk.GenseeLive;
import com.nd.tracker.AnalyticsApi;

import java.io.File;
import java.util.List;

public class ElnApplication extends BaseApplication
{
    static ImagePipelineConfig imagePipelineConfig;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any other work so that classes from secondary dex files can
        // be loaded when onCreate and initModules run.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        String s = getProcessName(this, android.os.Process.myPid());
        // Other processes of the app skip initModules. If getProcessName returns null, equals is
        // false and nothing is initialized either.
        if(getPackageName().equals(s)){
            initModules();
        }
    }

    /**
     * Scans ActivityManager's running app processes for the given pid and returns that entry's
     * name. It returns null when the list is null or no entry matches.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initModules() {
        FLog.setLogInterface(new FileLogger());
        // Assigns the shared runtime; ElnRuntime builds its business managers lazily, on their
        // first getManager call.
        appRuntime = new ElnRuntime();
        // install crash handler
        CrashHandler.install(this);

        SoRepairHandler.repairSoFiles(this);
        registerScreenReceiver();

        //图片初始化
        initFresco();
        initPush();
        registerActivityLifecycleCallbacks(new AppLifecycleHandler());

        //初始化直播sdk,tracker sdk
        initNdSdk();
        GenseeLive.initConfiguration(getApplicationContext());

    }

    private void initNdSdk() {
        AnalyticsApi.setDebugMode(false);
        AnalyticsApi.init(this, false);
        AnalyticsApi.startActivityTracking();
        // The timeout is 20 seconds, given in milliseconds (20 * 1000 = 20000).
        AnalyticsApi.setSessionTimeout(20 * 1000L);
    }

    private void initPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void registerScreenReceiver() {
        ScreenActionReceiver mScreenReceiver = new ScreenActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Only screen-off broadcasts reach this receiver. It has to be registered in code because
        // that action is not delivered to receivers declared in the manifest.
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        FLog.d("ElnApp", "onLowMemory()");
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        FLog.d("ElnApp", "onTerminate()");
    }

    private void initFresco() {
        // The disk cache lives in an image_cache folder under MultiCard's root directory. It is
        // capped at 50 MB and shrinks to 10 MB and then 2 MB as free disk space gets low and very
        // low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(this)
                .setBaseDirectoryPath(new File(MultiCard.getInstance(this).getRootDir()))
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(50 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();

        // Downsampling lets decoded images be resized to their target size, and
        // ImageNetworkFetcher replaces the default fetcher for image downloads.
        imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setNetworkFetcher(new ImageNetworkFetcher())
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();

        Fresco.initialize(this, imagePipelineConfig);
    }

    /**
     * Returns null until initFresco has run, which happens only in the main process.
     */
    public static ImagePipelineConfig getImagePipelineConfig() {
        return imagePipelineConfig;
    }

    @Override
    public String getBaseCacheDirName(){
        return "Elearning";
    }
}
