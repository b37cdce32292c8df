/*
 * Turns the manual identification result stream from CheckManualResultsUseCase into LiveData
 * states for a screen. Construction sets the state to Idle. It then clears the use case,
 * subscribes to its results on the RxJavaUtils schedulers, and only after subscribing calls start.
 * Each emission is mapped by its kind: success wraps the identification results, failure carries
 * its message, and waiting carries its time. The subscription is held in a CompositeDisposable
 * that is cleared when the model is cleared.
 */
package app.identification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.results.viewmodel.IdentificationResults
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.data.models.ManualIdentificationResults
import com.gallaza.gallazaSdk.identificationresults.domain.models.ManualIdentificationResult
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ManualResultsState
import identification.manual.results.CheckManualResultsUseCase
import io.reactivex.disposables.CompositeDisposable

internal class IdentificationResultsViewModel(
    private val checkingManualIdentificationResultsUseCase: CheckManualResultsUseCase,
    private val rxJavaUtils: RxJavaUtils,
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val resultState: MutableLiveData<ManualResultsState> = MutableLiveData()

    init {
        resultState.value = ManualResultsState.Idle
        loadResults()
    }

    private fun loadResults() {
        checkingManualIdentificationResultsUseCase.clear()
        compositeDisposable.add(
            checkingManualIdentificationResultsUseCase.observeResults()
                .subscribeOn(rxJavaUtils.subscribeScheduler())
                .observeOn(rxJavaUtils.observeScheduler())
                .subscribe(::handleResult)
        )
        // The waiting screen's model starts the manual poll and its countdown.
        checkingManualIdentificationResultsUseCase.start()
    }

    /**
     * Writes with value, which LiveData accepts only on the main thread, so the observe scheduler
     * must be the main thread.
     */
    private fun handleResult(result: ManualIdentificationResult) {
        when (result) {
            is ManualIdentificationResult.Success -> { showResults(result.manualIdentificationResults) }
            is ManualIdentificationResult.Failed -> { showError(result.string) }
            is ManualIdentificationResult.Waiting -> { resultState.value = ManualResultsState.WaitingForResults(result.time) }
        }
    }

    private fun showError(message: String) {
        resultState.value = ManualResultsState.ManualResultsFailed(message)
    }

    private fun showResults(results: ManualIdentificationResults) {
        resultState.value = ManualResultsState.ManualResultsSuccess(IdentificationResults(results.identificationResults))
    }

    /**
     * Cast to LiveData so callers observe the state but cannot set it.
     */
    fun getResultState() = resultState as LiveData<ManualResultsState>

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
