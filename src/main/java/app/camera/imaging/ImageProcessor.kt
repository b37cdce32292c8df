package app.camera.imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage

import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.BackgroundCameraLibraryEnum
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibrary
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibraryFotoapparat
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibraryCameraX
import com.gallaza.idenfysdk.core.ui.uihelpers.CameraViewSize

import io.fotoapparat.result.BitmapPhoto

import java.io.ByteArrayOutputStream

import kotlin.jvm.JvmStatic

/**
 * Image processing utility functions for capture pipeline.
 */
object ImageProcessor {

    /**
     * Cuts the visible area out of a bitmap that is already rotated. The two size arguments are
     * the bitmap's own width and height, so the crop maps view coordinates onto its pixels. If
     * createBitmap throws, for example because the scaled rectangle runs past the bitmap edge or
     * has zero width, the uncropped photo is returned instead of failing.
     */
    private fun cropBitmap(
        photo: Bitmap,
        portraitWidth: Int,
        portraitHeight: Int,
        visibleArea: RectF,
        cameraViewSize: CameraViewSize
    ): Bitmap {
        val crop = computeCropRect(portraitWidth, portraitHeight, visibleArea, cameraViewSize)

        try {
            return Bitmap.createBitmap(photo, crop.x, crop.y, crop.width, crop.height)
        } catch (throwable: Exception) {
            return photo
        } catch (throwable: Throwable) {
            return photo
        }
    }

    /**
     * Maps a rectangle in view coordinates to bitmap pixels by dividing by the view-to-bitmap
     * ratio on each axis. For example, with a view width of 540 and a bitmap width of 1080,
     * widthScale is 0.5, so a left edge of 100 becomes 200 and a width of 300 becomes 600.
     */
    private fun computeCropRect(
        portraitWidth: Int,
        portraitHeight: Int,
        visibleArea: RectF,
        cameraViewSize: CameraViewSize
    ): CropRect {
        val x = visibleArea.left.toDouble()
        val y = visibleArea.top.toDouble()
        // The area's width and height are scaled and passed on as the crop width and height.
        val width = visibleArea.width().toDouble()
        val height = visibleArea.height().toDouble()
        val draftWidth = portraitWidth
        val draftHeight = portraitHeight
        // A bitmap dimension of zero gives an infinite scale here, and every scaled value then
        // collapses to 0.
        val widthScale = cameraViewSize.width.toDouble() / draftWidth
        val heightScale = cameraViewSize.height.toDouble() / draftHeight

        val scaledX = x / widthScale
        val scaledY = y / heightScale
        val scaledWidth = width / widthScale
        val scaledHeight = height / heightScale

        // toInt truncates toward zero, so a crop can lose up to one pixel on each value compared
        // with the exact scaled rectangle.
        val cropX = scaledX.toInt()
        val cropY = scaledY.toInt()
        val cropWidth = scaledWidth.toInt()
        val cropHeight = scaledHeight.toInt()

        return CropRect(cropX, cropY, cropWidth, cropHeight)
    }

    /**
     * Holds an integer crop rectangle in bitmap pixels, with value equality written out by hand.
     */
    class CropRect(val x: Int, val y: Int, val width: Int, val height: Int) {
        override fun toString(): String {
            return "RequiredBitmapConfig(x=$x, y=$y, width=$width, height=$height)"
        }

        /**
         * Folds the fields in declaration order with the multiplier 31. For x=1, y=2, width=3,
         * height=4, this gives ((1*31+2)*31+3)*31+4 = 31810.
         */
        override fun hashCode(): Int {
            var result = x
            result = 31 * result + y
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CropRect) return false

            if (x != other.x) return false
            if (y != other.y) return false
            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }
    }

    /**
     * Decode YUV image data to bitmap.
     */
    @JvmStatic
    fun decodeYuv(data: ByteArray?, width: Int, height: Int, quality: Int): Bitmap {
        // Converts the raw frame by compressing it to JPEG in memory and then decoding that JPEG
        // back into a Bitmap.
        val outputStream = ByteArrayOutputStream()
        // The bytes are read as NV21; data in any other layout produces a wrong image.
        val yuvImage = YuvImage(data, ImageFormat.NV21, width, height, null)
        yuvImage.compressToJpeg(Rect(0, 0, width, height), quality, outputStream)
        val jpegBytes = outputStream.toByteArray()
        val options = BitmapFactory.Options()
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size, options)
        // The JPEG is compressed from the full width by height rectangle, so its bounds equal the
        // requested size and the sample size comes back as 1.
        options.inSampleSize = calculateInSampleSize(options, width, height)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size, options)
    }

    /**
     * Scale to fit, rotate and encode image.
     */
    @JvmStatic
    fun rotateAndEncode(
        bitmap: Bitmap,
        quality: Int,
        scaleFactorH: Float?,
        scaleFactorW: Float?,
        rotation: Float,
        cameraLibraryEnum: BackgroundCameraLibraryEnum
    ): ByteArray {
        // The result is a JPEG in which the bitmap is first fitted into a box of scaleFactorW by
        // scaleFactorH and then rotated. The !! on both factors throws a NullPointerException when
        // either one is null.
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()
        val source = RectF(
            0.0f, 0.0f,
            bitmap.width.toFloat(), bitmap.height.toFloat()
        )
        val dest = RectF(0.0f, 0.0f, scaleFactorW!!, scaleFactorH!!)
        // CENTER keeps the aspect ratio, so a 4000x3000 bitmap fitted into 1000x1000 becomes
        // 1000x750. The rotation is added after the scale, so it turns the already scaled image.
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.CENTER)
        matrix.postRotate(rotation)

        // createBitmap sizes the result to the bounds of the transformed rectangle. A 90 degree
        // turn therefore swaps width and height, and the result is filtered because the last
        // argument is true.
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix, true
        )

        // The bitmaps are only released for one of the camera libraries
        when (cameraLibraryEnum) {
            // The source is recycled only after createBitmap has drawn from it; the caller must
            // not use it again for this library.
            // createBitmap hands back the source itself when the matrix changes nothing.
            BackgroundCameraLibraryEnum.FOTOAPPARAT -> if (rotatedBitmap !== bitmap) bitmap.recycle()
            else -> {}
        }

        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

        // The JPEG bytes are already in the stream at this point, so the Fotoapparat result bitmap
        // can be released before returning.
        when (cameraLibraryEnum) {
            BackgroundCameraLibraryEnum.FOTOAPPARAT -> rotatedBitmap.recycle()
            else -> {}
        }

        return outputStream.toByteArray()
    }

    /**
     * Scale to fit, rotate, mirror horizontally and encode image.
     */
    @JvmStatic
    fun encodeMirrored(
        rotation: Int,
        bitmap: Bitmap,
        quality: Int,
        scaleFactorH: Float?,
        scaleFactorW: Float?
    ): ByteArray {
        // Same pipeline as rotateAndEncode, with a horizontal mirror added last. Neither the
        // source bitmap nor the result is recycled here, so both stay with the caller.
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()
        val source = RectF(
            0.0f, 0.0f,
            bitmap.width.toFloat(), bitmap.height.toFloat()
        )
        val dest = RectF(0.0f, 0.0f, scaleFactorW!!, scaleFactorH!!)
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.CENTER)
        matrix.postRotate(rotation.toFloat())
        // The mirror is applied after the rotation, so it flips the image as it appears after
        // turning, not the raw sensor orientation.
        matrix.postScale(-1.0f, 1.0f)

        val mirroredBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix, true
        )
        mirroredBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * Scale to fit, rotate back by the given degrees, mirror horizontally and encode image;
     * both the source and the result bitmap are recycled.
     */
    @JvmStatic
    fun encodeRotatedMirrored(
        rotation: Int,
        bitmap: Bitmap,
        quality: Int,
        scaleFactorH: Float?,
        scaleFactorW: Float?
    ): ByteArray {
        // The rotation is applied as 360 minus the given degrees. For example, 90 becomes 270,
        // which turns the image back the other way before the mirror.
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()
        val source = RectF(
            0.0f, 0.0f,
            bitmap.width.toFloat(), bitmap.height.toFloat()
        )
        val dest = RectF(0.0f, 0.0f, scaleFactorW!!, scaleFactorH!!)
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.CENTER)
        matrix.postRotate((360 - rotation).toFloat())
        matrix.postScale(-1.0f, 1.0f)

        val mirroredBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix, true
        )

        // The source is recycled right after createBitmap has read from it; callers must not touch
        // the bitmap they passed in once this method returns.
        bitmap.recycle()
        mirroredBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        mirroredBitmap.recycle()

        return outputStream.toByteArray()
    }

    /**
     * Doubles the sample size while half of each decoded dimension, divided by the current size,
     * still reaches the request. For a 4000x3000 image with a 1000x750 request, the values go
     * 2000/1500 (size 2), then 1000/750 (size 4), then 500/375, where the loop stops and 4 is
     * returned.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // When neither dimension exceeds the request, the loop is skipped and the sample size
        // stays 1.
        if (height > reqHeight || width > reqWidth) {
            // height / 2 is integer division done before the Long division, so odd sizes lose
            // their last pixel first.
            var totalPixels = (height / 2) / inSampleSize.toLong()
            var totalReqPixelsCap = (width / 2) / inSampleSize.toLong()

            while (totalPixels >= reqHeight && totalReqPixelsCap >= reqWidth) {
                inSampleSize *= 2
                totalPixels = (height / 2) / inSampleSize.toLong()
                totalReqPixelsCap = (width / 2) / inSampleSize.toLong()
            }
        }

        return inSampleSize
    }

    /**
     * Crop photo with mirror/rotation handling.
     */
    fun cropPhoto(
        bitmapPhoto: BitmapPhoto,
        cameraViewSize: CameraViewSize,
        visibleArea: RectF,
        mirror: Double,
        cameraLibraryEnum: CameraLibrary
    ): Bitmap {
        // For Fotoapparat, the photo is turned by its own rotationDegrees and then either mirrored
        // and returned uncropped, or cropped to the visible area.
        var bitmap = bitmapPhoto.bitmap

        if (cameraLibraryEnum is CameraLibraryFotoapparat) {
            val matrix = Matrix()
            val rotation = bitmapPhoto.rotationDegrees
            if (rotation != 0) {
                matrix.postRotate(rotation.toFloat())
            }
            // Only the exact value -1.0 selects the mirror; every other value crops without
            // mirroring.
            if (mirror == -1.0) {
                matrix.postScale(-1.0f, 1.0f)
                return Bitmap.createBitmap(
                    bitmapPhoto.bitmap, 0, 0,
                    bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true
                )
            } else {
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmapPhoto.bitmap, 0, 0,
                    bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true
                )
                return cropBitmap(
                    rotatedBitmap,
                    rotatedBitmap.width,
                    rotatedBitmap.height,
                    visibleArea,
                    cameraViewSize
                )
            }
        } else if (cameraLibraryEnum == CameraLibraryCameraX.instance) {
            val rotation = bitmapPhoto.rotationDegrees
            // A rotation of 0 skips mirroring and cropping, and the original bitmap is returned as
            // it is.
            if (rotation != 0) {
                val matrix = Matrix()
                matrix.postRotate((360 - rotation).toFloat())
                // 0 means the photo is mirrored and is returned without cropping
                val mirrorCode = if (mirror < -1.0) -1 else if (mirror == -1.0) 0 else 1

                if (mirrorCode == 0) {
                    matrix.postScale(-1.0f, 1.0f)
                    val mirroredBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0,
                        bitmap.width, bitmap.height, matrix, true
                    )
                    return mirroredBitmap
                }

                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true
                )
                return cropBitmap(
                    rotatedBitmap,
                    rotatedBitmap.width,
                    rotatedBitmap.height,
                    visibleArea,
                    cameraViewSize
                )
            }
            return bitmap
        }

        // Reached when the library is neither CameraLibraryFotoapparat nor the CameraLibraryCameraX
        // instance.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Crop photo with flip handling.
     */
    fun cropPhotoWithFlip(
        bitmapPhoto: BitmapPhoto,
        cameraViewSize: CameraViewSize,
        visibleArea: RectF,
        flip: Boolean,
        cameraLibraryEnum: CameraLibrary
    ): Bitmap {
        // Unlike cropPhoto, the flip is combined with cropping instead of replacing it, for both
        // libraries.
        var bitmap = bitmapPhoto.bitmap

        if (cameraLibraryEnum is CameraLibraryFotoapparat) {
            val matrix = Matrix()
            val rotation = bitmapPhoto.rotationDegrees
            if (rotation != 0) {
                matrix.postRotate(rotation.toFloat())
            }
            // The flip is added after the rotation, so it acts on the turned image.
            if (flip) {
                matrix.postScale(-1.0f, 1.0f)
            }
            val rotatedBitmap = Bitmap.createBitmap(
                bitmapPhoto.bitmap, 0, 0,
                bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true
            )
            // For Fotoapparat, this path crops whether or not the flip was applied.
            return cropBitmap(
                rotatedBitmap,
                rotatedBitmap.width,
                rotatedBitmap.height,
                visibleArea,
                cameraViewSize
            )
        } else if (cameraLibraryEnum == CameraLibraryCameraX.instance) {
            val rotation = bitmapPhoto.rotationDegrees
            if (rotation != 0) {
                val matrix = Matrix()
                matrix.postRotate((360 - rotation).toFloat())
                if (flip) {
                    matrix.postScale(-1.0f, 1.0f)
                }
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true
                )
                // Uses the same view-to-bitmap scaling as computeCropRect, but inline, with float
                // coordinates divided by double scales.
                val bitmapWidth = rotatedBitmap.width
                val bitmapHeight = rotatedBitmap.height
                val widthScale = cameraViewSize.width.toDouble() / bitmapWidth
                val heightScale = cameraViewSize.height.toDouble() / bitmapHeight

                // Only IllegalArgumentException falls back to the uncropped rotated bitmap; any
                // other exception propagates, whereas cropBitmap catches every Throwable.
                try {
                    return Bitmap.createBitmap(
                        rotatedBitmap,
                        (visibleArea.left / widthScale).toInt(),
                        (visibleArea.top / heightScale).toInt(),
                        (visibleArea.width() / widthScale).toInt(),
                        (visibleArea.height() / heightScale).toInt()
                    )
                } catch (illegalArgumentException: IllegalArgumentException) {
                    return rotatedBitmap
                }
            }
            // As in cropPhoto, a CameraX photo with rotation 0 is returned with no flip and no
            // crop.
            return bitmap
        }

        // Reached when the library is neither CameraLibraryFotoapparat nor the
        // CameraLibraryCameraX instance.
        throw NoWhenBranchMatchedException()
    }
}
