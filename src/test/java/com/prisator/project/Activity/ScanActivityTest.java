/*
 * Robolectric tests of the camera scan screen. One helper starts it and fires its surface
 * callbacks, and another builds a preview frame with a generated QR code. The tests feed frames
 * through the shadow camera's preview callback, then check the result intent, continued
 * previewing, camera release and reopening, and the permission request. The camera is read from
 * the activity's private field "camera" by reflection, so renaming that field breaks every test
 * here.
 */
package com.prisator.project.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisator.project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * Must match the shadow camera's preview size; a different width would shear the code across
     * rows of the frame.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /** Starts the screen and lets its surface be created, as the device does once it shows. */
    private static ScanActivity startWithSurface() {
        // setup runs create, start and resume but creates no surface, so the fake holder's
        // callbacks are called by hand; the tests expect the camera only after this.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return activity;
    }

    /** An NV21 frame of the shadow camera's preview size, white, with the code (if any) in its luma plane. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-size luma plane followed by chroma at a quarter of the size, so 640 x 480
        // takes 640 * 480 * 3 / 2 = 460800 bytes; 255 everywhere makes the luma plane white.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // The 300 x 300 code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2
                        // = 90. Only luma bytes, at y * WIDTH + x, are darkened.
                        frame[(y + 90) * WIDTH + x + 170] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void firstFrameWithAQrCodeReturnsItsText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = startWithSurface();
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        // The frame goes straight to the screen's preview callback, so the checks below can run at
        // once without waiting.
        shadowOf(camera).invokePreviewCallback(frame("https://example.com/order/42"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/order/42", shadowOf(activity).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void frameWithoutACodeKeepsScanning() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = startWithSurface();
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        shadowOf(camera).invokePreviewCallback(frame(null));

        assertFalse(activity.isFinishing());
        // Still previewing shows the screen kept the camera running after a failed decode.
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void leavingAndComingBackReleasesAndReopensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = startWithSurface();
        Camera first = ReflectionHelpers.getField(activity, "camera");
        SurfaceView preview = activity.findViewById(R.id.camera_preview);

        // The activity's own SurfaceHolder.Callback methods are called directly, as when the
        // screen goes away and comes back.
        activity.surfaceDestroyed(preview.getHolder());
        assertTrue(shadowOf(first).isReleased());
        activity.surfaceCreated(preview.getHolder());

        Camera second = ReflectionHelpers.getField(activity, "camera");
        // A new Camera object, not the released one, must be the one previewing.
        assertTrue(second != first && shadowOf(second).isPreviewing());
    }

    @Test
    public void withoutThePermissionItAsksForTheCameraAndOpensNone() {
        // No permission is granted here, so the screen must request CAMERA instead of opening a
        // camera.
        ScanActivity activity = startWithSurface();

        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ReflectionHelpers.getField(activity, "camera"));
    }
}
