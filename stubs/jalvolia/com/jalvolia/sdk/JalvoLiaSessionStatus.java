// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** Outcome of a face-scan session. */
public enum JalvoLiaSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    GRACE_PERIOD_EXCEEDED,
    UNKNOWN_INTERNAL_ERROR,
    CAMERA_PERMISSION_DENIED,
    CAMERA_INITIALIZATION_ISSUE,
    TIMEOUT
}
