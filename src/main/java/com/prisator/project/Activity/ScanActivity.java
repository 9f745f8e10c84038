/*
 * Shows a full-screen camera preview, decodes QR codes from its frames with ZXing and returns the
 * first decoded text to the caller. The surface callbacks drive the camera: it opens once the
 * surface exists and camera permission is held, and it is released when the surface goes or the
 * activity is destroyed. Each preview frame passes through onPreviewFrame into decodeQRCode. The
 * first non-null result goes into the "scan_result" extra with RESULT_OK, and the activity
 * finishes.
 */
package com.prisator.project.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prisator.project.R;

import java.io.IOException;

public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceView surfaceView;
    private Reader reader;
    private boolean surfaceCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saoma);

        surfaceView = findViewById(R.id.camera_preview);
        surfaceView.getHolder().addCallback(this);

        reader = new QRCodeReader();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        // Without permission the camera is not opened here; onRequestPermissionsResult matches
        // request code 1 and starts the camera once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // NOTHING TO DO
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared here so onPreviewFrame ignores frames that arrive after the surface is gone. The
        // camera is released with the surface and opened again when it is created.
        surfaceCreated = false;
        stopCamera();
    }

    private void startCamera() {
        try {
            // Opens the first back-facing camera and keeps it in the field so that stopCamera can
            // release it.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Rotates only the on-screen preview by 90 degrees for portrait; the frame bytes given
            // to onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            // Clears the callback before release so that no more frames from this camera reach
            // onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!surfaceCreated) {
            return;
        }
        try {
            // The frame size is read from the camera on every frame and used as both the image
            // size and the crop, so decodeQRCode reads the first width*height bytes as the
            // luminance plane.
            Camera.Parameters parameters = camera.getParameters();
            Result result = decodeQRCode(data, parameters.getPreviewFormat(),
                    parameters.getPreviewSize().width, parameters.getPreviewSize().height);
            if (result != null) {
                String qrCodeContent = result.getText();
                Intent intent = new Intent();
                intent.putExtra("scan_result", qrCodeContent);
                setResult(RESULT_OK, intent);
                // finish leads to onDestroy, which releases the camera.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Result decodeQRCode(byte[] data, int format, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            result = reader.decode(bitmap);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the user denies, nothing starts and the preview stays empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopCamera checks for null, so calling it after surfaceDestroyed has already released
        // the camera does nothing.
        stopCamera();
    }
}
