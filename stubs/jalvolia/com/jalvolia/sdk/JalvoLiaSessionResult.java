// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** What a face-scan session produced: its status, the scan and the audit-trail images. */
public class JalvoLiaSessionResult {
    private final JalvoLiaSessionStatus status;
    private final String sessionId;
    private final byte[] faceScan;
    private final String[] auditTrailCompressedBase64;
    private final String[] lowQualityAuditTrailCompressedBase64;

    public JalvoLiaSessionResult(JalvoLiaSessionStatus status, String sessionId, byte[] faceScan,
                                 String[] auditTrailCompressedBase64,
                                 String[] lowQualityAuditTrailCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.faceScan = faceScan;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.lowQualityAuditTrailCompressedBase64 = lowQualityAuditTrailCompressedBase64;
    }

    public JalvoLiaSessionStatus getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getFaceScan() {
        return faceScan;
    }

    /** The face scan as one line of Base64. */
    public String getFaceScanBase64() {
        return android.util.Base64.encodeToString(faceScan, android.util.Base64.NO_WRAP);
    }

    public String[] getAuditTrailCompressedBase64() {
        return auditTrailCompressedBase64;
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return lowQualityAuditTrailCompressedBase64;
    }
}
