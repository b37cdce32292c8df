package app.error.store

import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the identifier of the latest server error.
 */
interface ErrorIdentifierStore {
    val identifierSubject: BehaviorSubject<String>

    fun storeIdentifier(identifier: String)
}
