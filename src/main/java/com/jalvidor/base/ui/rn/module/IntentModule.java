/*
 * Bridges React Native calls to the system camera, an in-app photo picker and a location picker,
 * and sends their results back to JS as device events. Each ReactMethod starts an activity for
 * result with its own request code. onActivityResult, registered in initialize, switches on that
 * code and emits onTakePhoto, onPickPhoto or onPickLocation. The camera flow shares state through
 * mImageFile: takePhoto sets the target file, and the result handler checks it, scales and rotates
 * it, reports it, then clears the field. Results other than RESULT_OK produce no event.
 */
package com.jalvidor.base.ui.rn.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.WeiboLocationActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 支持操作：拍照、选择图片、选择位置
 *
 */

class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String TAG = "IntentModule";

    /**
     * Distinct codes let onActivityResult tell the three flows apart.
     */
    private final static int REQ_CODE_PICK_PHOTO = 1000;
    private final static int REQ_CODE_PICK_LOCATION = 1001;
    private final static int REQ_CODE_TAKE_PHOTO = 1002;

    /**
     * Target file of the pending camera capture; a second takePhoto before the result arrives
     * replaces it.
     */
    private File mImageFile;

    IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Without this registration onActivityResult is never called and no results reach JS.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "Intent";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FLog.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + (data == null ? "null" : data.toString()));
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_TAKE_PHOTO: {
                    // A missing or zero-length file yields no event; the empty file is deleted so
                    // no zero-byte image stays in storage, and the field is cleared either way.
                    if (mImageFile == null || !mImageFile.exists()) {
                        mImageFile = null;
                        return;
                    } else if (mImageFile.length() <= 0) {
                        mImageFile.delete();
                        mImageFile = null;
                        return;
                    }
                    try {
                        // The helper may return a different file; if it throws, the original file
                        // is kept and still reported.
                        mImageFile = ImageUtil.scaleAndRotateImage(getCurrentActivity(), mImageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (mImageFile != null) {
                        // 推送拍照结果
                        sendEvent("onTakePhoto", mImageFile.getAbsolutePath());
                        mImageFile = null;
                    }
                    break;
                }
                case REQ_CODE_PICK_PHOTO: {
                    if (data != null) {
                        // Picked paths come back in the image_urls string list extra; a missing
                        // list still sends an empty array, but a null intent sends nothing.
                        ArrayList<String> imagePaths = data.getStringArrayListExtra("image_urls");
                        WritableArray promiseArray = Arguments.createArray();
                        if (imagePaths != null) {
                            for (String imagePath : imagePaths) {
                                promiseArray.pushString(imagePath);
                            }
                        }
                        // 推送图片选择结果
                        sendEvent("onPickPhoto", promiseArray);
                    }
                    break;
                }
                case REQ_CODE_PICK_LOCATION: {
                    if (data != null) {
                        // All four values are read as string extras, and a missing extra becomes a
                        // null entry in the map.
                        String address = data.getStringExtra("title");
                        String addressInfo = data.getStringExtra("sub_title");
                        String longitude = data.getStringExtra("lng");
                        String latitude = data.getStringExtra("lat");
                        WritableMap promiseMap = Arguments.createMap();
                        promiseMap.putString("address", address);
                        promiseMap.putString("addressInfo", addressInfo);
                        promiseMap.putString("longitude", longitude);
                        promiseMap.putString("latitude", latitude);
                        // 推送位置选择结果
                        sendEvent("onPickLocation", promiseMap);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 拍照
     */
    @ReactMethod
    public void takePhoto() {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;

        // 启动系统相机拍照
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = UUIDCoderUtil.get36UUID() + ".jpg";// 每次保证新文件名
        // Stored in the field before launch so the result handler can find the same file.
        mImageFile = new File(StorageUtil.getWritePathIgnoreError(activity, fileName));
        // When EXTRA_OUTPUT is given, the camera writes to this file and the result intent may be
        // null. That is why the TAKE_PHOTO branch never reads data.
        // From Android 7 on, a file:// address makes starting the camera throw, so the file
        // is handed over through the app's FileProvider.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mImageFile) : Uri.fromFile(mImageFile));// 存储到指定文件
        // With no camera app a toast is shown instead, and mImageFile keeps the unused target
        // until the next takePhoto replaces it.
        try {
            activity.startActivityForResult(cameraIntent, REQ_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.camera_invalid);
        }
    }

    /**
     * 打开自定义的相册选择
     */
    @ReactMethod
    public void pickPhoto(ReadableMap options) {
        // The current activity is cast to BaseActivity when the picker is launched, so any other
        // activity type in front makes that cast throw.
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        // 参数
        ArrayList<String> preSelectUrls = new ArrayList<>();
        // Defaults to at most 9 images and no preselection when options or a key is absent; the
        // selectList strings are passed to the picker as already selected.
        int maxSelect = 9;
        if (options != null) {
            if (options.hasKey("count")) {
                maxSelect = options.getInt("count");
            }
            if (options.hasKey("selectList")) {
                ReadableArray selectList = options.getArray("selectList");
                int size = selectList.size();
                for (int i = 0; i < size; i++) {
                    String url = selectList.getString(i);
                    preSelectUrls.add(url);
                }
            }
        }

        // 启动自定义的选择图片页面
        PhotoClassifyActivity.start((BaseActivity) activity, preSelectUrls, REQ_CODE_PICK_PHOTO, maxSelect);
    }

    /**
     * 定位选择页面
     */
    @ReactMethod
    public void pickLocation(ReadableMap options) {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        // 参数
        String address = "";
        // Values default to empty strings when options or a key is absent, and are passed to the
        // picker as its starting address and coordinates.
        String addressInfo = "";
        String longitude = "";
        String latitude = "";
        if (options != null) {
            if (options.hasKey("address")) {
                address = options.getString("address");
            }
            if (options.hasKey("addressInfo")) {
                addressInfo = options.getString("addressInfo");
            }
            if (options.hasKey("longitude")) {
                longitude = options.getString("longitude");
            }
            if (options.hasKey("latitude")) {
                latitude = options.getString("latitude");
            }
        }

        // 启动位置选择页面
        WeiboLocationActivity.start(activity, REQ_CODE_PICK_LOCATION,
                address, longitude, latitude, addressInfo);
    }

    /**
     * Emits through the global device event emitter, so JS must subscribe by event name to receive
     * the result.
     */
    private void sendEvent(String eventName, Object params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
