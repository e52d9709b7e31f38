/*
 * Scans codes from the camera preview and sends each decoded text to openResult, which picks the
 * screen to open by scheme, path and plan_id. onCreate builds the timer, sound and scan-line
 * animation once. Each onResume makes a new camera manager and opens the camera at once if the
 * surface is already there, or waits for surfaceCreated. onPause stops the handler, timer, sound
 * and camera in that order. hasSurface is shared by the surface callbacks and the resume and pause
 * steps, and decides who calls initCamera. After the camera opens, calculateScanRect sets the crop
 * rectangle that getScanRect returns.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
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

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.lib.util.ToastUtil;
import com.google.a.b.a.CaptureHost;
import com.google.a.b.a.a.d;
import com.google.a.b.a.g;
import com.google.a.b.a.h;

import java.io.IOException;

/**
 * 扫一扫 from the home page: scans a QR code and opens what it names. A training class sign-in
 * code (an address whose path names training_class and whose query carries plan_id) opens that
 * class and signs in; any other web address opens in the in-app browser; other text is shown as
 * it is.
 */
public final class CaptureActivity extends TitlebarActivity implements SurfaceHolder.Callback, CaptureHost {

    private static final String TAG = "CaptureActivity";

    /**
     * Made in initCamera only after the camera opens, and set back to null in onResume and
     * onPause, so getHandler can return null between those points.
     */
    private h captureHandler;
    /**
     * True from surfaceCreated until surfaceDestroyed; while true, onResume opens the camera
     * itself, because no new surfaceCreated call will come.
     */
    private boolean hasSurface;
    private g inactivityTimer;
    private com.google.a.b.a.a_2 soundManager;
    private d cameraManager;
    /**
     * In camera preview coordinates, not view pixels; null until calculateScanRect runs or while
     * the container is not yet laid out.
     */
    private Rect scanRect;

    private RelativeLayout scanContainer = null;
    private RelativeLayout scanArea = null;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake for as long as this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.scan_title);

        scanContainer = (RelativeLayout) findViewById(R.id.rl_scan_container);
        scanArea = (RelativeLayout) findViewById(R.id.rl_scan_area);
        ImageView scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        // The line stays still on x and moves from its own place down by 0.9 of the parent's
        // height.
        TranslateAnimation translation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        translation.setDuration(4500);
        // A repeat count of -1 is Animation.INFINITE; each 4.5 s pass starts again from the top.
        translation.setRepeatCount(-1);
        translation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(translation);

        hasSurface = false;
        inactivityTimer = new g(this);
        soundManager = new com.google.a.b.a.a_2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera manager is made again on each resume because onPause shuts it down.
        cameraManager = new d(getApplication());
        // Cleared so that initCamera builds a new handler around the new camera manager.
        captureHandler = null;
        soundManager.a();
        inactivityTimer.c();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens later, from surfaceCreated.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler is stopped and dropped before the camera manager is told to close.
        if (captureHandler != null) {
            captureHandler.a();
            captureHandler = null;
        }
        inactivityTimer.b();
        soundManager.close();
        cameraManager.b();
        // While no surface has arrived, the callback added in onResume is removed, so a late
        // surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.d();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it,
        // outside its try block.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a second open when the callback fires again for a surface already in use.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then registers the callback and waits for a new surface.
        hasSurface = false;
    }

    /**
     * Called by the capture handler on the main thread with a decoded code.
     */
    @Override
    public void handleDecodeResult(com.google.zxing.Result rawResult) {
        inactivityTimer.a();
        soundManager.b();

        String text = rawResult.getText();
        // Empty text shows a toast, and the screen is not finished.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(this, R.string.scan_result_empty);
            return;
        }
        openResult(text.trim());
        // Finished after the new screen starts, so Back from that screen does not return to the
        // scanner.
        finish();
    }

    private void openResult(String text) {
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            String planId = uri.getQueryParameter("plan_id");
            // If the path names training_class but plan_id is missing or empty, the address opens
            // in the browser instead.
            if (path != null && path.contains("training_class") && !TextUtils.isEmpty(planId)) {
                TrainingCourseDetailActivity.start(this, planId, true);
            } else {
                WebViewActivity.start(this, text, getString(R.string.scan_title));
            }
        } else {
            ScanTextViewActivity.start(this, text);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When a() is true, the call returns early, and the existing handler and scanRect are
        // kept.
        if (cameraManager.a()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.a(surfaceHolder);
            // The handler is made only once per resume cycle, even if this method runs again.
            if (captureHandler == null) {
                captureHandler = new h(this, null, null, null, cameraManager);
            }
            // Worked out once the camera is open, since it maps the view onto the preview size.
            calculateScanRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        ConfirmDialog.showDialog(this, getString(R.string.dlg_title), getString(R.string.init_camera_error),
                getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        // Confirming the camera error closes the scanner.
                        finish();
                    }
                });
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public d getCameraManager() {
        return cameraManager;
    }

    @Override
    public Rect getScanRect() {
        return scanRect;
    }

    /**
     * Maps the scan area on screen onto the camera preview; the preview's x and y are swapped to
     * match the portrait screen.
     */
    private void calculateScanRect() {
        int previewWidth = cameraManager.f().y;
        int previewHeight = cameraManager.f().x;

        int[] location = new int[2];
        scanArea.getLocationInWindow(location);
        int[] containerLocation = new int[2];
        scanContainer.getLocationInWindow(containerLocation);

        int cropLeft = location[0] - containerLocation[0];
        int cropTop = location[1] - containerLocation[1];
        int cropWidth = scanArea.getWidth();
        int cropHeight = scanArea.getHeight();
        int viewWidth = scanContainer.getWidth();
        int viewHeight = scanContainer.getHeight();
        // Before layout the sizes are 0; the whole frame is searched then.
        if (viewWidth == 0 || viewHeight == 0) {
            scanRect = null;
            return;
        }

        // Multiplying before dividing keeps precision, and integer division truncates. Example:
        // container 1080x1920, scan area at (240,560) of size 600x600, f() = (1280,720), so
        // previewWidth = 720 and previewHeight = 1280. This gives x = 160, y = 373 and width =
        // height = 400, so the result is Rect(160,373,560,773).
        int x = cropLeft * previewWidth / viewWidth;
        int y = cropTop * previewHeight / viewHeight;
        int width = cropWidth * previewWidth / viewWidth;
        int height = cropHeight * previewHeight / viewHeight;
        scanRect = new Rect(x, y, width + x, height + y);
    }
}
