// Stand-in for ZXing Android's capture handler, kept under the obfuscated name the app uses
// (com.google.a.b.a.h). It pulls preview frames from the camera manager, decodes them with ZXing
// core on its own thread inside the activity's scan rect, and hands a found code to the
// activity's handleDecodeResult (a CaptureHost: MasterCaptureActivity or CaptureActivity) on the
// main thread. Scanning resumes a few seconds after a result so a failed bind can be scanned
// again. a() stops it and waits for its thread.
package com.google.a.b.a;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.a.b.a.a.d;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class h extends Handler {
    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_NOT_FOUND = 3;
    private static final int MSG_RESUME = 4;
    private static final long RESUME_DELAY_MS = 3000L;

    private final CaptureHost activity;
    private final d cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("DecodeThread");
    private final Handler decodeHandler;
    private volatile boolean running;

    /**
     * formats are the code types to look for (QR codes when null or empty), hints extra ZXing
     * hints, characterSet the text encoding of the codes when known.
     */
    public h(CaptureHost activity, Collection<BarcodeFormat> formats,
             Map<DecodeHintType, ?> hints, String characterSet, d cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> allHints = new EnumMap<>(DecodeHintType.class);
        if (hints != null) {
            allHints.putAll(hints);
        }
        allHints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
        if (characterSet != null) {
            allHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(allHints);

        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME && running) {
                    Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (result != null) {
                        h.this.obtainMessage(MSG_DECODED, result).sendToTarget();
                    } else {
                        h.this.sendEmptyMessage(MSG_NOT_FOUND);
                    }
                }
            }
        };
        running = true;
        cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODED:
                activity.handleDecodeResult((Result) msg.obj);
                // ZXing's CaptureActivityHandler waits for the activity to restart scanning after
                // a result; this stub resumes by itself after RESUME_DELAY_MS.
                sendEmptyMessageDelayed(MSG_RESUME, RESUME_DELAY_MS);
                break;
            case MSG_NOT_FOUND:
            case MSG_RESUME:
                cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
                break;
            default:
                break;
        }
    }

    /** Stops scanning and waits briefly for the decode thread to end. */
    public void a() {
        // ZXing's handler also stops the camera preview when quitting; this stub leaves the
        // preview running.
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODED);
        removeMessages(MSG_NOT_FOUND);
        removeMessages(MSG_RESUME);
    }

    /**
     * Decodes an NV21 frame of width x height (camera landscape). The luminance is turned to
     * portrait first, since the scan rect is in portrait preview coordinates.
     */
    private Result decode(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        Rect crop = new Rect(0, 0, portraitWidth, portraitHeight);
        Rect scanRect = activity.getScanRect();
        // A scan rect outside the frame leaves the whole frame to search.
        if (scanRect != null) {
            crop.intersect(scanRect);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth,
                portraitHeight, crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
