package com.jalvidor.base;

import android.support.v4.content.FileProvider;

import com.facebook.soloader.SoLoader;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.thread.ThreadsExecutor;
import com.jalvidor.lib.util.sdCard.MultiCard;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;

/**
 * The app under Robolectric: ElnApplication as it is, with SoLoader in test mode (Fresco's native
 * loader has no library dir on the JVM) and the server stand-in started before AppConfig is read.
 */
public class TestElnApplication extends ElnApplication {
    @Override
    public void onCreate() {
        // Each test's app starts as a new process would: no settings or user cached from the last.
        clear(PreferenceHelper.class, "instance");
        clear(UserInfo2.class, "instance");
        clear(MultiCard.class, "instance");
        // Robolectric quits the loopers a test leaves; handlers on them would drop later posts.
        clear(ThreadPool.class, "uiHandler");
        clear(ThreadPool.class, "protocolHandler");
        // A task a test left running (a download, a wait) must not hold the next test's workers.
        ThreadsExecutor workers = (ThreadsExecutor) clear(ThreadPool.class, "executor");
        if (workers != null) {
            workers.shutdownNow();
        }
        SoLoader.setInTestMode();
        Server.ensureStarted();
        super.onCreate();
        // An upload that the last test left waiting for its reply ended with that test.
        try {
            Field uploading = AppForeground.class.getDeclaredField("uploading");
            uploading.setAccessible(true);
            uploading.setBoolean(null, false);
            // FileProvider keeps the folders of the app that first asked; this test's app has its own.
            Field fileProviderFolders = FileProvider.class.getDeclaredField("sCache");
            fileProviderFolders.setAccessible(true);
            ((Map<?, ?>) fileProviderFolders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Replies to this test's requests that come late tell no one, not the next test's screens.
        try {
            Field created = ElnRuntime.class.getDeclaredField("managers");
            created.setAccessible(true);
            Field observers = BusinessManager.class.getDeclaredField("listObserver");
            observers.setAccessible(true);
            BusinessManager[] managers = (BusinessManager[]) created.get(getAppRuntime());
            for (int i = 0; managers != null && i < managers.length; i++) {
                if (managers[i] != null) {
                    observers.set(managers[i], new LinkedList<>());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object clear(Class<?> singleton, String name) {
        try {
            Field instance = singleton.getDeclaredField(name);
            instance.setAccessible(true);
            Object old = instance.get(null);
            instance.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
