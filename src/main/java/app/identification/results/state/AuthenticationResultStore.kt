/*
 * Only the contract is declared: setPendingResult accepts null to empty the pending slot, while
 * setResult requires a value.
 */
package app.identification.results.state

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

/**
 * Keeps the finished authentication result and a pending one.
 */
interface AuthenticationResultStore {
    fun clearResult()

    fun setResult(result: AuthenticationResultResponseInternal)

    /**
     * The return type is nullable, so callers must handle the case where nothing is stored.
     */
    fun getResult(): AuthenticationResultResponseInternal?

    fun setPendingResult(pendingResult: AuthenticationResultResponseInternal?)

    fun getPendingResult(): AuthenticationResultResponseInternal?
}
