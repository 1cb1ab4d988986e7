/*
 * Lets a customer sign with a finger and hands the signature back to the starting screen as the
 * path of a file. The buttons drive it through onClick: Save checks SignatureView.isSigned, draws
 * the strokes into a bitmap with getSignatureBitmap, turns that into PNG Base64 text with
 * toBase64, and writes it with writeFile. Only a non-empty path ends the screen with RESULT_OK; an
 * unsigned pad or a failed write shows a toast and keeps the screen open. The pad's one Path holds
 * every stroke until Clear resets it together with the signed flag.
 */
package com.bravefen.keventer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bravefen.keventer.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The signature screen that the payment screens start for a result. The customer signs on the pad
 * with a finger. Save writes the signature as a PNG, Base64-encoded as text, to a file in the
 * image folder and returns that file's path in the "signatureImagePath" extra with RESULT_OK; the
 * callers read the file back as Base64 text. Cancel and back return RESULT_CANCELED.
 */
public class CaptureSignatureAct extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate from the layout, so every button handler depends on onCreate having found
     * the pad under R.id.signature_pad.
     */
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture_signature);

        signatureView = (SignatureView) findViewById(R.id.signature_pad);
        findViewById(R.id.btn_signature_clear).setOnClickListener(this);
        findViewById(R.id.btn_signature_cancel).setOnClickListener(this);
        findViewById(R.id.btn_signature_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signature_clear:
                signatureView.clear();
                break;
            case R.id.btn_signature_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_signature_save:
                // The flag turns true on the first MOVE or UP event, so a single tap already
                // counts as signed, while an untouched or cleared pad does not.
                if (!signatureView.isSigned()) {
                    Toast.makeText(this, "Please do the signature!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The file holds the Base64 text, not the PNG bytes, so the callers must decode it
                // before they can use the image.
                String path = writeFile(toBase64(signatureView.getSignatureBitmap()));
                // writeFile reports failure only by returning "", so this check is the one place a
                // failed save is caught before RESULT_OK is set.
                if (path.isEmpty()) {
                    Toast.makeText(this, "The signature could not be saved.", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent result = new Intent();
                result.putExtra("signatureImagePath", path);
                setResult(RESULT_OK, result);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT also breaks the output
     * into lines, so the saved text is not one single line.
     */
    private String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Writes the text to "<millis>.txt" in the image folder and returns its absolute path, or ""
     * when it cannot be written.
     */
    private String writeFile(String data) {
        String path = "";
        try {
            File imageFolder = new File(Constants.PROFILE_IMAGE_FOLDER);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            // Every save gets a new file named by the current time, and nothing here deletes the
            // files of earlier saves.
            File imageFile = new File(imageFolder, System.currentTimeMillis() + ".txt");
            FileOutputStream fOut = new FileOutputStream(imageFile);
            OutputStreamWriter writer = new OutputStreamWriter(fOut);
            writer.write(data);
            writer.close();
            fOut.close();
            // The path is set only after both streams have closed, so an IOException anywhere
            // above leaves it as "".
            path = imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The pad: draws the finger's strokes in black and gives them back as a bitmap on white.
     */
    public static class SignatureView extends View {

        /**
         * A stroke paint with round joins and caps; getSignatureBitmap reuses it, so the saved
         * image matches what is on screen.
         */
        private final Paint paint = new Paint();
        /**
         * One path holds every stroke: each ACTION_DOWN starts a new sub-path with moveTo, and
         * clear() is the only thing that empties it.
         */
        private final Path path = new Path();
        private boolean signed = false;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is 3 dp in pixels; at a density of 2.0 that gives a 6 px line.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // getAction is not masked, so a second finger's pointer events carry their index in
            // the upper bits and fall to default, which leaves them undrawn.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on DOWN is what makes the view receive the MOVE and UP events
                    // that follow.
                    path.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // MOVE events bundle the points gathered since the last event, and adding each
                    // one keeps fast strokes curved instead of cutting straight across.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    signed = true;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    // On a plain tap the segment has zero length, and the round cap draws it as a
                    // dot.
                    path.lineTo(x, y);
                    signed = true;
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        public boolean isSigned() {
            return signed;
        }

        public Bitmap getSignatureBitmap() {
            // Before layout the width and height are 0, and createBitmap rejects zero sizes; the
            // floor of 1 gives a 1x1 white image instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill is painted first so the PNG has an opaque background behind the black
            // strokes rather than transparency.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
