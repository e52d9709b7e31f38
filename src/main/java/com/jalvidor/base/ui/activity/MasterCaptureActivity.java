/*
 * Scans a QR code with the camera and sends its text, together with the chosen role, as a request
 * to form a mentor and apprentice pair. The role starts as learner and changes when either tab is
 * tapped. onResume creates a new camera object and starts the camera at once if the preview
 * surface already exists, or otherwise waits for surfaceCreated. onPause calls the handler, timer,
 * sound and camera objects in turn and drops the handler. A decoded result reaches
 * handleDecodeResult, which calls bindApprentice, and the server reply arrives in listener, which
 * either opens the relationship screen and closes this one or shows a toast asking for a rescan.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.google.a.b.a.a.d;
import com.google.a.b.a.g;
import com.google.a.b.a.h;

import java.io.IOException;

public final class MasterCaptureActivity extends TitlebarActivity implements
        SurfaceHolder.Callback, com.google.a.b.a.CaptureHost {

    private static final String TAG = "MasterCaptureActivity";

    private h captureHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * starting the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private g inactivityTimer;
    private com.google.a.b.a.a_2 soundManager;

    private d cameraManager;

    private Rect scanRect;

    private RelativeLayout scanContainer = null;
    private RelativeLayout scanArea = null;
    private ImageView scanLine = null;

    // 导师和学生点击
    private TextView supervisorText;
    /**
     * The student tab sets role back to learner, its starting value, and the supervisor tab sets
     * tutor; the value at scan time is what gets sent.
     */
    private TextView studentText;
    // 标识 是学生还是导师
    private String role = "learner";

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, MasterCaptureActivity.class));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_master_capture);

        setTitle(R.string.master_apprentice);

        initViews();

        appRuntime.addObserver(listener);

        hasSurface = false;
        inactivityTimer = new g(this);
        soundManager = new com.google.a.b.a.a_2(this);
    }

    private void initViews() {
        scanContainer = (RelativeLayout) findViewById(R.id.rl_scan_container);
        scanArea = (RelativeLayout) findViewById(R.id.rl_scan_area);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);

        // The line slides from the top of its parent to 90% of the parent's height over 4.5
        // seconds, repeats without end and jumps back to the top each time.
        TranslateAnimation translation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        translation.setDuration(4500);
        translation.setRepeatCount(-1);
        translation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(translation);
        supervisorText = (TextView) findViewById(R.id.tv_supervisor_part);
        studentText = (TextView) findViewById(R.id.tv_student_part);
        supervisorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = "tutor";
            }
        });
        studentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = "learner";
            }
        });
    }

    void bindApprentice(String teacherId) {
        ApiDataManager manager = (ApiDataManager) appRuntime
                .getManager(3);
        PreferenceHelper.getInstance().getString("tenantId");
        manager.getApprenticeshipByUser(teacherId, role);
    }

    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {
        @Override
        public void respPostTeachingApprenticeship(boolean result,
                                                   ApprenticeShipEn apprenticeshipEn) {
            // A failed call and a successful call with no relationship show the same rescan toast;
            // only a returned relationship opens the relation screen and closes this one.
            if (result) {
                if (apprenticeshipEn != null) {
                    ApprenticeshipRelationActivity.start(mContext, apprenticeshipEn);
                    finish();
                } else {
                    Toast.makeText(mContext, "建立师徒关系失败，请重新扫描！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "建立师徒关系失败，请重新扫描！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // A new camera object is created on each resume and the handler is reset, so initCamera
        // builds a new handler for it.
        cameraManager = new d(getApplication());

        captureHandler = null;

        soundManager.a();
        inactivityTimer.c();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause the camera starts now; otherwise surfaceCreated starts
        // it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            captureHandler.a();
            captureHandler = null;
        }
        inactivityTimer.b();
        soundManager.close();
        cameraManager.b();
        // Without a surface, the callback added in onResume is still waiting, so it is removed to
        // stop surfaceCreated from starting the camera after the pause.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.d();
        appRuntime.removeObserver(listener);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A null holder is only logged here; if the camera has not been started, initCamera then
        // throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // The flag stops a repeated callback from starting the camera a second time.
        if (!hasSurface) {
            hasSurface = true;

            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void handleDecodeResult(com.google.zxing.Result rawResult) {
        inactivityTimer.a();

        soundManager.b();

        // Only an empty decoded text shows the rescan toast; any other text is sent as the teacher
        // id.
        result = rawResult.getText() + "";

        if (!TextUtils.isEmpty(result)) {
            bindApprentice(result);
        } else {
            Toast.makeText(mContext, "扫描二维码结果为空，请重新扫描！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private String result = "";

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When cameraManager.a() is true, the method only logs a warning and returns, leaving the
        // existing setup as it is.
        if (cameraManager.a()) {
            Log.w(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.a(surfaceHolder);
            // captureHandler is null after each onResume, so the handler is built once per resume.
            if (captureHandler == null) {
                captureHandler = new h(this, null, null, null,
                        cameraManager);
            }

            // The scan rectangle is computed after the camera setup call and stays unchanged if
            // that call throws.
            calculateScanRect();

        } catch (IOException ioe) {
            // Either failure shows a dialog whose confirm button finishes the activity.
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        ConfirmDialog.showDialog(mContext, getString(R.string.dlg_title),
                getString(R.string.init_camera_error),
                getString(R.string.confirm),
                new ConfirmDialog.DialogClickListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        finish();
                    }
                });
    }

    /**
     * Returns null until initCamera builds the handler, and again after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public d getCameraManager() {
        return cameraManager;
    }

    /**
     * Null until calculateScanRect has run at least once.
     */
    public Rect getScanRect() {
        return scanRect;
    }

    private void calculateScanRect() {
        // The y value of cameraManager.f() scales horizontal measures and its x value scales
        // vertical ones.
        int screenWidth = cameraManager.f().y;
        int screenHeight = cameraManager.f().x;

        // Get scan area of client.
        int[] location = new int[2];
        scanArea.getLocationInWindow(location);

        int cropLeft = location[0];
        // Turns the window position into one measured from below the status bar.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = scanArea.getWidth();
        int cropHeight = scanArea.getHeight();

        // Get width and height of view.
        int viewWidth = scanContainer.getWidth();
        int viewHeight = scanContainer.getHeight();

        // Calculate scan area.
        int x = cropLeft * screenWidth / viewWidth;
        // Like x, each value multiplies before dividing, so integer division drops only the final
        // fraction; for example, a top of 200 in a container 1600 high, with an x value of 1080,
        // gives 200 * 1080 / 1600 = 135.
        int y = cropTop * screenHeight / viewHeight;
        int width = cropWidth * screenWidth / viewWidth;
        int height = cropHeight * screenHeight / viewHeight;

        scanRect = new Rect(x, y, width + x, height + y);
    }

    // 反射获取状态栏高度
    private int getStatusBarHeight() {
        // Reads the internal dimension id for the status bar height through reflection and
        // converts it to pixels; any exception is printed and returns 0, in which case cropTop
        // keeps the full window offset.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
