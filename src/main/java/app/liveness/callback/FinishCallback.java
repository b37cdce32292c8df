/*
 * Callback that gets a face scan result and a finish signal.
 */
package app.liveness.callback;

public interface FinishCallback
        extends ResultCallback
{
    void onFinished();
}
