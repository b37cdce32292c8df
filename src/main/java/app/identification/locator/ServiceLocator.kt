package app.identification.locator

import app.identification.session.IdentificationFailureHandler
import identification.store.IdentificationCallbacksRepository
import identification.store.ManualStatusStore
import app.identification.callbacks.CallbacksDeliverer
import app.identification.status.AutoIdentificationStatusCallback
import app.identification.status.AutoIdentificationStatusHandler
import app.identification.status.CameraRepository
import app.identification.status.IdentificationResultSaver
import app.identification.status.ManualIdentificationStatusHandler
import app.identification.status.SavedStateWriter
import app.identification.results.state.IdentificationResultHolder
import app.identification.results.state.IdentificationResultHolderImpl

class ServiceLocator {
    /**
     * Every handler below receives this single lazily built store, so they all share its state
     * through resultHolder.
     */
    private val settings: IdentificationCallbacksRepository by lazy { ManualStatusStore(resultHolder) }

    /**
     * Declared after settings, but lazy, so it is built on first access from settings without
     * ordering issues.
     */
    private val resultHolder: IdentificationResultHolder by lazy { IdentificationResultHolderImpl() }

    /**
     * Each accessor builds its handler once, on first use, and returns that instance afterwards.
     */
    val uploadRepository: IdentificationResultSaver by lazy { IdentificationResultSaver(settings) }

    val documentRepository: AutoIdentificationStatusCallback by lazy { AutoIdentificationStatusHandler(settings) }

    val cameraRepository: CameraRepository by lazy { ManualIdentificationStatusHandler(settings) }

    val livenessRepository: IdentificationFailureHandler by lazy { IdentificationFailureHandler(settings) }

    val resultsRepository: CallbacksDeliverer by lazy { CallbacksDeliverer(settings) }

    val faceRepository: SavedStateWriter by lazy { SavedStateWriter(settings) }

}
