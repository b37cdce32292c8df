/*
 * Holds camera-screen settings in an Android ViewModel: an optional executor, an enabled flag, and
 * a photo-taking mode set to WITH_FRAMES at construction, with no setter here to change it. It
 * also maps the SDK's device type to a boolean and sorts a preview size as nearer 4:3 or 16:9.
 * Nothing shown here creates or shuts down the executor; callers supply it and use it.
 */
package app.device.camera;

import androidx.lifecycle.ViewModel;

import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum;
import com.gallaza.gallazaSdk.core.utils.DeviceType;
import com.gallaza.gallazaSdk.core.utils.DeviceTypeMapper;
import com.gallaza.gallazaSdk.core.utils.IdentityUtils;
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraXPhotoTakingType;

import java.util.concurrent.ExecutorService;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameraSettingsViewModel extends ViewModel {
    @Nullable
    private ExecutorService executor;
    private boolean enabled;
    @NotNull
    private CameraXPhotoTakingType photoTakingType;

    public CameraSettingsViewModel() {
        photoTakingType = CameraXPhotoTakingType.WITH_FRAMES;
    }

    public final @Nullable ExecutorService getExecutor() {
        return executor;
    }

    public final void setExecutor(@Nullable ExecutorService executorService) {
        executor = executorService;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public final boolean isTablet() {
        GallazaDeviceTypeEnum deviceType = DeviceTypeMapper.toDeviceTypeEnum(DeviceType.INSTANCE);
        boolean mobileApp;
        // MOBILE_APP yields true and MOBILE_SDK yields false; any other enum value throws
        // NoWhenBranchMatchedException instead of returning.
        switch (deviceType) {
            case MOBILE_APP:
                mobileApp = true;
                break;
            case MOBILE_SDK:
                mobileApp = false;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return IdentityUtils.identity(mobileApp).booleanValue();
    }

    public final @NotNull CameraXPhotoTakingType getPhotoTakingType() {
        return photoTakingType;
    }

    // 0 when the ratio is closer to 4:3, 1 when it is closer to 16:9
    public final int calculateAspectRatioType(int width, int height) {
        // Dividing the longer side by the shorter makes the result independent of orientation:
        // 1920x1080 and 1080x1920 both give about 1.778. A zero side gives Infinity, so the method
        // returns 0; two zero sides give NaN, so it returns 1.
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        double abs = Math.abs(previewRatio - ((double) 4 / 3));
        double abs2 = Math.abs(previewRatio - ((double) 16 / 9));
        // Ties go to 0. Example: 640x480 gives 1.333, distance 0 to 4:3, so 0; 1920x1080 gives
        // distance 0 to 16:9 and about 0.444 to 4:3, so 1.
        return abs <= abs2 ? 0 : 1;
    }
}
