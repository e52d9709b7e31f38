package com.jalvidor.base;

import com.facebook.soloader.SoLoader;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;

import java.lang.reflect.Field;

/**
 * The app under Robolectric: ElnApplication as it is, with SoLoader in test mode (Fresco's native
 * loader has no library dir on the JVM) and the server stand-in started before AppConfig is read.
 */
public class TestElnApplication extends ElnApplication {
    @Override
    public void onCreate() {
        // Each test's app starts as a new process would: no settings or user cached from the last.
        clear(PreferenceHelper.class);
        clear(UserInfo2.class);
        SoLoader.setInTestMode();
        Server.ensureStarted();
        super.onCreate();
    }

    private static void clear(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
