// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** Tells the waiting session screen how the face scan was handled. */
public interface JalvoLiaFaceScanResultCallback {
    /** The scan was accepted; the session ends. */
    void succeed();

    /** The scan was accepted and the session goes on to the given ID-scan step. */
    void succeed(JalvoLiaIDScanNextStep nextStep);

    /** The scan was not accepted; the session ends. */
    void cancel();
}
