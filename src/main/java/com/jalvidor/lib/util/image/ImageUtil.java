package com.jalvidor.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares photos for upload: scaled down so the longer side is at most MAX_SIDE pixels, turned
 * upright by their EXIF orientation, and saved as JPEG.
 */
public class ImageUtil {

    /**
     * The longest side, in pixels, of the images decodeUpright returns.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 85;

    /**
     * Scales down and turns upright a photo just taken with the camera, in place.
     *
     * @return the same file, now holding the processed JPEG
     * @throws IOException when the file cannot be decoded or written
     */
    public static File scaleAndRotateImage(Context context, File file) throws IOException {
        // The decoded pixels are already upright. Bitmap.compress writes no EXIF orientation tag,
        // so viewers will not turn the result a second time.
        Bitmap bitmap = decodeUpright(file.getAbsolutePath(), MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file.getAbsolutePath());
        }
        // Written beside the original first, then renamed over it, so a failed write leaves the
        // original photo intact.
        File temp = new File(file.getAbsolutePath() + ".tmp");
        try {
            writeJpeg(bitmap, temp);
        } finally {
            // Recycled in finally so the pixels are freed even when writing fails.
            bitmap.recycle();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot replace " + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * A scaled, upright JPEG copy of the photo in the app's cache directory, for uploading as an
     * avatar. The original is left as it is; if it cannot be processed, the original is returned.
     */
    public static File compressFile(File file, Context context) {
        if (file == null || context == null) {
            return file;
        }
        Bitmap bitmap = decodeUpright(file.getAbsolutePath(), MAX_SIDE);
        if (bitmap == null) {
            return file;
        }
        // A later call for a file with the same name overwrites this copy.
        File out = new File(context.getCacheDir(), "compress_" + file.getName());
        try {
            writeJpeg(bitmap, out);
            return out;
        } catch (IOException e) {
            out.delete();
            return file;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Writes a scaled, upright JPEG copy of source to destPath for upload. When source cannot be
     * decoded as an image, an exact copy is written instead, so the caller may always delete the
     * returned file without touching the original. Returns null only when nothing could be
     * written.
     */
    public static File scaleFileForUploadImage(File source, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap bitmap = decodeUpright(source.getAbsolutePath(), MAX_SIDE);
        try {
            if (bitmap != null) {
                writeJpeg(bitmap, dest);
            } else {
                copy(source, dest);
            }
            return dest;
        } catch (IOException e) {
            dest.delete();
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws the view as it is laid out now into a PNG file at path (parent directories are made),
     * replacing any file there.
     */
    public static File saveBitmapByView(View view, String path) throws IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before layout both are 0, and createBitmap would throw IllegalArgumentException.
        if (width <= 0 || height <= 0) {
            throw new IOException("view has no size yet");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // The quality argument is ignored for lossless PNG. ARGB_8888 keeps the view's
                // transparency.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the image with a power-of-two sample size that keeps the longer side at or above
     * maxSide, scales it exactly to maxSide if still larger, and turns it by its EXIF orientation.
     * Null when the file is not a decodable image.
     */
    private static Bitmap decodeUpright(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This reads only the size, without allocating pixels. A file that is not a decodable
        // image leaves the size at or below 0.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // The sample halves the size only while the result stays at or above maxSide, so the exact
        // scale below can only shrink. For example, 4000x3000 with maxSide 1280 takes sample 2,
        // giving 2000x1500, and a scale of 0.64 then gives 1280x960.
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Images already within maxSide are never enlarged.
        if (side > maxSide) {
            float scale = (float) maxSide / side;
            matrix.postScale(scale, scale);
        }
        int degrees = readRotation(path);
        if (degrees != 0) {
            // Rotation follows scaling. createBitmap fits the output to the turned bounds, so 90
            // or 270 swaps width and height: 1280x960 becomes 960x1280.
            matrix.postRotate(degrees);
        }
        if (matrix.isIdentity()) {
            // With nothing to do, the decoded bitmap itself is returned, not a copy.
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its source, and recycling it then would destroy the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Only the three pure rotations are applied. Mirrored orientations and unreadable EXIF give 0,
     * leaving the image as decoded.
     */
    private static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + file.getAbsolutePath());
            }
        } finally {
            out.close();
        }
    }

    private static void copy(File source, File dest) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
