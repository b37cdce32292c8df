package app.sdk.internal.logging

/**
 * The screen event logger; the same class as app.logging.RemoteLogger.
 */
typealias RemoteLogger = app.logging.RemoteLogger
