package app.sdk.core.main.ui.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallazaSdk.R

/**
 * Styles a shown dialog: button colours of the design, and no outside-touch dismissal while a
 * camera session runs (the camera would stay paused behind a vanished dialog).
 */
object DialogPresenter {
    fun present(dialog: AlertDialog, activity: Activity, isCameraSessionActive: Boolean) {
        dialog.setCanceledOnTouchOutside(!isCameraSessionActive)
        val designV2 = GallazaController.getInstance().settings?.isDesignV2FlowEnabled == true
        val color = ContextCompat.getColor(activity, if (designV2) R.color.gallazaMainColorV2 else R.color.gallazaColorAccent)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}
