package com.gallaza.idenfysdk.core.logging;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the SDK's debug logs to logcat, one tag per area. Callers use the static methods
 * directly or, from older code, through {@link #INSTANCE}.
 */
public final class LoggingHelper {

    static final String LIFECYCLE_TAG = "GallazaLifecycle";
    static final String NAVIGATION_TAG = "GallazaNavigation";
    static final String CAMERA_SESSION_TAG = "GallazaCameraSession";

    /** The same logging, reached through an instance. */
    @NotNull
    public static final Instance INSTANCE = new Instance();

    private LoggingHelper() {
    }

    public static void LogLifecycleInfo(@NotNull String message) {
        Log.i(LIFECYCLE_TAG, message);
    }

    public static void logNavigationEvents(@NotNull String message) {
        Log.i(NAVIGATION_TAG, message);
    }

    public static void logCameraSessionEvents(@NotNull String message) {
        Log.i(CAMERA_SESSION_TAG, message);
    }

    public static void logInfo(@NotNull String tag, @NotNull String message) {
        Log.i(tag, message);
    }

    /** Logs that the view of the screen named {@code screenName} was destroyed. */
    public static void onDestroyView(@NotNull String screenName) {
        LogLifecycleInfo(screenName + " onDestroyView");
    }

    /** Instance access to the static methods of {@link LoggingHelper}. */
    public static final class Instance {
        private Instance() {
        }

        public void LogLifecycleInfo(@NotNull String message) {
            LoggingHelper.LogLifecycleInfo(message);
        }
    }
}
