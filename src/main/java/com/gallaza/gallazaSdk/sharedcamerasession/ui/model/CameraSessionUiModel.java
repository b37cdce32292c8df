package com.gallaza.gallazaSdk.sharedcamerasession.ui.model;

import android.graphics.Bitmap;

import com.gallaza.gallazaSdk.camerasession.ui.model.DetectionRect;

/**
 * A captured photo shown on the result screens: the bitmap, whether it is still being processed,
 * the bounds of the detected document and whether the user confirmed it. Written in Java because
 * the screens read the same values under several names.
 */
public class CameraSessionUiModel {
    private final Bitmap bitmap;
    private final boolean processing;
    private final DetectionRect detectionRect;
    private final boolean confirmed;

    public CameraSessionUiModel(Bitmap bitmap, boolean processing, DetectionRect detectionRect, boolean confirmed) {
        this.bitmap = bitmap;
        this.processing = processing;
        this.detectionRect = detectionRect;
        this.confirmed = confirmed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Same as getBitmap(). */
    public Bitmap getPhoto() {
        return bitmap;
    }

    public boolean getProcessing() {
        return processing;
    }

    public boolean isProcessing() {
        return processing;
    }

    public DetectionRect getDetectionRect() {
        return detectionRect;
    }

    /** Same as getDetectionRect(): the card's bounds in the photo. */
    public DetectionRect getCardBounds() {
        return detectionRect;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public boolean isPhotoConfirmed() {
        return confirmed;
    }
}
