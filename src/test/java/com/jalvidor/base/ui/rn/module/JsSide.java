package com.jalvidor.base.ui.rn.module;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalvidor.base.ui.activity.BaseActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for React Native's JS side, whose engine is native code that can't load on the JVM:
 * a ReactApplicationContext joined to a catalyst instance that only records the device events the
 * native modules emit to JS ({name, data}).
 */
final class JsSide {
    /** A screen of the app for the modules to act from. */
    public static class Host extends BaseActivity {
    }

    final ReactApplicationContext context;
    final List<Object[]> events = new ArrayList<>();

    JsSide(Context app) {
        context = new ReactApplicationContext(app);
        final ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (p, m, a) -> null);
        final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (p, m, a) -> {
                    if ("emit".equals(m.getName())) {
                        // Each emit is kept as {event name, payload}, in the order emitted, for
                        // the tests to read.
                        events.add(new Object[]{a[0], a[1]});
                    }
                    return null;
                });
        context.initializeWithInstance(proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    // Only the device event emitter is served; any other JS module asked for comes
                    // back null.
                    return a[0] == DeviceEventManagerModule.RCTDeviceEventEmitter.class ? emitter : null;
                // These return boolean, and a null from a proxy handler for a primitive return
                // type throws NullPointerException, so they answer false.
                case "hasNativeModule":
                case "isDestroyed":
                    return false;
                default:
                    return null;
            }
        }));
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return p == a[0];
                    case "hashCode":
                        return System.identityHashCode(p);
                    default:
                        return type.getSimpleName() + " stand-in";
                }
            }
            return handler.invoke(p, m, a);
        });
    }
}
