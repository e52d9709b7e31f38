/*
 * Encodes a string as a QR code with ZXing, then copies the bit matrix pixel by pixel into an ARGB
 * bitmap, black for set modules and white for the rest.
 */
package com.jalvidor.base.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes drawn with ZXing.
 */
public class QrCodeUtil {

    /**
     * A black-on-white QR code of content, width x height pixels; null when content is empty or
     * cannot be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        if (content == null || content.length() == 0) {
            return null;
        }
        // UTF-8 lets non-ASCII text encode, and the margin keeps a one-module quiet zone around
        // the code.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // The bitmap takes the matrix's size, which ZXing may make larger than requested when the
        // code needs more pixels.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row, so with w = 200 the module at x = 5, y = 2 lands
                // at index 405.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is w because the rows lie back to back in the array with no padding.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
