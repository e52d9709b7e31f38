// Part of the stand-in for ZXing Android's capture code (com.google.a.b.a): the screen a capture
// handler (h) serves. It gives the scan rect in portrait preview coordinates (null for the whole
// frame) and takes a found code on the main thread.
package com.google.a.b.a;

import android.graphics.Rect;

import com.google.zxing.Result;

public interface CaptureHost {
    Rect getScanRect();

    void handleDecodeResult(Result rawResult);
}
