// Stand-in for ZXing Android's camera manager, kept under the obfuscated name the app uses
// (com.google.a.b.a.a.d). It drives the device's back camera through android.hardware.Camera:
// a(holder) opens it and starts the preview on the holder's surface, a() tells whether it is open,
// b() closes it, f() is the preview size. The capture handler (h) asks it for preview frames.
package com.google.a.b.a.a;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class d {
    private final Context context;
    private Camera camera;
    private final Point previewSize = new Point();
    private boolean previewing;

    public d(Context context) {
        this.context = context;
    }

    /** Whether the camera is open. */
    public synchronized boolean a() {
        return camera != null;
    }

    /** Opens the back camera, shows its preview on holder and starts the preview. */
    public synchronized void a(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back camera on " + context.getPackageName() + "'s device");
        }
        try {
            opened.setPreviewDisplay(holder);
            Camera.Parameters parameters = opened.getParameters();
            // Keeps the camera's default preview size and focus mode; ZXing's camera manager
            // instead picks a preview size to suit the screen and sets a focus mode.
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                previewSize.set(size.width, size.height);
            }
            opened.setDisplayOrientation(90);
            opened.startPreview();
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
        previewing = true;
    }

    /** Stops the preview and releases the camera. */
    public synchronized void b() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /** The preview size in camera (landscape) coordinates: x is the width, y the height. */
    public Point f() {
        return new Point(previewSize);
    }

    /**
     * Delivers the next preview frame to handler as message what, with the frame's bytes (NV21)
     * in obj, the preview width in arg1 and the height in arg2. Does nothing when closed.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
            }
        });
    }
}
