/*
 * Callback that receives the prepared step list together with a base64 string, the step name and
 * whether this round is an upload.
 */
package app.camera.crop;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DocumentStepListener {
    void onStepsReady(
            @NotNull List<? extends CombinedStep> steps,
            @NotNull String base64,
            @NotNull String step,
            boolean isUpload
    );
}
