package app.identification.session

/**
 * Cancels the running identification on the server.
 */
interface CancelIdentification {
    fun cancelIdentification()
}
