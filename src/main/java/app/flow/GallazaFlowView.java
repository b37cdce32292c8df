/*
 * Declares what a verification flow screen must offer. This covers show and hide calls for each
 * stage, three BehaviorSubject streams for loading, processing and camera readiness, and read
 * access to the current document type.
 */
package app.flow;

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps;
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GallazaFlowView {
    void showDocumentType(@NotNull DocumentTypeClass documentTypeClass);

    void showRetakeSteps(@NotNull RetakeSteps retakeSteps);

    void showDocumentTypeSelection(@NotNull DocumentTypeClass documentTypeClass);

    void showIntro();

    void hideIntro();

    void showOutcome();

    void showSelfie();

    void showCaptureHint();

    void showReview();

    void showWarning();

    /**
     * showBackButton is passed as a String, not a boolean.
     */
    void showPhotoPreview(@NotNull Object uploadedPhoto,
                          @NotNull List<? extends CombinedStep> steps,
                          int index,
                          @NotNull String showBackButton);

    void showStep(int index);

    void dismiss();

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so late observers still
     * get the current loading state.
     */
    @NotNull BehaviorSubject<Boolean> isLoadingSubject();

    @NotNull BehaviorSubject<Boolean> isProcessingSubject();

    /**
     * Nullable, so callers must handle the case where no document type is set.
     */
    @Nullable DocumentTypeClass getCurrentDocumentType();

    @NotNull BehaviorSubject<Boolean> isCameraReadySubject();

    void resetFlow();

    void showNoConnection();

    void hideNoConnection();
}
