package com.jalvidor.base.ui.rn.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own React Native package: the native modules the JS screens call (intents, network
 * requests, resources) and the DynImageLayout view.
 */
public class ElnReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the given context.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IntentModule(reactContext));
        modules.add(new NetworkProtocolModule(reactContext));
        modules.add(new ResourceModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The returned list is immutable.
        return Collections.<ViewManager>singletonList(new DynImageLayoutManager());
    }
}
