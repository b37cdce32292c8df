/*
 * Holds camera session state for one screen: an executor slot that starts empty, a fixed
 * photo-taking type and a busy flag. It also works out two values on demand: whether the device
 * resolves as a tablet, and which CameraX aspect-ratio constant best fits a preview size.
 */
package app.device.type

import androidx.camera.core.AspectRatio
import androidx.lifecycle.ViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.core.utils.DeviceType
import com.gallaza.gallazaSdk.core.utils.DeviceTypeResolver
import com.gallaza.gallazaSdk.core.utils.exhaustive
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraXPhotoTakingType
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraSessionViewModel : ViewModel() {

    var executorService: ExecutorService? = null
    val photoTakingType: CameraXPhotoTakingType = CameraXPhotoTakingType.WITH_FRAMES

    val isTabletDevice: Boolean
        get() = when (DeviceTypeResolver.resolve(DeviceType)) {
            GallazaDeviceTypeEnum.TABLET -> true
            GallazaDeviceTypeEnum.PHONE -> false
            else -> false
        }.exhaustive

    var isBusy=  false


    // Picks whichever of 4:3 and 16:9 is closest to the preview's aspect ratio
    fun pickAspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes orientation irrelevant. For example,
        // 1080x1920 gives 1.778, which matches 16:9 exactly. 1200x1000 gives 1.2, which is 0.133
        // from 4:3 and 0.578 from 16:9, so 4:3 is chosen. Ties go to 4:3 because of the <=.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else AspectRatio.RATIO_16_9
    }

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }
}
