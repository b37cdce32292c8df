// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the SDK. Nothing works before a successful initialization, and initialization needs
 * a licence that passes the licence check (see {@link #initializeInProductionMode}); there is no other way in.
 */
public final class JalvoLiaSDK {

    /** Told once, on the main thread, whether initialization succeeded. */
    public abstract static class InitializeCallback {
        public abstract void onCompletion(boolean success);
    }

    private static volatile JalvoLiaSDKStatus status = JalvoLiaSDKStatus.NOT_INITIALIZED;
    private static JalvoLiaCustomization customization = new JalvoLiaCustomization();
    private static JalvoLiaAuditTrailType auditTrailType = JalvoLiaAuditTrailType.HEIGHT_640;

    private JalvoLiaSDK() {
    }

    public static void setAuditTrailType(JalvoLiaAuditTrailType type) {
        auditTrailType = type;
    }

    public static void setCustomization(JalvoLiaCustomization value) {
        customization = value;
    }

    /**
     * Checks the licence and reports the outcome through the callback, asynchronously on the main thread.
     * The licence text is "name = value" lines with appId, expiryDate (yyyy-MM-dd) and key. It passes only
     * when appId is this app's package name, expiryDate is not past, a device key identifier is given, and
     * key is the Base64 SHA256withRSA signature of "appId\nexpiryDate" made with the private half of
     * publicKeyPem. Anything else (no licence, a missing field, a bad signature) fails and leaves the SDK
     * not initialized.
     */
    public static void initializeInProductionMode(Context context, String licenseText, String deviceKeyIdentifier,
                                                  String publicKeyPem, InitializeCallback callback) {
        final boolean valid = isLicenseValid(context, licenseText, deviceKeyIdentifier, publicKeyPem);
        status = valid ? JalvoLiaSDKStatus.INITIALIZED : JalvoLiaSDKStatus.NOT_INITIALIZED;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(valid));
    }

    public static JalvoLiaSDKStatus getStatus(Context context) {
        return status;
    }

    private static boolean isLicenseValid(Context context, String licenseText, String deviceKeyIdentifier,
                                          String publicKeyPem) {
        if (licenseText == null || deviceKeyIdentifier == null || deviceKeyIdentifier.trim().isEmpty()
                || publicKeyPem == null) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : licenseText.split("\n")) {
            int at = line.indexOf('=');
            if (at > 0) {
                fields.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
            }
        }
        String appId = fields.get("appId");
        String expiryDate = fields.get("expiryDate");
        String key = fields.get("key");
        if (appId == null || expiryDate == null || key == null || appId.isEmpty() || key.isEmpty()
                || !appId.equals(context.getPackageName())) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Date expiry = format.parse(expiryDate);
            if (expiry == null || expiry.before(format.parse(format.format(new Date())))) {
                return false;
            }
            String keyBase64 = publicKeyPem.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(keyBase64, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update((appId + "\n" + expiryDate).getBytes("UTF-8"));
            return signature.verify(Base64.decode(key, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
