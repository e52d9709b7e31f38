/*
 * Checks that QrCodeActivity shows the signed-in user's name and draws a QR code that ZXing reads
 * back as the expected user text. The sign-in comes from the shared helper in
 * MallExchangeDetailActivityTest.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's own QR code, which others scan to find them. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void showsACodeThatReadsAsTheUsersId() throws Exception {
        MallExchangeDetailActivityTest.signIn(0);
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());

        // Reads the code from the ImageView's bitmap, so the test checks what is actually drawn.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with the width as the stride, which
        // is the layout RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // QRCodeReader decodes the binarized image and throws if it finds no code, which fails the
        // test.
        assertEquals("u1", new QRCodeReader().decode(image).getText());
    }
}
