package com.gallaza.gallazaSdk.core.utils

import android.content.res.Resources

/**
 * The device the SDK runs on.
 */
object DeviceType {
    /** Smallest screen width, in dp, from which a device counts as a tablet. */
    private const val TABLET_MIN_WIDTH_DP = 600

    val isTablet: Boolean
        get() = Resources.getSystem().configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
}
