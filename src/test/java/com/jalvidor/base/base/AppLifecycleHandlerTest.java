/*
 * Calls an AppLifecycleHandler's callbacks by hand, in the order Android uses when switching
 * screens, leaving the app and coming back. After each stage it checks the "HomeActivity_isOpen"
 * and "isBackground" preferences and the event codes that an Events subscriber collected from the
 * default EventBus.
 */
package com.jalvidor.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvidor.base.common.entity.event.BusEventEn;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving the app with the home screen open and coming back posts the return event (code 1) on
 * which HomeActivity reloads the user's login info, once per return.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleHandlerTest {

    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(BusEventEn event) {
            codes.add(event.code);
        }
    }

    @Test
    public void returningFromTheBackgroundToTheHomeScreenPostsOneEvent() {
        AppLifecycleHandler handler = new AppLifecycleHandler();
        // get() without setup() returns the activities unstarted; the handler only needs them as
        // arguments.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class).get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Both flags start false so the later assertions don't depend on what an earlier test
            // left in the preferences.
            PreferenceHelper.getInstance().putBoolean("HomeActivity_isOpen", false).putBoolean("isBackground", false).commit();
            handler.onActivityStarted(home);
            handler.onActivityResumed(home);
            assertTrue(PreferenceHelper.getInstance().getBoolean("HomeActivity_isOpen"));

            handler.onActivityPaused(home);
            // The next screen starts before the home screen stops, as on a device, so a started
            // activity is always counted and the app is not treated as backgrounded.
            handler.onActivityStarted(other);
            handler.onActivityResumed(other);
            handler.onActivityStopped(home);
            assertFalse("another screen of the app is in front", PreferenceHelper.getInstance().getBoolean("isBackground"));
            assertTrue(events.codes.isEmpty());

            // Stopping the last started activity is what sets isBackground.
            handler.onActivityPaused(other);
            handler.onActivityStopped(other);
            assertTrue(PreferenceHelper.getInstance().getBoolean("isBackground"));

            handler.onActivityStarted(home);
            handler.onActivityResumed(home);
            // A pause and resume with no stop in between must not post the return event a second
            // time, hence exactly one code.
            handler.onActivityPaused(home);
            handler.onActivityResumed(home);
            assertEquals(1, events.codes.size());
            assertEquals(1, (int) events.codes.get(0));

            handler.onActivityDestroyed(home);
            assertFalse(PreferenceHelper.getInstance().getBoolean("HomeActivity_isOpen"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
