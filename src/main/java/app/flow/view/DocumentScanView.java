package app.flow.view;

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps;
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DocumentScanView
{
    /**
     * Takes a plain int with no range enforced by this interface.
     */
    void setProgress(int i);

    void setDocumentType(@NotNull DocumentTypeClass documentTypeClass);

    void setSelectedDocumentType(@NotNull DocumentTypeClass documentTypeClass);

    /**
     * May return null, so callers must handle the case where no document type is available.
     */
    @Nullable
    DocumentTypeClass getDocumentType();

    void clearUploadObserver();

    void observeUploadTrigger();

    void onDocumentTypeSet();

    void resetActiveStateTrigger();

    void onLivenessDone();

    void hideLoading();

    void resetCountryTrigger();

    void showInstructions(@NotNull Object documentType, @NotNull List<? extends CombinedStep> list, int pageNumber, @NotNull String instructionsData);

    void showRetakeSteps(@NotNull RetakeSteps retakeSteps);

    void onCountrySet();

    void clearIdentificationSession();

    void resetDocumentTypeTrigger();

    /**
     * BehaviorSubject replays its latest value, so a late subscriber still gets the current
     * loading, face-photo-uploaded or visible state at once.
     */
    @NotNull
    BehaviorSubject<Boolean> getLoadingSubject();

    @NotNull
    BehaviorSubject<Boolean> getFacePhotoUploadedSubject();

    @NotNull
    BehaviorSubject<Boolean> getVisibleSubject();
}
