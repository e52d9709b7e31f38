package com.jalvidor.base.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.lib.base.BaseApplication;
import com.google.gson.Gson;

/**
 * 当前登录用户: the signed-in user as account/getLoginInfo returns it. getInstance gives the one
 * kept in memory, loaded on first use from the copy stored in preferences; updateUserBean
 * replaces both.
 */
public class UserInfo2 extends EmptyPlaceholder {

    private static final String PREFS_NAME = "eln_user";
    private static final String KEY_USER = "login_user";

    /**
     * Cached after the first getInstance and replaced by updateUserBean; both methods hold the
     * class lock.
     */
    private static UserInfo2 instance;

    public String user_id;
    public String staff_id;
    public String account_code;
    public String person_name;
    public String header_url;
    public String dept_name;
    public String personal_signature;
    public String binded_email;
    public String binded_mobile_phone;
    public int level;
    public String level_name;
    public String next_level_name;
    public long exp;
    public long max_exp;
    public double credit;
    public double max_credit;
    public boolean credit_status; // 学分是否达标
    public long gold;
    public boolean is_tutor;
    public boolean is_open_teaching;
    public String bu_ben_zhi_neng_url;

    /**
     * The signed-in user, never null: an empty UserInfo2 (user_id null) when nobody has signed
     * in. context may be null once the application has started.
     */
    public static synchronized UserInfo2 getInstance(Context context) {
        // Loaded only once; later calls return the cached object even if the preferences change.
        if (instance == null) {
            String json = prefs(context).getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                // Gson gives null for the text null, and the check below then falls back to an
                // empty user.
                instance = new Gson().fromJson(json, UserInfo2.class);
            }
            if (instance == null) {
                // The empty user is cached too, so a later sign-in is seen only through
                // updateUserBean.
                instance = new UserInfo2();
            }
        }
        return instance;
    }

    /**
     * Makes user the signed-in user and stores it; null forgets the stored user.
     */
    public static synchronized void updateUserBean(UserInfo2 user) {
        // prefs(null) uses the application, so no Context is needed here.
        SharedPreferences.Editor editor = prefs(null).edit();
        if (user == null) {
            // With instance cleared, the next getInstance reads the preferences again. The key is
            // already gone from memory, so it gets an empty user.
            instance = null;
            editor.remove(KEY_USER);
        } else {
            instance = user;
            // Serialized as UserInfo2, so fields that exist only on a subclass are not stored.
            editor.putString(KEY_USER, new Gson().toJson(user, UserInfo2.class));
        }
        // apply changes the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The signed-in user read into one of the subclasses that stand for it under other names.
     */
    static <T extends UserInfo2> T copyOf(Context context, Class<T> type) {
        Gson gson = new Gson();
        // The JSON round trip gives a new object of the requested type that shares nothing with
        // the cached user.
        return gson.fromJson(gson.toJson(getInstance(context), UserInfo2.class), type);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context avoids holding on to an Activity. With a null context,
        // BaseApplication must already exist.
        Context app = context != null ? context.getApplicationContext() : BaseApplication.getInstance();
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPersonId() {
        return user_id;
    }

    public String getPersonName() {
        return person_name;
    }

    public String getHeaderUrl() {
        return header_url;
    }

    public void setHeaderUrl(String header_url) {
        this.header_url = header_url;
    }

    public String getDeptName() {
        return dept_name;
    }

    public String getLevelName() {
        return level_name;
    }

    public long getExp() {
        return exp;
    }

    public long getMax_exp() {
        return max_exp;
    }

    public long getGoldCoin() {
        return gold;
    }

    public void setGoldCoin(long gold) {
        this.gold = gold;
    }

    public String getBinded_email() {
        return binded_email;
    }

    public void setBinded_email(String binded_email) {
        this.binded_email = binded_email;
    }

    public String getBinded_mobile_phone() {
        return binded_mobile_phone;
    }

    public void setBinded_mobile_phone(String binded_mobile_phone) {
        this.binded_mobile_phone = binded_mobile_phone;
    }

    public boolean is_tutor() {
        return is_tutor;
    }

    public boolean is_open_teaching() {
        return is_open_teaching;
    }
}
