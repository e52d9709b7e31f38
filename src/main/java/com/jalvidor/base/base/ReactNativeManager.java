/*
 * Lazily builds a single ReactInstanceManager that loads the bundled index.android.bundle asset
 * with the main package and ElnReactPackage. It reuses the application's Fresco config and also
 * holds a recognizer that reloads JS on a double press of R. getInstance creates the instance on
 * first use.
 */
package com.jalvidor.base.base;

import android.app.Activity;

import com.jalvidor.base.ui.rn.module.ElnReactPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;

public class ReactNativeManager {

  private static ReactNativeManager instance;
  private ReactInstanceManager reactInstanceManager;
  private DoubleTapReloadRecognizer doubleTapRecognizer;

  private ReactNativeManager() {
    MainPackageConfig.Builder mainBuilder = new MainPackageConfig.Builder();
    // This must run after ElnApplication.initFresco; otherwise a null config is passed in here.
    mainBuilder.setFrescoConfig(ElnApplication.getImagePipelineConfig());
    reactInstanceManager  = ReactInstanceManager.builder()
            .setApplication(ElnApplication.getInstance())
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index.android")
            .addPackage(new MainReactPackage(mainBuilder.build()))
            .addPackage(new ElnReactPackage())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .build();
    doubleTapRecognizer = new DoubleTapReloadRecognizer();
  }

  static public synchronized void init() {
    if (instance == null) {
      instance = new ReactNativeManager();
    }
  }

  /**
   * The unsynchronized null check is repeated inside synchronized init, so only one instance is
   * ever built.
   */
  static public ReactNativeManager getInstance() {
    if (instance == null) {
      init();
    }
    return instance;
  }

  public ReactInstanceManager getReactInstanceManager() {
    return reactInstanceManager;
  }

  /**
   * Asks the dev support manager to reload JS and returns true when the recognizer sees a double R
   * press for this key. Otherwise it returns false so the caller can handle the key.
   */
  public boolean handleDoubleTap(int keyCode, Activity activity) {
    if (doubleTapRecognizer.didDoubleTapR(keyCode, activity.getCurrentFocus())) {
      getReactInstanceManager().getDevSupportManager().handleReloadJS();
      return true;
    }
    return false;
  }
}
