/*
 * Builds the identification components on first use and wires every one of them to a single
 * callbacks repository. That repository is a ManualStatusStore wrapped around one result holder,
 * so all saved results and statuses pass through the same object. Each property is a Kotlin lazy,
 * which by default builds its value once under a lock and keeps it for the life of this locator.
 */
package app.identification.locator

import app.identification.session.IdentificationFailureHandler
import identification.store.IdentificationCallbacksRepository
import identification.store.ManualStatusStore
import app.identification.callbacks.CallbacksDeliverer
import app.identification.status.AutoIdentificationStatusCallback
import app.identification.status.AutoIdentificationStatusHandler
import app.identification.status.ManualIdentificationStatusCallback
import app.identification.status.IdentificationResultSaver
import app.identification.status.ManualIdentificationStatusHandler
import app.identification.status.SavedStateWriter
import app.identification.results.state.IdentificationResultHolder
import app.identification.results.state.IdentificationResultHolderImpl

class ServiceLocator {
    /**
     * First access to this store also builds resultHolder, so the two come into being together.
     */
    private val callbacksRepository: IdentificationCallbacksRepository by lazy { ManualStatusStore(resultHolder) }

    /**
     * Declared after callbacksRepository, but lazy, so it is built on first access from
     * callbacksRepository without ordering issues.
     */
    private val resultHolder: IdentificationResultHolder by lazy { IdentificationResultHolderImpl() }

    /**
     * This and each handler below get the same repository instance, so a status written by one is
     * read by the others.
     */
    val resultSaver: IdentificationResultSaver by lazy { IdentificationResultSaver(callbacksRepository) }

    val autoStatusCallback: AutoIdentificationStatusCallback by lazy { AutoIdentificationStatusHandler(callbacksRepository) }

    val manualStatusCallback: ManualIdentificationStatusCallback by lazy { ManualIdentificationStatusHandler(callbacksRepository) }

    val failureHandler: IdentificationFailureHandler by lazy { IdentificationFailureHandler(callbacksRepository) }

    val callbacksDeliverer: CallbacksDeliverer by lazy { CallbacksDeliverer(callbacksRepository) }

    val savedStateWriter: SavedStateWriter by lazy { SavedStateWriter(callbacksRepository) }

}
