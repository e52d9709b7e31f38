package com.jalvidor.base;

import com.facebook.soloader.SoLoader;
import com.jalvidor.base.base.ElnApplication;

/**
 * The app under Robolectric: ElnApplication as it is, with SoLoader in test mode (Fresco's native
 * loader has no library dir on the JVM) and the server stand-in started before AppConfig is read.
 */
public class TestElnApplication extends ElnApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Server.ensureStarted();
        super.onCreate();
    }
}
