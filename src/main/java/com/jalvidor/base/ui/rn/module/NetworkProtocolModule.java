/*
 * Receives form submissions from React Native screens, checks them on the native side, and either
 * shows a toast or passes the data on. postPushTopic reads title, content, address, group id,
 * coordinates and image paths from a map, builds a PushTopicEntity and hands it to the current
 * PushTopicActivity for submission. Any exception on that path, including a bad coordinate string,
 * ends in a commit-failed toast. postChangePassword checks the three password fields in order,
 * stopping at the first failure, and on success asks the user business manager from the app
 * runtime to change the password.
 */
package com.jalvidor.base.ui.rn.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.PushTopicEntity;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.rn.PushTopicActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * RN网络协议模块
 *
 */

class NetworkProtocolModule extends ReactContextBaseJavaModule {

    public static final String TAG = "NetworkProtocolModule";

    NetworkProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NetworkProtocolModule";
    }

    // 发布主题
    @ReactMethod
    public void postPushTopic(ReadableMap params) {
        if (params == null) return;
        try {
            // The cast runs before any check; if the front activity is not a PushTopicActivity,
            // the exception is caught below and shown as a commit failure.
            PushTopicActivity activity = (PushTopicActivity) getCurrentActivity();
            String title = null;
            String content = null;
            String address = null;
            if (params.hasKey("title")) {
                title = params.getString("title");
            }
            if (params.hasKey("content")) {
                content = params.getString("content");
            }
            if (params.hasKey("address")) {
                address = params.getString("address");
            }
            // title不是必须的
            if (TextUtils.isEmpty(content)) {// 文字内容为空
                if (TextUtils.isEmpty(title)) {// 标题也是空
                    ToastUtil.showToast(getCurrentActivity(), R.string.input_content);
                    return;
                }
                if (!TextUtils.isEmpty(address)) {// 地址不为空
                    ToastUtil.showToast(getCurrentActivity(), R.string.input_content);
                    return;
                }
            } else if (content.length() > 1000) {// 文字内容不为空，且超过字数
                ToastUtil.showToast(activity, activity.getString(R.string.hint_weibo_content_limit, 1000));
                return;
            }
            // 主题分组ID
            int topicGroupId = 0;
            // 经度
            Double longitude = null;
            // 纬度
            Double latitude = null;
            // 图片列表
            Set<Uri> attachments = null;


            if (params.hasKey("id")) {
                topicGroupId = params.getInt("id");
            }
            // Coordinates arrive as strings and are parsed; a non-numeric value throws
            // NumberFormatException, which is caught as a commit failure, and an absent key leaves
            // the value null.
            if (params.hasKey("longitude")) {
                String lng = params.getString("longitude");
                longitude = Double.parseDouble(lng);
            }
            if (params.hasKey("latitude")) {
                String lat = params.getString("latitude");
                latitude = Double.parseDouble(lat);
            }
            if (params.hasKey("images")) {
                ReadableArray selectList = params.getArray("images");
                int size = selectList.size();
                // LinkedHashSet keeps the order of the images and drops repeated paths; empty
                // entries are skipped and each path becomes a file Uri.
                attachments = new LinkedHashSet<>(size);
                for (int i = 0; i < size; i++) {
                    String imagePath = selectList.getString(i);
                    if (!TextUtils.isEmpty(imagePath)) {
                        attachments.add(Uri.fromFile(new File(imagePath)));
                    }
                }
            }

            PushTopicEntity entity = new PushTopicEntity();
            entity.setTopicGroupId(topicGroupId);
            entity.setTitle(title);
            entity.setContent(content);
            entity.setAddressName(address);
            entity.setLatitude(latitude);
            entity.setLongitude(longitude);
            // attachments is null when images is absent but an empty set when images is an empty
            // array.
            entity.setAttachments(attachments);
            // 提交数据
            activity.submitTopic(entity);
        } catch (Exception e) {
            FLog.d("PushTopic", e.getMessage());
            ToastUtil.showToast(getCurrentActivity(), R.string.commit_fail);
        }
    }

    // 修改密码
    @ReactMethod
    public void postChangePassword(String oldPassword, String newPassword, String repeatPassword) {
        // Checks run in this order and only the first failing one is toasted, e.g. old "a", new
        // "b", repeat "c" reports the mismatch, while old, new and repeat all "a" reports that the
        // new password equals the old.
        Context context = getCurrentActivity();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast(context, context.getString(R.string.please_input_old_password));
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(context, context.getString(R.string.input_new_pwd));
        } else if (TextUtils.isEmpty(repeatPassword)) {
            ToastUtil.showToast(context, context.getString(R.string.input_new_pwd_repeat));
        } else if (!newPassword.equals(repeatPassword)) {
            ToastUtil.showToast(context, context.getString(R.string.password_twice_not_same));
        } else if (oldPassword.equals(newPassword)) {
            ToastUtil.showToast(context, context.getString(R.string.password_same_with_old));
        } else {
            // The casts require the application to be a BaseApplication whose runtime is an
            // ElnRuntime.
            ElnRuntime runtime = (ElnRuntime) ((BaseApplication) getReactApplicationContext()
                    .getApplicationContext()).getAppRuntime();
            // 1：用户业务管理器
            UserBusinessManager userManager = (UserBusinessManager) runtime.getManager(1);
            userManager.changePassword(oldPassword, newPassword);
        }
    }

}
