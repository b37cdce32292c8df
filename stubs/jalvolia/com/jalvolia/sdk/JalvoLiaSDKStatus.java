// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** State of the SDK, read through {@link JalvoLiaSDK#getStatus}. */
public enum JalvoLiaSDKStatus {
    /** Initialization succeeded with a valid licence. */
    INITIALIZED,
    GRACE_PERIOD_EXCEEDED,
    DEVICE_LOCKED_OUT,
    /** No successful initialization yet (none was tried, or the licence was refused). */
    NOT_INITIALIZED
}
