// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** What an ID scan produced: its status, the scan and the front and back images. */
public class JalvoLiaIDScanResult {
    private final JalvoLiaIDScanStatus status;
    private final String idScanBase64;
    private final String[] frontImagesCompressedBase64;
    private final String[] backImagesCompressedBase64;

    public JalvoLiaIDScanResult(JalvoLiaIDScanStatus status, String idScanBase64,
                                String[] frontImagesCompressedBase64, String[] backImagesCompressedBase64) {
        this.status = status;
        this.idScanBase64 = idScanBase64;
        this.frontImagesCompressedBase64 = frontImagesCompressedBase64;
        this.backImagesCompressedBase64 = backImagesCompressedBase64;
    }

    public JalvoLiaIDScanStatus getStatus() {
        return status;
    }

    /** The scan data, or null when the scan produced none. */
    public Object getIdScan() {
        return idScanBase64;
    }

    public String getIDScanBase64() {
        return idScanBase64;
    }

    public String[] getFrontImagesCompressedBase64() {
        return frontImagesCompressedBase64;
    }

    public String[] getBackImagesCompressedBase64() {
        return backImagesCompressedBase64;
    }
}
