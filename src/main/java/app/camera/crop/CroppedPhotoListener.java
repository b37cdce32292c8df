/*
 * Callback through which a crop step hands back its result: a possibly null output file, type and
 * name strings, a draw flag and the combined steps.
 */
package app.camera.crop;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CroppedPhotoListener {
    void onPhotoCropped(
            @Nullable File file,
            @NotNull String type,
            @NotNull String appendedToCorrectNameWithSuffix,
            boolean draw,
            @NotNull List<? extends CombinedStep> combinedSteps
    );

}
