/*
 * CameraX frame analyzer that converts a camera frame only when a caller has asked for one.
 * requestBitmap and requestBytes store a listener and raise a flag; analyze, called for each
 * frame, serves the raised requests from that frame and then closes it. A bitmap request is
 * one-shot and clears any byte request, while the byte listener is kept after use.
 */
package com.gallaza.gallazaSdk.documentscamerasession.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import app.camera.imaging.ImageProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageAnalyzer implements ImageAnalysis.Analyzer {
    private BitmapConverter converter;

    private BitmapResultListener bitmapListener = null;
    private ByteResultListener byteListener = null;

    private AtomicBoolean bitmapRequested = new AtomicBoolean(false);
    private AtomicBoolean byteRequested = new AtomicBoolean(false);

    public ImageAnalyzer(Context ctx) {
        converter = new BitmapConverter(ctx);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("UnsafeExperimentalUsageError")
    public void analyze(@NonNull ImageProxy image) {
        // No pending request: the frame is closed unconverted.
        if (!byteRequested.get() && !bitmapRequested.get()) {
            image.close();
            return;
        }

        if (bitmapRequested.get()) {
            // With no listener the frame is dropped and the flag stays raised, and a pending byte
            // request is not served from this frame either.
            if (bitmapListener == null) {
                image.close();
                return;
            }
            bitmapRequested.set(false);

            int rotationDegrees = image.getImageInfo().getRotationDegrees();
            Image mediaImage = image.getImage();

            if (mediaImage == null) {
                // No image in this frame: the flag is raised again and the listener kept, so the
                // next frame retries.
                bitmapRequested.set(true);
                image.close();
                return;
            }

            Bitmap rgbFrameBitmap = converter.toBitmap(mediaImage);

            // Listener dropped after one use, before it runs, so a request made meanwhile keeps
            // its own; requestBitmap must be called again for another bitmap.
            BitmapResultListener listener = bitmapListener;
            bitmapListener = null;
            listener.onBitmapReady(rgbFrameBitmap, rotationDegrees);
        }

        if (byteRequested.get()) {
            byteRequested.set(false);

            Image mediaImage = image.getImage();

            if (mediaImage == null) {
                byteRequested.set(true);
                image.close();
                return;
            }

            Bitmap rgbFrameBitmap = converter.toBitmap(mediaImage);
            int rotationDegrees = image.getImageInfo().getRotationDegrees();

            // The bitmap is rotated by the frame's rotation and encoded by ImageProcessor before
            // the listener gets the bytes.
            byte[] ret = ImageProcessor.rotateAndEncode(rgbFrameBitmap, 10, 480.0f, 640.0f, rotationDegrees, BackgroundCameraLibraryEnum.CAMERAX);
            byteListener.onBytesReady(ret, rotationDegrees);
        }

        // Every path closes the frame, which CameraX needs before it delivers another one.
        image.close();
    }

    public void requestBitmap(BitmapResultListener listener) {
        bitmapListener = listener;

        byteRequested.set(false);
        bitmapRequested.set(true);
    }

    public void requestBytes(ByteResultListener listener) {
        byteListener = listener;
        byteRequested.set(true);
    }

    public interface BitmapResultListener {
        public void onBitmapReady(Bitmap bitmap,
                                  int rotationDegrees);
    }

    public interface ByteResultListener {
        public void onBytesReady(byte[] data, int rotationDegrees);
    }
}
