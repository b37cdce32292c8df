package com.gallaza.gallazaSdk.sharedcamerasession.domain

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Camera permission checks for a screen. On a fresh screen (not restored from saved state) it
 * asks for the permission once if it is missing; a restored screen does not ask again.
 */
class PermissionsDelegateUtil(private val fragment: Fragment, isStateRestored: Boolean) {

    init {
        if (!isStateRestored && !hasCameraPermission()) {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE)
        }
    }

    fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    companion object {
        const val CAMERA_PERMISSION_REQUEST_CODE = 10
    }
}
