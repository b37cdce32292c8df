package app.error.store

import io.reactivex.subjects.BehaviorSubject

/**
 * Implementation of [ErrorIdentifierStore] interface that stores error identifiers in a BehaviorSubject.
 */
class IdentifierErrorStore : ErrorIdentifierStore {
    
    /**
     * Subject that holds error identifiers.
     */
    override val identifierSubject = BehaviorSubject.create<String>()

    /**
     * Stores an error identifier by pushing it to the subject.
     *
     * @param identifier The error identifier to store
     */
    override fun storeIdentifier(identifier: String) {
        // A BehaviorSubject replays the latest identifier to each new subscriber, so late
        // observers still see the last error.
        identifierSubject.onNext(identifier)
    }
}
