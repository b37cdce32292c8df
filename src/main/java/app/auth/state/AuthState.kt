/*
 * Sealed auth state hierarchy whose single case, Initial, is a stateless singleton.
 */
package app.auth.state

sealed class AuthState {
    object Initial : AuthState()
}
