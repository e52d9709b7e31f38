/*
 * Gives React Native a fixed set of constants taken from app resources and device state: the day
 * or night theme, app name, product introduction text, API level and a status bar text color flag.
 * getConstants is read when the module is set up, so values such as the theme are snapshots and do
 * not follow later changes.
 */
package com.jalvidor.base.ui.rn.module;

import android.content.res.Resources;
import android.os.Build;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * RN资源模块，主要用于获取工程内预置资源、常量
 *
 */

class ResourceModule extends ReactContextBaseJavaModule {

    ResourceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ResourceModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        Resources resource = getReactApplicationContext().getResources();
        // SDK_INT is stored as an int and the status bar flag as a boolean, so JS sees a number
        // and a boolean.
        final Map<String, Object> constants = MapBuilder.newHashMap();
        // APP的日间、夜间模式
        constants.put("APP_THEME", BaseActivity.isNight() ? "NIGHT" : "DAY");
        // APP的名字
        constants.put("APP_NAME", resource.getString(R.string.app_name));
        // 产品的介绍
        constants.put("PRODUCT_INTRODUCE", resource.getString(R.string.about_software_production_intro_detail));
        // 当前手机的API版本
        constants.put("SDK_INT", Build.VERSION.SDK_INT);
        // 当前的状态栏颜色是否适合修改为透明色
        constants.put("TRANSLUCENT_COLOR_CHANGE", StatusbarColorUtils.isFixWhiteTextColor());
        return constants;
    }
}
