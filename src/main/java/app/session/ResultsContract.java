/*
 * Declares what a results screen provides. It shows a status message with its status value, lists
 * the captured steps, toggles a progress indicator, signals completion, and exposes the LiveData
 * that carries results state.
 */
package app.session;

import androidx.lifecycle.MutableLiveData;

import app.results.viewmodel.IdentificationResultsViewModel;

import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState;
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState;
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ResultsContract {
    void showResultStatus(@NotNull String message, @NotNull IdentificationResultsUploadedPhotosState.IdentificationResultsStatus identificationResultsStatus);

    void showPhotos(@NotNull List<? extends CombinedStep> list);

    /**
     * A MutableLiveData is returned, so holders of this interface can post new state as well as
     * observe it.
     */
    @NotNull MutableLiveData<ResultsState<IdentificationResultsViewModel>> getResultsLiveData();

    void showProgress();

    void hideProgress();

    void onDone();
}
