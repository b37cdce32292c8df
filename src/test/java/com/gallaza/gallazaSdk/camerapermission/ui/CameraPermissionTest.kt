/*
 * Starts a V2 capture with CAMERA denied and checks CameraPermissionFragment. Its guidance is
 * visible and not empty. While access is denied, its button sends the user to the app's details
 * settings and the screen stays. Once access is granted on the application shadow, the same button
 * removes the screen and leaves the document camera with its view.
 */
package com.gallaza.gallazaSdk.camerapermission.ui

import android.Manifest
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.camera.photo.BaseDocumentsCameraSessionFragment
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.screen
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraPermissionTest : ServerTest() {

    /**
     * Without CAMERA the permission screen covers the camera with its explanation, and its button opens the
     * app's settings while access is still denied; once granted, the same button uncovers the camera.
     */
    @Test
    fun deniedKeepsTheExplanationAndGrantedGoesOnToTheCamera() {
        // camera = false makes startSdkController deny CAMERA on the application shadow before the
        // SDK activity is built.
        val activity = startCapture("t-permission", idCard(), true, camera = false)
        idle()
        val permission = screen<CameraPermissionFragment>(activity)
        assertNotNull(permission)
        val guidance = permission!!.requireView().findViewById<TextView>(R.id.gallaza_textview_camera_permission_view_guidance)
        assertEquals(View.VISIBLE, guidance.visibility)
        assertTrue(guidance.text.isNotEmpty())

        click(permission, R.id.gallaza_button_camera_permission_view_goto_settings)
        idle()
        // nextStartedActivity takes the started intent off Robolectric's queue. Its action shows
        // the button went to this app's settings page rather than asking for the permission again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertNotNull(screen<CameraPermissionFragment>(activity))

        // Only the permission state changes here; no lifecycle callback is driven, so the second
        // button click is what picks up the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Thread.sleep(250) // past the button's 200 ms click debounce
        click(permission, R.id.gallaza_button_camera_permission_view_goto_settings)
        idle()
        // screen uses singleOrNull, so null means no permission fragment is left. The camera
        // fragment must also have its view created.
        assertNull(screen<CameraPermissionFragment>(activity))
        assertNotNull(screen<BaseDocumentsCameraSessionFragment>(activity)?.view)
    }
}
