package app.camera.crop;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DocumentStepListener {
    /**
     * The wildcard list type accepts a list of any CombinedStep subtype.
     */
    void onStepsReady(
            @NotNull List<? extends CombinedStep> steps,
            @NotNull String docType,
            @NotNull String stepPrefix,
            boolean isExpired
    );
}
