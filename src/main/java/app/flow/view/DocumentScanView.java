/*
 * Declares what a document-scanning screen must support: registering and observing uploads by
 * request number, holding the current and selected document type, receiving each uploaded photo's
 * response with its step list and step name, showing retake steps, and clearing or resetting its
 * session, country, document-type and active-state triggers. Three getters expose the
 * session-started, face-photo-uploaded and active flags as Boolean subjects.
 */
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
    void registerUpload(int requestNumber);

    void setDocumentType(@NotNull DocumentTypeClass documentTypeClass);

    void setSelectedDocumentType(@NotNull DocumentTypeClass documentTypeClass);

    /**
     * Marked nullable, so callers must handle a null result when no document type is held.
     */
    @Nullable
    DocumentTypeClass getDocumentType();

    void clearUploadObserver();

    void observeUploadTrigger();

    void onDocumentTypeSet();

    void resetActiveStateTrigger();

    void onLivenessDone();

    void onSessionStarted();

    void resetCountryTrigger();

    void onPhotoUploaded(@NotNull Object response, @NotNull List<? extends CombinedStep> stepList, int requestNumber, @NotNull String step);

    void showRetakeSteps(@NotNull RetakeSteps retakeSteps);

    void onCountrySet();

    void clearIdentificationSession();

    void resetDocumentTypeTrigger();

    /**
     * BehaviorSubject replays its latest value, so a late subscriber still gets the current
     * session-started, face-photo-uploaded or active state at once.
     */
    @NotNull
    BehaviorSubject<Boolean> getSessionStartedSubject();

    @NotNull
    BehaviorSubject<Boolean> getFacePhotoUploadedSubject();

    @NotNull
    BehaviorSubject<Boolean> getActiveStateSubject();
}
