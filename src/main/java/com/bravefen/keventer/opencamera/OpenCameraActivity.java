/*
 * Runs a one-shot capture screen. The camera is opened in onResume and released in onPause, so it
 * is held only while the screen is in front. The preview starts once both the camera and the
 * surface exist, and the camera field and isSurfaceReady together decide when that is. A tap on
 * Capture takes one JPEG, which returnPicture decodes, shrinks, re-encodes and returns to the
 * caller before finishing.
 */
package com.bravefen.keventer.opencamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bravefen.keventer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The camera screen that the photo-taking screens start for a result: it shows the device camera's
 * preview and, on Capture, takes a picture and returns it as a Base64 JPEG string in the extra
 * "camData" with RESULT_OK. Without a camera or a picture it returns RESULT_CANCELED.
 */
public class OpenCameraActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener {

    private static final String TAG = "OpenCameraActivity";
    /**
     * The longer side of the returned picture, in pixels.
     */
    private static final int MAX_PICTURE_SIDE = 800;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private Button btnCapture;
    /**
     * Set by the surface callbacks, so onResume can start the preview when the surface already
     * exists.
     */
    private boolean isSurfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_camera);

        SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);

        btnCapture = (Button) findViewById(R.id.btn_capture);
        btnCapture.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null on a device without a back-facing camera and throws when
            // the camera cannot be opened. Both cases end the screen with RESULT_CANCELED.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Enabled on every resume, so a screen that returns to the front can capture again with
        // the newly opened camera.
        btnCapture.setEnabled(true);
        // Whichever of onResume and surfaceCreated runs second starts the preview; reaching this
        // line means the surface came first.
        if (isSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Camera preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        // The field is set to null after release, which keeps onClick and surfaceCreated from
        // using a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        // The preview cannot draw once its surface is gone; surfaceCreated starts it again.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_capture && camera != null) {
            // One picture per screen: the button stays off until the picture has been handled.
            btnCapture.setEnabled(false);
            // Only the third callback, the JPEG one, is given, so data holds compressed JPEG
            // bytes.
            camera.takePicture(null, null, new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    returnPicture(data);
                }
            });
        }
    }

    /**
     * Scales the JPEG down to MAX_PICTURE_SIDE, re-encodes it and hands it back as Base64 in
     * "camData"; data that is no picture gives RESULT_CANCELED.
     */
    private void returnPicture(byte[] data) {
        Bitmap picture = null;
        if (data != null && data.length > 0) {
            // decodeByteArray returns null for bytes that are not a decodable image.
            picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (picture == null) {
            Toast.makeText(this, "Unable to take the picture", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        int width = picture.getWidth();
        int height = picture.getHeight();
        int longerSide = Math.max(width, height);
        if (longerSide > MAX_PICTURE_SIDE) {
            // The longer side is scaled to exactly MAX_PICTURE_SIDE and the other side by the same
            // factor, so the proportions hold: 2448x3264 becomes 600x800.
            float scale = (float) MAX_PICTURE_SIDE / longerSide;
            picture = Bitmap.createScaledBitmap(picture, Math.round(width * scale),
                    Math.round(height * scale), true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Every picture is re-encoded at JPEG quality 70, even one that is already small enough.
        picture.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // NO_WRAP leaves out line breaks, so the extra is one unbroken Base64 string.
        String camData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        Intent result = new Intent();
        result.putExtra("camData", camData);
        setResult(RESULT_OK, result);
        finish();
    }
}
