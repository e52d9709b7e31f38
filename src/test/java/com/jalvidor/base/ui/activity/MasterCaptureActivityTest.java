/*
 * Robolectric tests drive MasterCaptureActivity through a QR scan that links a tutor and an
 * apprentice through the apprenticeship POST. openCamera raises the preview surface callback and
 * reads the opened camera back. frameWith draws a ZXing-encoded QR code into a white NV21 frame,
 * centred on the screen's scan rect. scan hands that frame to the shadow camera's preview
 * callback. The camera has to be open before scan, since the frame is only delivered to an opened
 * camera. One test scans in the default role and follows through to the relation screen. The other
 * switches to the tutor role and gets a refusal, which must leave the scanner open.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Scanning a mentor's QR code links tutor and apprentice. The camera is ZXing's capture code's
 * stand-in over Robolectric's camera: the test hands it a preview frame holding a real QR code, which
 * the stand-in decodes with ZXing core inside the screen's scan rect.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterCaptureActivityTest {

    /** The surface comes up, as the system reports it, and the camera opens on it. */
    private static Camera openCamera(MasterCaptureActivity activity) {
        // surfaceCreated is called directly with the preview's holder, and the activity opens its
        // camera on it.
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        activity.surfaceCreated(preview.getHolder());
        // The camera manager's camera field is read by reflection; null there means the camera did
        // not open.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        assertTrue("camera open", camera != null);
        return camera;
    }

    /** An NV21 frame in camera (landscape) coordinates with a QR code of text at the scan rect's centre. */
    private static byte[] frameWith(String text, Point size, Rect scanRect) throws Exception {
        // The code's side is three quarters of the scan rect's shorter edge; for a 400 × 300 rect,
        // 300 × 3 / 4 = 225 pixels. The margin hint keeps a quiet zone of 2 modules.
        int side = Math.min(scanRect.width(), scanRect.height()) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
        int width = size.x;
        int height = size.y;
        // NV21 stores a full-size luminance plane followed by a half-size interleaved chroma
        // plane, hence width × height × 3 / 2 bytes; 640 × 480 needs 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling every byte with 0xff makes the whole luminance plane white. The loop below
        // writes only into that plane.
        java.util.Arrays.fill(frame, (byte) 0xff);
        // portrait (px, py) is landscape (x, y) with px = height - 1 - y, py = x
        int left = scanRect.centerX() - qr.getWidth() / 2;
        int top = scanRect.centerY() - qr.getHeight() / 2;
        for (int qy = 0; qy < qr.getHeight(); qy++) {
            for (int qx = 0; qx < qr.getWidth(); qx++) {
                int px = left + qx;
                int py = top + qy;
                // Inverting the mapping gives x = py and y = height − 1 − px; with height 480, px
                // 100 lands on row 379.
                int x = py;
                int y = height - 1 - px;
                // Set modules become black (0) in the luminance plane at y × width + x, and unset
                // modules stay white.
                frame[y * width + x] = qr.get(qx, qy) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    private static void scan(MasterCaptureActivity activity, Camera camera, String text) throws Exception {
        // The frame is sized from the Point returned by the camera manager's f() and placed by the
        // activity's scan rect.
        byte[] frame = frameWith(text, activity.getCameraManager().f(), activity.getScanRect());
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scanningATutorsCodeAsApprenticeOpensTheRelation() throws Exception {
        // The answer names both sides of the new link, and the relation screen shows these names.
        Server.seed("POST", "/api/teaching/apprenticeship", "{\"apprenticeship\":\"a-1\",\"tutor_name\":\"Tom Tutor\","
                + "\"tutor_img\":\"t.png\",\"learner_name\":\"Lea Learner\",\"learner_img\":\"l.png\"}");
        Server.clearRequests();
        MasterCaptureActivity activity = Robolectric.buildActivity(MasterCaptureActivity.class).setup().get();
        Camera camera = openCamera(activity);

        // The scanned text is taken as the other user's id; the role is left at its default.
        scan(activity, camera, "tutor-77");
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = Server.requests();
        // The body holds the JSON as an escaped string, hence the backslash-quoted fields. The
        // scanned id goes as user_id, with the role learner.
        assertTrue(sent, sent.contains("\\\"user_id\\\":\\\"tutor-77\\\"") && sent.contains("\\\"apprenticeship\\\":\\\"learner\\\""));
        // started reparcels the intent, so the relation screen is built only from extras that
        // survive parcelling.
        Intent next = MasterSueTaskActivityTest.started(activity, ApprenticeshipRelationActivity.class);
        assertTrue(activity.isFinishing());
        ApprenticeshipRelationActivity relation = Robolectric.buildActivity(ApprenticeshipRelationActivity.class, next).setup().get();
        assertEquals("Tom Tutor", ((android.widget.TextView) relation.findViewById(R.id.tv_supervisor_name)).getText().toString());
        assertEquals("Lea Learner", ((android.widget.TextView) relation.findViewById(R.id.tv_student_name)).getText().toString());
        // The task-list link opens MyTeachingActivity and closes the relation screen.
        relation.findViewById(R.id.tv_task_list).performClick();
        assertEquals(MyTeachingActivity.class.getName(), shadowOf(relation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relation.isFinishing());
    }

    @Test
    public void aRefusedLinkAsTutorLeavesTheScannerOpenWithAToast() throws Exception {
        Server.seed("POST", "/api/teaching/apprenticeship", 400, "{\"message\":\"already linked\"}");
        Server.clearRequests();
        MasterCaptureActivity activity = Robolectric.buildActivity(MasterCaptureActivity.class).setup().get();
        Camera camera = openCamera(activity);
        // Tapping the supervisor part switches the role, which is sent below as "tutor".
        activity.findViewById(R.id.tv_supervisor_part).performClick();

        scan(activity, camera, "learner-5");
        // A 400 answer brings up the screen's fixed failure toast, not the server's "already
        // linked" message.
        Server.waitFor(() -> "建立师徒关系失败，请重新扫描！".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(Server.requests().contains("\\\"apprenticeship\\\":\\\"tutor\\\""));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The scanner neither finishes nor starts another screen, so the user can scan again.
        assertTrue(!activity.isFinishing());
    }
}
