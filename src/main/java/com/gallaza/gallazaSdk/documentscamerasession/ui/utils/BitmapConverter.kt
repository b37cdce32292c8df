/*
 * toBitmap packs the frame into an NV21 array with toNv21, has YuvImage compress the whole frame
 * to a JPEG at quality 100, and decodes that JPEG into the returned bitmap.
 */
package com.gallaza.gallazaSdk.documentscamerasession.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream

/**
 * Converts a camera frame (YUV_420_888) into an RGB bitmap.
 */
class BitmapConverter(@Suppress("unused") private val context: Context) {

    fun toBitmap(image: Image): Bitmap {
        val nv21 = toNv21(image)
        val yuvImage = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, image.width, image.height), 100, out)
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** Copies the Y plane, then interleaves V and U, honouring each plane's row and pixel strides. */
    private fun toNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        // NV21 has a full Y plane plus one V/U byte pair per 2x2 block of pixels, so a 640x480
        // frame needs 307200 + 153600 = 460800 bytes.
        val nv21 = ByteArray(width * height * 3 / 2)
        var pos = 0
        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                // An absolute get by index leaves the buffer position unchanged, and rowStride may
                // be larger than the width when rows are padded.
                nv21[pos++] = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        // Chroma is subsampled by two in each direction, so half the rows and columns are read,
        // and V goes before U.
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }
}
