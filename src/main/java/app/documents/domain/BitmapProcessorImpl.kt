/*
 * Turns bitmaps into a JPEG Base64 string, a PNG file in a private app directory, or a scaled-down
 * copy. Each method works only on the bitmap it is given, and no state is kept between calls.
 */
package app.documents.domain

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.annotation.WorkerThread
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Class used for bitmap operations: Base64 encoding, saving to file and resizing
 */
class BitmapProcessorImpl(private val applicationContext: Context) : BitmapProcessor {

    override suspend fun toBase64(bitmap: Bitmap): String {
        // A recycled bitmap can no longer be compressed, so an empty string is returned instead of
        // an encoding.
        return if (bitmap.isRecycled) {
            ""
        } else {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // JPEG at quality 90 is lossy and drops any alpha channel, and Base64.DEFAULT output
            // contains line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        }
    }

    fun getCacheDirectory(): File {
        // getDir creates the directory when it is missing, and MODE_PRIVATE keeps it private to
        // this app.
        return applicationContext.getDir("gallaza", Context.MODE_PRIVATE)
    }

    override fun saveToFile(bitmap: Bitmap): File? {
        // The file name comes from the bitmap's hash code, so saving the same bitmap again deletes
        // and replaces its earlier file.
        val file = File(getCacheDirectory(), bitmap.hashCode().toString())
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so quality 0 does not lower the image quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
            val bitmapData = byteArrayOutputStream.toByteArray()

            val fos = FileOutputStream(file)
            fos.write(bitmapData)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while creating, compressing or writing gives null instead of a file, and
            // callers must handle that.
            return null
        }
        return file
    }

    @WorkerThread
    override suspend fun resize(bitmap: Bitmap, maxSize: Int): Bitmap {
        // Scale down so that the longer side equals maxSize, keeping the aspect ratio
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        // A ratio above 1 means landscape. For example, 4000x3000 with maxSize 1000 gives
        // 1000x750, and 3000x4000 gives 750x1000. A square image takes the height branch.
        val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight.toFloat()
        val resizedWidth: Int
        val resizedHeight: Int
        if (bitmapRatio > 1) {
            if (bitmapWidth < maxSize) {
                return bitmap
            }
            resizedWidth = maxSize
            resizedHeight = (resizedWidth / bitmapRatio).toInt()
        } else {
            if (bitmapHeight < maxSize) {
                return bitmap
            }
            resizedHeight = maxSize
            resizedWidth = (resizedHeight * bitmapRatio).toInt()
        }
        // Truncation can give 0. For example, 5000x1 with maxSize 1000 gives a height of 0.2,
        // which becomes 0, so the original bitmap is returned.
        if (resizedWidth > 0 && resizedHeight > 0) {
            // If Bitmap already recycled, avoid trying to use that invalid bitmap
            if (bitmap.isRecycled) {
                return bitmap
            }
            return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
        } else {
            return bitmap
        }
    }
}
