/*
 * Single-method callback that receives a non-null face scan result.
 */
package app.liveness.callback;

import app.liveness.result.FaceScanResult;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback
{
    void onResult(@NotNull FaceScanResult faceScanResult);
}
