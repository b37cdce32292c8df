/*
 * Declares the actions a results screen's state holder offers: setting one uploaded photo's status
 * by its id, replacing the combined steps, exposing the results LiveData, and retry, clear and
 * finish hooks.
 */
package app.identification.results.state;

import androidx.lifecycle.MutableLiveData;

import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState;
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState;
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;

import app.results.viewmodel.IdentificationResultsViewModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IdentificationResultsActions {
    void updatePhotoStatus(@NotNull String photoId, @NotNull IdentificationResultsUploadedPhotosState.IdentificationResultsStatus status);
    void updateSteps(@NotNull List<? extends CombinedStep> steps);
    /**
     * The return type is a mutable LiveData, so callers can post new results states as well as
     * observe them.
     */
    @NotNull MutableLiveData<ResultsState<IdentificationResultsViewModel>> getResultsLiveData();
    void onRetry();
    void clearResults();
    void onFinish();
}
