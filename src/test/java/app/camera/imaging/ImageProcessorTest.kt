package app.camera.imaging

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibraryFotoapparat
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibraryCameraX
import com.gallaza.idenfysdk.core.ui.uihelpers.CameraViewSize
import io.fotoapparat.result.BitmapPhoto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageProcessorTest {

    private fun photo(width: Int, height: Int, rotation: Int) =
        BitmapPhoto(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), rotation)

    private fun size(bitmap: Bitmap) = bitmap.width to bitmap.height

    /** The capture's crop: the photo is turned upright first; the frame is then scaled from the preview to the photo's pixels. */
    @Test
    fun cropTurnsThePhotoThenCutsTheFrameScaledToThePreview() {
        val preview = CameraViewSize(15, 20)
        val frame = RectF(5f, 5f, 10f, 10f)
        assertEquals(10 to 10, size(ImageProcessor.cropPhoto(photo(40, 30, 90), preview, frame, 1.0, CameraLibraryFotoapparat())))
        // A mirrored photo is only turned, not cut.
        assertEquals(30 to 40, size(ImageProcessor.cropPhoto(photo(40, 30, 90), preview, frame, -1.0, CameraLibraryFotoapparat())))
        // A frame outside the photo gives the whole photo.
        assertEquals(40 to 30, size(ImageProcessor.cropPhoto(photo(40, 30, 0), preview, RectF(0f, 0f, 100f, 100f), 1.0, CameraLibraryFotoapparat())))
    }

    /** The flip crop leaves an unflipped photo as it is; the second library also cuts the frame's own size. */
    @Test
    fun flipCropMirrorsOnlyWhenAskedAndCutsTheFrame() {
        val redThenBlue = Bitmap.createBitmap(intArrayOf(Color.RED, Color.BLUE), 2, 1, Bitmap.Config.ARGB_8888)
        val whole = RectF(0f, 0f, 2f, 1f)
        assertEquals(Color.RED, ImageProcessor.cropPhotoWithFlip(BitmapPhoto(redThenBlue, 0), CameraViewSize(2, 1), whole, false, CameraLibraryFotoapparat()).getPixel(0, 0))
        assertEquals(10 to 10, size(ImageProcessor.cropPhotoWithFlip(photo(40, 30, 90), CameraViewSize(15, 20), RectF(5f, 5f, 10f, 10f), true, CameraLibraryCameraX.instance)))
    }
}
