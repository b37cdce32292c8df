// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * The face-scan session screen. This stand-in has no camera device: a session ends at once, and the
 * processor gets a result with status UNKNOWN_INTERNAL_ERROR when the SDK is not initialized, or
 * CAMERA_INITIALIZATION_ISSUE when it is. The host then gets the same result in onActivityResult
 * (request code {@link #REQUEST_CODE}), read with {@link #getSessionResultFromActivityResult}.
 */
public class JalvoLiaSessionActivity extends Activity {

    public static final int REQUEST_CODE = 1001;

    private static final String EXTRA_STATUS = "com.jalvolia.sdk.STATUS";
    private static final String EXTRA_SESSION_ID = "com.jalvolia.sdk.SESSION_ID";

    // A processor cannot travel in an Intent; the session being launched takes it from here.
    private static JalvoLiaFaceScanProcessor pendingFaceScanProcessor;

    private JalvoLiaSessionResult sessionResult;
    private boolean done;

    public static void createAndLaunchSession(Context context, JalvoLiaFaceScanProcessor faceScanProcessor,
                                              String sessionToken) {
        createAndLaunchSession(context, faceScanProcessor, null, sessionToken);
    }

    public static void createAndLaunchSession(Context context, JalvoLiaFaceScanProcessor faceScanProcessor,
                                              JalvoLiaIDScanProcessor idScanProcessor, String sessionToken) {
        // The ID-scan processor is never called: no face scan succeeds without a camera device.
        pendingFaceScanProcessor = faceScanProcessor;
        Intent intent = new Intent(context, JalvoLiaSessionActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The result a finished session handed back; UNKNOWN_INTERNAL_ERROR when the intent carries none. */
    public static JalvoLiaSessionResult getSessionResultFromActivityResult(Intent data) {
        JalvoLiaSessionStatus status = JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR;
        String sessionId = null;
        if (data != null && data.getStringExtra(EXTRA_STATUS) != null) {
            status = JalvoLiaSessionStatus.valueOf(data.getStringExtra(EXTRA_STATUS));
            sessionId = data.getStringExtra(EXTRA_SESSION_ID);
        }
        return emptyResult(status, sessionId);
    }

    private static JalvoLiaSessionResult emptyResult(JalvoLiaSessionStatus status, String sessionId) {
        return new JalvoLiaSessionResult(status, sessionId, new byte[0], new String[0], new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalvoLiaFaceScanProcessor processor = pendingFaceScanProcessor;
        pendingFaceScanProcessor = null;
        JalvoLiaSessionStatus status = JalvoLiaSDK.getStatus(this) == JalvoLiaSDKStatus.INITIALIZED
                ? JalvoLiaSessionStatus.CAMERA_INITIALIZATION_ISSUE
                : JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR;
        sessionResult = emptyResult(status, UUID.randomUUID().toString());
        if (processor == null) {
            end();
            return;
        }
        // No scan ran, so the ID-scan step that succeed(nextStep) asks for cannot run either: every
        // answer ends the session.
        processor.processSessionWhileJalvoLiaSDKWaits(sessionResult, new JalvoLiaFaceScanResultCallback() {
            @Override
            public void succeed() {
                end();
            }

            @Override
            public void succeed(JalvoLiaIDScanNextStep nextStep) {
                end();
            }

            @Override
            public void cancel() {
                end();
            }
        });
    }

    private void end() {
        if (done) {
            return;
        }
        done = true;
        Intent data = new Intent()
                .putExtra(EXTRA_STATUS, sessionResult.getStatus().name())
                .putExtra(EXTRA_SESSION_ID, sessionResult.getSessionId());
        setResult(RESULT_OK, data);
        finish();
    }
}
