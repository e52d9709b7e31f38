package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.Gson;

/**
 * 自定义显示表: the names the company gives to some profile fields (customizeddisplay/get).
 * getInstance gives the last one received, kept in preferences between runs.
 */
public class CustomizedDisplay extends EmptyPlaceholder {

    private static final String PREFS_NAME = "eln_customized_display";
    private static final String KEY_DISPLAY = "display";

    private static CustomizedDisplay instance;

    private String post;
    private String position;

    public static synchronized CustomizedDisplay getInstance(Context context) {
        if (instance == null) {
            String json = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_DISPLAY, null);
            if (!TextUtils.isEmpty(json)) {
                instance = new Gson().fromJson(json, CustomizedDisplay.class);
            }
            if (instance == null) {
                instance = new CustomizedDisplay();
            }
        }
        return instance;
    }

    /**
     * Takes over the names in data and stores them.
     */
    public synchronized void update(Context context, CustomizedDisplay data) {
        if (data == null) {
            return;
        }
        this.post = data.post;
        this.position = data.position;
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DISPLAY, new Gson().toJson(this)).apply();
    }

    public String getPost() {
        return post;
    }

    public String getPosition() {
        return position;
    }
}
