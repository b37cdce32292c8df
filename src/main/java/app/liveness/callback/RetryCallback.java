/*
 * Single-method callback used to signal that a retry is wanted.
 */
package app.liveness.callback;

public interface RetryCallback
{
    void onRetry();
}
