/*
 * Hosts the shared React Native instance inside an activity and passes it the screen's lifecycle.
 * onCreate stacks a status bar background above a ReactRootView, builds the launch props from the
 * getLaunchBundle and getModuleType hooks, and starts the "ELearning" component. Pause, resume,
 * destroy, back presses, activity results and key-ups then go to the ReactInstanceManager obtained
 * from ReactNativeManager. Subclasses pick which React screen opens by overriding the two hooks.
 */
package com.jalvidor.base.ui.rn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ReactNativeManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Base activity hosting the "ELearning" React Native application.
 */

public class ElnReactBaseActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private String moduleType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot false so it can be added explicitly as the first child;
        // statusBarBackground is inherited from BaseActivity.
        statusBarBackground = LayoutInflater.from(this).inflate(R.layout.transparent_status_bar_bg_view, linearLayout, false);
        linearLayout.addView(statusBarBackground);

        reactRootView = new ReactRootView(this);
        // -1 is MATCH_PARENT in both directions, so the React view fills the width and the
        // remaining height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-1);
        linearLayout.addView(reactRootView,layoutParams);

        reactInstanceManager = ReactNativeManager.getInstance().getReactInstanceManager();
        Bundle launchBundle = getLaunchBundle();
        if (launchBundle == null) {
            launchBundle = new Bundle();
        }
        // The value sent to React comes from the hook, replacing whatever onResolveIntent stored;
        // the base hook returns null, which leaves "type" unset.
        moduleType = getModuleType();
        if (!TextUtils.isEmpty(moduleType)) {
            launchBundle.putString("type", moduleType);
        }
        reactRootView.startReactApplication(reactInstanceManager, "ELearning", launchBundle);

        setContentView(linearLayout);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        moduleType = intent.getStringExtra("type");
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        super.onRestoreData(bundle);
        // Falls back to an empty string when the saved state lacks the key.
        moduleType = bundle.getString("type", "");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        super.onSaveData(bundle);
        bundle.putString("type", moduleType);
    }

    /**
     * React calls this when JavaScript does not handle back. Calling super skips the override
     * below, which would otherwise hand the press back to React in a loop.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this as the back handler lets React route unhandled back presses to
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            // The root view is unmounted before the host is destroyed, then nulled so later calls
            // skip it.
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        // Keys not consumed by the double-tap check fall through to the normal key handling.
        return ReactNativeManager.getInstance().handleDoubleTap(keyCode, this) || super.onKeyUp(keyCode, event);
    }

    /**
     * Hook for subclasses; a null or empty result adds no "type" prop.
     */
    protected String getModuleType() {
        return null;
    }

    /**
     * Hook for subclasses; a null result is replaced by an empty Bundle before launch.
     */
    protected Bundle getLaunchBundle() {
        return null;
    }
}
