package app.error.handle

import app.error.store.ErrorIdentifierStore
import io.reactivex.subjects.BehaviorSubject

/**
 * Provides access to the error store for handling identification errors.
 * Contains a BehaviorSubject that stores error identifiers when they occur.
 * Other components can observe this subject to handle errors appropriately.
 */
class ErrorStoreHolder(
    val storeGallazaError: ErrorIdentifierStore
) {
    
    /**
     * Observable stream of error identifiers.
     * Emits values when errors occur during the identification process.
     */
    val identifierSubject: BehaviorSubject<String>
        get() = storeGallazaError.identifierSubject
}
