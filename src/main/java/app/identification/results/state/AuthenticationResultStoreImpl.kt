/*
 * Holds an authentication result and a separate pending result in memory, with no locking and no
 * link between the two slots.
 */
package app.identification.results.state

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

class AuthenticationResultStoreImpl : AuthenticationResultStore {
    private var result: AuthenticationResultResponseInternal? = null
    private var pendingResult: AuthenticationResultResponseInternal? = null

    /**
     * Empties only the current result; the pending one stays until setPendingResult(null) is
     * called.
     */
    override fun clearResult() {
        result = null
    }

    override fun setResult(result: AuthenticationResultResponseInternal) {
        this.result = result
    }

    override fun getResult(): AuthenticationResultResponseInternal? {
        return result
    }

    /**
     * Unlike setResult, this accepts null, which is how the pending slot is emptied.
     */
    override fun setPendingResult(pendingResult: AuthenticationResultResponseInternal?) {
        this.pendingResult = pendingResult
    }

    override fun getPendingResult(): AuthenticationResultResponseInternal? {
        return pendingResult
    }

}
