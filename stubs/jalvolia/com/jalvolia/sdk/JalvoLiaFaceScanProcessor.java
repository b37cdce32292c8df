// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** Receives the face-scan result while the session screen waits for {@code succeed()} or {@code cancel()}. */
public interface JalvoLiaFaceScanProcessor {
    void processSessionWhileJalvoLiaSDKWaits(JalvoLiaSessionResult sessionResult,
                                             JalvoLiaFaceScanResultCallback faceScanResultCallback);
}
