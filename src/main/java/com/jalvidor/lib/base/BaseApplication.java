/*
 * Keeps the running Application as a static instance. On creation it also sets the shared cache
 * directory and initialises the environment utilities, and subclasses supply the cache folder
 * name.
 */
package com.jalvidor.lib.base;

import android.app.Application;

import com.jalvidor.lib.common.Configuration;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.util.EnvironmentUtils;

public abstract class BaseApplication extends Application {

    private static BaseApplication mInstance = null;
    protected AppRuntime appRuntime;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Configuration.baseCacheDir = getBaseCacheDirName() + "/";
        EnvironmentUtils.init(this);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseApplication> T getInstance() {
        return (T) mInstance;
    }

    public AppRuntime getAppRuntime() {
        return appRuntime;
    }

    /**
     * 获取应用缓存文件夹名称
     */
    public abstract String getBaseCacheDirName();
}
